package cn.telderio.wakenote.ui.alert

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import cn.telderio.wakenote.data.model.Priority
import cn.telderio.wakenote.data.model.SmsCategory
import cn.telderio.wakenote.service.alert.AlertManager
import cn.telderio.wakenote.ui.MainActivity
import cn.telderio.wakenote.ui.label
import cn.telderio.wakenote.ui.theme.GlassBadge
import cn.telderio.wakenote.ui.theme.GlassButton
import cn.telderio.wakenote.ui.theme.GlassButtonVariant
import cn.telderio.wakenote.ui.theme.GlassColors
import cn.telderio.wakenote.ui.theme.GlassShapes
import cn.telderio.wakenote.ui.theme.GlassSpacing
import cn.telderio.wakenote.ui.theme.WakeNoteTheme
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 全屏闹钟 Activity
 */
class FullScreenAlertActivity : ComponentActivity() {

    private var smsId: Long = 0L
    private var sender: String = ""
    private var content: String = ""
    private var category: SmsCategory = SmsCategory.OTHER
    private var priority: Priority = Priority.MEDIUM
    private var timestamp: Long = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 设置窗口标志，确保在锁屏上也能显示
        window.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        )

        // FLAG_DISMISS_KEYGUARD is only added below API 27; newer versions rely on
        // FLAG_SHOW_WHEN_LOCKED alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        }

        // 提取 Intent 数据
        extractIntentData()

        // 设置全屏模式
        setupFullScreenMode()

        setContent {
            WakeNoteTheme(darkTheme = true) {
                FullScreenAlertScreen(
                    sender = sender,
                    body = content,
                    category = category,
                    priority = priority,
                    timestamp = timestamp,
                    onDismiss = { handleDismiss() },
                    onView = { handleView() }
                )
            }
        }
    }

    /**
     * Re-applied on every resume; addFlags only ORs bits in, so repeating it leaves set flags
     * unchanged.
     */
    override fun onResume() {
        super.onResume()
        // 确保在锁屏上正常显示
        window.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        )
    }

    /**
     * Sound stops whenever this activity is destroyed, whichever path finished it.
     */
    override fun onDestroy() {
        super.onDestroy()
        AlertManager.getInstance(this).stopAlert()
    }

    /**
     * Every extra has a fallback, so a partial or missing intent still renders.
     */
    private fun extractIntentData() {
        intent?.let { alertIntent ->
            smsId = alertIntent.getLongExtra(EXTRA_SMS_ID, 0L)
            sender = alertIntent.getStringExtra(EXTRA_SENDER) ?: "未知号码"
            content = alertIntent.getStringExtra(EXTRA_CONTENT) ?: ""
            // valueOf throws on an unknown name, so bad or stale values fall back to OTHER.
            category = try {
                SmsCategory.valueOf(alertIntent.getStringExtra(EXTRA_CATEGORY) ?: "OTHER")
            } catch (e: Exception) {
                SmsCategory.OTHER
            }
            priority = try {
                Priority.valueOf(alertIntent.getStringExtra(EXTRA_PRIORITY) ?: "MEDIUM")
            } catch (e: Exception) {
                Priority.MEDIUM
            }
            // A missing timestamp shows as the moment the alert opened.
            timestamp = alertIntent.getLongExtra(EXTRA_TIMESTAMP, System.currentTimeMillis())
        }
    }

    /**
     * Content draws edge to edge; hidden bars return briefly on swipe.
     */
    private fun setupFullScreenMode() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        @Suppress("DEPRECATION")
        controller.hide(WindowInsetsCompat.Type.systemBars())
        @Suppress("DEPRECATION")
        controller.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    private fun handleDismiss() {
        AlertManager.getInstance(this).onAlertDismissed(smsId)
        // Also drops the task from recents so the alert cannot be reopened there.
        finishAndRemoveTask()
    }

    private fun handleView() {
        // 打开主应用
        try {
            val intent = Intent(this, MainActivity::class.java).apply {
                addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
                )
                putExtra(MainActivity.EXTRA_OPEN_SMS_ID, smsId)
            }
            startActivity(intent)
        } catch (e: Exception) {
            // 忽略
        }
        // Reached even if MainActivity fails to start, so the alert is always dismissed.
        handleDismiss()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back counts as a dismissal and reports smsId, same as the button.
        handleDismiss()
    }

    companion object {
        const val EXTRA_SMS_ID = "sms_id"
        const val EXTRA_SENDER = "sender"
        const val EXTRA_CONTENT = "content"
        const val EXTRA_CATEGORY = "category"
        const val EXTRA_PRIORITY = "priority"
        const val EXTRA_TIMESTAMP = "timestamp"
    }
}

