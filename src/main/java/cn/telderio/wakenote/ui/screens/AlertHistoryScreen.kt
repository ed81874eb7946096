/*
 * Shows a header with a back button and the alert history collected from the DAO's flow. The
 * history appears as a LazyColumn, or as a centred placeholder when the list is empty. Row
 * rendering is left to alertHistoryItems, which receives the theme's extended colours.
 */
package cn.telderio.wakenote.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.telderio.wakenote.di.AppModule
import cn.telderio.wakenote.ui.theme.GlassIconButton
import cn.telderio.wakenote.ui.theme.GlassSpacing
import cn.telderio.wakenote.ui.theme.WakeNoteTheme
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Recorded alerts, newest first as the DAO orders them, each with its status colour and icon.
 */
@Composable
fun AlertHistoryScreen(onBack: () -> Unit = {}) {
    // remember keeps one flow while the screen stays composed, so recompositions do not call
    // getAllAlertHistories again. Until the first emission the list is empty, so the placeholder
    // shows first.
    val histories by remember { AppModule.alertHistoryDao.getAllAlertHistories() }.collectAsState(initial = emptyList())
    val ext = WakeNoteTheme.extended

    Column(modifier = Modifier.fillMaxSize()) {
        // The header stays fixed above the list, since only the LazyColumn scrolls.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = GlassSpacing.L, vertical = GlassSpacing.S),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Back only calls onBack, which defaults to doing nothing.
            GlassIconButton(onClick = onBack, size = 38.dp) {
                Icon(Icons.Default.ArrowBack, contentDescription = "返回")
            }
            Spacer(Modifier.width(GlassSpacing.S))
            Text(
                text = "提醒历史",
                style = MaterialTheme.typography.headlineLarge.copy(
                    fontSize = 30.sp,
                    fontWeight = FontWeight.Bold
                )
            )
        }

        if (histories.isEmpty()) {
            EmptyState(Icons.Filled.History, "暂无提醒记录")
        } else {
            // Leaves 96dp of scroll space below the last row, the same bottom padding the settings
            // page uses.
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
                // Rows are emitted by alertHistoryItems into this LazyListScope.
                alertHistoryItems(histories, ext)
            }
        }
    }
}

/**
 * "MM-dd HH:mm" in the device's locale, as the full-screen alert shows its time.
 */
internal fun formatTs(ts: Long): String = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(ts))
