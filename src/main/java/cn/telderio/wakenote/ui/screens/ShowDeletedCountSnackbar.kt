/*
 * Shows a snackbar reporting how many messages were deleted.
 */
package cn.telderio.wakenote.ui.screens

import androidx.compose.material3.SnackbarHostState

suspend fun showDeletedCountSnackbar(state: SnackbarHostState, count: Int) {
    state.showSnackbar("已删除 $count 条短信")
}
