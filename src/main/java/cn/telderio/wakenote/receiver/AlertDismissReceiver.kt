/*
 * Forwards a notification's dismiss action to AlertManager for the SMS id carried in the intent.
 */
package cn.telderio.wakenote.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cn.telderio.wakenote.service.alert.AlertManager

/**
 * 通知上的"知道了"：结束这条短信的提醒
 */
class AlertDismissReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A missing sms_id extra reads as 0L.
        AlertManager.getInstance(context).onAlertDismissed(intent.getLongExtra("sms_id", 0L))
    }
}
