/*
 * Turns an incoming SMS plus an optional rule into a coordinated alert: a full-screen activity, a
 * high-priority notification, vibration, ringtone, flashlight and spoken announcement. It is a
 * process-wide singleton built from the application context and drives the vibration, ringtone,
 * flashlight, local TTS and cloud TTS managers it owns. triggerAlert always calls stopAll first,
 * so only one SMS is being alerted at a time and currentSms names it. User dismissal or stopAlert
 * ends every output, cancels the shared notification and cancels the reminder worker for that SMS.
 * Database writes run on IO coroutines, and failures there are only logged.
 */
package cn.telderio.wakenote.service.alert

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.core.app.NotificationCompat
import cn.telderio.wakenote.data.AppSettings
import cn.telderio.wakenote.data.SettingsManager
import cn.telderio.wakenote.data.model.AlertHistory
import cn.telderio.wakenote.data.model.AlertStatus
import cn.telderio.wakenote.data.model.AlertType
import cn.telderio.wakenote.data.model.Priority
import cn.telderio.wakenote.data.model.RuleEntity
import cn.telderio.wakenote.data.model.SmsCategory
import cn.telderio.wakenote.data.model.SmsEntity
import cn.telderio.wakenote.di.AppModule
import cn.telderio.wakenote.receiver.AlertDismissReceiver
import cn.telderio.wakenote.service.alert.tts.CloudTtsManager
import cn.telderio.wakenote.service.alert.tts.ContentSanitizer
import cn.telderio.wakenote.service.alert.tts.toCloudTtsConfig
import cn.telderio.wakenote.ui.alert.FullScreenAlertActivity
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * 提醒统一调度器
 *
 * 收到待提醒事件后，根据规则的提醒方式，依次触发：
 *   全屏弹窗 / 系统通知 / 震动 / 铃声 / 手电筒闪烁 / 中文语音播报
 */
class AlertManager private constructor(context: Context) {

    private val appContext = context.applicationContext
    /**
     * Main.immediate lets launches made from the main thread start without a dispatch hop;
     * SupervisorJob keeps one failed child from cancelling the settings collector or later jobs.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val notificationManager =
        appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val settingsManager = SettingsManager.getInstance(appContext)

    // ---- 提醒底层管理器 ----
    val vibrator = VibrationManager(appContext)
    val ringtone = RingtoneManager(appContext)
    val flashlight = FlashlightManager(appContext)
    val tts = TtsManager(appContext)
    val cloudTts = CloudTtsManager(appContext)

    /**
     * Marked volatile because the dismiss receiver path and coroutines may read it from other
     * threads; stopAll uses it to know which SMS's reminder worker to cancel.
     */
    @Volatile private var currentSms: SmsEntity? = null

    /**
     * Set by triggerAlert and read by onAlertDismissed to compute the response time stored on the
     * SMS.
     */
    private var alertStartTime: Long = 0L
    /**
     * Mirrors the latest settings from SettingsManager; it serves as the fallback when a direct
     * settings read throws.
     */
    private val _settingsFlow = MutableStateFlow(AppSettings())
    val settingsFlow: StateFlow<AppSettings> = _settingsFlow.asStateFlow()

    init {
        createAlertChannel()
        // Warms up the local engine so the first announcement does not wait for engine start-up.
        scope.launch(Dispatchers.Main) { tts.preload() }
        scope.launch {
            settingsManager.settings.collect { settings ->
                _settingsFlow.value = settings
            }
        }
    }

