/*
 * Runs a foreground service that keeps an SmsObserver registered for as long as the service lives,
 * with an ongoing notification whose channel and priority follow the lock-screen setting read from
 * SettingsManager. Callers drive it through start, stop and restart in the companion. onCreate
 * builds the channel, enters the foreground and then registers the observer, and onStartCommand
 * re-posts the notification on each start request. onDestroy unregisters the observer and shuts
 * down the AlertManager instance.
 */
package cn.telderio.wakenote.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.IBinder

import androidx.core.app.NotificationCompat

import cn.telderio.wakenote.data.SettingsManager
import cn.telderio.wakenote.service.alert.AlertManager
import cn.telderio.wakenote.service.sms.SmsObserver
import cn.telderio.wakenote.ui.MainActivity

import timber.log.Timber

/**
 * 前台服务：保持应用在后台运行以接收短信提醒
 */
class SmsListenerService : Service() {
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only between those two calls.
     */
    private var smsObserver: SmsObserver? = null

    companion object {
        private const val NOTIFICATION_ID = 10001
        private const val CHANNEL_ID = "wakenote_listener_channel"
        private const val CHANNEL_NAME = "短信监听服务"

        /**
         * Android keeps a channel's importance and lock-screen visibility once it exists, so each
         * lock-screen setting has a channel of its own.
         */
        private fun channelId(lockScreenVisible: Boolean) = if (lockScreenVisible) CHANNEL_ID else "${CHANNEL_ID}_hidden"

        /**
         * 启动服务
         */
        fun start(context: Context) {
            val intent = Intent(context, SmsListenerService::class.java)
            try {
                // A service started this way has to call startForeground soon after, which
                // onCreate does through startForegroundInternal; any exception, such as a refused
                // background start, is only logged, so callers see no error.
                context.startForegroundService(intent)
            } catch (e: Exception) {
                Timber.e(e, "启动监听服务失败")
            }
        }

        /**
         * 停止服务
         */
        fun stop(context: Context) {
            val intent = Intent(context, SmsListenerService::class.java)
            context.stopService(intent)
        }

        /**
         * 重启服务
         */
        fun restart(context: Context) {
            // Stopping first lets a new instance run onCreate again, so the channel and
            // notification are rebuilt from the current lock-screen setting.
            stop(context)
            start(context)
        }
    }

    override fun onCreate() {
        super.onCreate()
        createNotificationChannel(SettingsManager.getInstance(this).lockScreenNotification)
        // Enters the foreground before the observer work, within the window that
        // startForegroundService allows.
        startForegroundInternal()

        // 启动短信监听
        smsObserver = SmsObserver(this).also {
            it.register()
        }
        Timber.i("SmsListenerService onCreate")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForegroundInternal()
        // START_STICKY asks the system to recreate the service after it is killed; the new
        // instance runs onCreate and registers a fresh observer, and it may receive a null intent
        // here.
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters before dropping the reference, so the observer gets no further callbacks
        // after the service is gone.
        smsObserver?.unregister()
        smsObserver = null
        Timber.i("SmsListenerService onDestroy")
        AlertManager.getInstance(this).shutdown()
    }

    /**
     * Start-only service: binding returns no interface.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    private fun createNotificationChannel(lockScreenVisible: Boolean) {
        val nm = getSystemService(NotificationManager::class.java)
        // 根据设置决定通知重要性
        val importance = if (lockScreenVisible) NotificationManager.IMPORTANCE_LOW else NotificationManager.IMPORTANCE_MIN
        val channel = NotificationChannel(
            channelId(lockScreenVisible),
            CHANNEL_NAME,
            importance
        ).apply {
            description = "保持应用在后台运行以接收短信提醒"
            setShowBadge(false)
            // 不显示在锁屏上时，将锁屏可见性设为秘密
            if (!lockScreenVisible && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                // VISIBILITY_SECRET keeps the notification off a secure lock screen; it is set
                // only from Q upward.
                lockscreenVisibility = android.app.Notification.VISIBILITY_SECRET
            }
        }
        nm?.createNotificationChannel(channel)
    }

    private fun startForegroundInternal() {
        val showOnLockScreen = SettingsManager.getInstance(this).lockScreenNotification
        // Called from onStartCommand as well, so a changed setting takes effect there too; for
        // example, false selects the "_hidden" channel with IMPORTANCE_MIN.
        createNotificationChannel(showOnLockScreen)

        val intent = Intent(this, MainActivity::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls;
        // FLAG_IMMUTABLE is required on API 31 and later.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        // 通知优先级：根据锁屏显示设置调整
        val priority = if (showOnLockScreen) {
            NotificationCompat.PRIORITY_LOW
        } else {
            NotificationCompat.PRIORITY_MIN
        }

        val notification = NotificationCompat.Builder(this, channelId(showOnLockScreen))
            .setContentTitle("WakeNote 运行中")
            .setContentText("正在监听重要短信")
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .setPriority(priority)
            .build()

        // From API 34 startForeground needs a foreground service type, and that type has to be one
        // declared for this service in the manifest.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(
                NOTIFICATION_ID, 
                notification, 
                ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
            )
        } else {
            // The fixed NOTIFICATION_ID makes repeated calls replace the notification instead of
            // adding one.
            startForeground(NOTIFICATION_ID, notification)
        }
    }
}
