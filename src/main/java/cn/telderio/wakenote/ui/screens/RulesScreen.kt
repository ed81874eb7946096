/*
 * Shows the list of alert rules held by RuleViewModel, one of three ways: a spinner while loading,
 * an empty state with a create button, or a scrolling list of rule cards keyed by rule id. Each
 * card shows the rule's name, a pin button, an active switch and badges for priority, category and
 * optional features. Every card action is a callback the card receives from its caller. A nullable
 * rule held in remembered state drives a confirmation dialog; confirming calls model.deleteRule
 * and then clears that state, which closes the dialog.
 */
package cn.telderio.wakenote.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material.icons.outlined.PushPin
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import cn.telderio.wakenote.data.model.AlertType
import cn.telderio.wakenote.data.model.Priority
import cn.telderio.wakenote.data.model.RuleEntity
import cn.telderio.wakenote.data.model.SmsCategory
import cn.telderio.wakenote.ui.theme.GlassBadge
import cn.telderio.wakenote.ui.theme.GlassCard
import cn.telderio.wakenote.ui.theme.GlassButton
import cn.telderio.wakenote.ui.theme.GlassColors
import cn.telderio.wakenote.ui.theme.GlassShapes
import cn.telderio.wakenote.ui.theme.GlassSpacing
import cn.telderio.wakenote.ui.theme.WakeNoteTheme
import cn.telderio.wakenote.ui.viewmodel.RuleViewModel

/**
 * Rule list screen with three states: loading, empty (with a create button), or the rule list.
 * Editing and adding are handed to the caller through onNavigateEdit and onNavigateNew.
 */
@Composable
fun RulesScreen(
    onNavigateEdit: (Long) -> Unit = {},
    onNavigateNew: () -> Unit = {},
    model: RuleViewModel = viewModel()
) {
    // Collected as Compose state, so every new uiState the view model emits recomposes the screen
    // and picks one of the three content branches.
    val uiState by model.uiState.collectAsState()
    // Kept as the MutableState object, and not only as a delegate, because the object itself is
    // passed to RuleItemContent below; the delegate on the next line is used for local reads and
    // for clearing it. Remember keeps the pending delete target across recompositions.
    val deleteTargetState = remember { mutableStateOf<RuleEntity?>(null) }
    var deleteTarget by deleteTargetState

    // Read here because the delete dialog's container colour comes from the theme's extended
    // palette.
    val ext = WakeNoteTheme.extended

    Column(modifier = Modifier.fillMaxSize()) {
        // ── Top bar (pinned) ──
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = GlassSpacing.L, vertical = GlassSpacing.S)
        ) {
            // The weighted spacer after the title takes the rest of the row's width, so the title
            // stays at the start edge.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "提醒规则",
                    style = MaterialTheme.typography.headlineLarge.copy(
                        fontSize = 32.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
                Spacer(modifier = Modifier.weight(1f))
            }
        }

        // ── Content ──
        if (uiState.isLoading) {
            // Fills the space below the top bar and centres the spinner there.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(
                    color = MaterialTheme.colorScheme.primary,
                    strokeWidth = 2.5.dp
                )
            }
        } else if (uiState.rules.isEmpty()) {
            // The trailing lambda adds a spacer and a create button under the empty message; the
            // button calls onNavigateNew directly.
            EmptyState(Icons.Filled.Gavel, "暂无规则") {
                Spacer(modifier = Modifier.height(GlassSpacing.M))
                // The button content is a shared composable singleton and is not built again on
                // each recomposition.
                GlassButton(onClick = onNavigateNew, content = ComposableSingletonsRulesScreen.addRuleButtonContent)
            }
        } else {
            // Built from the current rule list, the edit callback, the view model and the delete
            // state, then called once per visible index with the item scope as receiver.
            val itemContent = RuleItemContent(uiState.rules, onNavigateEdit, model, deleteTargetState)
            // The 96dp bottom padding lets the last card scroll 96dp above the list's bottom edge.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(
                    start = GlassSpacing.L,
                    top = GlassSpacing.S,
                    end = GlassSpacing.L,
                    bottom = 96.dp
                ),
                verticalArrangement = Arrangement.spacedBy(GlassSpacing.S)
            ) {
                // Keys come from each rule's id, so item state follows its rule when the order
                // changes, for example after pinning. Ids must be unique within the list, because
                // LazyColumn fails on a repeated key. Every item gets the same default content
                // type.
                items(
                    uiState.rules.size,
                    key = KeyLookup({ it.id }, uiState.rules),
                    contentType = ContentTypeLookup(ContentTypeDefault, uiState.rules)
                ) { index -> itemContent(this, index) }
            }
        }
    }

    // ── Delete confirmation dialog ──
    deleteTarget?.let { rule ->
        AlertDialog(
            onDismissRequest = { deleteTarget = null },
            confirmButton = {
                TextButton(
                    onClick = { model.deleteRule(rule); deleteTarget = null },
                    colors = ButtonDefaults.textButtonColors(
                        contentColor = MaterialTheme.colorScheme.error
                    ),
                    content = ComposableSingletonsRulesScreen.deleteTextButtonLabel
                )
            },
            dismissButton = {
                TextButton(onClick = { deleteTarget = null }, content = ComposableSingletonsRulesScreen.cancelTextButtonLabel)
            },
            icon = ComposableSingletonsRulesScreen.deleteIcon,
            title = ComposableSingletonsRulesScreen.deleteRuleTextLabel,
            text = { Text("确定要删除规则「${rule.name}」吗？此操作不可撤销。") },
            shape = GlassShapes.panel,
            containerColor = ext.surfaceElevated
        )
    }
}

