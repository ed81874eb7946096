package cn.telderio.wakenote.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Steps of 4dp from Xs to Xxl; Xxs is half of Xs and Xxxl jumps 8dp.
 */
object GlassSpacing {
    val Xxs: Dp = 2.dp
    val Xs: Dp = 4.dp
    val S: Dp = 8.dp
    val M: Dp = 12.dp
    val L: Dp = 16.dp
    val Xl: Dp = 20.dp
    val Xxl: Dp = 24.dp
    val Xxxl: Dp = 32.dp
}
