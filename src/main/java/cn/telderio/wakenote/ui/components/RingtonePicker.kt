/*
 * Shows a dialog that lists the device's alarm ringtones, lets the user pick and preview one, and
 * reports the choice back as a Uri, with null standing for the default entry. The list is read
 * once through loadAlarmRingtones and kept across recompositions. The chosen entry and the
 * ringtone now sounding are held in remembered state. play and stopPlay share that pair of states
 * so at most one preview sounds at a time. Confirm, cancel, outside dismiss and leaving
 * composition each call stopPlay before control goes back to the caller.
 */
package cn.telderio.wakenote.ui.components

import android.content.Context
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cn.telderio.wakenote.ui.theme.GlassCard
import cn.telderio.wakenote.ui.theme.GlassIconButton
import cn.telderio.wakenote.ui.theme.GlassShapes
import cn.telderio.wakenote.ui.theme.GlassSpacing
import cn.telderio.wakenote.ui.theme.WakeNoteTheme

/**
 * An empty currentUri means no explicit choice. onSelected receives null when the default entry or
 * nothing is confirmed, and the chosen Uri otherwise.
 */
@Composable
fun RingtonePickerDialog(
    currentUri: String,
    onDismiss: () -> Unit,
    onSelected: (Uri?) -> Unit,
) {
    val ctx = LocalContext.current
    // Remembered without keys, so the ringtone query runs only on first composition.
    val system   = remember { loadAlarmRingtones(ctx) }
    // An empty currentUri starts on the entry flagged default, or on null if none is flagged. Any
    // other string is parsed as-is, so a Uri that matches no listed entry leaves every row
    // unchecked.
    var selected by remember { mutableStateOf<Uri?>(if (currentUri.isEmpty()) system.find { it.isDefault }?.uri else Uri.parse(currentUri)) }

    // Keeps the previewed Ringtone so stop is called on the same instance that was started. Its
    // Uri tells each row whether to show the stop icon.
    val currentRingtone = remember { mutableStateOf<Ringtone?>(null) }
    val playingUri = remember { mutableStateOf<Uri?>(null) }

    // With the Unit key, onDispose runs once when the dialog leaves composition and silences any
    // preview still playing.
    DisposableEffect(Unit) { onDispose { stopPlay(currentRingtone, playingUri) } }

    AlertDialog(
        onDismissRequest = { stopPlay(currentRingtone, playingUri); onDismiss() },
        title = { Text("选择闹钟铃声") },
        text = {
            LazyColumn(
                modifier = Modifier.fillMaxWidth().heightIn(max = 400.dp),
                verticalArrangement = Arrangement.spacedBy(GlassSpacing.Xs),
            ) {
                // Default ringtone option
                item {
                    // Checked when selected is null or equals an entry flagged default. Its onPlay
                    // does nothing, so this row offers no preview.
                    val isDef = selected == null || system.any { it.uri == selected && it.isDefault }
                    RingtoneRow(title = "默认闹钟铃声", subtitle = "系统默认",
                        selected = isDef, playing = false,
                        onSelect = { stopPlay(currentRingtone, playingUri); selected = system.find { it.isDefault }?.uri },
                        onPlay = { })
                }
                // Entries flagged default are left out because the row above stands for them.
                items(system.filter { !it.isDefault }) { item ->
                    val isSel = selected == item.uri
                    val isPlay = playingUri.value == item.uri
                    // Tapping the row selects it and starts its preview. The play button toggles:
                    // it stops this ringtone if it is playing, and otherwise switches the preview
                    // to it.
                    RingtoneRow(item.title, null, isSel, isPlay,
                        onSelect = { selected = item.uri; play(ctx, currentRingtone, playingUri, item.uri) },
                        onPlay = { if (playingUri.value == item.uri) stopPlay(currentRingtone, playingUri) else play(ctx, currentRingtone, playingUri, item.uri) })
                }
            }
        },
        confirmButton = {
            TextButton(onClick = {
                stopPlay(currentRingtone, playingUri)
                val defUri = system.find { it.isDefault }?.uri
                onSelected(if (selected == defUri || selected == null) null else selected)
            }) { Text("确定") }
        },
        dismissButton = { TextButton(onClick = { stopPlay(currentRingtone, playingUri); onDismiss() }) { Text("取消") } },
        shape = GlassShapes.panel,
        containerColor = WakeNoteTheme.extended.surfaceElevated,
    )
}

/**
 * When nothing is playing, this only clears both states.
 */
private fun stopPlay(ringtone: MutableState<Ringtone?>, playingUri: MutableState<Uri?>) {
    ringtone.value?.stop(); ringtone.value = null; playingUri.value = null
}

/**
 * Stops any earlier preview first, so starting a new one never overlaps.
 */
private fun play(ctx: Context, ringtone: MutableState<Ringtone?>, playingUri: MutableState<Uri?>, uri: Uri) {
    stopPlay(ringtone, playingUri)
    // Any exception from getRingtone or play is swallowed. Both states then stay cleared from the
    // stopPlay above, so no row shows a stop icon.
    try { RingtoneManager.getRingtone(ctx, uri).also { it.play(); ringtone.value = it; playingUri.value = uri } }
    catch (_: Exception) { }
}

/**
 * The whole card and the radio button both call onSelect. The trailing button calls onPlay and
 * shows a stop icon while playing is true.
 */
@Composable
private fun RingtoneRow(title: String, subtitle: String?, selected: Boolean, playing: Boolean, onSelect: () -> Unit, onPlay: () -> Unit) {
    GlassCard(modifier = Modifier.fillMaxWidth(), highlighted = selected, onClick = onSelect) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            RadioButton(selected = selected, onClick = onSelect)
            Spacer(Modifier.width(GlassSpacing.S))
            Column(Modifier.weight(1f)) {
                Text(title, style = MaterialTheme.typography.bodyLarge, fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal)
                if (subtitle != null) Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            GlassIconButton(onClick = onPlay, size = 40.dp) {
                Icon(if (playing) Icons.Default.Stop else Icons.Default.PlayArrow, if (playing) "停止" else "播放", Modifier.size(18.dp), MaterialTheme.colorScheme.primary)
            }
        }
    }
}

/**
 * Walks the alarm-type cursor in order and builds one RingtoneItem per usable row. An item is
 * flagged default when its Uri equals the system default alarm Uri.
 */
private fun loadAlarmRingtones(ctx: Context): List<RingtoneItem> {
    val mgr = RingtoneManager(ctx)
    mgr.setType(RingtoneManager.TYPE_ALARM)
    val defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
    val cursor = mgr.cursor
    val items = mutableListOf<RingtoneItem>()
    while (cursor.moveToNext()) {
        // Rows with a null title or Uri are skipped rather than failing the whole list.
        val title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX) ?: continue
        val uri = mgr.getRingtoneUri(cursor.position) ?: continue
        items.add(RingtoneItem(uri, title, uri == defaultUri))
    }
    // A manager built from a plain context leaves its cursor to the caller.
    cursor.close()
    return items
}