/**
 * A stateless card for one rule. Every interaction goes to a callback, so a change appears only
 * once the caller supplies an updated entity. The card is drawn as selected whenever the rule is
 * pinned.
 */
@Composable
internal fun RuleItem(
    entity: RuleEntity,
    onClick: () -> Unit,
    onToggle: () -> Unit,
    onPin: () -> Unit,
    onDelete: () -> Unit
) {
    GlassCard(modifier = Modifier.fillMaxWidth(), selected = entity.isPinned, onClick = onClick) {
        Row(verticalAlignment = Alignment.Top) {
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        entity.name,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleSmall
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    // A pinned rule shows a filled pin in the primary colour; an unpinned rule
                    // shows an outlined pin at 60% alpha. The content description switches between
                    // unpin and pin to match.
                    IconButton(onClick = onPin) {
                        Icon(
                            imageVector = if (entity.isPinned) Icons.Filled.PushPin else Icons.Outlined.PushPin,
                            contentDescription = if (entity.isPinned) "取消置顶" else "置顶",
                            modifier = Modifier.size(18.dp),
                            tint = if (entity.isPinned) MaterialTheme.colorScheme.primary
                            else MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f)
                        )
                    }
                    // The new checked value is ignored and onToggle takes no argument, so the
                    // caller must flip the rule's current state. The switch keeps showing
                    // entity.isActive until the entity changes.
                    Switch(checked = entity.isActive, onCheckedChange = { onToggle() })
                }
                // An empty description is replaced by a prompt telling the user to tap and edit
                // the rule's details.
                Text(
                    entity.description.ifEmpty { "点击编辑规则详情" },
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
                Spacer(modifier = Modifier.height(GlassSpacing.S))
                // Priority and category badges always appear; the pinned, keyword, flashlight and
                // reminder badges appear only when their conditions hold, in that order.
                Row(horizontalArrangement = Arrangement.spacedBy(GlassSpacing.Xs)) {
                    PriorityChip(entity.priority)
                    GlassBadge(
                        categoryShortLabel(entity.category),
                        color = categoryColor(entity.category)
                    )
                    if (entity.isPinned) {
                        GlassBadge("置顶", color = MaterialTheme.colorScheme.primary)
                    }
                    if (entity.keywords.isNotEmpty()) {
                        // Shows a count, not the keywords; a rule with three keywords reads "3
                        // 关键词".
                        GlassBadge(
                            "${entity.keywords.size} 关键词",
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                    // Only the FLASHLIGHT alert type gets a badge; other alert types in the set
                    // show nothing here.
                    if (entity.alertTypes.contains(AlertType.FLASHLIGHT)) {
                        GlassBadge("闪光", color = MaterialTheme.colorScheme.secondary)
                    }
                    if (entity.enableReminder) {
                        // Built from the interval field; an interval of 15 minutes reads "循环15分".
                        GlassBadge(
                            "循环${entity.reminderIntervalMinutes}分",
                            color = MaterialTheme.colorScheme.tertiary
                        )
                    }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Spacer(Modifier.weight(1f))
                    // Tapping only calls onDelete; any confirmation belongs to the caller.
                    IconButton(onClick = onDelete) {
                        Icon(
                            Icons.Filled.Delete,
                            contentDescription = "删除",
                            tint = MaterialTheme.colorScheme.error
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun PriorityChip(priority: Priority) {
    // An exhaustive when expression over Priority, destructured into a label and colour. A new
    // Priority value stops compilation until a branch is added here.
    val (label, color) = when (priority) {
        Priority.URGENT -> "紧急" to GlassColors.priorityUrgent
        Priority.HIGH -> "高" to GlassColors.priorityHigh
        Priority.MEDIUM -> "中" to GlassColors.priorityMedium
        Priority.LOW -> "低" to GlassColors.priorityLow
    }
    GlassBadge(label, color = color)
}

/**
 * Marked composable because the extended theme colours can only be read during composition.
 */
@Composable
private fun categoryColor(category: SmsCategory): Color {
    val ext = WakeNoteTheme.extended
    // Exhaustive over SmsCategory. Each category here must also have a label in
    // categoryShortLabel, because a card shows both for the same category.
    return when (category) {
        SmsCategory.TRAFFIC_VIOLATION -> ext.categoryTrafficViolation
        SmsCategory.VERIFICATION_CODE -> ext.categoryVerification
        SmsCategory.BANK_NOTICE -> ext.categoryBank
        SmsCategory.PAYMENT_NOTICE -> ext.categoryPayment
        SmsCategory.DELIVERY_NOTICE -> ext.categoryDelivery
        SmsCategory.PROMOTION -> ext.categoryPromotion
        SmsCategory.SYSTEM_NOTICE -> ext.categoryNotice
        SmsCategory.OTHER -> ext.categoryOther
    }
}

/**
 * Not composable, since it returns fixed strings; the two-character labels keep the category badge
 * short on the card.
 */
private fun categoryShortLabel(cat: SmsCategory): String = when (cat) {
    SmsCategory.TRAFFIC_VIOLATION -> "违章"
    SmsCategory.VERIFICATION_CODE -> "验证码"
    SmsCategory.BANK_NOTICE -> "银行"
    SmsCategory.PAYMENT_NOTICE -> "缴费"
    SmsCategory.DELIVERY_NOTICE -> "快递"
    SmsCategory.PROMOTION -> "推广"
    SmsCategory.SYSTEM_NOTICE -> "通知"
    SmsCategory.OTHER -> "其他"
}
