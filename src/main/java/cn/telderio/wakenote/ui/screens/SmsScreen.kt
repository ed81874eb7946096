/*
 * Lists stored messages from SmsViewModel's uiState, with search, category filtering and
 * multi-select, and draws each message card. SmsScreen keeps the search text, the selected ids and
 * a pending-delete slot as local state. It passes search and category changes to the view model
 * and reads back filteredSms, unreadCount, isLoading and categoryFilter from uiState. A LazyColumn
 * draws the list, with rows from SmsItemContent, which is built from that list and all the local
 * state. SmsItem draws one card and uses highlight to mark the search text. smsCategoryColor and
 * priorityLabelColor map categories and priorities to labels and colours, and the detail screen
 * uses them too.
 */
package cn.telderio.wakenote.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Sms
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import cn.telderio.wakenote.data.model.Priority
import cn.telderio.wakenote.data.model.SmsCategory
import cn.telderio.wakenote.data.model.SmsEntity
import cn.telderio.wakenote.ui.icon
import cn.telderio.wakenote.ui.label
import cn.telderio.wakenote.ui.theme.GlassBadge
import cn.telderio.wakenote.ui.theme.GlassCard
import cn.telderio.wakenote.ui.theme.GlassColors
import cn.telderio.wakenote.ui.theme.GlassIconButton
import cn.telderio.wakenote.ui.theme.GlassShapes
import cn.telderio.wakenote.ui.theme.GlassSpacing
import cn.telderio.wakenote.ui.theme.WakeNoteTheme
import cn.telderio.wakenote.ui.viewmodel.SmsViewModel
import kotlinx.coroutines.launch

/**
 * SMS list: title with the unread count, search field, category chips and the message list. A long
 * press starts selection mode, whose bar marks the selected messages read or deletes them.
 */
