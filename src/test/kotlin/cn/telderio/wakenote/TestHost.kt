package cn.telderio.wakenote

import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.startup.InitializationProvider
import cn.telderio.wakenote.data.SettingsManager
import cn.telderio.wakenote.di.AppModule
import cn.telderio.wakenote.service.alert.AlertManager
import cn.telderio.wakenote.service.processing.SmsProcessingService
import cn.telderio.wakenote.ui.MainActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.util.Calendar
import java.util.TimeZone

/** The host's side of the tests: waiting on the app's background work, and SMS PDUs as a phone's radio delivers them. */
object TestHost {
    /** Runs the main looper until [done] holds (the app works on IO threads and posts back to main). */
    fun waitUntil(timeoutMs: Long = 10_000, done: suspend () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!runBlocking { done() }) {
            check(System.currentTimeMillis() < end) { "condition not met in ${timeoutMs}ms" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Android creates the manifest's providers (androidx.startup, which starts WorkManager) as the process starts; under Robolectric the host does. */
    fun startManifestProviders() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "cn.telderio.wakenote.androidx-startup")
    }

    /** Starts MainActivity through the launcher intent, as the home screen does (with an SMS to open, as the alert's "view" does). */
    fun launchMain(openSmsId: Long? = null): ActivityScenario<MainActivity> {
        val app = ApplicationProvider.getApplicationContext<Application>()
        return ActivityScenario.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .apply { openSmsId?.let { putExtra(MainActivity.EXTRA_OPEN_SMS_ID, it) } })
    }

    /** Whether any node on screen shows [text]. */
    fun ComposeTestRule.shows(text: String) = onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /** Waits for the five default rules that WakeNoteApplication seeds on an empty table. */
    fun waitForDefaultRules() = waitUntil { AppModule.ruleRepository.getAllRules().first().size >= 5 }

    /**
     * Robolectric gives every test a new Application within one JVM, while the app's singletons
     * would keep the first one: drop them so the next use builds them on the current Application.
     */
    fun freshSingletons() {
        for (cls in listOf(AlertManager::class.java, SettingsManager::class.java, SmsProcessingService::class.java)) {
            cls.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        }
    }

    /**
     * 3GPP SMS-DELIVER PDUs in UCS-2 for one sender; more than one part gets the concatenation
     * header (reference [ref], part count, part number).
     */
    fun deliverPdus(sender: String, parts: List<String>, time: Long, ref: Int = 1): List<ByteArray> =
        parts.mapIndexed { i, text ->
            val out = ByteArrayOutputStream()
            out.write(0x00) // no SMSC address
            out.write(if (parts.size > 1) 0x44 else 0x04) // SMS-DELIVER, no more messages, UDHI when concatenated
            val digits = sender.filter { it.isDigit() }
            out.write(digits.length)
            out.write(0x81)
            out.write(semiOctets(digits))
            out.write(0x00) // PID
            out.write(0x08) // UCS-2
            val c = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = time }
            out.write(semiOctets("%02d%02d%02d%02d%02d%02d00".format(c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND))))
            val body = text.toByteArray(Charsets.UTF_16BE)
            val header = if (parts.size > 1) byteArrayOf(5, 0, 3, ref.toByte(), parts.size.toByte(), (i + 1).toByte()) else ByteArray(0)
            out.write(header.size + body.size)
            out.write(header)
            out.write(body)
            out.toByteArray()
        }

    private fun semiOctets(digits: String): ByteArray {
        val padded = if (digits.length % 2 == 1) digits + "F" else digits
        return ByteArray(padded.length / 2) { i ->
            ((padded[2 * i + 1].digitToInt(16) shl 4) or padded[2 * i].digitToInt(16)).toByte()
        }
    }
}
