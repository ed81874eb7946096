/*
 * Animates the pager to index 2, the third page, and suspends until the scroll ends.
 */
package cn.telderio.wakenote.ui.onboarding

import androidx.compose.foundation.pager.PagerState

suspend fun scrollToPage2(pagerState: PagerState) {
    pagerState.animateScrollToPage(2)
}
