package cn.telderio.wakenote.host

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.Telephony
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import cn.telderio.wakenote.TestHost
import cn.telderio.wakenote.di.AppModule
import cn.telderio.wakenote.ui.MainActivity
import kotlinx.coroutines.flow.first
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command, not a test of the app: Robolectric is the app's host here, and this
 * is the host's part. It starts the app as Android does (the manifest's Application and providers,
 * then MainActivity through its launcher intent), prints the texts the screen shows and saves a
 * screenshot under target/start/. A user taps through onboarding, and the second start shows the
 * tabs. Given -Dsms.sender and -Dsms.body, it delivers that SMS as an SMS_RECEIVED broadcast with
 * PDUs to the manifest's receiver and shows the screen again.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule val compose = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun show(title: String, scenario: ActivityScenario<MainActivity>) {
        compose.waitForIdle()
        val texts = compose.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { node ->
                node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                    node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().map { "[$it]" }
            }
        println("==== $title ====")
        texts.forEach { println("  $it") }
        scenario.onActivity { activity ->
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/start/${title.replace(' ', '_')}.png").apply { parentFile!!.mkdirs() }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("  (screenshot: $file)")
        }
    }

    @Test
    fun start() {
        TestHost.startManifestProviders()
        TestHost.launchMain().use { scenario ->
            show("first start", scenario)
            for (button in listOf("授权并继续", "稍后设置", "立即开启")) compose.onNodeWithText(button).performClick()
        }
        TestHost.waitUntil { cn.telderio.wakenote.data.SettingsManager.getInstance(app).settings.first().onboarded }
        TestHost.launchMain().use { scenario ->
            show("second start", scenario)
            val sender = System.getProperty("sms.sender") ?: return
            val body = System.getProperty("sms.body") ?: return
            val before = AppModule.smsRepository.let { kotlinx.coroutines.runBlocking { it.getAllSms().first().size } }
            val pdus = TestHost.deliverPdus(sender, body.chunked(60), System.currentTimeMillis())
            app.sendBroadcast(Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", pdus.toTypedArray<Any>()).putExtra("format", "3gpp"))
            TestHost.waitUntil { AppModule.smsRepository.getAllSms().first().size > before }
            compose.waitUntil(5_000) { compose.onAllNodesWithText(sender, substring = true).fetchSemanticsNodes().isNotEmpty() }
            show("after sms", scenario)
        }
    }
}
