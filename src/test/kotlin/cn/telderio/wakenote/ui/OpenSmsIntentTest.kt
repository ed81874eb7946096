/*
 * Robolectric test that MainActivity launched with an SMS id opens that message's detail, and that
 * the dark-mode setting drives the status-bar appearance. Settings and one bank SMS are stored
 * before launch, and the id returned by insertSms is passed to launchMain. The test waits for the
 * detail to show and for the stored row to become read. Dark mode 2 must leave light status bars
 * off, and storing mode 1 must switch them on in the running activity.
 */
package cn.telderio.wakenote.ui

import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.core.view.WindowInsetsControllerCompat
import androidx.test.core.app.ApplicationProvider
import cn.telderio.wakenote.TestHost
import cn.telderio.wakenote.TestHost.shows
import cn.telderio.wakenote.data.SettingsManager
import cn.telderio.wakenote.data.model.Priority
import cn.telderio.wakenote.data.model.SmsCategory
import cn.telderio.wakenote.data.model.SmsEntity
import cn.telderio.wakenote.di.AppModule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** MainActivity started with an open_sms_id extra (as the full-screen alert's "view" does), and the dark-mode setting. */
@RunWith(RobolectricTestRunner::class)
class OpenSmsIntentTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val settings get() = SettingsManager.getInstance(app)

    @Before
    fun fresh() {
        TestHost.freshSingletons()
        TestHost.startManifestProviders()
    }

    @Test
    fun openSmsIdOpensTheDetailAndDarkModePicksTheTheme() {
        val id = runBlocking {
            // Onboarding is marked done first so the launch goes to the app's screens, not the
            // onboarding flow.
            settings.setOnboarded()
            settings.setDarkMode(2)
            AppModule.smsRepository.insertSms(SmsEntity(sender = "95588", content = "您尾号1234的账户消费256.80元",
                timestamp = System.currentTimeMillis(), category = SmsCategory.BANK_NOTICE, priority = Priority.HIGH))
        }
        TestHost.launchMain(openSmsId = id).use { scenario ->
            compose.waitUntil(5_000) { compose.shows("已读") }
            // Waits on the stored row, not only the screen, so opening the detail must write
            // isRead back through the repository.
            compose.waitUntil(5_000) { runBlocking { AppModule.smsRepository.getSmsById(id)!!.isRead } }
            compose.onNodeWithText("您尾号1234的账户消费256.80元").assertExists()
            // onActivity runs the block on the activity's thread and returns once it is done, so
            // the local var carries the value out.
            fun lightBars(): Boolean {
                var light = false
                scenario.onActivity { light = WindowInsetsControllerCompat(it.window, it.window.decorView).isAppearanceLightStatusBars }
                return light
            }
            assertFalse(lightBars())
            // No relaunch follows: the open activity must react to the stored change on its own.
            runBlocking { settings.setDarkMode(1) }
            compose.waitUntil(5_000) { lightBars() }
        }
    }
}
