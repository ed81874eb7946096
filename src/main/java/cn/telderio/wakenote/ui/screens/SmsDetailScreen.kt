/*
 * Shows one stored SMS in full, loading it through SmsDetailViewModel and drawing from its sms
 * flow. Until that flow holds a message the body is a spinner. Once it does, a scrolling column
 * shows a header card, the content card, an optional card of extracted fields and two rows of
 * action buttons. Calling, replying and copying go straight to Android intents and the clipboard,
 * while marking unread is handed to the view model. A snackbar host laid over the column confirms
 * the copy.
 */
package cn.telderio.wakenote.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import cn.telderio.wakenote.data.local.Converters
import cn.telderio.wakenote.ui.icon
import cn.telderio.wakenote.ui.label
import cn.telderio.wakenote.ui.theme.GlassBadge
import cn.telderio.wakenote.ui.theme.GlassButton
import cn.telderio.wakenote.ui.theme.GlassButtonVariant
import cn.telderio.wakenote.ui.theme.GlassCard
import cn.telderio.wakenote.ui.theme.GlassIconButton
import cn.telderio.wakenote.ui.theme.GlassShapes
import cn.telderio.wakenote.ui.theme.GlassSpacing
import cn.telderio.wakenote.ui.theme.WakeNoteTheme
import cn.telderio.wakenote.ui.viewmodel.SmsDetailViewModel
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One message: sender, time, category, priority and read badges, the content, the data extracted
 * from it, and the call, copy, mark-unread and reply buttons. Loading marks the message read.
 */
