/*
 * Renders a statistics screen from the UI state of a StatisticsViewModel. The screen has a header
 * with a button that hands navigation back to the caller, then either a loading spinner or a
 * scrolling list. The list holds six count cards and two distribution bar charts. Every number
 * comes from the collected state, so each new state redraws the screen, and the only event sent
 * out is the alert-navigation click. The count cards are drawn by StatCard, and the bar rows get
 * their colors and labels from the private when-lookups at the end of the file.
 */
package cn.telderio.wakenote.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material.icons.filled.MarkEmailUnread
import androidx.compose.material.icons.filled.Message
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.Today
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import cn.telderio.wakenote.data.model.Priority
import cn.telderio.wakenote.data.model.SmsCategory
import cn.telderio.wakenote.ui.icon
import cn.telderio.wakenote.ui.label
import cn.telderio.wakenote.ui.theme.GlassCard
import cn.telderio.wakenote.ui.theme.GlassColors
import cn.telderio.wakenote.ui.theme.GlassIconButton
import cn.telderio.wakenote.ui.theme.GlassShapes
import cn.telderio.wakenote.ui.theme.GlassSpacing
import cn.telderio.wakenote.ui.theme.WakeNoteTheme
import cn.telderio.wakenote.ui.viewmodel.StatisticsViewModel

/**
 * 统计页
 *
 * 指标卡 + 分类分布 + 优先级分布。
 */
