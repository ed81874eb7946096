/*
 * Provides the create-or-edit form for one rule as a Compose screen driven by a RuleEditViewModel.
 * A ruleId of -1 opens an empty form with defaults; any other id asks the view model to load that
 * rule. Once the view model's loaded flow turns true, its fields are copied a single time into
 * local remembered state, and every edit after that changes only that local state. Saving hands
 * all the local values to saveRule, and the screen leaves through onBack only when the view
 * model's saved flow reports true. Until that first copy completes, a spinner replaces the form.
 */
package cn.telderio.wakenote.ui.screens.rules

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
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
import cn.telderio.wakenote.ui.viewmodel.RuleEditViewModel

/**
 * Hosts the whole form, with the view model as the only link to stored data; onBack is used both
 * by the back arrow and after a successful save.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun RuleEditScreen(
    ruleId: Long,
    onBack: () -> Unit,
    viewModel: RuleEditViewModel = viewModel(),
) {
    // -1 is the marker for a rule that does not exist yet; every other id is treated as an
    // existing rule to load.
    val isNew = ruleId == -1L
    // Both flows are collected with lifecycle awareness, so their values update only while the
    // screen is at least started; the effects below react to their changes.
    val loaded by viewModel.loaded.collectAsStateWithLifecycle()
    val saved by viewModel.saved.collectAsStateWithLifecycle()

    // The form keeps its own copy of every field, and these starting values are what a new rule
    // opens with; the view model is read only once, in the copy effect below.
    var name by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }
    var keywordsStr by remember { mutableStateOf("") }
    var senderPatternsStr by remember { mutableStateOf("") }
    var selectedCategory by remember { mutableStateOf(SmsCategory.OTHER) }
    var selectedPriority by remember { mutableStateOf(Priority.MEDIUM) }
    var popupEnabled by remember { mutableStateOf(true) }
    var vibrationEnabled by remember { mutableStateOf(true) }
    var ringtoneEnabled by remember { mutableStateOf(true) }
    var flashlightEnabled by remember { mutableStateOf(false) }
    var ttsEnabled by remember { mutableStateOf(false) }
    var enableReminder by remember { mutableStateOf(false) }
    // The default interval of 2 and count of 3 fall inside the 1..60 and 1..20 ranges that the
    // number fields enforce further down.
    var reminderInterval by remember { mutableIntStateOf(2) }
    var maxReminders by remember { mutableIntStateOf(3) }
    // Starts true for a new rule so the form appears at once; for an existing rule it stays false
    // until the loaded data has been copied in.
    var initialized by remember { mutableStateOf(isNew) }

    val colors = WakeNoteTheme.extended

    // Keyed on ruleId, so it runs on first composition and again whenever the id changes; for an
    // existing rule it starts the load and clears initialized so the next loaded update fills the
    // form.
    LaunchedEffect(ruleId) {
        if (!isNew) {
            viewModel.loadRule(ruleId)
            initialized = false
        } else {
            initialized = true
        }
    }
    // Keyed on loaded and guarded by initialized, so the view model values are copied exactly once
    // per load, and later recompositions cannot overwrite what the user has typed.
    LaunchedEffect(loaded) {
        if (!loaded || initialized) return@LaunchedEffect
        name = viewModel.name; description = viewModel.description
        keywordsStr = viewModel.keywords; senderPatternsStr = viewModel.senders
        selectedCategory = viewModel.category; selectedPriority = viewModel.priority
        popupEnabled = viewModel.popup; vibrationEnabled = viewModel.vibrate
        ringtoneEnabled = viewModel.ringtone; flashlightEnabled = viewModel.flash
        ttsEnabled = viewModel.tts; enableReminder = viewModel.reminder
        reminderInterval = viewModel.interval; maxReminders = viewModel.maxTimes
        // Setting this last hides the spinner and blocks any later copy from replacing the user's
        // edits.
        initialized = true
    }
    // Leaving the screen waits for the saved flag instead of happening in the click handler, so
    // onBack fires only after the view model reports the save as done.
    LaunchedEffect(saved) { if (saved) onBack() }

    // isBlank also treats a name made only of whitespace as empty; this one value turns off the
    // save capsule, changes its colours and marks the name field as an error.
    val blank = name.isBlank()

    Column(modifier = Modifier.fillMaxSize()) {
        // Top bar
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = GlassSpacing.L, vertical = GlassSpacing.S),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Goes back at once without calling saveRule, so any unsaved edits are lost.
                GlassIconButton(onClick = onBack, size = 38.dp) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, "返回", modifier = Modifier.size(18.dp))
                }
                Spacer(Modifier.width(GlassSpacing.S))
                Text(
                    if (isNew) "新建规则" else "编辑规则",
                    style = MaterialTheme.typography.headlineMedium.copy(fontWeight = FontWeight.Bold),
                )
                // The weighted spacer takes up the free width and pushes the save capsule to the
                // right edge.
                Spacer(Modifier.weight(1f))
                // Save capsule
                Surface(
                    onClick = {
                        if (!blank) viewModel.saveRule(
                            name, description, keywordsStr, senderPatternsStr,
                            selectedCategory, selectedPriority, popupEnabled, vibrationEnabled,
                            ringtoneEnabled, flashlightEnabled, ttsEnabled,
                            enableReminder, reminderInterval, maxReminders,
                        )
                    },
                    enabled = !blank,
                    shape = GlassShapes.capsule,
                    color = if (!blank) MaterialTheme.colorScheme.primary else colors.glassSurface,
                    contentColor = if (!blank) MaterialTheme.colorScheme.onPrimary
                    else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f),
                    modifier = Modifier
                        .height(36.dp)
                        .shadow(6.dp, GlassShapes.capsule, ambientColor = colors.glassShadow, spotColor = colors.glassShadow),
                ) {
                    Row(
                        Modifier.padding(horizontal = GlassSpacing.L, vertical = GlassSpacing.S),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        Icon(Icons.Default.Check, null, Modifier.size(16.dp))
                        Text("保存", fontWeight = FontWeight.Bold)
                    }
                }
            }
        }

        // The spinner covers the content area only; the top bar stays usable, so the user can
        // still go back while a rule is loading.
        if (!initialized) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(strokeWidth = 2.5.dp)
            }
        } else {
            // Each card sits in its own lazy item, with bottom padding so the last card can scroll
            // clear of the screen edge.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = GlassSpacing.L),
                contentPadding = PaddingValues(bottom = GlassSpacing.Xxxl),
                verticalArrangement = Arrangement.spacedBy(GlassSpacing.M),
            ) {
                // Basic info
                item {
                    GlassCard {
                        Text("名称描述", color = MaterialTheme.colorScheme.onSurfaceVariant, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
                        Spacer(Modifier.height(GlassSpacing.S))
                        // The name field is single-line, and isError shows the same blank check
                        // that disables saving.
                        OutlinedTextField(value = name, onValueChange = { name = it }, modifier = Modifier.fillMaxWidth(), label = { Text("规则名称") }, isError = blank, singleLine = true, shape = GlassShapes.pillSmall)
                        Spacer(Modifier.height(GlassSpacing.S))
                        OutlinedTextField(value = description, onValueChange = { description = it }, modifier = Modifier.fillMaxWidth(), label = { Text("描述（可选）") }, shape = GlassShapes.pillSmall)
                    }
                }
                // Category & priority
                item {
                    GlassCard {
                        Text("适用分类", color = MaterialTheme.colorScheme.onSurfaceVariant, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
                        Spacer(Modifier.height(GlassSpacing.S))
                        FlowRow(horizontalArrangement = Arrangement.spacedBy(GlassSpacing.Xs)) {
                            // One chip for each SmsCategory entry in declaration order; clicking a
                            // chip replaces the selection, so exactly one category is chosen at
                            // any time.
                            SmsCategory.entries.forEach { cat ->
                                val sel = selectedCategory == cat
                                FilterChip(selected = sel, onClick = { selectedCategory = cat },
                                    label = { Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(GlassSpacing.Xs)) { Icon(cat.icon(), null, Modifier.size(16.dp)); Text(cat.label()) } },
                                    shape = GlassShapes.capsule,
                                    colors = FilterChipDefaults.filterChipColors(containerColor = Color.Transparent, labelColor = MaterialTheme.colorScheme.onSurfaceVariant, selectedContainerColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.18f), selectedLabelColor = MaterialTheme.colorScheme.primary),
                                    border = FilterChipDefaults.filterChipBorder(enabled = true, selected = sel, borderColor = colors.glassBorder, selectedBorderColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.4f)))
                            }
                        }
                        Spacer(Modifier.height(GlassSpacing.M))
                        Text("优先级", color = MaterialTheme.colorScheme.onSurfaceVariant, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
                        Spacer(Modifier.height(GlassSpacing.S))
                        Row(horizontalArrangement = Arrangement.spacedBy(GlassSpacing.Xs)) {
                            Priority.entries.forEach { p ->
                                val sel = selectedPriority == p
                                // Maps each priority to its colour; the when has no else branch,
                                // so adding a Priority entry fails to compile here and in
                                // priorityLabel until both are extended.
                                val color = when (p) { Priority.URGENT -> GlassColors.priorityUrgent; Priority.HIGH -> GlassColors.priorityHigh; Priority.MEDIUM -> GlassColors.priorityMedium; Priority.LOW -> GlassColors.priorityLow }
                                // A selected priority gets its own colour with white text and no
                                // border; unselected ones use the glass surface with a thin
                                // border.
                                Surface(onClick = { selectedPriority = p }, shape = GlassShapes.capsule,
                                    color = if (sel) color else colors.glassSurface, contentColor = if (sel) Color.White else MaterialTheme.colorScheme.onSurfaceVariant,
                                    border = if (!sel) BorderStroke(0.6.dp, colors.glassBorder) else null) {
                                    Text(priorityLabel(p), modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp), style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.SemiBold))
                                }
                            }
                        }
                    }
                }
                // Keywords and senders
                item {
                    GlassCard {
                        Text("匹配关键词", color = MaterialTheme.colorScheme.onSurfaceVariant, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
                        Spacer(Modifier.height(GlassSpacing.S))
                        // The keyword text is stored and passed to saveRule exactly as typed; this
                        // screen never splits it on commas or spaces.
                        OutlinedTextField(value = keywordsStr, onValueChange = { keywordsStr = it }, modifier = Modifier.fillMaxWidth(), label = { Text("逗号或空格分隔") }, placeholder = { Text("中奖, 抽奖, 免费") }, shape = GlassShapes.pillSmall)
                        Spacer(Modifier.height(GlassSpacing.M))
                        // Sender patterns are also passed on as raw text; any wildcard matching
                        // happens outside this screen.
                        OutlinedTextField(value = senderPatternsStr, onValueChange = { senderPatternsStr = it }, modifier = Modifier.fillMaxWidth(), label = { Text("支持通配符") }, placeholder = { Text("106*, 95588") }, shape = GlassShapes.pillSmall)
                    }
                }
                // Reminder options
                item {
                    GlassCard {
                        Text("提醒方式", color = MaterialTheme.colorScheme.onSurfaceVariant, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
                        Spacer(Modifier.height(GlassSpacing.Xs))
                        // Each row reads one local flag and writes the new value straight back
                        // into it, so every switch controls its own setting.
                        SwitchSetting("全屏弹窗", "全屏弹出提醒窗口", popupEnabled) { popupEnabled = it }
                        SwitchSetting("震动", "震动提醒", vibrationEnabled) { vibrationEnabled = it }
                        SwitchSetting("铃声", "播放提醒铃声", ringtoneEnabled) { ringtoneEnabled = it }
                        SwitchSetting("闪光灯", "闪光灯闪烁", flashlightEnabled) { flashlightEnabled = it }
                        SwitchSetting("语音播报", "TTS朗读内容", ttsEnabled) { ttsEnabled = it }
                    }
                }
                // Reminder loop
                item {
                    GlassCard {
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                            Column(Modifier.weight(1f)) {
                                Text("循环提醒", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
                                Text("未处理时重复提醒", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                            }
                            Switch(checked = enableReminder, onCheckedChange = { enableReminder = it })
                        }
                        // The interval and count fields show only while looping is on, but both
                        // values stay in state and are passed to saveRule either way.
                        if (enableReminder) {
                            Spacer(Modifier.height(GlassSpacing.S))
                            Row(horizontalArrangement = Arrangement.spacedBy(GlassSpacing.S), verticalAlignment = Alignment.CenterVertically) {
                                Text("间隔", style = MaterialTheme.typography.bodyMedium)
                                // Only text that parses to an integer from 1 to 60 is accepted;
                                // anything else is dropped, and the field shows the old value
                                // again. For example, clearing "2" gives "", which is rejected, so
                                // to change 2 to 7 the user types "27" and then deletes the 2.
                                OutlinedTextField(value = reminderInterval.toString(), onValueChange = { it.toIntOrNull()?.takeIf { v -> v in 1..60 }?.let { reminderInterval = it } }, modifier = Modifier.width(80.dp), singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), shape = GlassShapes.pillSmall)
                                Text("分钟")
                                Spacer(Modifier.width(GlassSpacing.M))
                                Text("最多")
                                // The same filter with a range of 1 to 20: with "3" shown, typing
                                // a 1 gives "31", which is rejected, and the field keeps showing
                                // 3.
                                OutlinedTextField(value = maxReminders.toString(), onValueChange = { it.toIntOrNull()?.takeIf { v -> v in 1..20 }?.let { maxReminders = it } }, modifier = Modifier.width(80.dp), singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), shape = GlassShapes.pillSmall)
                                Text("次")
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Lays out a title and a subtitle next to a switch; it keeps no state of its own, so the caller
 * holds the value and handles each toggle.
 */
@Composable
private fun SwitchSetting(title: String, description: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(modifier = Modifier.padding(vertical = GlassSpacing.Xs), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        Column(Modifier.weight(1f)) {
            Text(title, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.bodyLarge)
            Text(description, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
        // The Column's weight gives the text all the spare width, so the switch stays at the row's
        // trailing edge.
        Switch(checked, onCheckedChange = onCheckedChange)
    }
}

/**
 * Turns each priority into its short Chinese label for the chips; like the colour mapping above,
 * it covers every entry and has no fallback.
 */
private fun priorityLabel(p: Priority) = when (p) { Priority.URGENT -> "紧急"; Priority.HIGH -> "高"; Priority.MEDIUM -> "中"; Priority.LOW -> "低" }
