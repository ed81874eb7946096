/*
 * Wraps one system TextToSpeech engine that starts lazily. speak calls made before the init
 * callback are queued and replayed once it reports. Each utterance id maps to a completion
 * callback that the progress listener runs once. shutdown resets the state, so a later speak
 * builds a new engine.
 */
package cn.telderio.wakenote.service.alert

import android.content.Context
import android.media.AudioAttributes
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener

import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import timber.log.Timber

/**
 * 本地语音播报：系统 TextToSpeech 引擎，中文（Locale.CHINESE），走闹钟音频通道
 */
class TtsManager(context: Context) {
    private val appContext = context.applicationContext
    private var tts: TextToSpeech? = null
    /** null 表示引擎尚未初始化完成（期间的播报请求排队等待）；false 表示不可用，直到 [shutdown]。 */
    private var ready: Boolean? = null
    /**
     * Closures replayed by onInit, each re-running a speak call that arrived before the engine was
     * ready.
     */
    private val pending = mutableListOf<() -> Unit>()
    /** utteranceId -> onDone，播完或出错时回调一次。 */
    private val doneCallbacks = ConcurrentHashMap<String, () -> Unit>()

    /** 提前初始化引擎，使首次播报不必等待引擎启动。 */
    @Synchronized
    fun preload() {
        if (tts != null) return
        tts = TextToSpeech(appContext) { status -> onInit(status) }
    }

    @Synchronized
    private fun onInit(status: Int) {
        // lang stays null when initialisation failed, which makes ok false.
        val lang = if (status == TextToSpeech.SUCCESS) tts?.setLanguage(Locale.CHINESE) else null
        // setLanguage gives LANG_MISSING_DATA / LANG_NOT_SUPPORTED (negative) when no Chinese voice exists.
        val ok = lang != null && lang >= TextToSpeech.LANG_AVAILABLE
        if (ok) {
            tts?.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            )
            tts?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onStart(utteranceId: String?) {}
                override fun onDone(utteranceId: String?) { doneCallbacks.remove(utteranceId)?.invoke() }
                @Deprecated("Deprecated in Java")
                override fun onError(utteranceId: String?) { doneCallbacks.remove(utteranceId)?.invoke() }
            })
        } else {
            Timber.w("本地 TTS 不可用: status=$status, language=$lang")
        }
        // ready is set before the queue is replayed so the replayed speak calls take the ready
        // path instead of queuing again.
        ready = ok
        val queued = pending.toList()
        pending.clear()
        queued.forEach { it() }
    }

    /**
     * 播报 [text]：[onResult] 报告是否已交给引擎（引擎或中文语音缺失时为 false），
     * [onDone] 在播完、出错或无法播报时回调一次；[stopSpeaking] 打断的播报不再回调。
     */
    @Synchronized
    fun speak(text: String, onDone: () -> Unit, onResult: (Boolean) -> Unit) {
        if (ready == null) {
            pending += { speak(text, onDone, onResult) }
            preload()
            return
        }
        val id = UUID.randomUUID().toString()
        // The callback is registered before speaking so an engine that finishes at once still
        // finds it.
        doneCallbacks[id] = onDone
        val ok = ready == true && tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null, id) == TextToSpeech.SUCCESS
        onResult(ok)
        // On failure onDone runs at once, so a caller gets onDone whether or not speech started.
        if (!ok) doneCallbacks.remove(id)?.invoke()
    }

    @Synchronized
    fun stopSpeaking() {
        pending.clear()
        doneCallbacks.clear()
        tts?.stop()
    }

    @Synchronized
    fun shutdown() {
        stopSpeaking()
        tts?.shutdown()
        tts = null
        // Back to null, so the next speak queues itself and calls preload to build a fresh engine.
        ready = null
    }
}