@Composable
fun SmsScreen(
    onNavigateDetail: (Long) -> Unit = {},
    viewModel: SmsViewModel = viewModel()
) {
    // Every list, count, filter and loading flag below is read from this one state object, so any
    // change there recomposes the whole screen.
    val uiState by viewModel.uiState.collectAsState()
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // Ids of the messages chosen by long press. A non-empty set is what puts the screen in
    // selection mode, and emptying it leaves that mode. Because this is plain remember, the
    // selection is lost on a configuration change.
    val selectedIds = remember { mutableStateOf<Set<Long>>(emptySet()) }
    // Local copy of the search text shown in the field. Each edit also goes to searchSms, so the
    // view model filters by the same text.
    val searchQuery = remember { mutableStateOf("") }
    // Starts at null and is passed to SmsItemContent along with the other state holders. SmsScreen
    // itself only creates it.
    val pendingDelete = remember { mutableStateOf<SmsEntity?>(null) }
    // Recomputed from the set on every recomposition, so it can never disagree with selectedIds.
    val inSelection = selectedIds.value.isNotEmpty()
    val ext = WakeNoteTheme.extended

    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize()) {
            // ── Top bar (pinned) ──
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = GlassSpacing.L, vertical = GlassSpacing.S)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // In selection mode the title row becomes a bar with close, the selected
                    // count, mark read and delete.
                    if (inSelection) {
                        GlassIconButton(
                            onClick = { selectedIds.value = emptySet() },
                            modifier = Modifier.semantics { contentDescription = "取消选择" },
                            size = 38.dp,
                            content = SmsScreenComposableSingletons.closeIcon
                        )
                        Spacer(Modifier.width(GlassSpacing.S))
                        Text(
                            "已选择 ${selectedIds.value.size} 条",
                            style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold)
                        )
                        Spacer(Modifier.weight(1f))
                        // Calls markAsReadById once per selected id, then clears the set, which
                        // also leaves selection mode.
                        GlassIconButton(
                            onClick = {
                                selectedIds.value.forEach { viewModel.markAsReadById(it) }
                                selectedIds.value = emptySet()
                            },
                            modifier = Modifier.semantics { contentDescription = "标为已读" },
                            size = 38.dp,
                            content = SmsScreenComposableSingletons.markEmailReadIcon
                        )
                        Spacer(Modifier.width(GlassSpacing.S))
                        // The set is captured in ids before it is cleared, so the snackbar still
                        // gets the right count: three selected messages mean three deleteSms calls
                        // and a count of 3. The snackbar runs in scope because it suspends.
                        GlassIconButton(
                            onClick = {
                                val ids = selectedIds.value
                                ids.forEach { viewModel.deleteSms(it) }
                                selectedIds.value = emptySet()
                                scope.launch { showDeletedCountSnackbar(snackbarHostState, ids.size) }
                            },
                            modifier = Modifier.semantics { contentDescription = "删除所选" },
                            size = 38.dp,
                            content = SmsScreenComposableSingletons.deleteErrorIcon
                        )
                    } else {
                        Text(
                            text = "短信",
                            style = MaterialTheme.typography.headlineLarge.copy(
                                fontSize = 32.sp,
                                fontWeight = FontWeight.Bold
                            )
                        )
                        // The unread badge and the mark-all button appear only while unreadCount
                        // is above zero, so both vanish once everything is read.
                        if (uiState.unreadCount > 0) {
                            Spacer(Modifier.width(GlassSpacing.S))
                            GlassBadge("${uiState.unreadCount} 未读", color = MaterialTheme.colorScheme.error)
                        }
                        Spacer(Modifier.weight(1f))
                        if (uiState.unreadCount > 0) {
                            TextButton(onClick = viewModel::markAllRead, content = SmsScreenComposableSingletons.markAllReadButtonText)
                        }
                    }
                }
                Spacer(Modifier.height(GlassSpacing.S))
                // Each keystroke updates the local text and asks the view model to search, so
                // filtering follows typing with no submit step.
                OutlinedTextField(
                    value = searchQuery.value,
                    onValueChange = { searchQuery.value = it; viewModel.searchSms(it) },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text("搜索发件人或内容") },
                    leadingIcon = { Icon(Icons.Default.Search, null) },
                    trailingIcon = if (searchQuery.value.isNotEmpty()) {
                        {
                            // Clearing resets both the field and the view model's search with an
                            // empty string. The icon exists only while the field has text, because
                            // a null trailingIcon drops the slot.
                            IconButton(
                                onClick = { searchQuery.value = ""; viewModel.searchSms("") },
                                modifier = Modifier.semantics { contentDescription = "清除搜索" },
                                content = SmsScreenComposableSingletons.clearIcon
                            )
                        }
                    } else null,
                    singleLine = true,
                    shape = GlassShapes.capsule,
                    colors = OutlinedTextFieldDefaults.colors(
                        unfocusedContainerColor = ext.glassSurface,
                        focusedContainerColor = ext.glassSurfaceStrong,
                        unfocusedBorderColor = ext.glassBorder
                    )
                )
                Spacer(Modifier.height(GlassSpacing.S))
                // "全部" and one chip per category. The view model clears the search when a category
                // is chosen, so the field is cleared with it.
                Row(
                    modifier = Modifier.horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(GlassSpacing.Xs)
                ) {
                    (listOf<SmsCategory?>(null) + SmsCategory.entries).forEach { cat ->
                        val sel = uiState.categoryFilter == cat
                        // sel is true for the one chip whose category equals categoryFilter, and
                        // for the "全部" chip when the filter is null.
                        FilterChip(
                            selected = sel,
                            onClick = { searchQuery.value = ""; viewModel.filterByCategory(cat) },
                            label = {
                                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(GlassSpacing.Xs)) {
                                    // The null entry, used for "全部", has no icon.
                                    if (cat != null) Icon(cat.icon(), null, Modifier.size(16.dp))
                                    Text(cat?.label() ?: "全部")
                                }
                            },
                            shape = GlassShapes.capsule,
                            colors = FilterChipDefaults.filterChipColors(containerColor = Color.Transparent, labelColor = MaterialTheme.colorScheme.onSurfaceVariant, selectedContainerColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.18f), selectedLabelColor = MaterialTheme.colorScheme.primary),
                            border = FilterChipDefaults.filterChipBorder(enabled = true, selected = sel, borderColor = ext.glassBorder, selectedBorderColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.4f))
                        )
                    }
                }
            }

            // ── Content ──
            if (uiState.isLoading) {
                // Loading is checked first, so an empty list during loading shows the spinner
                // rather than the empty state.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(
                        color = MaterialTheme.colorScheme.primary,
                        strokeWidth = 2.5.dp
                    )
                }
            } else if (uiState.filteredSms.isEmpty()) {
                // Shown whenever filteredSms is empty. That covers a search or category with no
                // matches as well as having no messages at all.
                EmptyState(Icons.Filled.Sms, "暂无短信")
            } else {
                // Built from the current list, the selection flag and every state holder, then
                // called once per row with the item scope and the index.
                val itemContent = SmsItemContent(
                    uiState.filteredSms, inSelection, viewModel, onNavigateDetail, scope,
                    selectedIds, searchQuery, pendingDelete, snackbarHostState
                )
                // The 96 dp bottom content padding lets the last card scroll clear of the bottom
                // edge, where the snackbar appears.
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
                    // Rows are keyed by message id, so each item's state follows its message when
                    // rows are removed or reordered. Ids must be unique in the list, because
                    // LazyColumn rejects duplicate keys.
                    items(
                        uiState.filteredSms.size,
                        key = ItemKeyAt({ (it as SmsEntity).id }, uiState.filteredSms),
                        contentType = ItemContentTypeAt(DefaultItemContentType, uiState.filteredSms)
                    ) { index -> itemContent(this, index) }
                }
            }
        }

        // Drawn after the Column in the Box so it sits on top, at the bottom centre. The
        // delete-count snackbar is queued into this host.
        SnackbarHost(
            snackbarHostState,
            modifier = Modifier.align(Alignment.BottomCenter).padding(GlassSpacing.L),
            snackbar = SmsScreenComposableSingletons.snackbar
        )
    }
}

