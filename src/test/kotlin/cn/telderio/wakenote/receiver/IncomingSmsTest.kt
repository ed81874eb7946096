/*
 * Robolectric tests of two ways an SMS reaches the app: an SMS_RECEIVED broadcast carrying 3GPP
 * PDUs, and new rows in the phone's inbox provider, watched by SmsListenerService. Each test
 * starts with fresh singletons, the manifest's startup providers and an empty SMS table. It waits
 * for the default rules, feeds in messages, then polls the repository until background processing
 * has stored them. The assertions cover joined multipart messages, category, priority, extracted
 * fields, the matched rule, alerting, duplicates, and the channel of the foreground notification.
 */
package cn.telderio.wakenote.receiver

import android.app.Application
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.Telephony
import androidx.test.core.app.ApplicationProvider
import cn.telderio.wakenote.TestHost
import cn.telderio.wakenote.data.SettingsManager
import cn.telderio.wakenote.data.model.ExtractedData
import cn.telderio.wakenote.data.model.Priority
import cn.telderio.wakenote.data.model.SmsCategory
import cn.telderio.wakenote.di.AppModule
import cn.telderio.wakenote.service.SmsListenerService
import cn.telderio.wakenote.ui.screens.setLockScreenNotificationEnabled
import com.google.gson.Gson
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IncomingSmsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @org.junit.Before
    fun fresh() {
        // Singletons are dropped before the providers start, so anything startup builds uses this
        // test's Application.
        TestHost.freshSingletons()
        TestHost.startManifestProviders()
        // Clears leftover rows so the size checks count only this test's messages.
        runBlocking { AppModule.smsRepository.deleteAllSms() }
    }

    /**
     * Blocks for one emission of the Flow, which is the table's current contents.
     */
    private fun stored() = runBlocking { AppModule.smsRepository.getAllSms().first() }

    /**
     * The PDUs go in an Object array under pdus, with format 3gpp, matching the extras of an
     * SMS_RECEIVED intent.
     */
    private fun broadcast(vararg pdus: ByteArray) {
        app.sendBroadcast(Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
            .putExtra("pdus", arrayOf<Any>(*pdus)).putExtra("format", "3gpp"))
    }

    @Test
    fun smsReceivedIsJoinedPerSenderStoredMatchedAndAlerted() {
        TestHost.waitForDefaultRules()
        val now = System.currentTimeMillis()
        // Both parts share reference 7 and carry the concatenation header, so the app must join
        // them into one message; the code message is a single part.
        val traffic = TestHost.deliverPdus("12123", listOf("【交管12123】您的车辆粤B12345有违法未处理，", "罚款200元，记3分。"), now, ref = 7)
        val code = TestHost.deliverPdus("10690001", listOf("您的验证码为 482913，5分钟内有效。"), now)
        val all = (traffic + code).toTypedArray()
        broadcast(*all)
        // Two rows, not three, because the two parts from 12123 count as one stored message.
        TestHost.waitUntil { stored().size == 2 && stored().all { it.isAlerted } }

        val rules = runBlocking { AppModule.ruleRepository.getAllRules().first() }.associateBy { it.name }
        val bySender = stored().associateBy { it.sender }
        val fine = bySender.getValue("12123")
        assertEquals("【交管12123】您的车辆粤B12345有违法未处理，罚款200元，记3分。", fine.content)
        assertEquals(SmsCategory.TRAFFIC_VIOLATION to Priority.URGENT, fine.category to fine.priority)
        // The fine and points end up in customFields as strings, with the fine formatted as a
        // decimal.
        assertEquals(mapOf("points" to "3", "fine" to "200.0"), Gson().fromJson(fine.extractedData, ExtractedData::class.java).customFields)
        assertEquals(rules.getValue("交通违章提醒").id, fine.matchedRuleId)
        val otp = bySender.getValue("10690001")
        assertEquals(SmsCategory.VERIFICATION_CODE, otp.category)
        assertEquals("482913", Gson().fromJson(otp.extractedData, ExtractedData::class.java).verificationCode)
        assertEquals(rules.getValue("验证码提醒").id, otp.matchedRuleId)
        assertNotNull(shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(20001))

        // the same message again is not stored twice; a promotion is stored without an alert
        broadcast(*all)
        broadcast(*TestHost.deliverPdus("1069123456789", listOf("限时优惠，全场秒杀，退订回T"), now).toTypedArray())
        TestHost.waitUntil { stored().size == 3 }
        // The sleep followed by an always-true wait gives late processing time to finish and
        // drains the main looper before the count is checked again.
        Thread.sleep(300)
        TestHost.waitUntil { true }
        assertEquals(3, stored().size)
        val promo = stored().single { it.category == SmsCategory.PROMOTION }
        assertFalse(promo.isAlerted)
    }

    /** Stands in for the phone's SMS provider (content://sms): the host's part, not the app's. */
    class PhoneSmsProvider : ContentProvider() {
        private lateinit var db: SQLiteDatabase
        override fun onCreate(): Boolean {
            // An in-memory database, so every provider instance starts with an empty inbox.
            db = SQLiteDatabase.create(null)
            db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, body TEXT, date INTEGER, type INTEGER)")
            return true
        }
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            db.query("sms", projection, selection, args, null, null, sort)
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            val id = db.insert("sms", null, values)
            // Notifying the inbox URI is how an insert reaches observers registered on it, such as
            // the listener service.
            context!!.contentResolver.notifyChange(Telephony.Sms.CONTENT_URI, null)
            return Uri.withAppendedPath(Telephony.Sms.CONTENT_URI, id.toString())
        }
        /**
         * Update and delete do nothing; these tests use only query and insert.
         */
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun getType(uri: Uri): String? = null
    }

    @Test
    fun listenerServiceWatchesTheInbox() {
        Robolectric.setupContentProvider(PhoneSmsProvider::class.java, "sms")
        TestHost.waitForDefaultRules()
        // the application started the foreground service; run it as Android would
        val started = shadowOf(app).nextStartedService
        assertEquals(SmsListenerService::class.java.name, started.component!!.className)
        // The service is built from the intent the application started and then run through create
        // and onStartCommand.
        var controller = Robolectric.buildService(SmsListenerService::class.java, started).create().startCommand(0, 1)
        assertNotNull(shadowOf(controller.get()).lastForegroundNotification)

        Thread.sleep(5)
        app.contentResolver.insert(Telephony.Sms.CONTENT_URI, ContentValues().apply {
            put("address", "95588"); put("body", "您尾号1234的账户消费256.80元，余额1000.00元。")
            put("date", System.currentTimeMillis()); put("type", 1)
        })
        TestHost.waitUntil { stored().size == 1 }
        val sms = stored().single()
        assertEquals(SmsCategory.BANK_NOTICE, sms.category)
        // 256.80 in the body must come back as the amount 256.8, within 0.001.
        assertEquals(256.8, Gson().fromJson(sms.extractedData, ExtractedData::class.java).amount!!, 0.001)
        assertTrue(sms.isProcessed)

        // more than ten at once: each is processed once
        Thread.sleep(5)
        val base = System.currentTimeMillis()
        // Twelve inserts with distinct senders and dates one millisecond apart; the count must
        // reach 13 and stay there.
        repeat(12) { i ->
            app.contentResolver.insert(Telephony.Sms.CONTENT_URI, ContentValues().apply {
                put("address", "1380013%04d".format(i)); put("body", "第${i}件：您的包裹已到驿站，请及时取件")
                put("date", base + i); put("type", 1)
            })
        }
        TestHost.waitUntil { stored().size == 13 }
        Thread.sleep(300)
        TestHost.waitUntil { true }
        assertEquals(13, stored().size)

        // switching the lock-screen setting restarts the service, whose channel follows it
        val nm = app.getSystemService(NotificationManager::class.java)!!
        for (visible in listOf(false, true)) {
            runBlocking { setLockScreenNotificationEnabled(SettingsManager.getInstance(app), visible, app) }
            controller.destroy()
            // Each pass builds the service from the next started intent, produced by the setting
            // change. It expects the channel to have low importance when the notification is
            // visible and min when it is hidden.
            controller = Robolectric.buildService(SmsListenerService::class.java, shadowOf(app).nextStartedService).create()
            val channel = nm.getNotificationChannel(shadowOf(controller.get()).lastForegroundNotification.channelId)
            assertEquals(if (visible) NotificationManager.IMPORTANCE_LOW else NotificationManager.IMPORTANCE_MIN, channel.importance)
        }
    }
}
