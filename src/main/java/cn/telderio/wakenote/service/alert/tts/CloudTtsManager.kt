/*
 * Speaks text through a cloud speech engine: speak starts a new thread that builds the engine from
 * config, sanitizes the text, synthesizes it and passes the audio bytes to playAudio. playAudio
 * writes the bytes to one cache file per format and plays that file as alarm-usage speech through
 * one shared MediaPlayer. The player and its pending completion are shared by worker threads and
 * playback callbacks, so playAudio and stop are synchronized on the manager. Each speak request
 * wraps onDone in a once-only finish, which runs when the clip ends, fails, throws or is replaced
 * by a newer clip.
 */
package cn.telderio.wakenote.service.alert.tts

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import java.io.File
import timber.log.Timber

/**
 * 云端 TTS 播报管理器：
 *  - 内容脱敏后调用 [CloudTtsEngine] 合成音频
 *  - 音频写入缓存文件后经 [MediaPlayer] 播放
 *  - 合成在独立线程中进行
 */
class CloudTtsManager(private val context: Context) {

    private var player: MediaPlayer? = null
    /** The playing clip's completion; a newer clip that replaces it calls it. */
    private var playerDone: (() -> Unit)? = null

    /**
     * 异步播报文本：
     * @param onDone 播报流程结束（播完/失败/异常）后回调，只回调一次
     * @param onResult 返回 (是否成功, 提示文案) 用于界面反馈
     */
    fun speak(
        text: String,
        config: CloudTtsConfig,
        onDone: (() -> Unit)? = null,
        onResult: ((Boolean, String) -> Unit)? = null
    ) {
        Thread {
            // finished makes finish idempotent, so onDone fires at most once per speak call even
            // if more than one ending path reaches it.
            var finished = false
            val finish = {
                if (!finished) {
                    finished = true
                    onDone?.invoke()
                }
            }
            try {
                val engine = CloudTtsEngine.create(config)
                // A null engine is reported as a failure and finishes at once, without touching
                // the player.
                if (engine == null) {
                    onResult?.invoke(false, "云端 TTS 未配置或凭证不完整")
                    finish()
                    return@Thread
                }
                val safeText = ContentSanitizer.sanitize(text)
                Timber.i("云端 TTS[${config.provider.displayName}] 合成：$safeText")
                when (val result = engine.synthesize(safeText)) {
                    is TtsSynthesisResult.Success -> {
                        // finish is handed to playAudio, which calls it from the completion or
                        // error listener, from its own catch, or when a later clip replaces this
                        // one; onResult is sent after playAudio returns.
                        playAudio(result.audio, result.format, finish)
                        onResult?.invoke(true, "云端语音播报已触发（${config.provider.displayName}）")
                    }
                    is TtsSynthesisResult.Failure -> {
                        Timber.e(result.cause, "云端 TTS 失败：${result.message}")
                        onResult?.invoke(false, result.message)
                        finish()
                    }
                }
            } catch (e: Exception) {
                Timber.e(e, "云端 TTS 播报异常")
                onResult?.invoke(false, "云端 TTS 异常：${e.message}")
                finish()
            }
        }.start()
    }

    @Synchronized
    private fun playAudio(audio: ByteArray, format: String, onComplete: () -> Unit) {
        // Release any earlier player before its source file is overwritten with the new clip; its
        // clip ends here, so its completion runs.
        playerDone?.invoke()
        stop()
        try {
            // The name depends only on format, for example wakenote_tts.mp3, so every clip of that
            // format reuses the same file.
            val temp = File(context.cacheDir, "wakenote_tts.$format")
            temp.writeBytes(audio)
            MediaPlayer().also { player = it }.apply {
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build()
                )
                setDataSource(temp.absolutePath)
                // stop here releases this player and clears playerDone, so a later clip cannot run
                // this completion a second time.
                setOnCompletionListener {
                    onComplete()
                    stop()
                }
                setOnErrorListener { _, what, extra ->
                    Timber.e("云端 TTS 播放错误 what=$what extra=$extra")
                    onComplete()
                    stop()
                    true
                }
                prepare()
                start()
            }
            // Stored only after start succeeds; if any step above throws, the catch calls
            // onComplete directly instead.
            playerDone = onComplete
        } catch (e: Exception) {
            Timber.e(e, "云端 TTS 音频播放失败")
            stop()
            onComplete()
        }
    }

    /**
     * Errors while stopping or releasing are swallowed so the references are always cleared;
     * playerDone is dropped without being invoked.
     */
    @Synchronized
    fun stop() {
        try {
            player?.run {
                if (isPlaying) stop()
                release()
            }
        } catch (_: Exception) {
        }
        player = null
        playerDone = null
    }
}
