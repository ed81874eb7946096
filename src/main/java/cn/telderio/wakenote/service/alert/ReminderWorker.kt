/*
 * Schedules and runs repeat alerts for one SMS through WorkManager. schedule enqueues a one-shot
 * ReminderWorker delayed by the interval under a unique name per SMS ID, so a new schedule
 * replaces the pending one and cancel removes it. The worker reads its IDs, count, limit and
 * interval from input data and loads the SMS. It stops if the SMS is read; otherwise it vibrates,
 * plays the ringtone and flashes through AlertManager. It then enqueues the next run with the
 * count raised by one until the limit is reached.
 */
package cn.telderio.wakenote.service.alert

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import cn.telderio.wakenote.data.SettingsManager
import cn.telderio.wakenote.data.model.RuleEntity
import cn.telderio.wakenote.data.model.SmsEntity
import cn.telderio.wakenote.di.AppModule

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.flow.first

import timber.log.Timber

/**
 * 提醒定时任务：检查未读短信并触发提醒
 */
class ReminderWorker(
    ctx: Context,
    params: WorkerParameters
) : CoroutineWorker(ctx, params) {

    companion object {
        /**
         * These keys have to match between the Data built in schedule and the reads in doWork.
         */
        const val KEY_SMS_ID = "sms_id"
        const val KEY_RULE_ID = "rule_id"
        const val KEY_REMINDER_COUNT = "reminder_count"
        const val KEY_MAX_REMINDERS = "max_reminders"
        const val KEY_REMINDER_INTERVAL = "reminder_interval"

        private const val WORK_PREFIX = "wakenote_reminder_"

        /**
         * 调度提醒任务
         */
        fun schedule(context: Context, sms: SmsEntity, rule: RuleEntity?, count: Int = 0) {
            // A null rule falls back to 3 reminders every 5 minutes; the interval is clamped to at
            // least 1, so 0 becomes 1.
            val maxReminders = rule?.maxReminders ?: 3
            val intervalMinutes = (rule?.reminderIntervalMinutes ?: 5).coerceAtLeast(1).toLong()
            // The private overload takes limit and interval directly, so doWork can reschedule
            // with the values carried in its input data.
            schedule(context, sms, rule, count, maxReminders, intervalMinutes)
        }

        private fun schedule(
            context: Context,
            sms: SmsEntity,
            rule: RuleEntity?,
            count: Int,
            maxReminders: Int,
            intervalMinutes: Long
        ) {
            val data = Data.Builder()
                .putLong(KEY_SMS_ID, sms.id)
                .putLong(KEY_RULE_ID, rule?.id ?: -1L)
                .putInt(KEY_REMINDER_COUNT, count)
                .putInt(KEY_MAX_REMINDERS, maxReminders)
                .putLong(KEY_REMINDER_INTERVAL, intervalMinutes)
                .build()

            val request = OneTimeWorkRequest.Builder(ReminderWorker::class.java)
                .setInitialDelay(intervalMinutes, TimeUnit.MINUTES)
                .setInputData(data)
                .build()

            // REPLACE cancels any pending reminder for the same SMS, so each SMS has at most one
            // queued reminder.
            WorkManager.getInstance(context)
                .enqueueUniqueWork(
                    "$WORK_PREFIX${sms.id}",
                    ExistingWorkPolicy.REPLACE,
                    request
                )
        }

        /**
         * 取消某条短信的提醒任务
         */
        fun cancel(context: Context, smsId: Long) {
            WorkManager.getInstance(context)
                .cancelUniqueWork("$WORK_PREFIX$smsId")
        }
    }

    override suspend fun doWork(): Result {
        val smsId = inputData.getLong(KEY_SMS_ID, -1L)
        val ruleId = inputData.getLong(KEY_RULE_ID, -1L)
        val reminderCount = inputData.getInt(KEY_REMINDER_COUNT, 0)
        val maxReminders = inputData.getInt(KEY_MAX_REMINDERS, 3)
        val intervalMinutes = inputData.getLong(KEY_REMINDER_INTERVAL, 5L)

        // A missing or non-positive ID fails the work and schedules nothing further.
        if (smsId <= 0) return Result.failure()

        Timber.d("ReminderWorker: smsId=$smsId count=$reminderCount/$maxReminders")

        try {
            // A deleted SMS ends the chain with failure; a null rule is allowed, since limit and
            // interval come from the input data.
            val sms = AppModule.smsRepository.getSmsById(smsId) ?: return Result.failure()
            val rule = AppModule.ruleRepository.getRuleById(ruleId)

            // 如果短信已读（用户已确认"知道了"或已查看），不再提醒；triggerAlert 自己会置 isAlerted，不能据此停止
            if (sms.isRead) return Result.success()

            // 触发提醒
            val alertManager = AlertManager.getInstance(applicationContext)
            // first() takes the current settings value once from the flow.
            val settings = SettingsManager.getInstance(applicationContext).settings.first()

            alertManager.vibrator.vibrateLong()
            // An empty ringtone setting becomes null before it is passed to playDefault.
            val ringtoneUri = settings.ringtoneUri.takeIf { it.isNotEmpty() }
            alertManager.ringtone.playDefault(loop = false, uri = ringtoneUri)
            // 3000 ms at 500 ms gives six toggles, ending with the torch off.
            alertManager.flashlight.flash(durationMs = 3000, intervalMs = 500)

            // 如果还未达到最大提醒次数，调度下一个
            val nextCount = reminderCount + 1
            // Example with maxReminders 3: runs with count 0 and 1 schedule the next run, and the
            // run with count 2 gets nextCount 3 and stops, so three alerts in all.
            if (nextCount < maxReminders) {
                schedule(applicationContext, sms, rule, nextCount, maxReminders, intervalMinutes)
            }
        } catch (e: Exception) {
            // Exceptions are logged and the work still returns success, so WorkManager does not
            // retry; if the throw comes before the reschedule, the chain ends.
            Timber.e(e, "ReminderWorker失败")
        }

        return Result.success()
    }
}
