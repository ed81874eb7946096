package cn.telderio.wakenote.ui.alert

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import cn.telderio.wakenote.data.model.Priority
import cn.telderio.wakenote.data.model.SmsCategory
import cn.telderio.wakenote.service.alert.AlertManager
import cn.telderio.wakenote.ui.MainActivity
import cn.telderio.wakenote.ui.theme.WakeNoteTheme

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
                    content = content,
                    category = category,
                    priority = priority,
                    timestamp = timestamp,
                    onDismiss = { handleDismiss() },
                    onViewDetails = { handleView() }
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
        intent?.let { i ->
            smsId = i.getLongExtra(EXTRA_SMS_ID, 0L)
            sender = i.getStringExtra(EXTRA_SENDER) ?: "未知号码"
            content = i.getStringExtra(EXTRA_CONTENT) ?: ""
            // valueOf throws on an unknown name, so bad or stale values fall back to OTHER.
            category = try {
                SmsCategory.valueOf(i.getStringExtra(EXTRA_CATEGORY) ?: "OTHER")
            } catch (e: Exception) {
                SmsCategory.OTHER
            }
            priority = try {
                Priority.valueOf(i.getStringExtra(EXTRA_PRIORITY) ?: "MEDIUM")
            } catch (e: Exception) {
                Priority.MEDIUM
            }
            // A missing timestamp shows as the moment the alert opened.
            timestamp = i.getLongExtra(EXTRA_TIMESTAMP, System.currentTimeMillis())
        }
    }

    /**
     * Content draws edge to edge; hidden bars return briefly on swipe.
     */
    private fun setupFullScreenMode() {
        androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = androidx.core.view.WindowInsetsControllerCompat(window, window.decorView)
        @Suppress("DEPRECATION")
        controller.hide(androidx.core.view.WindowInsetsCompat.Type.systemBars())
        @Suppress("DEPRECATION")
        controller.systemBarsBehavior =
            androidx.core.view.WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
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
                putExtra("open_sms_id", smsId)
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
