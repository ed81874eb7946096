/*
 * Turns incoming SMS broadcasts into stored, processed messages off the main thread. onReceive
 * checks the action and rebuilds messages from the intent's PDUs. It then starts
 * SmsListenerService, groups the segments by sender and joins each group into one text.
 * processMessage launches a coroutine on the receiver's own IO scope, which builds an unread
 * SmsEntity with default category and priority and passes it to SmsProcessingService.
 */
package cn.telderio.wakenote.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Telephony
import android.telephony.SmsMessage
import cn.telderio.wakenote.data.model.Priority
import cn.telderio.wakenote.data.model.SmsCategory
import cn.telderio.wakenote.data.model.SmsEntity
import cn.telderio.wakenote.service.SmsListenerService
import cn.telderio.wakenote.service.processing.SmsProcessingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber

class SmsReceiver : BroadcastReceiver() {

    /**
     * SupervisorJob stops one failing launch from cancelling the others, and onReceive returns
     * without waiting for these coroutines.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Telephony.Sms.Intents.SMS_RECEIVED_ACTION) return

        try {
            // 一次性获取全部 PDU（兼容长短信）
            val messages = getMessagesFromIntent(intent)
            // With no decodable PDU, the foreground service is not started.
            if (messages.isEmpty()) return

            // 在接收时立即启动前台服务
            try {
                context.startForegroundService(
                    Intent(context, SmsListenerService::class.java)
                )
            } catch (e: Exception) {
                // A service start failure is only logged, and message processing still continues.
                Timber.w(e, "启动前台服务失败")
            }

            // 按发送方分组，同一发送方的分段按 indexOnIcc 排序后拼接为一条，时间取最晚的分段
            val grouped = messages.groupBy { it.originatingAddress?.trim() ?: "未知" }

            for ((sender, segments) in grouped) {
                val body = segments
                    .sortedBy { it.indexOnIcc }
                    .joinToString("") { it.messageBody ?: "" }
                // For segments stamped 1000 and 1500, the stored timestamp is 1500.
                val timestamp = segments.maxOf { it.timestampMillis }
                processMessage(context, sender, body, timestamp)
            }

        } catch (e: Exception) {
            Timber.e(e, "处理SMS广播异常")
        }
    }

    /**
     * 从Intent中提取所有SMS消息（兼容长短信）
     */
    private fun getMessagesFromIntent(intent: Intent): Array<SmsMessage> {
        val extras = intent.extras ?: return emptyArray()
        // A missing or non-array pdus extra gives an empty result, and entries that are not byte
        // arrays are skipped below.
        val pdus = extras.get("pdus") as? Array<*> ?: return emptyArray()
        val format = extras.getString("format")

        val messages = mutableListOf<SmsMessage>()
        for (pdu in pdus) {
            val message = (pdu as? ByteArray)?.let { SmsMessage.createFromPdu(it, format) }
            if (message != null) {
                messages.add(message)
            }
        }
        return messages.toTypedArray()
    }

    private fun processMessage(
        context: Context,
        sender: String,
        body: String,
        timestamp: Long
    ) {
        scope.launch {
            try {
                val smsEntity = SmsEntity(
                    sender = sender,
                    content = body,
                    timestamp = timestamp,
                    category = SmsCategory.OTHER,
                    priority = Priority.MEDIUM,
                    isRead = false
                )
                SmsProcessingService.getInstance(context.applicationContext).processSms(smsEntity)
                Timber.d("短信处理成功: $sender")
            } catch (e: Exception) {
                Timber.e(e, "处理短信失败")
            }
        }
    }
}