    /**
     * 触发提醒
     *
     * 按规则的提醒方式与当前设置触发对应动作。
     */
    fun triggerAlert(
        sms: SmsEntity,
        rule: RuleEntity?,
        onTtsResult: ((Boolean, String) -> Unit)? = null
    ) {
        // Clears the previous alert, including its reminder worker, before currentSms is
        // overwritten; reversing these steps would leave the old worker running.
        stopAll()
        currentSms = sms
        alertStartTime = System.currentTimeMillis()

        // 读取设置失败时回退到最近一次收集的设置快照
        val settings = try {
            settingsManager.getAppSettings()
        } catch (e: Exception) {
            _settingsFlow.value
        }

        // With no rule every alert type is allowed; the settings toggles and quiet hours below
        // still decide the final set.
        val alertTypes = rule?.alertTypes ?: AlertType.values().toList()

        val inForeground = isAppInForeground()
        // The popup needs the POPUP type, the setting, and either a visible activity or overlay
        // permission; otherwise it relies on the notification's full-screen intent.
        val shouldShowPopup = alertTypes.contains(AlertType.POPUP) &&
            settings.popupEnabled &&
            (inForeground || canShowPopup())
        // The notification is forced whenever no popup is shown, so every alert leaves at least
        // one visible trace.
        val shouldShowNotification = alertTypes.contains(AlertType.NOTIFICATION) || !shouldShowPopup
        // Quiet hours silence vibration, ringtone, flashlight and TTS, but never the popup or
        // notification.
        val inQuietHours = isInQuietHours(settings)
        val shouldVibrate = alertTypes.contains(AlertType.VIBRATION) && settings.vibrateEnabled && !inQuietHours
        val shouldRing = alertTypes.contains(AlertType.RINGTONE) && settings.ringtoneEnabled && !inQuietHours
        val shouldFlash = alertTypes.contains(AlertType.FLASHLIGHT) && settings.flashlightEnabled && !inQuietHours
        val shouldTts = alertTypes.contains(AlertType.TTS) && settings.ttsEnabled && !inQuietHours

        val isUrgent = sms.priority == Priority.URGENT

        Timber.i(
            "触发提醒: sender=${sms.sender}, popup=$shouldShowPopup, vib=$shouldVibrate, " +
                "ring=$shouldRing, flash=$shouldFlash, tts=$shouldTts"
        )

        // 记录提醒历史
        recordAlertHistory(sms, rule)

        // Marks the stored SMS as alerted only once; an SMS already flagged is left unchanged, so
        // its ruleId is not overwritten.
        scope.launch(Dispatchers.IO) {
            try {
                AppModule.smsRepository.getSmsById(sms.id)?.let {
                    if (!it.isAlerted) {
                        AppModule.smsRepository.updateSms(it.copy(isAlerted = true, matchedRuleId = rule?.id))
                    }
                }
            } catch (e: Exception) {
                Timber.e(e, "标记已提醒状态失败")
            }
        }

        // 全屏弹窗：App 在前台/拥有 overlay 权限时才展示
        if (shouldShowPopup) {
            showPopup(sms)
        }

        // 系统通知（带全屏 Intent）
        if (shouldShowNotification) {
            showNotification(sms, rule)
        }

        // 震动（急件二次脉冲）
        if (shouldVibrate) {
            // Urgent messages use the double-pulse pattern; all others use the single urgent
            // pattern.
            if (isUrgent) vibrator.vibrateUrgentDoublePulse() else vibrator.vibrateUrgent()
        }

        // 铃声（TTS 与铃声互斥：开了 TTS 播读则 TTS 后自动恢复铃声）
        if (shouldRing) {
            // When TTS will also run, the ringtone is not started here; resumeRing starts it after
            // speech ends.
            if (!shouldTts) {
                if (isUrgent) {
                    ringtone.playUrgentDoublePulse(settings.ringtoneUri)
                } else {
                    // An empty ringtoneUri becomes null, which playDefault receives as the default
                    // ringtone.
                    ringtone.playDefault(loop = true, uri = settings.ringtoneUri.takeIf { it.isNotEmpty() })
                }
            }
        }

        // 手电筒（急件双闪，普通 500ms 间隔，均为 10 秒）
        if (shouldFlash) {
            if (isUrgent) {
                flashlight.doubleFlash(durationMs = 10_000L)
            } else {
                flashlight.flash(durationMs = 10_000L, intervalMs = 500L)
            }
        }

        // 中文语音播报（先暂停铃声再播报，云端失败时回退本地）
        if (shouldTts) {
            // The spoken text is built from the category label and the sender only; the message
            // body is not read aloud.
            val text = ContentSanitizer.buildBroadcast(
                categoryLabel = categoryLabel(sms.category),
                sender = sms.sender
            )
            // 铃声与 TTS 互斥：TTS 期间暂停铃声
            if (shouldRing) {
                ringtone.stop()
            }
            // Restarts the same ringtone mode chosen above, and only if ringing was requested; it
            // is handed to the TTS engines as their completion callback.
            val resumeRing: () -> Unit = {
                if (shouldRing) {
                    if (isUrgent) ringtone.playUrgentDoublePulse(settings.ringtoneUri)
                    else ringtone.playDefault(loop = true, uri = settings.ringtoneUri.takeIf { it.isNotEmpty() })
                }
            }
            val cloudConfig = settings.toCloudTtsConfig()
            // Cloud speech is used only when enabled and the derived config reports itself usable;
            // any other case goes straight to the local engine.
            if (settings.ttsUseCloud && cloudConfig.isUsable) {
                // 云端失败时显式回退本地引擎，此时不再由云端回调恢复铃声
                var fallbackToLocal = false
                cloudTts.speak(
                    text = text,
                    config = cloudConfig,
                    onDone = {
                        if (!fallbackToLocal) resumeRing()
                    },
                    onResult = { success, message ->
                        if (success) {
                            onTtsResult?.invoke(true, message)
                        } else {
                            // The flag is set before the local engine starts so that a later cloud
                            // completion cannot resume ringing over local speech.
                            fallbackToLocal = true
                            Timber.w("云端 TTS 失败，回退本地引擎：$message")
                            if (shouldRing) ringtone.stop()
                            tts.speak(
                                text = text,
                                onDone = { resumeRing() },
                                onResult = { local ->
                                    onTtsResult?.invoke(
                                        local,
                                        if (local) "云端不可用，已改用本地引擎播报" else "云端与本地 TTS 均不可用：$message"
                                    )
                                }
                            )
                        }
                    }
                )
            } else {
                // Reports success or a hint about the engine or Chinese voice pack through
                // onTtsResult.
                tts.speak(
                    text = text,
                    onDone = { resumeRing() },
                    onResult = { ok ->
                        onTtsResult?.invoke(ok, if (ok) "语音播报已触发（本地引擎）" else "本地 TTS 不可用，请检查引擎/中文语音包")
                    }
                )
            }
        }

        // 启动持续提醒
        if (rule != null && rule.enableReminder) {
            // Repeat reminders are opt-in per rule; alerts without a rule never schedule one.
            startReminderLoop(sms, rule, shouldShowPopup)
        }
    }

