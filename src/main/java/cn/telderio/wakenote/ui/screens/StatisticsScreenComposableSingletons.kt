/*
 * Provides one shared history icon lambda for a statistics screen, created once so recompositions
 * reuse the same instance. Unlike the SMS screen icons, it sets a content description, so screen
 * readers announce it.
 */
package cn.telderio.wakenote.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object StatisticsScreenComposableSingletons {
    val historyIcon: @Composable () -> Unit = {
        Icon(Icons.Default.History, contentDescription = "提醒历史", modifier = Modifier.size(20.dp))
    }
}
