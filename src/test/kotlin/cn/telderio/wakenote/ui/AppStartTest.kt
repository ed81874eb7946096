/*
 * Robolectric test of a cold app start followed by two launches of MainActivity. Before each test,
 * TestHost.freshSingletons and TestHost.startManifestProviders run. The test then checks what
 * start left behind: default rules, the CrashHandler as default handler, a start of
 * SmsListenerService and a log file in filesDir. The first launch clicks through the three
 * onboarding buttons and waits for the stored onboarded flag before checking the permission
 * request and a second service start. The second launch must skip onboarding and let each bottom
 * tab show its screen.
 */
package cn.telderio.wakenote.ui

import android.Manifest
import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import cn.telderio.wakenote.TestHost
import cn.telderio.wakenote.TestHost.shows
import cn.telderio.wakenote.data.SettingsManager
import cn.telderio.wakenote.service.SmsListenerService
import cn.telderio.wakenote.utils.CrashHandler
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import timber.log.Timber
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val settings get() = SettingsManager.getInstance(app)

    @Before
    fun fresh() {
        TestHost.freshSingletons()
        TestHost.startManifestProviders()
    }

    /**
     * Takes one recorded service start off the shadow application's list, so two calls in a row
     * see different starts; null when none is left.
     */
    private fun startedService() = shadowOf(app).nextStartedService?.component?.className

    @Test
    fun startSeedsRulesOnboardsThenOpensTheTabs() {
        TestHost.waitForDefaultRules()
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is CrashHandler)
        assertEquals(SmsListenerService::class.java.name, startedService())
        Timber.i("start checked")
        // The message just logged must already be in wakenote.log under filesDir, so a
        // file-writing Timber tree has to be planted during start.
        assertTrue(File(app.filesDir, "wakenote.log").readText().contains("start checked"))

        TestHost.launchMain().use { scenario ->
            compose.onNodeWithText("授权并继续").performClick()
            compose.onNodeWithText("稍后设置").performClick()
            compose.onNodeWithText("立即开启").performClick()
            // Polls the first value of the settings flow until onboarded is true, so the
            // permission and service checks below run after the flag is stored.
            TestHost.waitUntil { settings.settings.first().onboarded }
            scenario.onActivity { activity ->
                assertTrue(Manifest.permission.RECEIVE_SMS in shadowOf(activity).lastRequestedPermission.requestedPermissions)
            }
            // The start recorded at app start was already taken above, so this must be a further
            // start made by finishing onboarding.
            assertEquals(SmsListenerService::class.java.name, startedService())
            compose.waitUntil(5_000) { compose.shows("短信") }
        }

        // the next start goes straight to the tabs; each tab opens its screen
        TestHost.launchMain().use {
            compose.waitUntil(5_000) { compose.onAllNodesWithContentDescription("规则").fetchSemanticsNodes().isNotEmpty() }
            assertFalse(compose.shows("授权并继续"))
            // Each pair is a tab's content description and a text its screen must show; the SMS
            // tab comes last, so returning to it after the other tabs is checked too.
            for ((tab, shown) in listOf("规则" to "交通违章提醒", "统计" to "总短信", "设置" to "提醒方式", "短信" to "短信")) {
                compose.onNodeWithContentDescription(tab).performClick()
                compose.waitUntil(5_000) { compose.shows(shown) }
            }
        }
    }
}
