/*
 * Renders one SMS row in a lazy list and wires its click, long-click and delete actions onto
 * SmsItem. In selection mode a click toggles the message in the shared selectedIds set; otherwise
 * it marks the message read and opens it. A long click outside selection mode starts selection
 * with this message alone. Deleting records the message in pendingDelete, deletes it through the
 * view model, then shows an undo snackbar in the given scope. Every row built with the same state
 * holders reads and writes the same selection, query and pending deletion.
 */
package cn.telderio.wakenote.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import cn.telderio.wakenote.data.model.SmsEntity
import cn.telderio.wakenote.ui.viewmodel.SmsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SmsItemContent(
    private val items: List<SmsEntity>,
    private val inSelection: Boolean,
    private val viewModel: SmsViewModel,
    private val onSmsClick: (Long) -> Unit,
    private val scope: CoroutineScope,
    private val selectedIds: MutableState<Set<Long>>,
    private val searchQuery: MutableState<String>,
    private val pendingDelete: MutableState<SmsEntity?>,
    private val snackbarHostState: SnackbarHostState,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val sms = items[index]
        val isSelected = sms.id in selectedIds.value
        // Rebuilt whenever the selection flags or message change, so the toggle below always uses
        // the current isSelected.
        val onClick: () -> Unit = remember(inSelection, isSelected, sms, viewModel, onSmsClick) {
            {
                if (inSelection) {
                    // For example, with {1, 2} selected, tapping message 2 gives {1} and tapping
                    // message 3 gives {1, 2, 3}.
                    selectedIds.value = if (isSelected) selectedIds.value - sms.id else selectedIds.value + sms.id
                } else {
                    viewModel.markAsRead(sms)
                    onSmsClick(sms.id)
                }
            }
        }
        val onLongClick: () -> Unit = remember(inSelection, sms) {
            {
                if (!inSelection) {
                    // Replaces any earlier set, so selection starts with exactly this message.
                    selectedIds.value = setOf(sms.id)
                }
            }
        }
        val onDelete: () -> Unit = remember(sms, viewModel, scope) {
            {
                // Set before deleting; a later delete overwrites it, which the id checks after the
                // snackbar rely on.
                pendingDelete.value = sms
                viewModel.deleteSms(sms.id)
                // showSnackbar suspends until the snackbar is dismissed or its action is pressed.
                scope.launch {
                    val result = snackbarHostState.showSnackbar(
                        message = "已删除来自 ${sms.sender} 的短信",
                        actionLabel = "撤销",
                        duration = SnackbarDuration.Short,
                    )
                    if (result == SnackbarResult.ActionPerformed) {
                        // Undo only if this message is still the pending deletion
                        if (pendingDelete.value?.id == sms.id) {
                            viewModel.restoreSms(sms)
                        }
                    }
                    // Cleared once the snackbar ends, whatever the result, unless a later deletion
                    // has taken its place.
                    if (pendingDelete.value?.id == sms.id) pendingDelete.value = null
                }
            }
        }
        SmsItem(
            sms = sms,
            isSelected = isSelected,
            isSelectionMode = inSelection,
            onClick = onClick,
            onLongClick = onLongClick,
            highlightQuery = searchQuery.value,
            onDelete = onDelete,
        )
    }
}