    /** 用户确认知道了 */
    fun onAlertDismissed(smsId: Long = currentSms?.id ?: 0L) {
        // alertStartTime comes from the most recent triggerAlert, so the measured time covers that
        // alert only.
        val responseMillis = System.currentTimeMillis() - alertStartTime
        Timber.i("用户响应提醒: smsId=$smsId, 响应时间=${responseMillis}ms")
        stopAll()

        // The default argument reads currentSms at call time; with no current SMS it becomes 0,
        // and the database update is skipped.
        if (smsId > 0) {
            scope.launch(Dispatchers.IO) {
                try {
                    AppModule.smsRepository.getSmsById(smsId)?.let {
                        AppModule.smsRepository.updateSms(
                            it.copy(isRead = true, isAlerted = true, responseTime = responseMillis)
                        )
                    }
                } catch (e: Exception) {
                    Timber.e(e, "更新短信已读状态失败")
                }
            }
        }
    }

    fun stopAlert() = stopAll()

    /**
     * Idempotent: each manager is told to stop and the fixed notification ID is cancelled even
     * when nothing is active.
     */
    fun stopAll() {
        vibrator.stopVibration()
        ringtone.stop()
        flashlight.stopFlash()
        tts.stopSpeaking()
        cloudTts.stop()
        notificationManager.cancel(NOTIFICATION_ID)
        // Must run before currentSms is cleared, or the reminder for the alert being stopped would
        // keep firing.
        currentSms?.let { ReminderWorker.cancel(appContext, it.id) }
        currentSms = null
    }

    /**
     * Unlike stopAll, this also releases the local TTS engine and the flashlight.
     */
    fun shutdown() {
        stopAll()
        tts.shutdown()
        flashlight.shutdown()
    }

    // ---- 内部实现 ----

