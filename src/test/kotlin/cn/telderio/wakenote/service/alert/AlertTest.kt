/*
 * Exercises AlertManager end to end. triggerAlert takes a stored SMS and a stored rule, fires the
 * outputs that the rule's alert types and the settings allow, and records the alert. Later, a
 * notification action, the full-screen activity or onAlertDismissed ends the alert and marks the
 * SMS. Every test starts from a setup that gives the device a torch and overlay permission,
 * captures media players and initialises a test WorkManager. Much of the work is asynchronous, so
 * the tests poll the repositories through TestHost.waitUntil rather than asserting right after the
 * trigger.
 */
package cn.telderio.wakenote.service.alert

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.MediaPlayer
import android.os.Vibrator
import android.speech.tts.TextToSpeech
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import cn.telderio.wakenote.TestHost
import cn.telderio.wakenote.data.SettingsManager
import cn.telderio.wakenote.data.model.AlertType
import cn.telderio.wakenote.data.model.Priority
import cn.telderio.wakenote.data.model.RuleEntity
import cn.telderio.wakenote.data.model.SmsCategory
import cn.telderio.wakenote.data.model.SmsEntity
import cn.telderio.wakenote.service.alert.tts.TtsStub
import cn.telderio.wakenote.di.AppModule
import cn.telderio.wakenote.ui.MainActivity
import cn.telderio.wakenote.ui.alert.FullScreenAlertActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowTextToSpeech
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AlertTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so every read takes the shadow of the current system vibrator.
     */
    private val vibrator get() = shadowOf(app.getSystemService(Vibrator::class.java))
    private val players = mutableListOf<MediaPlayer>()
    /**
     * Ringing means the most recently created media player is playing; an earlier player that is
     * still playing is ignored.
     */
    private val ringing get() = players.lastOrNull()?.isPlaying == true
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Before
    fun phone() {
        TestHost.freshSingletons()
        // a phone with a torch, the camera permission and overlay permission
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true)
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        // Camera "0" reports a flash, and the torch assertion later reads it back by the same id.
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        ShadowSettings.setCanDrawOverlays(true)
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        // The default alarm gets a 60-second clip so ringtone playback can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_ALARM)),
            ShadowMediaPlayer.MediaInfo(60_000, 0))
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        TestHost.waitForDefaultRules()
    }

    /**
     * Inserts the bank SMS and copies in the id the repository returns, so later lookups by sms.id
     * find the stored row.
     */
    private fun storedSms(priority: Priority = Priority.HIGH) = runBlocking {
        val sms = SmsEntity(sender = "95588", content = "您尾号1234的账户消费256.80元", timestamp = System.currentTimeMillis(),
            category = SmsCategory.BANK_NOTICE, priority = priority)
        sms.copy(id = AppModule.smsRepository.insertSms(sms))
    }

    /**
     * The rule is stored with a 1-minute reminder interval, and reminders are on only when a
     * positive maximum is given.
     */
    private fun rule(vararg types: AlertType, reminders: Int = 0) = runBlocking {
        val rule = RuleEntity(name = "银行", description = "", category = SmsCategory.BANK_NOTICE, priority = Priority.HIGH,
            keywords = listOf("消费"), senderPatterns = emptyList(), contentPatterns = emptyList(), alertTypes = types.toList(),
            enableReminder = reminders > 0, maxReminders = reminders, reminderIntervalMinutes = 1, createdTime = 0, updatedTime = 0)
        rule.copy(id = AppModule.ruleRepository.insertRule(rule))
    }

    /**
     * Runs a suspend block on the SettingsManager singleton and blocks until it finishes, so
     * settings are in place before an alert is triggered.
     */
    private fun settings(block: suspend SettingsManager.() -> Unit) = runBlocking { SettingsManager.getInstance(app).block() }

    @Test
    fun triggerAlertRunsTheRulesOutputsRecordsAndIsDismissedFromTheNotification() {
        settings { setFlashlight(true) }
        val sms = storedSms()
        val manager = AlertManager.getInstance(app)
        manager.triggerAlert(sms, rule(AlertType.POPUP, AlertType.NOTIFICATION, AlertType.VIBRATION, AlertType.RINGTONE, AlertType.FLASHLIGHT))
        // Waits until the SMS is marked alerted and exactly one history record is written before
        // the outputs are checked.
        TestHost.waitUntil { AppModule.smsRepository.getSmsById(sms.id)!!.isAlerted && AppModule.alertHistoryDao.getAlertHistoryCount() == 1 }

        val popup = shadowOf(app).nextStartedActivity
        assertEquals(FullScreenAlertActivity::class.java.name, popup.component!!.className)
        assertEquals(sms.id, popup.getLongExtra("sms_id", 0))
        // Alerts are posted under notification id 20001, with actions in the order view, call
        // back, dismiss.
        val notification = notifications.getNotification(20001)
        assertEquals(listOf("查看", "回拨", "知道了"), notification.actions.map { it.title.toString() })
        assertTrue(vibrator.isVibrating)
        assertTrue(ringing)
        // The torch turns on for camera "0" because the rule lists FLASHLIGHT and the flashlight
        // setting was enabled first.
        assertTrue(shadowOf(app.getSystemService(CameraManager::class.java)).getTorchMode("0"))

        // "知道了" reaches AlertDismissReceiver through the manifest and stops everything
        notification.actions[2].actionIntent.send()
        // The dismiss action sets responseTime, which the test waits for before checking that
        // vibration, ringing and the notification have stopped and the SMS is read.
        TestHost.waitUntil { AppModule.smsRepository.getSmsById(sms.id)!!.responseTime != null }
        assertFalse(vibrator.isVibrating)
        assertFalse(players.last().let { shadowOf(it).state == ShadowMediaPlayer.State.STARTED })
        assertNull(notifications.getNotification(20001))
        assertTrue(AppModule.smsRepository.let { runBlocking { it.getSmsById(sms.id)!!.isRead } })
    }

    @Test
    fun quietHoursAcrossMidnightSilenceButStillNotifyAndNoRuleAllowsAll() {
        // Minutes since midnight in local time.
        val now = Calendar.getInstance().let { it.get(Calendar.HOUR_OF_DAY) * 60 + it.get(Calendar.MINUTE) }
        // start one minute before now, end two minutes before: a window over midnight that holds now
        val start = (now + 1439) % 1440
        // At 10:00, now is 600, so start is 599 (09:59) and end is 598 (09:58); at 00:00, start is
        // 1439 (23:59) and end is 1438 (23:58). Adding 1439 or 1438 instead of subtracting keeps
        // the value non-negative before the modulo.
        val end = (now + 1438) % 1440
        settings { setQuietHours(true, start / 60, start % 60, end / 60, end % 60) }
        val manager = AlertManager.getInstance(app)
        // With no rule, the SMS priority drives the outputs; even URGENT is silenced in quiet
        // hours, while the notification is still posted.
        manager.triggerAlert(storedSms(Priority.URGENT), rule = null)
        assertFalse(vibrator.isVibrating)
        assertFalse(ringing)
        assertNotNull(notifications.getNotification(20001))

        // With quiet hours off, the same kind of alert vibrates again.
        settings { setQuietHours(false, 22, 0, 7, 0) }
        manager.triggerAlert(storedSms(Priority.URGENT), rule = null)
        // urgent messages use the double pulse
        assertEquals(listOf(0L, 300, 150, 300, 800), vibrator.pattern.toList())
    }

    @Test
    fun speechFallsBackFromARefusingCloudProviderToTheLocalEngine() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINESE)
        TtsStub.start()
        settings {
            setTts(true)
            setTtsUseCloud(true)
            setCloudTtsConfig("OPENAI", "", "", "wrong-key", "", "", "", "")
        }
        val results = mutableListOf<String>()
        // The cloud request with the wrong key fails, so the callback reports success with a
        // fallback message and speech goes through the local engine.
        AlertManager.getInstance(app).triggerAlert(storedSms(), rule(AlertType.TTS, AlertType.RINGTONE)) { ok, message -> results += "$ok $message" }
        // The local engine is not ready right after the trigger, so the test waits for an instance
        // before firing its init callback.
        TestHost.waitUntil { ShadowTextToSpeech.getLastTextToSpeechInstance() != null }
        val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        engine.onInitListener.onInit(TextToSpeech.SUCCESS)
        TestHost.waitUntil { results.isNotEmpty() }
        assertEquals(listOf("true 云端不可用，已改用本地引擎播报"), results)
        // The local engine speaks the category label and the sender, not the SMS body.
        assertEquals("银行通知，来自95588", engine.lastSpokenText)
        // the ringtone, held back while speaking, starts when speech ends
        assertTrue(ringing)
    }

    @Test
    fun reminderWorkerAlertsAgainUntilTheMaximumAndNotAfterDismissal() {
        val sms = storedSms()
        val manager = AlertManager.getInstance(app)
        manager.triggerAlert(sms, rule(AlertType.NOTIFICATION, AlertType.VIBRATION, reminders = 2))
        TestHost.waitUntil { AppModule.smsRepository.getSmsById(sms.id)!!.isAlerted }
        val work = WorkManager.getInstance(app)
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        // Only enqueued work under this SMS's unique name counts as a pending reminder.
        fun pending() = work.getWorkInfosForUniqueWork("wakenote_reminder_${sms.id}").get().filter { it.state == WorkInfo.State.ENQUEUED }
        repeat(2) {
            // Stopping vibration first means the next wait can only pass once the reminder
            // vibrates again.
            manager.vibrator.stopVibration()
            // Marking the initial delay as met runs the reminder now instead of after a minute;
            // each reminder vibrates for 2000 ms.
            driver.setInitialDelayMet(pending().single().id)
            TestHost.waitUntil { vibrator.milliseconds == 2000L && vibrator.isVibrating }
        }
        // After the maximum of two reminders, no further one is enqueued.
        assertTrue(pending().isEmpty())

        val next = storedSms()
        manager.triggerAlert(next, rule(AlertType.NOTIFICATION, reminders = 3))
        TestHost.waitUntil { AppModule.smsRepository.getSmsById(next.id)!!.isAlerted }
        // Dismissing cancels every reminder of this SMS, so none stays enqueued.
        manager.onAlertDismissed(next.id)
        TestHost.waitUntil { AppModule.smsRepository.getSmsById(next.id)!!.isRead }
        assertTrue(work.getWorkInfosForUniqueWork("wakenote_reminder_${next.id}").get().all { it.state == WorkInfo.State.CANCELLED })
    }

    @Test
    fun fullScreenAlertShowsTheSmsAndItsButtonsDismissOrView() {
        val sms = storedSms(Priority.URGENT)
        AlertManager.getInstance(app).triggerAlert(sms, rule(AlertType.VIBRATION))
        // The activity reads the SMS from these extras, with category and priority passed by enum
        // name and shown as the labels 银行通知 and 紧急.
        val intent = Intent(app, FullScreenAlertActivity::class.java)
            .putExtra("sms_id", sms.id).putExtra("sender", sms.sender).putExtra("content", sms.content)
            .putExtra("category", sms.category.name).putExtra("priority", sms.priority.name).putExtra("timestamp", sms.timestamp)
        ActivityScenario.launch<FullScreenAlertActivity>(intent).use { scenario ->
            compose.onNodeWithText("来自 95588", substring = true).assertExists()
            compose.onNodeWithText(sms.content).assertExists()
            compose.onNodeWithText("银行通知").assertExists()
            compose.onNodeWithText("紧急").assertExists()
            // The view button opens MainActivity with the SMS id as open_sms_id and also counts as
            // a response, setting responseTime and stopping vibration.
            compose.onNodeWithText("立即查看").performClick()
            val view = shadowOf(app).nextStartedActivity
            assertEquals(MainActivity::class.java.name, view.component!!.className)
            assertEquals(sms.id, view.getLongExtra("open_sms_id", 0))
        }
        TestHost.waitUntil { AppModule.smsRepository.getSmsById(sms.id)!!.responseTime != null }
        assertFalse(vibrator.isVibrating)

        // back counts as a dismissal too
        AlertManager.getInstance(app).triggerAlert(sms, rule(AlertType.VIBRATION))
        // The same SMS can be alerted again after a response, and vibration restarts at once.
        assertTrue(vibrator.isVibrating)
        ActivityScenario.launch<FullScreenAlertActivity>(intent).use { scenario ->
            scenario.onActivity { @Suppress("DEPRECATION") it.onBackPressed() }
        }
        assertFalse(vibrator.isVibrating)
    }
}
