/*
 * Animates the pager to index 1, the second page, and suspends until the scroll ends.
 */
package cn.telderio.wakenote.ui.onboarding

import androidx.compose.foundation.pager.PagerState

suspend fun scrollToPage1(pagerState: PagerState) {
    pagerState.animateScrollToPage(1)
}
