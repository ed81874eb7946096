/*
 * Drives the three alert outputs directly against Robolectric shadows. VibrationManager patterns
 * are checked on the shadow vibrator, and RingtoneManager on shadow media players captured through
 * a create listener. TtsManager runs against the shadow text-to-speech engine, whose init callback
 * the test fires by hand. Each test checks that stop or shutdown ends what the start call began.
 */
package cn.telderio.wakenote.service.alert

import android.content.Context
import android.media.MediaPlayer
import android.os.Looper
import android.os.Vibrator
import android.speech.tts.TextToSpeech
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import java.util.Locale
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AlertOutputsTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun vibrationStartsPatternsAndStops() {
        val vibrator = shadowOf(context.getSystemService(Vibrator::class.java))
        val manager = VibrationManager(context)
        manager.vibrateUrgentDoublePulse()
        assertTrue(vibrator.isVibrating)
        // A repeat index of 0 makes Android loop the whole 0, 300, 150, 300, 800 pattern from its
        // first entry until stopVibration cancels it.
        assertArrayEquals(longArrayOf(0, 300, 150, 300, 800), vibrator.pattern)
        assertEquals(0, vibrator.repeat)
        manager.stopVibration()
        assertFalse(vibrator.isVibrating)
        manager.vibrateLong()
        assertEquals(2000L, vibrator.milliseconds)
    }

    @Test
    fun ringtonePlaysDefaultAlarmOrChosenPulsingAndStops() {
        val players = mutableListOf<MediaPlayer>()
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        val chosen = "content://media/internal/audio/media/7"
        for (uri in listOf(android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_ALARM),
                android.net.Uri.parse(chosen))) {
            // Both the default alarm URI and the chosen URI get a 60-second clip registered, so
            // the shadow players can prepare either source.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), ShadowMediaPlayer.MediaInfo(60_000, 0))
        }
        val manager = RingtoneManager(context)

        manager.playDefault(loop = true, uri = null)
        assertTrue(players[0].isPlaying && players[0].isLooping)
        // Switching to the pulse releases the looping default player, which is why players[0] ends
        // in END, and creates a second player for the chosen URI.
        manager.playUrgentDoublePulse(chosen)
        assertEquals(State.END, shadowOf(players[0]).state)
        // After 900 ms of looper time the pulse player is paused, and 300 ms later it is playing
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        assertEquals(State.PAUSED, shadowOf(players[1]).state)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(players[1].isPlaying)
        manager.stop()
        assertEquals(State.END, shadowOf(players[1]).state)
    }

    @Test
    fun ttsSpeaksChineseAndReportsAMissingVoice() {
        val results = mutableListOf<Boolean>()
        var done = 0
        val withoutVoice = TtsManager(context)
        // speak is called before onInit fires. Without Chinese availability the engine reports
        // false but still calls onDone, which is why done reaches 2 with only one successful
        // speech.
        withoutVoice.speak("测试", { done++ }, { results += it })
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)

        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINESE)
        val manager = TtsManager(context)
        // preload creates the engine before speak, so the instance taken from the shadow is the
        // one that later speaks.
        manager.preload()
        val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        engine.onInitListener.onInit(TextToSpeech.SUCCESS)
        manager.speak("重要短信，来自银行", { done++ }, { results += it })
        // Idling the main looper lets queued main-thread work finish, so results and done are
        // complete before the assertions.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(false, true), results)
        assertEquals(2, done)
        assertEquals("重要短信，来自银行", engine.lastSpokenText)
        assertEquals(Locale.CHINESE, engine.currentLanguage)
        manager.shutdown()
        assertTrue(engine.isShutdown)
    }
}