/**
 * One message card: category icon, sender and time, two lines of content, category and priority
 * badges. Both texts mark every occurrence of highlightQuery. In selection mode the delete button
 * gives way to a check mark.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun SmsItem(
    sms: SmsEntity,
    isSelected: Boolean,
    isSelectionMode: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    highlightQuery: String,
    onDelete: () -> Unit
) {
    // The category colour drives the tinted circle, the icon and the category badge, as on the
    // detail screen.
    val tint = smsCategoryColor(sms.category)
    // Read here because highlight is not composable and cannot read the theme itself.
    val highlightColor = MaterialTheme.colorScheme.primary
    // combinedClickable sends a tap to onClick and a long press to onLongClick. selected lets the
    // card show its selected look.
    GlassCard(
        modifier = Modifier.fillMaxWidth().combinedClickable(onClick = onClick, onLongClick = onLongClick),
        selected = isSelected
    ) {
        Row(verticalAlignment = Alignment.Top) {
            Box(
                modifier = Modifier.size(40.dp).background(tint.copy(alpha = 0.15f), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Icon(sms.category.icon(), null, Modifier.size(20.dp), tint = tint)
            }
            Spacer(Modifier.width(GlassSpacing.M))
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Unread messages get a dot and a bolder sender.
                    if (!sms.isRead) {
                        Box(Modifier.size(8.dp).background(MaterialTheme.colorScheme.primary, CircleShape))
                        Spacer(Modifier.width(6.dp))
                    }
                    // The sender takes the remaining width and ellipsizes on one line, so the
                    // timestamp after it always stays visible.
                    Text(
                        highlight(sms.sender, highlightQuery, highlightColor),
                        modifier = Modifier.weight(1f),
                        fontWeight = if (sms.isRead) FontWeight.SemiBold else FontWeight.Bold,
                        style = MaterialTheme.typography.titleSmall,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    Text(
                        formatTs(sms.timestamp),
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                Spacer(Modifier.height(GlassSpacing.Xs))
                // Content is cut to two lines, so a match past the cut is styled but hidden by the
                // ellipsis.
                Text(
                    highlight(sms.content, highlightQuery, highlightColor),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(Modifier.height(GlassSpacing.S))
                Row(horizontalArrangement = Arrangement.spacedBy(GlassSpacing.Xs), verticalAlignment = Alignment.CenterVertically) {
                    GlassBadge(sms.category.label(), color = tint)
                    val (priorityText, priorityColor) = priorityLabelColor(sms.priority)
                    // Shows the plain priority word, without the suffix the detail screen adds.
                    GlassBadge(priorityText, color = priorityColor)
                    Spacer(Modifier.weight(1f))
                    // In selection mode the delete button is replaced, so a tap cannot delete
                    // while messages are being chosen. The icon shows whether this card is in the
                    // set.
                    if (isSelectionMode) {
                        Icon(
                            if (isSelected) Icons.Filled.CheckCircle else Icons.Filled.RadioButtonUnchecked,
                            contentDescription = if (isSelected) "已选择" else "未选择",
                            tint = MaterialTheme.colorScheme.primary
                        )
                    } else {
                        IconButton(
                            onClick = onDelete,
                            modifier = Modifier.size(32.dp).semantics { contentDescription = "删除" },
                            content = SmsScreenComposableSingletons.deleteIcon
                        )
                    }
                }
            }
        }
    }
}

/**
 * Bolds every case-insensitive occurrence of query on a tinted background; a blank query, which
 * the view model does not filter by, marks nothing.
 */
private fun highlight(text: String, query: String, color: Color): AnnotatedString = buildAnnotatedString {
    // The whole text is appended first so the style ranges below index straight into it.
    append(text)
    // A blank query returns the plain text. Without this check an empty query would match at the
    // same index forever, because each search would resume where the last one started.
    if (query.isBlank()) return@buildAnnotatedString
    var start = text.indexOf(query, ignoreCase = true)
    while (start >= 0) {
        // Each span covers query.length characters from the start of the match, in the primary
        // colour, bold, on a 15 % tint of that colour.
        addStyle(SpanStyle(color = color, background = color.copy(alpha = 0.15f), fontWeight = FontWeight.Bold), start, start + query.length)
        // Searching resumes after the end of the match, so matches never overlap. In "aaaa" the
        // query "aa" styles 0–2 and 2–4, and in "aaa" only 0–2.
        start = text.indexOf(query, start + query.length, ignoreCase = true)
    }
}

/**
 * Composable because it reads the theme's extended colours, so category colours follow the active
 * theme. The when has no else, so adding a SmsCategory entry fails to compile until it gets a
 * colour here.
 */
@Composable
internal fun smsCategoryColor(category: SmsCategory): Color {
    val ext = WakeNoteTheme.extended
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
 * Not composable, because the colours come from GlassColors rather than the theme's extended
 * colours. The when covers all four priorities with no else, so a new Priority needs a branch here
 * before the code compiles.
 */
internal fun priorityLabelColor(priority: Priority): Pair<String, Color> = when (priority) {
    Priority.URGENT -> "紧急" to GlassColors.priorityUrgent
    Priority.HIGH -> "高" to GlassColors.priorityHigh
    Priority.MEDIUM -> "中" to GlassColors.priorityMedium
    Priority.LOW -> "低" to GlassColors.priorityLow
}
