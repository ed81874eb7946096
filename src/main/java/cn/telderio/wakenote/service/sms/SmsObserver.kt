/*
 * Watches the system SMS content provider and turns newly received inbox messages into SmsEntity
 * records for processing. Each change notification runs a locked scan on the IO dispatcher. The
 * scan queries inbox rows newer than lastSmsDate, filters them through SmsDeduplicator and
 * advances lastSmsDate. It then drops any message already stored for the same sender and hands the
 * rest to SmsProcessingService. register resets lastSmsDate to the current time, so only messages
 * arriving after registration are picked up.
 */
package cn.telderio.wakenote.service.sms

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Telephony
import cn.telderio.wakenote.data.model.Priority
import cn.telderio.wakenote.data.model.SmsCategory
import cn.telderio.wakenote.data.model.SmsEntity
import cn.telderio.wakenote.di.AppModule
import cn.telderio.wakenote.service.processing.SmsProcessingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber
import kotlin.math.abs

/**
 * 短信观察者 — 监听系统短信数据库变化
 */
class SmsObserver(
    private val context: Context
) : ContentObserver(Handler(Looper.getMainLooper())) {

    /**
     * SupervisorJob keeps one failed scan from cancelling the scope, so later notifications can
     * still launch scans.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val deduplicator = SmsDeduplicator(context)
    private var registered = false
    /**
     * Lower bound for the next query, in the provider's millisecond DATE units; only rows with a
     * strictly greater date are read.
     */
    private var lastSmsDate = System.currentTimeMillis()
    private val scanLock = Mutex()

    fun register() {
        // A second call returns at once, so the observer is not registered twice.
        if (registered) return
        try {
            context.contentResolver.registerContentObserver(
                Telephony.Sms.CONTENT_URI,
                true,
                this
            )
            registered = true
            lastSmsDate = System.currentTimeMillis()
            Timber.i("SmsObserver 已注册")
        } catch (e: Exception) {
            Timber.e(e, "注册SmsObserver失败")
        }
    }

    fun unregister() {
        if (registered) {
            try {
                context.contentResolver.unregisterContentObserver(this)
                registered = false
            } catch (_: Exception) {}
        }
    }

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        // Every change notification launches its own coroutine on Dispatchers.IO; the lock runs
        // their scans one at a time, as they share the deduplicator and lastSmsDate.
        scope.launch {
            scanLock.withLock { processNewSms() }
        }
    }

    private suspend fun processNewSms() {
        try {
            // The sort string carries LIMIT 10, so one scan reads at most the ten oldest unseen
            // inbox rows.
            val cursor = context.contentResolver.query(
                Telephony.Sms.CONTENT_URI,
                arrayOf(
                    Telephony.Sms._ID,
                    Telephony.Sms.ADDRESS,
                    Telephony.Sms.BODY,
                    Telephony.Sms.DATE,
                    Telephony.Sms.TYPE
                ),
                "${Telephony.Sms.DATE} > ? AND ${Telephony.Sms.TYPE} = ?",
                arrayOf(lastSmsDate.toString(), "1"), // type=1 表示收件箱
                "${Telephony.Sms.DATE} ASC LIMIT 10"
            )

            val newSmses = mutableListOf<SmsEntity>()
            var newestDate = lastSmsDate

            cursor?.use {
                if (it.moveToFirst()) {
                    val addressIdx = it.getColumnIndex(Telephony.Sms.ADDRESS)
                    val bodyIdx = it.getColumnIndex(Telephony.Sms.BODY)
                    val dateIdx = it.getColumnIndex(Telephony.Sms.DATE)

                    do {
                        // Taken before any skip, so rows with a null body or judged duplicate
                        // still advance the watermark and are not read again.
                        newestDate = maxOf(newestDate, it.getLong(dateIdx))
                        val sender = it.getString(addressIdx) ?: "未知"
                        val body = it.getString(bodyIdx) ?: continue
                        val timestamp = it.getLong(dateIdx)

                        if (timestamp <= lastSmsDate) continue

                        // The in-memory check also records each new message, so a later scan
                        // within its windows skips it.
                        if (deduplicator.isDuplicate(sender, body, timestamp)) continue

                        newSmses.add(
                            SmsEntity(
                                sender = sender.trim(),
                                content = body,
                                timestamp = timestamp,
                                category = SmsCategory.OTHER,
                                priority = Priority.MEDIUM
                            )
                        )
                    } while (it.moveToNext())

                    // Set to the newest message date read, oldest first, so messages landing after
                    // the query, or beyond the ten read, are found by the next scan.
                    lastSmsDate = newestDate

                    for (sms in newSmses) {
                        // 数据库查重：同一发件人+时间窗口+内容相似，跳过
                        val existing = AppModule.smsRepository.searchSmsBySender(sms.sender, 20)
                        // Example: stored "Your code is 482913, valid 5 min" and new "Your code is
                        // 482913, valid for 5 minutes", 10,000 ms apart, share the first 20
                        // characters, so the new one is skipped.
                        val alreadyExists = existing.any { stored ->
                            // 时间差在30秒内 且 内容相同或前20字符互为前缀 → 判定为重复
                            (abs(stored.timestamp - sms.timestamp) < 30_000) &&
                                (stored.content == sms.content ||
                                 stored.content.startsWith(sms.content.take(20)) ||
                                 sms.content.startsWith(stored.content.take(20)))
                        }
                        if (alreadyExists) {
                            Timber.d("SmsObserver: 短信已存在，跳过: ${sms.sender}")
                            continue
                        }
                        // Messages that pass every check reach processing one at a time, in
                        // ascending date order.
                        SmsProcessingService.getInstance(context).processSms(sms)
                    }
                }
            }
        } catch (e: Exception) {
            // If the failure comes before lastSmsDate is updated, the same rows are queried again
            // on the next change.
            Timber.e(e, "SmsObserver处理短信失败")
        }
    }
}
