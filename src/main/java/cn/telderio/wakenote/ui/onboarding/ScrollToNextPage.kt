package cn.telderio.wakenote.ui.onboarding

import androidx.compose.foundation.pager.PagerState

suspend fun scrollToNextPage(pagerState: PagerState) {
    // On the last page this index is past the end; the pager clamps it.
    val nextPage = pagerState.currentPage + 1
    pagerState.animateScrollToPage(nextPage)
}