@Composable
fun StatisticsScreen(
    model: StatisticsViewModel = viewModel(),
    onNavigateAlerts: () -> Unit = {}
) {
    // collectAsState subscribes to the view model's flow and recomposes this function each time a
    // new value arrives, so state always holds the latest snapshot the rest of the body reads
    // from.
    val state by model.uiState.collectAsState()
    // Extended theme palette; it supplies the tints of four of the six cards, while the other two
    // come from GlassColors and MaterialTheme.
    val ext = WakeNoteTheme.extended

    // The header column sits outside the isLoading branch, so the title and the alert button stay
    // visible while data is still loading.
    Column(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = GlassSpacing.L, vertical = GlassSpacing.S)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "数据统计",
                    style = MaterialTheme.typography.headlineLarge.copy(
                        fontSize = 32.sp,
                        fontWeight = FontWeight.Bold,
                    ),
                )
                // The weighted spacer takes all leftover width, which pushes the icon button to
                // the right end of the header row.
                Spacer(Modifier.weight(1f))
                // The click only invokes onNavigateAlerts; with the default empty lambda the
                // button does nothing.
                GlassIconButton(
                    onClick = onNavigateAlerts,
                    size = 38.dp,
                    content = StatisticsScreenComposableSingletons.historyIcon,
                )
            }
        }

        // While isLoading is true the list is not composed at all and a centered spinner takes the
        // full remaining space instead.
        if (state.isLoading) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(strokeWidth = 2.5.dp)
            }
        } else {
            // The bottom content padding of 96 dp leaves empty space under the last card, so it
            // can be scrolled up past the bottom edge of the list.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(
                    start = GlassSpacing.L,
                    top = GlassSpacing.S,
                    end = GlassSpacing.L,
                    bottom = 96.dp,
                ),
                verticalArrangement = Arrangement.spacedBy(GlassSpacing.M),
            ) {
                // Each metric row gives both StatCards weight(1f), so they split the row width
                // equally after the M gap. Top alignment keeps cards of unequal height lined up
                // along their top edges.
                item {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(GlassSpacing.M),
                        verticalAlignment = Alignment.Top,
                    ) {
                        StatCard(
                            title = "总短信",
                            value = "${state.totalSms}",
                            icon = Icons.Filled.Message,
                            tint = GlassColors.lightPrimary,
                            modifier = Modifier.weight(1f),
                        )
                        StatCard(
                            title = "规则数",
                            value = "${state.totalRules}",
                            icon = Icons.Filled.Gavel,
                            tint = ext.categoryBank,
                            modifier = Modifier.weight(1f),
                        )
                    }
                }
                // The second pair shows today's and this week's counts, read directly from state.
                item {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(GlassSpacing.M),
                        verticalAlignment = Alignment.Top,
                    ) {
                        StatCard(
                            title = "今日",
                            value = "${state.todayCount}",
                            icon = Icons.Filled.Today,
                            tint = ext.warning,
                            modifier = Modifier.weight(1f),
                        )
                        StatCard(
                            title = "本周",
                            value = "${state.weekCount}",
                            icon = Icons.Filled.DateRange,
                            tint = ext.categoryPromotion,
                            modifier = Modifier.weight(1f),
                        )
                    }
                }
                // The third pair uses the color scheme's error color for the alerted count, and
                // the extended delivery color for unread.
                item {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(GlassSpacing.M),
                        verticalAlignment = Alignment.Top,
                    ) {
                        StatCard(
                            title = "已提醒",
                            value = "${state.alertedCount}",
                            icon = Icons.Filled.NotificationsActive,
                            tint = MaterialTheme.colorScheme.error,
                            modifier = Modifier.weight(1f),
                        )
                        StatCard(
                            title = "未读",
                            value = "${state.unreadCount}",
                            icon = Icons.Filled.MarkEmailUnread,
                            tint = ext.categoryDelivery,
                            modifier = Modifier.weight(1f),
                        )
                    }
                }
                // The category distribution card scales each bar against the sum of all category
                // counts.
                item {
                    GlassCard {
                        Text(
                            "分类分布",
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.Bold,
                        )
                        Spacer(Modifier.height(GlassSpacing.M))
                        // An empty categoryStats map shows a placeholder line instead of any bars.
                        if (state.categoryStats.isEmpty()) {
                            Text(
                                "暂无数据",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        } else {
                            // The denominator is the sum of the category counts, not totalSms, so
                            // the category bars together always add up to one full track width.
                            // coerceAtLeast(1) prevents division by zero when every count is 0, in
                            // which case all bars are empty. For example, counts 6, 3 and 1 give a
                            // total of 10.
                            val total = state.categoryStats.values.sum().coerceAtLeast(1)
                            // Rows follow the map's own iteration order, since nothing here sorts
                            // them. percent is on a 0 to 100 scale, so with the example total of
                            // 10 the counts become 60, 30 and 10.
                            state.categoryStats.forEach { (cat, count) ->
                                val percent = (count * 100f / total)
                                Row(
                                    modifier = Modifier.padding(vertical = 5.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    // The fixed 72 dp label column makes every bar start at the
                                    // same x position regardless of label length, so icon plus
                                    // label must fit in that width.
                                    Row(
                                        verticalAlignment = Alignment.CenterVertically,
                                        modifier = Modifier.width(72.dp),
                                    ) {
                                        Icon(
                                            cat.icon(),
                                            null,
                                            Modifier.size(16.dp),
                                        )
                                        Spacer(Modifier.width(GlassSpacing.Xs))
                                        Text(
                                            cat.label(),
                                            style = MaterialTheme.typography.bodySmall,
                                        )
                                    }
                                    // The outer box is the capsule-shaped gray track and takes all
                                    // width left after the label column. The inner box fills part
                                    // of it.
                                    Box(
                                        modifier = Modifier
                                            .weight(1f)
                                            .height(8.dp)
                                            .background(
                                                MaterialTheme.colorScheme.surfaceVariant,
                                                GlassShapes.capsule,
                                            ),
                                    ) {
                                        // percent is divided by 100 again to get the 0 to 1
                                        // fraction fillMaxWidth expects; a percent of 30 fills 0.3
                                        // of the track.
                                        Box(
                                            modifier = Modifier
                                                .fillMaxWidth(percent / 100f)
                                                .fillMaxHeight()
                                                .background(
                                                    categoryColor(cat),
                                                    GlassShapes.capsule,
                                                ),
                                        )
                                    }
                                    Spacer(Modifier.width(GlassSpacing.S))
                                    // The trailing text shows the raw count, not the percentage
                                    // the bar represents.
                                    Text(
                                        "$count",
                                        fontWeight = FontWeight.SemiBold,
                                        style = MaterialTheme.typography.labelMedium,
                                    )
                                }
                            }
                        }
                    }
                }
                item {
                    GlassCard {
                        Text(
                            "优先级分布",
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.Bold,
                        )
                        Spacer(Modifier.height(GlassSpacing.M))
                        // An empty priorityStats map gets the same placeholder as the category
                        // card.
                        if (state.priorityStats.isEmpty()) {
                            Text(
                                "暂无数据",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        } else {
                            // Unlike the category chart, each priority bar is scaled against
                            // state.totalSms, with a minimum of 1, and the result is already a 0
                            // to 1 fraction. For example, 5 URGENT out of 20 messages gives 0.25.
                            // The priority bars add up to a full track only when the priority
                            // counts sum to totalSms.
                            state.priorityStats.forEach { (pri, count) ->
                                val percent = count.toFloat() / state.totalSms.coerceAtLeast(1)
                                Row(
                                    modifier = Modifier.padding(vertical = 5.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    // A fixed 56 dp label column aligns the start of every
                                    // priority bar, as the 72 dp column does in the category
                                    // chart.
                                    Text(
                                        priorityLabel(pri),
                                        modifier = Modifier.width(56.dp),
                                        style = MaterialTheme.typography.bodySmall,
                                    )
                                    Box(
                                        modifier = Modifier
                                            .weight(1f)
                                            .height(8.dp)
                                            .background(
                                                MaterialTheme.colorScheme.surfaceVariant,
                                                GlassShapes.capsule,
                                            ),
                                    ) {
                                        // This fraction goes to fillMaxWidth unchanged, without
                                        // the divide-by-100 step the category bars use.
                                        Box(
                                            modifier = Modifier
                                                .fillMaxWidth(percent)
                                                .fillMaxHeight()
                                                .background(
                                                    priorityColor(pri),
                                                    GlassShapes.capsule,
                                                ),
                                        )
                                    }
                                    Spacer(Modifier.width(GlassSpacing.S))
                                    // As in the category rows, the trailing number is the raw
                                    // count for that priority.
                                    Text(
                                        "$count",
                                        fontWeight = FontWeight.SemiBold,
                                        style = MaterialTheme.typography.labelMedium,
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows one metric as a glass card with a tinted icon, a large bold value and a muted title below
 * it. Its width comes from the modifier the caller passes, which here is always a weight inside a
 * two-card row.
 */
@Composable
private fun StatCard(
    title: String,
    value: String,
    icon: ImageVector,
    tint: Color,
    modifier: Modifier = Modifier,
) {
    GlassCard(modifier = modifier) {
        Icon(icon, null, Modifier.size(22.dp), tint = tint)
        Spacer(Modifier.height(GlassSpacing.S))
        // value arrives already formatted as a string, so the caller controls how the number is
        // written.
        Text(
            value,
            style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.Bold),
        )
        Text(
            title,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/**
 * Maps each category to a fixed GlassColors color for the distribution bars, independent of the
 * extended theme palette read in StatisticsScreen. The when has no else branch, so a new
 * SmsCategory constant needs a case here before the file compiles.
 */
private fun categoryColor(c: SmsCategory): Color = when (c) {
    SmsCategory.TRAFFIC_VIOLATION -> GlassColors.categoryTrafficViolation
    SmsCategory.VERIFICATION_CODE -> GlassColors.categoryVerification
    SmsCategory.BANK_NOTICE -> GlassColors.categoryBank
    SmsCategory.PAYMENT_NOTICE -> GlassColors.categoryPayment
    SmsCategory.DELIVERY_NOTICE -> GlassColors.categoryDelivery
    SmsCategory.PROMOTION -> GlassColors.categoryPromotion
    SmsCategory.SYSTEM_NOTICE -> GlassColors.categoryNotice
    SmsCategory.OTHER -> GlassColors.categoryOther
}

/**
 * Short Chinese display labels for the priority chart's fixed-width label column. Like the color
 * lookups, this when covers every shown Priority constant without an else branch.
 */
private fun priorityLabel(p: Priority): String = when (p) {
    Priority.URGENT -> "紧急"
    Priority.HIGH -> "高"
    Priority.MEDIUM -> "中"
    Priority.LOW -> "低"
}

/**
 * Bar fill colors for the priority chart, again taken from GlassColors rather than the extended
 * theme palette.
 */
private fun priorityColor(p: Priority): Color = when (p) {
    Priority.URGENT -> GlassColors.priorityUrgent
    Priority.HIGH -> GlassColors.priorityHigh
    Priority.MEDIUM -> GlassColors.priorityMedium
    Priority.LOW -> GlassColors.priorityLow
}
