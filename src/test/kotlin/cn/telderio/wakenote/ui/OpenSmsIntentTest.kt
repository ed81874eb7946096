package cn.telderio.wakenote.ui

import android.Manifest
import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.view.WindowInsetsControllerCompat
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import cn.telderio.wakenote.TestHost
import cn.telderio.wakenote.data.SettingsManager
import cn.telderio.wakenote.data.model.Priority
import cn.telderio.wakenote.data.model.SmsCategory
import cn.telderio.wakenote.data.model.SmsEntity
import cn.telderio.wakenote.di.AppModule
import cn.telderio.wakenote.service.SmsListenerService
import cn.telderio.wakenote.utils.CrashHandler
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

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

    /** Starts MainActivity through the launcher intent, as the home screen does. */
    private fun launch(extra: Long? = null): ActivityScenario<MainActivity> =
        ActivityScenario.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .apply { extra?.let { putExtra(MainActivity.EXTRA_OPEN_SMS_ID, it) } })

    private fun shows(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun startedService() = shadowOf(app).nextStartedService?.component?.className

    @Test
    fun openSmsIdOpensTheDetailAndDarkModePicksTheTheme() {
        val id = runBlocking {
            settings.setOnboarded()
            settings.setDarkMode(2)
            AppModule.smsRepository.insertSms(SmsEntity(sender = "95588", content = "您尾号1234的账户消费256.80元",
                timestamp = System.currentTimeMillis(), category = SmsCategory.BANK_NOTICE, priority = Priority.HIGH))
        }
        launch(extra = id).use { scenario ->
            compose.waitUntil(5_000) { shows("已读") }
            compose.waitUntil(5_000) { runBlocking { AppModule.smsRepository.getSmsById(id)!!.isRead } }
            compose.onNodeWithText("您尾号1234的账户消费256.80元").assertExists()
            scenario.onActivity { assertFalse(WindowInsetsControllerCompat(it.window, it.window.decorView).isAppearanceLightStatusBars) }
            runBlocking { settings.setDarkMode(1) }
            TestHost.waitUntil { true }
            compose.waitForIdle()
            scenario.onActivity { assertTrue(WindowInsetsControllerCompat(it.window, it.window.decorView).isAppearanceLightStatusBars) }
        }
    }
}
