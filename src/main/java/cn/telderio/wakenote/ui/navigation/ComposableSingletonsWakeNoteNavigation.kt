/*
 * Holds one stored composable lambda that draws the Add icon at 26 dp, tinted with the theme's
 * primary color, so callers can pass it as icon content.
 */
package cn.telderio.wakenote.ui.navigation

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletonsWakeNoteNavigation {
    /**
     * The tint is read from MaterialTheme each time the lambda runs, so it follows the active
     * color scheme.
     */
    internal val addRuleIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = "添加规则",
            modifier = Modifier.size(26.dp),
            tint = MaterialTheme.colorScheme.primary,
        )
    }
}
