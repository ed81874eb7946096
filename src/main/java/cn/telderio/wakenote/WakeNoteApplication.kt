/*
 * At startup, sets up file logging, the crash handler and AppModule, then launches two concurrent
 * coroutines on an IO scope. One inserts five default rules only when the rule table is empty. The
 * other re-runs the recognition engine over every stored SMS and deletes shorter messages that are
 * a prefix of a longer message from the same sender within 15 seconds. Both coroutines read their
 * repositories from AppModule, so AppModule.init must run before they launch. The listener service
 * then starts, and a failure to start it is logged and ignored.
 */
package cn.telderio.wakenote

import android.app.Application
import cn.telderio.wakenote.data.model.AlertType
import cn.telderio.wakenote.data.model.Priority
import cn.telderio.wakenote.data.model.RuleEntity
import cn.telderio.wakenote.data.model.SmsCategory
import cn.telderio.wakenote.data.model.SmsEntity
import cn.telderio.wakenote.di.AppModule
import cn.telderio.wakenote.service.SmsListenerService
import cn.telderio.wakenote.service.recognition.SmsRecognitionEngine
import cn.telderio.wakenote.utils.CrashHandler
import cn.telderio.wakenote.utils.FileLoggingTree
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import timber.log.Timber
import kotlin.math.abs

/**
 * WakeNote 应用入口类
 * 初始化全局组件、日志、崩溃处理、启动监听服务
 */
class WakeNoteApplication : Application() {

    /**
     * SupervisorJob lets one launched coroutine fail without cancelling the other, and
     * Dispatchers.IO keeps repository work off the main thread.
     */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        super.onCreate()

        // 初始化日志系统
        Timber.plant(FileLoggingTree(filesDir))

        // 初始化崩溃处理
        CrashHandler(this).install()

        // 初始化 AppModule
        AppModule.init(this)

        // 确保默认规则存在
        appScope.launch {
            // Runs alongside migrateOldData, and neither waits for the other.
            ensureDefaultRules()
        }

        // 执行数据迁移和重新分类
        appScope.launch {
            migrateOldData()
        }

