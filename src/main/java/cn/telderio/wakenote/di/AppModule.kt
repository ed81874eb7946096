/*
 * Keeps one application context and builds the database, its four DAOs and three repositories
 * lazily, each once on first read. The DAOs come from the database and the repositories wrap those
 * DAOs. init must run before any of these properties is read, because the database block
 * dereferences the stored context with !!. requireContext returns the same context, or fails with
 * a message naming init.
 */
package cn.telderio.wakenote.di

import android.content.Context
import cn.telderio.wakenote.data.database.AlertConfigDao
import cn.telderio.wakenote.data.database.AlertHistoryDao
import cn.telderio.wakenote.data.local.RuleDao
import cn.telderio.wakenote.data.local.SmsDao
import cn.telderio.wakenote.data.local.WakeNoteDatabase
import cn.telderio.wakenote.data.repository.AlertConfigRepository
import cn.telderio.wakenote.data.repository.RuleRepository
import cn.telderio.wakenote.data.repository.SmsRepository

/**
 * 依赖注入配置
 */
object AppModule {

    /**
     * Volatile makes a context written by init on one thread visible to threads that later read
     * the lazy properties.
     */
    @Volatile
    private var appContext: Context? = null

    /**
     * Once built, the database keeps the context that was set at that moment, and a later init
     * call does not replace it.
     */
    val database: WakeNoteDatabase by lazy { WakeNoteDatabase.getDatabase(appContext!!) }
    val smsDao: SmsDao by lazy { database.smsDao() }
    val ruleDao: RuleDao by lazy { database.ruleDao() }
    val alertHistoryDao: AlertHistoryDao by lazy { database.alertHistoryDao() }
    val alertConfigDao: AlertConfigDao by lazy { database.alertConfigDao() }

    val smsRepository: SmsRepository by lazy { SmsRepository(smsDao) }
    val ruleRepository: RuleRepository by lazy { RuleRepository(ruleDao) }
    val alertConfigRepository: AlertConfigRepository by lazy { AlertConfigRepository(alertConfigDao) }

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    fun requireContext(): Context {
        return appContext ?: error("AppModule not initialized. Call init() in Application.onCreate() first.")
    }
}
