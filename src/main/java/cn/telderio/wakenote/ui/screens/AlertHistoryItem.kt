/*
 * Adds one glass card per alert history entry to a lazy list, each with a colored status stripe,
 * the rule name, a one-line content preview, a timestamp passed through formatTs, and a status
 * icon. One color is chosen per entry from its status and shared by the stripe and the icon, so
 * the two always agree.
 */
package cn.telderio.wakenote.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cn.telderio.wakenote.data.model.AlertHistory
import cn.telderio.wakenote.data.model.AlertStatus
import cn.telderio.wakenote.ui.theme.ExtendedColors
import cn.telderio.wakenote.ui.theme.GlassCard
import cn.telderio.wakenote.ui.theme.GlassShapes
import cn.telderio.wakenote.ui.theme.GlassSpacing

/**
 * Extension on LazyListScope, so it is called from inside a lazy list's content block; extended
 * supplies the success and warning colors that the Material scheme lacks.
 */
internal fun LazyListScope.alertHistoryItems(
    items: List<AlertHistory>,
    extended: ExtendedColors,
) {
    items(items) { history ->
        val statusColor = when (history.status) {
            AlertStatus.SUCCESS -> extended.success
            AlertStatus.FAILED -> MaterialTheme.colorScheme.error
            AlertStatus.PENDING -> extended.warning
            AlertStatus.RETRY -> MaterialTheme.colorScheme.primary
        }
        GlassCard {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // Thin 4dp by 44dp capsule stripe at the card's leading edge, filled with the
                // status color.
                Box(Modifier.width(4.dp).height(44.dp).background(statusColor, GlassShapes.capsule))
                Spacer(Modifier.width(GlassSpacing.M))
                // Weight 1f gives the text column all width left after the stripe and icon,
                // keeping the icon at the right edge.
                Column(modifier = Modifier.weight(1f)) {
                    Text(history.ruleName, style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.SemiBold)
                    // maxLines = 1 keeps long content to a single line so cards stay a uniform
                    // height.
                    Text(
                        history.content,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 1,
                    )
                    Text(
                        formatTs(history.timestamp),
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f),
                    )
                }
                Spacer(Modifier.width(GlassSpacing.S))
                // Pending and retry share the Schedule icon and differ only by tint; null content
                // descriptions leave the icons unannounced by accessibility services.
                when (history.status) {
                    AlertStatus.SUCCESS -> Icon(Icons.Default.CheckCircle, null, tint = statusColor)
                    AlertStatus.FAILED -> Icon(Icons.Default.Error, null, tint = statusColor)
                    else -> Icon(Icons.Default.Schedule, null, tint = statusColor)
                }
            }
        }
    }
}
