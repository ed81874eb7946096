/*
 * Draws a centred empty-list placeholder from an icon and a message, with an optional slot for
 * more content below.
 */
package cn.telderio.wakenote.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import cn.telderio.wakenote.ui.theme.GlassSpacing

/**
 * Centred placeholder for an empty list: a faint icon, a title, then any extra content below.
 */
@Composable
internal fun EmptyState(icon: ImageVector, text: String, content: @Composable ColumnScope.() -> Unit = {}) {
    // fillMaxSize with centre alignment puts the column in the middle of whatever space the caller
    // gives.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The icon is decorative (null content description) and dimmed by setting
            // onSurfaceVariant's alpha to 0.35.
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(72.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.35f)
            )
            Spacer(modifier = Modifier.height(GlassSpacing.L))
            Text(
                text,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.titleMedium
            )
            // Extra content goes directly under the text and inherits the column's horizontal
            // centring; the default adds nothing.
            content()
        }
    }
}
