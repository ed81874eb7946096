/*
 * Plays alarm-usage vibration patterns on the system Vibrator. createWaveform timings alternate
 * off and on, and repeat index 0 loops from the start. So {0, 1000, 500} means buzz 1 s, pause 0.5
 * s, then repeat until cancel.
 */
package cn.telderio.wakenote.service.alert

import android.content.Context
import android.media.AudioAttributes
import android.os.VibrationEffect
import android.os.Vibrator

import timber.log.Timber

/**
 * 震动管理器：按提醒类型在系统 Vibrator 上播放震动模式
 */
class VibrationManager(context: Context) {
    /**
     * null when the service is missing, which turns every call into a no-op.
     */
    private val vibrator = context.applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator

    /** 紧急提醒：长震、停顿，循环到 [stopVibration]。 */
    fun vibrateUrgent() = vibrate(VibrationEffect.createWaveform(longArrayOf(0, 1000, 500), 0))

    /** 急件：两下短震一组，循环到 [stopVibration]。 */
    fun vibrateUrgentDoublePulse() =
        vibrate(VibrationEffect.createWaveform(longArrayOf(0, 300, 150, 300, 800), 0))

    /** 重复提醒：一次 2 秒长震。 */
    fun vibrateLong() = vibrate(VibrationEffect.createOneShot(2000, VibrationEffect.DEFAULT_AMPLITUDE))

    fun stopVibration() {
        vibrator?.cancel()
    }

    private fun vibrate(effect: VibrationEffect) {
        // Also skips devices without a vibrator; after this check, vibrator is known to be
        // non-null.
        if (vibrator?.hasVibrator() != true) return
        try {
            // Alarm usage keeps the vibration going in silent and do-not-disturb modes.
            vibrator.vibrate(effect, AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build())
        } catch (e: Exception) {
            Timber.e(e, "震动失败")
        }
    }
}