/*
 * Draws a full-screen alert for one SMS with Jetpack Compose: a gradient tinted by priority, a
 * dark scrim, animated halo and rings, flash layers for urgent messages, and a glass card that
 * shows the category, sender, time, body and two action buttons. FullScreenAlertScreen builds
 * every looping value from one shared infinite transition and adds a one-shot entry animation that
 * starts after the first composition. It reads those values inside graphicsLayer lambdas.
 * AlertGlassCard draws the card shell and, for urgent messages, a highlight that sweeps across it,
 * driven by the sweepX value it receives. The small helpers at the end map Priority and
 * SmsCategory to colors and labels and format the timestamp; the two callbacks are only handed to
 * the buttons.
 */

/**
 * Derives every visual choice from priority: URGENT gets the strongest pulses plus the flash
 * overlays, HIGH gets a milder background pulse, and MEDIUM and LOW get a static background.
 * Children of each Box are drawn in declaration order, so the flashes sit under the halo, the
 * rings and the card.
 */
@Composable
private fun FullScreenAlertScreen(
    sender: String, body: String, category: SmsCategory, priority: Priority,
    timestamp: Long, onDismiss: () -> Unit, onView: () -> Unit,
) {
    // The accent color drives the background gradient, the badges, the ring tints and the primary
    // button, so one priority value restyles the whole screen.
    val accent = getPriorityColor(priority)
    // Content on accent-colored surfaces, here the text of the primary button, is black for MEDIUM
    // and white for every other priority.
    val onAccent = if (priority == Priority.MEDIUM) Color.Black else Color.White
    val scrollState = rememberScrollState()
    val isUrgent = priority == Priority.URGENT
    val isHigh = priority == Priority.HIGH
    // All looping animations below share this one transition, so they start together and stop when
    // the composable leaves the composition.
    val transition = rememberInfiniteTransition(label = "alert_pulse")

    // The flag starts false, so the first frame uses the start values (offset 32, alpha 0, scale
    // 0.96). LaunchedEffect sets it to true after that first composition, which changes the
    // targets below and plays the entry animation once.
    var enterPlayed by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { enterPlayed = true }

    // This offset is a raw pixel value; the line that applies it adds it without multiplying by
    // density.
    val cardEnterY by animateFloatAsState(
        targetValue = if (enterPlayed) 0f else 32f,
        animationSpec = tween(durationMillis = 380, easing = androidx.compose.animation.core.LinearOutSlowInEasing),
        label = "cardEnterY",
    )
    val cardEnterAlpha by animateFloatAsState(
        targetValue = if (enterPlayed) 1f else 0f,
        animationSpec = tween(durationMillis = 280),
        label = "cardEnterAlpha",
    )
    // Multiplied by cardPulse when applied, so the card grows in while it already pulses; with
    // URGENT the first frame peaks at about 0.96 × 1.035 ≈ 0.994.
    val cardScale by animateFloatAsState(
        targetValue = if (enterPlayed) 1f else 0.96f,
        animationSpec = tween(durationMillis = 380, easing = androidx.compose.animation.core.LinearOutSlowInEasing),
        label = "cardScale",
    )
    // Runs from 0 to 1 and back every 1800 ms; the card's graphicsLayer turns it into a slow drift
    // of a few dp up and down.
    val cardFloat by transition.animateFloat(
        initialValue = 0f, targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1800, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "cardFloat",
    )
    // URGENT breathes between 1.0 and 1.035 every 720 ms; other priorities between 1.0 and 1.012
    // every 1200 ms.
    val cardPulse by transition.animateFloat(
        initialValue = 1f, targetValue = if (isUrgent) 1.035f else 1.012f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = if (isUrgent) 720 else 1200, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "cardPulse",
    )
    // Opacity of the glow inside the primary button: 0.45 to 0.88 for URGENT and 0.45 to 0.62
    // otherwise.
    val buttonGlowAlpha by transition.animateFloat(
        initialValue = 0.45f, targetValue = if (isUrgent) 0.88f else 0.62f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = if (isUrgent) 720 else 1100, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "buttonGlowAlpha",
    )
    // The keyframes give two sharp peaks per 900 ms cycle (0.95 at 80 ms, a dip to 0.20 at 170 ms,
    // 0.90 at 260 ms), then stay dark from 400 ms to 900 ms. The start and end values are 0, like
    // the first and last keyframes, so Restart loops without a jump.
    val doublePulseAlpha by transition.animateFloat(
        initialValue = 0f, targetValue = 0f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                durationMillis = 900
                0.0f at 0
                0.95f at 80
                0.20f at 170
                0.90f at 260
                0.0f at 400
                0.0f at 900
            },
            repeatMode = RepeatMode.Restart,
        ),
        label = "doublePulseAlpha",
    )
    // The value holds at -0.40 for 300 ms, travels to 1.35 by 900 ms, then rests until 1800 ms, so
    // the sweep on the card crosses once and pauses about half of each cycle.
    val sweepX by transition.animateFloat(
        initialValue = -0.40f, targetValue = 1.35f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                durationMillis = 1800
                -0.40f at 0; -0.40f at 300; 1.35f at 900; 1.35f at 1800
            },
            repeatMode = RepeatMode.Restart,
        ),
        label = "sweepX",
    )
    // White flash cycle of 1600 ms: off until 160 ms, peaks at 0.96 (260 ms) and 0.86 (500 ms),
    // dark from 800 ms. Only the URGENT overlay reads it.
    val flashWhite by transition.animateFloat(
        initialValue = 0f, targetValue = 0f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                durationMillis = 1600
                0.00f at 0; 0.00f at 160; 0.96f at 260
                0.45f at 380; 0.86f at 500; 0.16f at 640; 0.00f at 800; 0.00f at 1600
            },
            repeatMode = RepeatMode.Restart,
        ),
        label = "flashWhite",
    )
    // Same 1600 ms length as flashWhite but later peaks (0.82 at 430 ms, 0.66 at 980 ms), so the
    // red layer takes over as the white one fades.
    val flashRed by transition.animateFloat(
        initialValue = 0f, targetValue = 0f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                durationMillis = 1600
                0.00f at 0; 0.00f at 220; 0.82f at 430
                0.36f at 700; 0.66f at 980; 0.12f at 1280; 0.00f at 1500; 0.00f at 1600
            },
            repeatMode = RepeatMode.Restart,
        ),
        label = "flashRed",
    )
    // Swings 0 to 1 and back every 1300 ms and feeds the background and scrim alphas for URGENT
    // and HIGH.
    val bgPulse by transition.animateFloat(
        initialValue = 0f, targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1300, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "bgPulse",
    )
    // A 180 dp ring grows to 3.0 times its size (540 dp) while ringAlpha fades it linearly from
    // 0.44 to 0; both have 1600 ms restart cycles, so the ring is invisible when it snaps back to
    // 0.82.
    val ringScale by transition.animateFloat(
        initialValue = 0.82f, targetValue = 3.0f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1600, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "ringScale",
    )
    val ringAlpha by transition.animateFloat(
        initialValue = 0.44f, targetValue = 0.0f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1600, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "ringAlpha",
    )
    // The second ring repeats the first one's scale range and fade, but its tweens wait 800 ms, so
    // it expands later than the first ring and starts at a lower opacity (0.34).
    val ring2Scale by transition.animateFloat(
        initialValue = 0.82f, targetValue = 3.0f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1600, delayMillis = 800, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "ring2Scale",
    )
    val ring2Alpha by transition.animateFloat(
        initialValue = 0.34f, targetValue = 0.0f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1600, delayMillis = 800, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "ring2Alpha",
    )
    // Halo alpha and scale share a 1000 ms reverse cycle, so the glow is brightest when it is
    // largest.
    val haloAlpha by transition.animateFloat(
        initialValue = 0.38f, targetValue = 0.64f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "haloAlpha",
    )
    val haloScale by transition.animateFloat(
        initialValue = 1.02f, targetValue = 1.16f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "haloScale",
    )
    // Blinks the small status dot in the card header between full and 0.20 opacity every 600 ms.
    val dotAlpha by transition.animateFloat(
        initialValue = 1.0f, targetValue = 0.20f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 600, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "dot",
    )

    // Background tint and scrim pulse only for urgent and high priority
    val bgTop = when { isUrgent -> accent.copy(alpha = 0.93f + bgPulse * 0.05f); !isHigh -> accent.copy(alpha = 0.92f); else -> accent.copy(alpha = 0.90f + bgPulse * 0.03f) }
    // The top stop uses alpha 0.93 to 0.98 for URGENT, 0.90 to 0.93 for HIGH and a fixed 0.92
    // otherwise; this bottom stop uses 0.76 to 0.81, 0.72 to 0.75 and a fixed 0.74. The when
    // checks isUrgent first, so !isHigh covers only MEDIUM and LOW.
    val bgBottom = when { isUrgent -> accent.copy(alpha = 0.76f + bgPulse * 0.05f); !isHigh -> accent.copy(alpha = 0.74f); else -> accent.copy(alpha = 0.72f + bgPulse * 0.03f) }
    // Scrim darkness runs the opposite way from bgPulse: URGENT goes from 0.26 down to 0.22 as the
    // tint brightens, HIGH from 0.24 to 0.22, others stay at 0.28.
    val scrimAlpha = when { isUrgent -> 0.26f - bgPulse * 0.04f; !isHigh -> 0.28f; else -> 0.24f - bgPulse * 0.02f }
    // Base fill of the card, chosen separately for URGENT, HIGH and all others, and passed to
    // AlertGlassCard as baseColor.
    val cardBase = when { isUrgent -> Color(0xFF2A0A0D); isHigh -> Color(0xFF2B1A08); else -> Color(0xFF0B0F1A) }

    // systemBarsPadding sits after the gradient, so the tint fills the area behind the system bars
    // while the content stays inside them.
    Box(
        modifier = Modifier.fillMaxSize()
            .background(Brush.verticalGradient(listOf(bgTop, bgBottom)))
            .systemBarsPadding(),
    ) {
        Box(modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = scrimAlpha))) {

            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {

                // Full-screen white and radial flash layers exist only for URGENT; their alpha
                // comes through graphicsLayer, so each frame only changes layer opacity.
                if (isUrgent) {
                    Box(modifier = Modifier.fillMaxSize().graphicsLayer { alpha = flashWhite }.background(Color.White.copy(alpha = 0.98f)))
                    Box(
                        modifier = Modifier.fillMaxSize().graphicsLayer { alpha = flashRed }
                            .background(Brush.radialGradient(listOf(Color(0xFFFF5247).copy(alpha = 0.94f), Color(0xFFFF3B30).copy(alpha = 0.60f), Color(0xFFFF3B30).copy(alpha = 0.20f), Color.Transparent), radius = 1400f)),
                    )
                }

                // Soft halo behind the card; the blur comes after clip and background, so it
                // softens the circle's edge.
                Box(
                    modifier = Modifier.size(260.dp)
                        .graphicsLayer { scaleX = haloScale; scaleY = haloScale; alpha = haloAlpha }
                        .clip(CircleShape)
                        .background(Brush.radialGradient(listOf((if (isUrgent) Color(0xFFFF6B64) else Color.White).copy(alpha = 0.48f), (if (isUrgent) Color(0xFFFF3B30) else accent).copy(alpha = 0.18f), Color.Transparent)))
                        .blur(38.dp),
                )

                // The gradient keeps the center transparent and puts color only in an outer band,
                // so the scaled box reads as an expanding ring, not a disc.
                Box(
                    modifier = Modifier.size(180.dp)
                        .graphicsLayer { scaleX = ringScale; scaleY = ringScale; alpha = ringAlpha }
                        .clip(CircleShape)
                        .background(Brush.radialGradient(listOf(Color.Transparent, Color.Transparent, (if (isUrgent) Color(0xFFFFE2E0) else Color.White).copy(alpha = if (isUrgent) 0.50f else 0.30f), Color.Transparent)))
                        .blur(28.dp),
                )

                Box(
                    modifier = Modifier.size(180.dp)
                        .graphicsLayer { scaleX = ring2Scale; scaleY = ring2Scale; alpha = ring2Alpha }
                        .clip(CircleShape)
                        .background(Brush.radialGradient(listOf(Color.Transparent, Color.Transparent, (if (isUrgent) Color(0xFFFFB8B3) else accent).copy(alpha = if (isUrgent) 0.38f else 0.26f), Color.Transparent)))
                        .blur(28.dp),
                )

                // The 286 dp width here matches the 286f factor used for the sweep offset inside
                // AlertGlassCard, so changing one without the other changes how far the highlight
                // travels.
                AlertGlassCard(
                    baseColor = cardBase, urgent = isUrgent, accent = accent, progress = sweepX,
                    modifier = Modifier
                        .width(286.dp).wrapContentHeight()
                        .graphicsLayer {
                            // Adds the idle drift to the entry offset: cardFloat from 0 to 1 gives
                            // (0×5−3) = −3 dp up to (1×5−3) = +2 dp, turned into pixels by
                            // density.
                            translationY = cardEnterY + (cardFloat * 5f - 3f) * density
                            alpha = cardEnterAlpha
                            // Entry scale times the idle pulse, so the pulse keeps running after
                            // the entry animation settles at 1.
                            scaleX = cardScale * cardPulse
                            scaleY = cardScale * cardPulse
                        },
                ) {
                    Row(modifier = Modifier.padding(bottom = GlassSpacing.S), verticalAlignment = Alignment.CenterVertically) {
                        Box(
                            modifier = Modifier.size(10.dp).clip(CircleShape).background(accent)
                                .graphicsLayer { alpha = dotAlpha },
                        )
                        Spacer(Modifier.width(GlassSpacing.S))
                        Text(
                            text = "重要短信 · 全屏提醒",
                            style = MaterialTheme.typography.labelMedium,
                            color = Color.White.copy(alpha = 0.78f),
                            letterSpacing = 0.5.sp,
                        )
                    }

                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Both badges use the same pattern: a full-strength color and the same
                        // color at 22% alpha.
                        GlassBadge(categoryShortLabel(category), Modifier, categoryColor(category), categoryColor(category).copy(alpha = 0.22f))
                        Spacer(Modifier.width(GlassSpacing.S))
                        GlassBadge(priorityLabel(priority), Modifier, accent, accent.copy(alpha = 0.22f))
                    }
                    Spacer(Modifier.height(GlassSpacing.M))

                    Text(
                        text = category.label(),
                        color = Color.White,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.ExtraBold,
                        lineHeight = 26.sp,
                    )
                    Spacer(Modifier.height(6.dp))
                    // The sender is inserted as given, and formatTimestamp supplies the "MM-dd
                    // HH:mm" part of this line.
                    Text(
                        text = "来自 $sender  ·  ${formatTimestamp(timestamp)}",
                        style = MaterialTheme.typography.bodySmall,
                        fontSize = 12.sp,
                        color = Color.White.copy(alpha = 0.55f),
                    )
                    Spacer(Modifier.height(GlassSpacing.M))

                    // A hairline divider whose gradient fades to transparent at both ends.
                    Box(
                        modifier = Modifier.fillMaxWidth().height(0.6.dp)
                            .background(Brush.horizontalGradient(listOf(Color.Transparent, Color.White.copy(alpha = 0.22f), Color.Transparent))),
                    )
                    Spacer(Modifier.height(GlassSpacing.M))

                    Text(
                        text = body,
                        style = MaterialTheme.typography.bodyLarge.copy(fontSize = 15.sp, lineHeight = 22.sp),
                        color = Color.White.copy(alpha = 0.94f),
                    )

                    Spacer(Modifier.height(GlassSpacing.L))

                    // Both buttons get weight 1f, so they split the row equally; GlassButton
                    // receives onDismiss and the Surface below receives onView.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(GlassSpacing.M),
                        verticalAlignment = Alignment.Top,
                    ) {
                        GlassButton(onDismiss, Modifier.weight(1f).height(50.dp), GlassButtonVariant.Secondary) {
                            Text("暂不处理")
                        }
                        // Because clip = false, the accent-colored shadow spreads outside the
                        // capsule; its elevation is 30 dp for URGENT and 22 dp otherwise.
                        Surface(
                            onClick = onView,
                            modifier = Modifier.weight(1f).height(50.dp)
                                .shadow(elevation = (if (isUrgent) 30f else 22f).dp, shape = GlassShapes.capsule, clip = false, ambientColor = accent, spotColor = accent.copy(alpha = 0.92f)),
                            shape = GlassShapes.capsule,
                            color = accent,
                            contentColor = onAccent,
                        ) {
                            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                                // A blurred radial glow filling 92% of the button, pulsing with
                                // buttonGlowAlpha behind the label.
                                Box(
                                    modifier = Modifier.fillMaxSize(0.92f)
                                        .graphicsLayer { alpha = buttonGlowAlpha }
                                        .blur(radius = 22.dp)
                                        .background(Brush.radialGradient(listOf(accent.copy(alpha = 0.92f), accent.copy(alpha = 0.45f), Color.Transparent)), CircleShape),
                                )
                                // For URGENT, two more layers follow the double-pulse keyframes: a
                                // blurred white core and a full-size radial layer at 0.42 of that
                                // strength.
                                if (isUrgent) {
                                    Box(
                                        modifier = Modifier.fillMaxSize(0.96f)
                                            .graphicsLayer { alpha = doublePulseAlpha }
                                            .blur(radius = 18.dp)
                                            .background(Color.White.copy(alpha = 0.82f), CircleShape),
                                    )
                                    Box(
                                        modifier = Modifier.fillMaxSize()
                                            .graphicsLayer { alpha = doublePulseAlpha * 0.42f }
                                            .background(Brush.radialGradient(listOf(Color.White.copy(alpha = 0.72f), Color.Transparent)), CircleShape),
                                    )
                                }
                                // The edge line along the top of the button: for URGENT it is
                                // wider, thicker, and brightens from 0.50 up to about 0.83 at the
                                // 0.95 pulse peak; otherwise it stays at 0.52.
                                Box(
                                    modifier = Modifier.align(Alignment.TopCenter)
                                        .fillMaxWidth(if (isUrgent) 0.74f else 0.68f).height(if (isUrgent) 1.4.dp else 1.0.dp)
                                        .graphicsLayer { alpha = if (isUrgent) 0.50f + doublePulseAlpha * 0.35f else 0.52f }
                                        .background(Brush.horizontalGradient(listOf(Color.Transparent, Color.White.copy(alpha = if (isUrgent) 0.95f else 0.72f), Color.Transparent))),
                                )
                                Text(
                                    text = "立即查看",
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.ExtraBold,
                                    letterSpacing = 0.3.sp,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws the card shell: the caller's modifier comes first, so the outer graphicsLayer transforms
 * also move and scale the shadow. The shadow is added before clip, with clip = false, so it stays
 * outside the clipped rounded shape, and background and border come after the clip. The content
 * lambda runs in a padded Column.
 */
@Composable
private fun AlertGlassCard(
    baseColor: Color,
    urgent: Boolean,
    accent: Color,
    progress: Float,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    val shape = RoundedCornerShape(26.dp)
    Box(
        modifier = modifier
            .shadow(elevation = 24.dp, shape = shape, clip = false, ambientColor = Color.Black.copy(alpha = 0.35f), spotColor = Color.Black.copy(alpha = 0.42f))
            .clip(shape)
            .background(Brush.verticalGradient(listOf(Color.White.copy(alpha = 0.14f), baseColor.copy(alpha = 0.88f), baseColor.copy(alpha = 0.94f))))
            .border(width = 0.8.dp, brush = Brush.verticalGradient(listOf(Color.White.copy(alpha = 0.28f), Color.White.copy(alpha = 0.08f), Color.White.copy(alpha = 0.14f))), shape = shape),
    ) {
        // A thin gradient highlight along the top edge, brighter (0.78) for urgent cards than for
        // others (0.36).
        Box(
            modifier = Modifier.align(Alignment.TopCenter).fillMaxWidth(0.82f).height(1.4.dp)
                .background(Brush.horizontalGradient(listOf(Color.Transparent, Color.White.copy(alpha = if (urgent) 0.78f else 0.36f), Color.Transparent))),
        )

        if (urgent) {
            Box(
                modifier = Modifier.align(Alignment.TopCenter).padding(top = 14.dp).fillMaxWidth(0.90f).height(0.9.dp)
                    .graphicsLayer { alpha = 0.85f }
                    .background(Brush.horizontalGradient(listOf(Color.Transparent, accent.copy(alpha = 0.95f), Color(0xFFFFB8B3).copy(alpha = 0.70f), accent.copy(alpha = 0.95f), Color.Transparent))),
            )
            // Highlight sweeping across the top edge, driven by progress
            Box(
                modifier = Modifier.align(Alignment.TopCenter).fillMaxWidth(0.42f).height(18.dp)
                    .offset(x = (286f * progress - 60f).dp, y = (-2f).dp)
                    .graphicsLayer { alpha = 0.55f }.blur(10.dp)
                    .background(Brush.horizontalGradient(listOf(Color.Transparent, Color.White.copy(alpha = 0.95f), Color.Transparent)), GlassShapes.capsule),
            )
        }

        // Content is laid out top to bottom, left-aligned, and the card height follows it through
        // wrapContentHeight.
        Column(modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(GlassSpacing.L), horizontalAlignment = Alignment.Start, content = content)
    }
}

/**
 * The when lists every Priority constant with no else branch, so a new constant will not compile
 * until it gets a color here; priorityLabel follows the same rule.
 */
private fun getPriorityColor(priority: Priority) = when (priority) {
    Priority.URGENT -> GlassColors.priorityUrgent
    Priority.HIGH -> GlassColors.priorityHigh
    Priority.MEDIUM -> GlassColors.priorityMedium
    Priority.LOW -> GlassColors.priorityLow
}

private fun priorityLabel(priority: Priority) = when (priority) {
    Priority.URGENT -> "紧急"; Priority.HIGH -> "高优先级"
    Priority.MEDIUM -> "中优先级"; Priority.LOW -> "低优先级"
}

/**
 * Maps each SmsCategory to its GlassColors entry with no else branch, so a new category must be
 * added here and in categoryShortLabel.
 */
@Composable
private fun categoryColor(cat: SmsCategory) = when (cat) {
    SmsCategory.TRAFFIC_VIOLATION -> GlassColors.categoryTrafficViolation
    SmsCategory.VERIFICATION_CODE -> GlassColors.categoryVerification
    SmsCategory.BANK_NOTICE -> GlassColors.categoryBank
    SmsCategory.PAYMENT_NOTICE -> GlassColors.categoryPayment
    SmsCategory.DELIVERY_NOTICE -> GlassColors.categoryDelivery
    SmsCategory.PROMOTION -> GlassColors.categoryPromotion
    SmsCategory.SYSTEM_NOTICE -> GlassColors.categoryNotice
    SmsCategory.OTHER -> GlassColors.categoryOther
}

private fun categoryShortLabel(cat: SmsCategory) = when (cat) {
    SmsCategory.TRAFFIC_VIOLATION -> "违章"; SmsCategory.VERIFICATION_CODE -> "验证码"
    SmsCategory.BANK_NOTICE -> "银行"; SmsCategory.PAYMENT_NOTICE -> "缴费"
    SmsCategory.DELIVERY_NOTICE -> "快递"; SmsCategory.PROMOTION -> "推广"
    SmsCategory.SYSTEM_NOTICE -> "通知"; SmsCategory.OTHER -> "其他"
}

/**
 * A new SimpleDateFormat is built on each call and uses the default locale and time zone, so the
 * same ts shows different clock times in different zones; any exception leaves an empty string,
 * and the sender line still renders.
 */
private fun formatTimestamp(ts: Long): String = try {
    SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(ts))
} catch (_: Exception) { "" }