        // 启动短信监听服务
        try {
            // Called right after the two launches, so the service may start before default rules
            // exist or the migration has finished.
            SmsListenerService.start(this)
        } catch (e: Exception) {
            Timber.e(e, "启动监听服务失败")
        }
    }

    /**
     * 确保有默认规则可用
     */
    private suspend fun ensureDefaultRules() {
        val ruleRepo = AppModule.ruleRepository
        // first() takes a single snapshot of the rule flow instead of collecting it.
        val existingRules = ruleRepo.getAllRules().first()
        // Any existing rule, including one the user made, skips seeding entirely.
        if (existingRules.isNotEmpty()) return

        val now = System.currentTimeMillis()
        val defaultRules = listOf(
            RuleEntity(
                name = "交通违章提醒",
                description = "识别来自12123、交警等违章短信",
                category = SmsCategory.TRAFFIC_VIOLATION,
                priority = Priority.URGENT,
                keywords = listOf("违章", "违法", "罚款", "扣分", "电子眼", "闯红灯"),
                senderPatterns = listOf("12123", "交警", "交管"),
                contentPatterns = listOf(),
                alertTypes = listOf(AlertType.POPUP, AlertType.VIBRATION, AlertType.RINGTONE, AlertType.FLASHLIGHT, AlertType.NOTIFICATION),
                createdTime = now,
                updatedTime = now
            ),
            RuleEntity(
                name = "验证码提醒",
                description = "验证码类短信强提醒",
                category = SmsCategory.VERIFICATION_CODE,
                priority = Priority.HIGH,
                keywords = listOf("验证码", "校验码", "动态码"),
                senderPatterns = listOf(),
                contentPatterns = listOf("\\d{4,8}"),
                alertTypes = listOf(AlertType.POPUP, AlertType.VIBRATION, AlertType.NOTIFICATION),
                createdTime = now,
                updatedTime = now
            ),
            RuleEntity(
                name = "银行通知",
                description = "银行消费/转账/还款通知",
                category = SmsCategory.BANK_NOTICE,
                priority = Priority.HIGH,
                keywords = listOf("消费", "转账", "还款", "余额", "支出", "入账"),
                senderPatterns = listOf("银行"),
                contentPatterns = listOf(),
                alertTypes = listOf(AlertType.POPUP, AlertType.VIBRATION, AlertType.RINGTONE, AlertType.NOTIFICATION),
                createdTime = now,
                updatedTime = now
            ),
            RuleEntity(
                name = "缴费通知",
                description = "水电、话费等缴费提醒",
                category = SmsCategory.PAYMENT_NOTICE,
                priority = Priority.MEDIUM,
                keywords = listOf("缴费", "欠费", "账单", "到期", "充值"),
                senderPatterns = listOf("10086", "10010", "10000", "电力"),
                contentPatterns = listOf(),
                alertTypes = listOf(AlertType.POPUP, AlertType.RINGTONE, AlertType.NOTIFICATION),
                createdTime = now,
                updatedTime = now
            ),
            RuleEntity(
                name = "快递通知",
                description = "快递取件通知",
                category = SmsCategory.DELIVERY_NOTICE,
                priority = Priority.MEDIUM,
                keywords = listOf("快递", "取件", "包裹", "驿站", "签收"),
                senderPatterns = listOf("快递", "顺丰", "圆通", "中通", "菜鸟"),
                contentPatterns = listOf(),
                alertTypes = listOf(AlertType.POPUP, AlertType.VIBRATION, AlertType.NOTIFICATION),
                createdTime = now,
                updatedTime = now
            )
        )

        // Rules are inserted one at a time with no try here, so a failing insert can leave only
        // some rules and ends this coroutine without cancelling the migration.
        defaultRules.forEach { rule ->
            ruleRepo.insertRule(rule)
        }

        Timber.i("默认规则初始化完成")
    }

    /**
     * 迁移旧数据：重新分类所有短信，并清理拆分碎片
     */
    private suspend fun migrateOldData() {
        try {
            val smsRepo = AppModule.smsRepository
            val recognitionEngine = SmsRecognitionEngine()
            // Both passes work from this one snapshot, so the second pass still sees the old
            // objects and may delete rows that pass one just updated.
            val allSms = smsRepo.getAllSms().first()
            var updatedCount = 0
            var dedupCount = 0

            // 第一轮：升级分类
            allSms.forEach { sms ->
                val (category, priority) = recognitionEngine.classify(sms.sender, sms.content)
                // Only rows whose category or priority changed are written and marked processed,
                // and unchanged rows are left as they are.
                if (category != sms.category || priority != sms.priority) {
                    smsRepo.updateSms(
                        sms.copy(category = category, priority = priority, isProcessed = true)
                    )
                    updatedCount++
                }
            }

            // 第二轮：清理拆分碎片（同一发件人内容高度重叠的记录）
            val deleteIds = mutableSetOf<Long>()
            // Grouping uses the exact sender string, so fragments are only compared within one
            // sender.
            val bySender = allSms.groupBy { it.sender }
            for ((_, smsList) in bySender) {
                // Ascending timestamps let the gap check below stop early.
                val sorted = smsList.sortedBy { it.timestamp }
                for (i in sorted.indices) {
                    // A message already chosen for deletion is not used as a base, but it can
                    // still be compared as a later j.
                    if (sorted[i].id in deleteIds) continue
                    for (j in i + 1 until sorted.size) {
                        val gap = abs(sorted[j].timestamp - sorted[i].timestamp)
                        // With sorted times, every later message is even further away, so the loop
                        // can stop. For example, with times 0, 9000 and 16000 ms, the base at 0 is
                        // compared with 9000 and stops at 16000.
                        if (gap > 15000) break // 时间间隔超过15秒，认为不是一次拆分
                        if (sorted[i].content.isBlank() || sorted[j].content.isBlank()) continue

                        // 判断内容重叠：较短的应是较长的前缀
                        val longer: SmsEntity
                        val shorter: SmsEntity
                        // At equal length the else branch runs, making the later message the
                        // longer one.
                        if (sorted[i].content.length > sorted[j].content.length) {
                            longer = sorted[i]; shorter = sorted[j]
                        } else {
                            longer = sorted[j]; shorter = sorted[i]
                        }

                        // Because longer is never shorter than shorter, the second test holds only
                        // for equal strings, and the third test matches the first. In effect,
                        // shorter must be a prefix of longer, as in "code 12" against "code
                        // 123456".
                        val overlap = longer.content.startsWith(shorter.content) ||
                                shorter.content.startsWith(longer.content) ||
                                shorter.content == longer.content.take(shorter.content.length)

                        // The strict length check means identical duplicates are both kept.
                        if (overlap && shorter.content.length < longer.content.length) {
                            deleteIds.add(shorter.id)
                        }
                    }
                }
            }
            // Deletion waits until the scan is done, so every comparison uses the full snapshot.
            for (id in deleteIds) {
                smsRepo.deleteSmsById(id)
                dedupCount++
            }

            // Logs only when something was reclassified or removed.
            if (updatedCount > 0 || dedupCount > 0) {
                Timber.i("数据迁移完成：重新分类${updatedCount}条，清理碎片${dedupCount}条")
            }
        } catch (e: Exception) {
            // Any exception stops the remaining migration, while updates and deletions already
            // written stay in place.
            Timber.e(e, "数据迁移失败")
        }
    }
}