    /** 检测 App 是否有前台 Activity；后台且无悬浮窗权限时依赖通知的 fullScreenIntent */
    private val foregroundActivityCount = AtomicInteger(0)
    /**
     * Counts started-but-not-stopped activities; a count above zero means some activity of the app
     * is visible.
     */
    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) { foregroundActivityCount.incrementAndGet() }
        override fun onActivityStopped(activity: Activity) { foregroundActivityCount.decrementAndGet() }
        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
    /**
     * Property initializers and init blocks run in declaration order, so this block must stay
     * after foregroundActivityCount and lifecycleCallbacks, or it would register a still-null
     * callback.
     */
    init {
        if (appContext is Application) {
            appContext.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        }
    }

    /**
     * Accurate only for activities started after registration, since the count begins at zero when
     * the singleton is built.
     */
    private fun isAppInForeground(): Boolean = foregroundActivityCount.get() > 0

    /**
     * Overlay permission lets the activity be launched from the background.
     */
    private fun canShowPopup(): Boolean =
        Settings.canDrawOverlays(appContext)

    private fun createAlertChannel() {
        // The channel is created only when missing, so its importance, DND bypass and lock-screen
        // visibility apply only on first creation.
        if (notificationManager.getNotificationChannel(ALERT_CHANNEL_ID) == null) {
            val channel = NotificationChannel(
                ALERT_CHANNEL_ID,
                ALERT_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "重要短信实时提醒"
                enableLights(true)
                enableVibration(true)
                setBypassDnd(true)
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            }
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun showPopup(sms: SmsEntity) {
        val intent = Intent(appContext, FullScreenAlertActivity::class.java).apply {
            putExtra("sms_id", sms.id)
            putExtra("sender", sms.sender)
            putExtra("content", sms.content)
            putExtra("category", sms.category.name)
            putExtra("priority", sms.priority.name)
            putExtra("timestamp", sms.timestamp)
            // NEW_TASK is required when starting from an application context; SINGLE_TOP with
            // CLEAR_TOP reuses a running alert activity instead of stacking a second one.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_SINGLE_TOP or
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_NO_ANIMATION
        }
        try {
            appContext.startActivity(intent)
        } catch (e: Exception) {
            Timber.e(e, "启动全屏弹窗失败")
        }
    }

    private fun showNotification(sms: SmsEntity, rule: RuleEntity?) {
        // IMMUTABLE keeps the extras fixed, and UPDATE_CURRENT refreshes the extras of an existing
        // PendingIntent that has the same request code.
        val pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

        // 1. 点击查看 → 全屏详情页
        val viewIntent = Intent(appContext, FullScreenAlertActivity::class.java).apply {
            putExtra("sms_id", sms.id)
            putExtra("sender", sms.sender)
            putExtra("content", sms.content)
            putExtra("category", sms.category.name)
            putExtra("priority", sms.priority.name)
            putExtra("timestamp", sms.timestamp)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // Request codes are offset by the SMS id so that different messages get separate
        // PendingIntents; for example, SMS id 7 uses 1008 for view, 1010 for call and 1009 for
        // dismiss.
        val viewPending = PendingIntent.getActivity(
            appContext,
            REQUEST_CODE_CONTENT + sms.id.toInt(),
            viewIntent,
            pendingFlags
        )

        // 2. 一键回拨
        val callIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${sms.sender}")).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        val callPending = PendingIntent.getActivity(
            appContext,
            REQUEST_CODE_CALL + sms.id.toInt(),
            callIntent,
            pendingFlags
        )

        // 3. 知道了
        val dismissIntent = Intent(appContext, AlertDismissReceiver::class.java).apply {
            putExtra("sms_id", sms.id)
        }
        val dismissPending = PendingIntent.getBroadcast(
            appContext,
            REQUEST_CODE_DISMISS + sms.id.toInt(),
            dismissIntent,
            pendingFlags
        )

        val categoryText = categoryLabel(sms.category)

        // The short text shows the first 40 characters and the expanded style shows the full body;
        // the view intent serves as the tap action, the first button and the full-screen intent.
        val notification = NotificationCompat.Builder(appContext, ALERT_CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_dialog_alert)
            .setContentTitle(categoryText)
            .setContentText("来自${sms.sender}：${sms.content.take(40)}")
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText("来自${sms.sender}：\n${sms.content}")
            )
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setAutoCancel(true)
            .setContentIntent(viewPending)
            .addAction(android.R.drawable.ic_menu_view, "查看", viewPending)
            .addAction(android.R.drawable.ic_menu_call, "回拨", callPending)
            .addAction(android.R.drawable.ic_menu_close_clear_cancel, "知道了", dismissPending)
            .setFullScreenIntent(viewPending, true)
            .build()

        // A fixed notification ID means each new alert replaces the previous notification instead
        // of adding another one.
        notificationManager.notify(NOTIFICATION_ID, notification)
    }

    /**
     * Cancels any existing worker for this SMS first, so a re-triggered alert keeps only one
     * reminder schedule.
     */
    private fun startReminderLoop(sms: SmsEntity, rule: RuleEntity, usePopup: Boolean) {
        ReminderWorker.cancel(appContext, sms.id)
        ReminderWorker.schedule(appContext, sms, rule)
    }

    /**
     * The history row records the rule name, or "默认提醒" when there is no rule, and the first 100
     * characters of the message.
     */
    private fun recordAlertHistory(sms: SmsEntity, rule: RuleEntity?) {
        scope.launch(Dispatchers.IO) {
            try {
                val history = AlertHistory(
                    id = UUID.randomUUID().toString(),
                    smsId = sms.id.toString(),
                    ruleId = rule?.id?.toString() ?: "",
                    ruleName = rule?.name ?: "默认提醒",
                    alertType = AlertType.POPUP,
                    recipient = null,
                    content = "来自${sms.sender}: ${sms.content.take(100)}",
                    status = AlertStatus.SUCCESS,
                    timestamp = System.currentTimeMillis()
                )
                AppModule.alertHistoryDao.insertAlertHistory(history)
            } catch (e: Exception) {
                Timber.e(e, "记录提醒历史失败")
            }
        }
    }

    /**
     * Categories not listed here fall back to "系统通知", which is also the notification title and the
     * spoken category.
     */
    private fun categoryLabel(cat: SmsCategory): String = when (cat) {
        SmsCategory.TRAFFIC_VIOLATION -> "交通违章"
        SmsCategory.VERIFICATION_CODE -> "验证码"
        SmsCategory.BANK_NOTICE -> "银行通知"
        SmsCategory.PAYMENT_NOTICE -> "缴费提醒"
        SmsCategory.DELIVERY_NOTICE -> "快递通知"
        SmsCategory.PROMOTION -> "推广信息"
        else -> "系统通知"
    }

    /**
     * Times are compared as minutes since midnight in the device's local time, and both ends of
     * the window are inclusive.
     */
    private fun isInQuietHours(settings: AppSettings): Boolean {
        if (!settings.quietHoursEnabled) return false
        val calendar = Calendar.getInstance()
        val currentMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
        val startMinutes = settings.quietStartHour * 60 + settings.quietStartMinute
        val endMinutes = settings.quietEndHour * 60 + settings.quietEndMinute
        // Same-day window: with 13:00 to 14:00 (780 to 840), 13:30 (810) is quiet. When start
        // equals end, only that single minute is quiet.
        return if (startMinutes <= endMinutes) {
            currentMinutes in startMinutes..endMinutes
        } else {
            // Overnight window: with 22:00 to 07:00 (1320 to 420), 23:30 (1410) and 06:00 (360)
            // are both quiet, while 12:00 (720) is not.
            currentMinutes >= startMinutes || currentMinutes <= endMinutes
        }
    }

    companion object {
        private const val ALERT_CHANNEL_ID = "wakenote_alert_channel"
        private const val ALERT_CHANNEL_NAME = "重要短信提醒"
        private const val NOTIFICATION_ID = 20001
        private const val REQUEST_CODE_CONTENT = 1001
        private const val REQUEST_CODE_DISMISS = 1002
        private const val REQUEST_CODE_CALL = 1003

        @Volatile
        private var INSTANCE: AlertManager? = null

        /**
         * Double-checked locking on the volatile INSTANCE ensures only one manager is built, and
         * only the context passed on first creation is used.
         */
        fun getInstance(context: Context): AlertManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: AlertManager(context).also { INSTANCE = it }
            }
        }
    }
}
