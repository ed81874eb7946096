/*
 * Defines one shared RowScope composable lambda that draws a fixed 15 sp semibold text label,
 * usable as button content.
 */
package cn.telderio.wakenote.ui.alert

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal val snoozeLabel: (@Composable RowScope.() -> Unit) = {
    Text(
        text = "稍后",
        fontSize = 15.sp,
        fontWeight = FontWeight.SemiBold
    )
}
