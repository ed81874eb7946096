/*
 * Robolectric test of SettingsScreen over the real SettingsManager and SMS repository. Setup
 * grants the camera permission, stores one bank SMS whose text holds a comma and quotes, and shows
 * the screen. The tests tap controls and poll getAppSettings until the stored values change, then
 * cover clearing all SMS after a confirm. They also check that the CSV export is written under
 * filesDir/exports and handed to a chooser through the FileProvider.
 */
package cn.telderio.wakenote.ui.screens

import android.Manifest
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import cn.telderio.wakenote.data.AppSettings
import cn.telderio.wakenote.data.SettingsManager
import cn.telderio.wakenote.data.model.Priority
import cn.telderio.wakenote.data.model.SmsCategory
import cn.telderio.wakenote.data.model.SmsEntity
import cn.telderio.wakenote.di.AppModule
import cn.telderio.wakenote.ui.screenRule
import cn.telderio.wakenote.ui.screenshot
import cn.telderio.wakenote.ui.show
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsScreenTest {
    @get:Rule val rule = screenRule()
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val settings get() = SettingsManager.getInstance(app)
    private val sms get() = AppModule.smsRepository

    @Before fun setUp() {
        AppModule.init(app)
        // Camera is granted before the screen is shown; the flashlight toggle below must store
        // true after one tap.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        runBlocking { sms.insertSms(SmsEntity(sender = "95588", content = "余额变动, \"引号\"", timestamp = 1L,
            category = SmsCategory.BANK_NOTICE, priority = Priority.HIGH)) }
        rule.show { SettingsScreen(onNavigateAbout = {}) }
    }

    /**
     * Polls the stored settings, then idles so the screen has recomposed from the new values
     * before the next tap.
     */
    private fun waitFor(check: (AppSettings) -> Boolean) {
        rule.waitUntil(5000) { check(settings.getAppSettings()) }
        rule.waitForIdle()
    }

    /**
     * Rows further down the settings list start off-screen, so each is scrolled into view before
     * the click.
     */
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    @Test
    fun togglesQuietHoursAndDarkModeAreStored() {
        rule.screenshot("settings")
        // A non-empty ringtone is stored first, so picking the default shows up as a change to the
        // empty string.
        runBlocking { settings.setRingtoneUri("content://media/alarm/1") }
        click("选择铃声")
        rule.onNodeWithText("默认闹钟铃声").performClick()
        rule.onNodeWithText("确定").performClick()
        // The default alarm ringtone is stored as an empty URI.
        waitFor { it.ringtoneUri == "" }
        // each write lands (and the screen recomposes from it) before the next tap
        click("震动"); waitFor { !it.vibrateEnabled }
        click("铃声"); waitFor { !it.ringtoneEnabled }
        click("闪光灯"); waitFor { it.flashlightEnabled }
        click("语音播报"); waitFor { it.ttsEnabled }
        click("全屏弹窗"); waitFor { !it.popupEnabled }
        click("锁屏通知"); waitFor { !it.lockScreenNotification }

        click("开始时间")
        // In the time dialog the first text field takes the hour and the second the minute, giving
        // a start of 23:30.
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("23")
        rule.onAllNodes(hasSetTextAction())[1].performTextReplacement("30")
        rule.onNodeWithText("确定").performClick()
        // Setting a start time must also switch quiet hours on, while the end hour stays at 7.
        waitFor { it.quietHoursEnabled && it.quietStartHour == 23 && it.quietStartMinute == 30 && it.quietEndHour == 7 }

        click("深色")
        waitFor { it.darkMode == 2 }
    }

    @Test
    fun clearAllAfterConfirm() {
        click("清空所有短信数据")
        rule.onNodeWithText("确认删除").performClick()
        rule.waitUntil(5000) { runBlocking { sms.getAllSms().first().isEmpty() } }
    }

    @Test
    fun exportWritesCsvAndSharesItThroughFileProvider() {
        click("导出短信记录 (CSV)")
        // Peeks without consuming, so the next line still gets the same chooser intent.
        rule.waitUntil(5000) { shadowOf(app).peekNextStartedActivity() != null }
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val uri = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // Only the URI up to its last segment is compared, since the file name part is not fixed
        // here.
        assertEquals("content://cn.telderio.wakenote.fileprovider/exports", uri.toString().substringBeforeLast('/'))
        val csv = File(app.filesDir, "exports").listFiles()!!.single().readText()
        // The content holds a comma and quotes, so it must be wrapped in quotes with each inner
        // quote doubled; the row reads sender, category label, priority label, content, then 否.
        assertTrue(csv.contains("95588,银行,高,\"余额变动, \"\"引号\"\"\",否,"))
    }
}
