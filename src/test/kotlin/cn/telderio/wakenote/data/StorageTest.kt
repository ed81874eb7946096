/*
 * Robolectric tests for storage. The first hand-builds a database file at schema version 5 and
 * lets AppModule open it. It then reads and writes rules, SMS rows and alert history through the
 * repositories and the DAO. The second writes settings through SettingsManager and reads them back
 * from its settings flow and from getAppSettings.
 */
package cn.telderio.wakenote.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import cn.telderio.wakenote.data.model.AlertHistory
import cn.telderio.wakenote.data.model.AlertStatus
import cn.telderio.wakenote.data.model.AlertType
import cn.telderio.wakenote.data.model.Priority
import cn.telderio.wakenote.data.model.RuleEntity
import cn.telderio.wakenote.data.model.SmsCategory
import cn.telderio.wakenote.data.model.SmsEntity
import cn.telderio.wakenote.di.AppModule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StorageTest {
    /**
     * A getter rather than a stored value, so each use asks ApplicationProvider for the current
     * test's Application.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * Fixed timestamps make two calls produce equal entities apart from id, which the round-trip
     * equality check depends on.
     */
    private fun rule(name: String) = RuleEntity(
        name = name, description = "d", category = SmsCategory.BANK_NOTICE, priority = Priority.HIGH,
        keywords = listOf("消费"), senderPatterns = listOf("银行"), contentPatterns = emptyList(),
        alertTypes = listOf(AlertType.POPUP, AlertType.VIBRATION), createdTime = 1L, updatedTime = 1L
    )

    @Test
    fun migratesVersion5AndStoresThroughRepositories() = runBlocking {
        // a version-5 database file as an older install left it: rules without the pin columns
        context.getDatabasePath("wakenote_database").apply { parentFile!!.mkdirs() }.let { file ->
            SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
                db.execSQL("CREATE TABLE rules (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, description TEXT NOT NULL, category TEXT NOT NULL, priority TEXT NOT NULL, keywords TEXT NOT NULL, senderPatterns TEXT NOT NULL, contentPatterns TEXT NOT NULL, isActive INTEGER NOT NULL, alertTypes TEXT NOT NULL, enableReminder INTEGER NOT NULL, maxReminders INTEGER NOT NULL, reminderIntervalMinutes INTEGER NOT NULL, createdTime INTEGER NOT NULL, updatedTime INTEGER NOT NULL, useAdvancedConditions INTEGER NOT NULL, configurationJson TEXT NOT NULL, timeRangeJson TEXT NOT NULL)")
                // A row with id 7 and a known name, so that after opening the test can show the
                // row survived and that the pin columns were added as false and 0.
                db.execSQL("INSERT INTO rules VALUES (7, 'old', 'd', 'BANK_NOTICE', 'HIGH', '[]', '[]', '[]', 1, '[\"POPUP\"]', 0, 3, 5, 1, 1, 0, '', '')")
                db.execSQL("CREATE TABLE sms (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, sender TEXT NOT NULL, content TEXT NOT NULL, timestamp INTEGER NOT NULL, category TEXT NOT NULL, priority TEXT NOT NULL, isRead INTEGER NOT NULL, isProcessed INTEGER NOT NULL, isAlerted INTEGER NOT NULL, extractedData TEXT, matchedRuleId INTEGER, responseTime INTEGER)")
                db.execSQL("CREATE TABLE alert_history (id TEXT NOT NULL, smsId TEXT NOT NULL, ruleId TEXT NOT NULL, ruleName TEXT NOT NULL, alertType TEXT NOT NULL, recipient TEXT, content TEXT NOT NULL, status TEXT NOT NULL, errorMessage TEXT, timestamp INTEGER NOT NULL, executedAt INTEGER NOT NULL, responseTime INTEGER, PRIMARY KEY(id))")
                db.execSQL("CREATE TABLE alert_configs (id TEXT NOT NULL, name TEXT NOT NULL, description TEXT NOT NULL, alert_type TEXT NOT NULL, is_enabled INTEGER NOT NULL, config_data TEXT NOT NULL, created_at INTEGER NOT NULL, updated_at INTEGER NOT NULL, is_default INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(id))")
                // Room reads this user_version, so opening the file starts from version 5; the old
                // row still being there shows it was migrated rather than rebuilt.
                db.version = 5
            }
        }
        // Initialised only after the file exists, so the database AppModule opens is this
        // version-5 file.
        AppModule.init(context)
        val rules = AppModule.ruleRepository
        val old = rules.getRuleById(7)!!
        assertEquals("old", old.name)
        assertTrue(!old.isPinned && old.pinnedAt == 0L)

        // pinnedAt 99 is read back below to show that setPinned writes the new column.
        rules.setPinned(7, true, 99)
        val id = rules.insertRule(rule("bank"))
        val stored = rules.getAllRules().first()
        assertEquals(setOf("old", "bank"), stored.map { it.name }.toSet())
        // Comparing with a copy that carries the returned id checks every column, list fields
        // included, round-trips unchanged.
        assertEquals(rule("bank").copy(id = id), rules.getRuleById(id))
        assertEquals(99L, rules.getRuleById(7)!!.pinnedAt)

        val sms = AppModule.smsRepository
        // The sms table starts empty, so the first non-empty emission below can only come from the
        // insert.
        assertEquals(emptyList<SmsEntity>(), sms.getAllSms().first())
        val smsId = sms.insertSms(SmsEntity(sender = "95588", content = "消费100元", timestamp = 5, category = SmsCategory.BANK_NOTICE, priority = Priority.HIGH, extractedData = "{\"amount\":100.0}"))
        // the Flow query emits the change
        val listed = withTimeout(5000) { sms.getAllSms().first { it.isNotEmpty() } }
        assertEquals("{\"amount\":100.0}", listed.single().extractedData)
        // The read flag is then checked through a fresh lookup by id, not the copy listed earlier.
        sms.markAsRead(smsId)
        assertTrue(sms.getSmsById(smsId)!!.isRead)

        val history = AlertHistory(id = "a1", smsId = smsId.toString(), ruleId = id.toString(), ruleName = "bank",
            alertType = AlertType.POPUP, recipient = null, content = "消费100元", status = AlertStatus.PENDING, timestamp = 5)
        AppModule.alertHistoryDao.insertAlertHistory(history)
        // The whole AlertHistory, including ids stored as strings, must come back equal to the one
        // inserted.
        assertEquals(listOf(history), AppModule.alertHistoryDao.getAllAlertHistories().first())
    }

    @Test
    fun settingsComeBackInAppSettings() = runBlocking {
        // Every setter runs before the single read of the flow, so the snapshot must hold all of
        // them: quiet hours from 23:15 to 06:45 and dark mode 2.
        val manager = SettingsManager.getInstance(context)
        manager.setOnboarded()
        manager.setQuietHours(true, 23, 15, 6, 45)
        manager.setDarkMode(2)
        manager.setRingtoneUri("content://ring/1")
        manager.setLockScreenNotification(false)
        val s = manager.settings.first()
        assertTrue(s.onboarded && s.quietHoursEnabled)
        assertEquals(listOf(23, 15, 6, 45), listOf(s.quietStartHour, s.quietStartMinute, s.quietEndHour, s.quietEndMinute))
        assertEquals(2, s.darkMode)
        assertEquals("content://ring/1", s.ringtoneUri)
        // The lock-screen flag is read through its own property, not from the snapshot.
        assertEquals(false, manager.lockScreenNotification)
        // getAppSettings must return the same snapshot that the flow emitted.
        assertEquals(s, manager.getAppSettings())
    }
}
