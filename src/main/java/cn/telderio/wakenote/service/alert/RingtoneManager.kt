/*
 * Plays one alarm-stream MediaPlayer at a time, either once, looped, or switched on and off by a
 * pulse loop on the main looper. Each play call first runs stop, which drops pending pulse steps
 * and releases the old player. The player field is the single owner of the live instance.
 */
package cn.telderio.wakenote.service.alert

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper

import timber.log.Timber

/**
 * 铃声管理器：以闹钟音频通道播放所选铃声（空 uri 为系统默认闹钟铃声）
 */
class RingtoneManager(context: Context) {
    private val appContext = context.applicationContext
    private val handler = Handler(Looper.getMainLooper())
    private var player: MediaPlayer? = null

    /** 播放铃声；[loop] 为 true 时循环到 [stop]。 */
    @Synchronized
    fun playDefault(loop: Boolean, uri: String?) {
        stop()
        player = start(uri, loop)
    }

    /** 急件：铃声响两下、停顿一下，循环到 [stop]。 */
    @Synchronized
    fun playUrgentDoublePulse(uri: String) {
        stop()
        // If the source cannot be prepared, start returns null, nothing plays and no pulse loop is
        // posted.
        val mp = start(uri, loop = true) ?: return
        player = mp
        var step = 0
        handler.post(object : Runnable {
            override fun run() {
                // Once stop or another play call replaces player, this check ends the loop even if
                // a step was already queued.
                if (player !== mp) return
                // Sound and silence alternate: on 800 ms, off 300 ms, on 800 ms, off 1200 ms.
                if (step % 2 == 0) mp.start() else mp.pause()
                // The same step index picks both start or pause and the wait that follows, cycling
                // through the four entries of PULSE_MS.
                handler.postDelayed(this, PULSE_MS[step % PULSE_MS.size])
                step++
            }
        })
    }

    @Synchronized
    fun stop() {
        handler.removeCallbacksAndMessages(null)
        try {
            // Errors from stopping or releasing are ignored, so player is still cleared below.
            player?.run {
                if (isPlaying) stop()
                release()
            }
        } catch (_: Exception) {
        }
        player = null
    }

    private fun start(uri: String?, loop: Boolean): MediaPlayer? {
        // Uri::parse is applied only to non-empty text; null or empty falls through to the alarm
        // default.
        val source = uri?.takeIf { it.isNotEmpty() }?.let(Uri::parse)
            ?: android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_ALARM)
        val mp = MediaPlayer()
        return try {
            mp.apply {
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build()
                )
                setDataSource(appContext, source)
                isLooping = loop
                // prepare is synchronous, so the calling thread waits until the source is ready.
                prepare()
                start()
            }
        } catch (e: Exception) {
            Timber.e(e, "播放铃声失败: $source")
            mp.release()
            null
        }
    }

    companion object {
        private val PULSE_MS = longArrayOf(800, 300, 800, 1200)
    }
}
