package cn.telderio.wakenote.ui.onboarding

import androidx.compose.foundation.pager.PagerState

suspend fun scrollToNextPage(pagerState: PagerState) {
    // On the last page the index is past the end; the pager clamps it.
    pagerState.animateScrollToPage(pagerState.currentPage + 1)
}
