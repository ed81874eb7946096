/*
 * Checks the cloud speech path against TtsStub. Each provider's engine from CloudTtsEngine.create
 * synthesises the sanitised text and must return the same bytes that TtsStub.espeak gives. Wrong
 * credentials must surface the provider's own error text. CloudTtsManager must write the clip to
 * the cache file, play it and report back. Manager callbacks arrive asynchronously, so the test
 * waits on latches with timeouts.
 */
package cn.telderio.wakenote.service.alert.tts

import android.content.Context
import android.media.MediaPlayer
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import cn.telderio.wakenote.service.alert.tts.CloudTtsProvider.ALIYUN
import cn.telderio.wakenote.service.alert.tts.CloudTtsProvider.BAIDU
import cn.telderio.wakenote.service.alert.tts.CloudTtsProvider.OPENAI
import cn.telderio.wakenote.service.alert.tts.CloudTtsProvider.TENCENT
import cn.telderio.wakenote.service.alert.tts.CloudTtsProvider.XUNFEI
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CloudTtsTest {
    /**
     * The text is sanitised once, and both the synthesis request and the expected audio use this
     * same string.
     */
    private val text = ContentSanitizer.sanitize("您的验证码123456，客服13800138000")

    @Before
    fun stub() {
        TtsStub.start()
    }

    @Test
    fun everyProviderSynthesisesTheTextThroughItsAuth() {
        for (provider in listOf(XUNFEI, BAIDU, ALIYUN, TENCENT, OPENAI)) {
            // Only the provider varies; every other field comes from TtsStub.config.
            val result = CloudTtsEngine.create(TtsStub.config.copy(provider = provider))!!.synthesize(text)
            val audio = (result as? TtsSynthesisResult.Success)?.audio
            // The failure message carries the result, cut to 200 characters.
            assertTrue("$provider: $result".take(200), audio contentEquals TtsStub.espeak(text))
        }
    }

    @Test
    fun wrongKeysFailWithTheProvidersMessage() {
        // Each case spoils a single credential; the Baidu and Aliyun secret cases fail at the
        // token step, before any synthesis.
        val cases = listOf(
            TtsStub.config.copy(provider = XUNFEI, apiKey = "wrong") to "讯飞合成失败：illegal access|illegal X-CheckSum",
            TtsStub.config.copy(provider = BAIDU, apiSecret = "wrong") to "百度：获取 access_token 失败",
            TtsStub.config.copy(provider = ALIYUN, apiSecret = "wrong") to "阿里云：获取 Token 失败",
            TtsStub.config.copy(provider = ALIYUN, appKey = "wrong") to "阿里云合成失败：Meta:APPKEY_NOT_EXIST",
            TtsStub.config.copy(provider = TENCENT, apiSecret = "wrong") to "腾讯云合成失败：The provided credentials could not",
            TtsStub.config.copy(provider = OPENAI, apiKey = "wrong") to "OpenAI 兼容接口合成失败：Incorrect API key",
        )
        for ((config, message) in cases) {
            val result = CloudTtsEngine.create(config)!!.synthesize(text) as TtsSynthesisResult.Failure
            // Only the message prefix is compared, since the provider's text may continue after
            // it.
            assertTrue(result.message, result.message.startsWith(message))
        }
    }

    @Test
    fun managerSpeaksTheSanitisedTextAndPlaysIt() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The manager writes synthesised audio to wakenote_tts.mp3 in the cache directory, and a
        // 500 ms clip is registered for that path so the shadow player can prepare it.
        val clip = File(context.cacheDir, "wakenote_tts.mp3")
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.absolutePath), ShadowMediaPlayer.MediaInfo(500, 0))
        val players = mutableListOf<MediaPlayer>()
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        val reported = CountDownLatch(1)
        var result: Pair<Boolean, String>? = null
        val done = CountDownLatch(1)
        val manager = CloudTtsManager(context)
        manager.speak("您的验证码123456，客服13800138000", TtsStub.config.copy(provider = TENCENT),
            onDone = { done.countDown() }, onResult = { ok, msg -> result = ok to msg; reported.countDown() })

        // The result is awaited on a latch because synthesis and playback are reported
        // asynchronously; the message names the provider.
        assertTrue(reported.await(30, TimeUnit.SECONDS))
        assertEquals(true to "云端语音播报已触发（腾讯云）", result)
        assertTrue(players.single().isPlaying)
        // The saved file holds exactly the synthesised bytes.
        assertArrayEquals(TtsStub.espeak(text), clip.readBytes())

        // a second clip replaces the playing one, whose completion still runs
        val secondDone = CountDownLatch(1)
        val secondPlays = CountDownLatch(1)
        manager.speak("第二条", TtsStub.config.copy(provider = TENCENT), onDone = { secondDone.countDown() },
            onResult = { _, _ -> secondPlays.countDown() })
        assertTrue(secondPlays.await(30, TimeUnit.SECONDS))
        // By the time the second clip plays, the first clip's onDone has run.
        assertEquals("replaced clip completes", 0L, done.count)
        // Advancing the main looper by one second passes the 500 ms clip length, so playback ends
        // and the second onDone fires.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertTrue("playback completes", secondDone.await(5, TimeUnit.SECONDS))
    }
}