@Composable
fun SmsDetailScreen(
    smsId: Long,
    onBack: () -> Unit = {},
    viewModel: SmsDetailViewModel = viewModel()
) {
    // Holds null until loadSms has produced a message. The null case drives the spinner below, and
    // every later change to the flow recomposes the screen.
    val sms by viewModel.sms.collectAsState()
    // Captured here because the button callbacks below run outside composition, where LocalContext
    // cannot be read, and they need it for startActivity and the clipboard service.
    val context = LocalContext.current
    // Scope tied to this composition. It is needed because showSnackbar suspends and cannot be
    // called directly from a click handler.
    val scope = rememberCoroutineScope()
    // Remembered so the host and any queued snackbar survive recomposition. The copy button and
    // the SnackbarHost at the bottom share it.
    val snackbarHostState = remember { SnackbarHostState() }
    val ext = WakeNoteTheme.extended

    // Keyed on smsId, so the load runs once when the screen enters composition and again only if a
    // different id is passed, not on every recomposition.
    LaunchedEffect(smsId) { viewModel.loadSms(smsId) }

    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = GlassSpacing.L, vertical = GlassSpacing.S),
                verticalAlignment = Alignment.CenterVertically
            ) {
                GlassIconButton(onClick = onBack, size = 38.dp, content = ComposableSingletonsSmsDetailScreen.backIcon)
                Spacer(Modifier.width(GlassSpacing.S))
                Text(
                    text = "短信详情",
                    style = MaterialTheme.typography.headlineLarge.copy(
                        fontSize = 30.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }

            // Copied into a local val so the compiler can smart-cast it to non-null in the else
            // branch, which a delegated property does not allow.
            val msg = sms
            if (msg == null) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(strokeWidth = 2.5.dp)
                }
            } else {
                // One colour per category, reused for the 15 % tinted circle, the icon and the
                // category badge so all three match.
                val tint = smsCategoryColor(msg.category)
                // Stored by the recognition engine as Gson JSON of ExtractedData.
                val extracted = remember(msg.extractedData) { Converters().toExtractedData(msg.extractedData) }
                // The 96 dp bottom padding leaves room below the last button row inside the scroll
                // area. spacedBy puts a GlassSpacing.M gap between the cards and rows.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(start = GlassSpacing.L, top = GlassSpacing.S, end = GlassSpacing.L, bottom = 96.dp),
                    verticalArrangement = Arrangement.spacedBy(GlassSpacing.M)
                ) {
                    GlassCard(modifier = Modifier.fillMaxWidth()) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Box(
                                modifier = Modifier.size(48.dp).background(tint.copy(alpha = 0.15f), CircleShape),
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(msg.category.icon(), null, Modifier.size(24.dp), tint = tint)
                            }
                            Spacer(Modifier.width(GlassSpacing.M))
                            Column {
                                Text(msg.sender, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                                // Date takes epoch milliseconds, and the pattern prints a 24-hour
                                // year-month-day hour:minute string using the default locale and
                                // the device time zone. A new formatter is built on each
                                // recomposition.
                                Text(
                                    SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(msg.timestamp)),
                                    style = MaterialTheme.typography.bodySmall,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant
                                )
                            }
                        }
                        Spacer(Modifier.height(GlassSpacing.M))
                        Row(horizontalArrangement = Arrangement.spacedBy(GlassSpacing.Xs)) {
                            GlassBadge(msg.category.label(), color = tint)
                            // Shared with the list screen. Here the label gets a suffix, so HIGH
                            // becomes "高 优先级".
                            val (priorityText, priorityColor) = priorityLabelColor(msg.priority)
                            GlassBadge("$priorityText 优先级", color = priorityColor)
                            // Uses the theme's success colour when the message is read and the
                            // error colour when it is unread.
                            GlassBadge(
                                if (msg.isRead) "已读" else "未读",
                                color = if (msg.isRead) ext.success else MaterialTheme.colorScheme.error
                            )
                        }
                    }
                    GlassCard(modifier = Modifier.fillMaxWidth()) {
                        Text("短信内容", color = MaterialTheme.colorScheme.onSurfaceVariant, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
                        Spacer(Modifier.height(GlassSpacing.S))
                        Text(msg.content, style = MaterialTheme.typography.bodyLarge)
                    }
                    // The card is skipped only when parsing returned null. A result with every
                    // field null and no custom fields still shows the card header with no rows
                    // under it.
                    extracted?.let { data ->
                        // Only the fields the recognition engine filled are listed.
                        val rows = listOfNotNull(
                            data.verificationCode?.let { "验证码" to it },
                            data.amount?.let { "金额" to "¥%.2f".format(it) },
                            data.licensePlate?.let { "车牌" to it },
                            data.date?.let { "日期" to it },
                            data.time?.let { "时间" to it },
                            data.location?.let { "地点" to it },
                            data.company?.let { "公司" to it }
                        ) + data.customFields.map { (key, value) ->
                            when (key) {
                                "points" -> "扣分" to value
                                "fine" -> "罚款" to "¥$value"
                                else -> key to value
                            }
                        }
                        // Fixed fields come first in the order listed, then customFields in the
                        // map's iteration order. The amount uses two decimals in the default
                        // locale, so 12.5 shows as ¥12.50. A custom "fine" of 200 shows as ¥200,
                        // and any other custom key is used as its own label.
                        GlassCard(modifier = Modifier.fillMaxWidth()) {
                            Text("提取信息", color = MaterialTheme.colorScheme.onSurfaceVariant, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
                            rows.forEach { (name, value) ->
                                Row(modifier = Modifier.padding(top = GlassSpacing.S), verticalAlignment = Alignment.CenterVertically) {
                                    // The fixed 72 dp label width lines every value up in one
                                    // column, whatever the label's length.
                                    Text(name, modifier = Modifier.width(72.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
                                    Text(value, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
                                }
                            }
                        }
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(GlassSpacing.S)) {
                        // ACTION_DIAL only opens the dialer with the sender prefilled from the
                        // tel: URI. The user still places the call, so no call permission is
                        // involved.
                        GlassButton(
                            onClick = { context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${msg.sender}"))) },
                            modifier = Modifier.weight(1f).height(48.dp),
                            content = ComposableSingletonsSmsDetailScreen.callButtonContent
                        )
                        // Copies the full content under the clip label "sms". It then launches the
                        // snackbar in scope because showSnackbar suspends until the snackbar is
                        // dismissed or times out.
                        GlassButton(
                            onClick = {
                                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                clipboard.setPrimaryClip(ClipData.newPlainText("sms", msg.content))
                                scope.launch { snackbarHostState.showSnackbar("内容已复制到剪贴板") }
                            },
                            modifier = Modifier.weight(1f).height(48.dp),
                            variant = GlassButtonVariant.Secondary,
                            content = ComposableSingletonsSmsDetailScreen.copyButtonContent
                        )
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(GlassSpacing.S)) {
                        // markAsUnread takes no id, so it acts on the message the view model
                        // loaded. It relies on loadSms having run first.
                        GlassButton(
                            onClick = viewModel::markAsUnread,
                            modifier = Modifier.weight(1f).height(48.dp),
                            variant = GlassButtonVariant.Secondary,
                            content = ComposableSingletonsSmsDetailScreen.markUnreadButtonContent
                        )
                        // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the
                        // sender, without sending anything.
                        GlassButton(
                            onClick = { context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:${msg.sender}"))) },
                            modifier = Modifier.weight(1f).height(48.dp),
                            variant = GlassButtonVariant.Secondary,
                            content = ComposableSingletonsSmsDetailScreen.replyButtonContent
                        )
                    }
                }
            }
        }

        // Placed after the Column inside the Box so it draws above the content, pinned to the
        // bottom centre. Only the copy button queues snackbars here.
        SnackbarHost(snackbarHostState, modifier = Modifier.align(Alignment.BottomCenter).padding(GlassSpacing.L)) {
            Snackbar(
                shape = GlassShapes.capsule,
                containerColor = MaterialTheme.colorScheme.inverseSurface,
                content = ComposableSingletonsSmsDetailScreen.copiedSnackbarText
            )
        }
    }
}
