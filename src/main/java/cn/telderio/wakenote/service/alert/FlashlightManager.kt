/*
 * Drives the camera flash as a torch through CameraManager.setTorchMode, either steady (turnOn) or
 * as a repeating pattern (flash, doubleFlash) run by a Runnable posted on the main-thread Handler.
 * The pattern methods share isFlashing and flashRunnable. Each calls stopFlash first, so a new
 * pattern replaces the previous one. stopFlash clears the flag, removes the pending callback and
 * switches the torch off. Every operation is skipped when the device reports no flash or no camera
 * ID is found, and turnOn and the pattern methods also require the CAMERA permission.
 */
package cn.telderio.wakenote.service.alert

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.Looper

import androidx.core.content.ContextCompat

import java.util.concurrent.atomic.AtomicBoolean

import timber.log.Timber

/**
 * 闪光灯管理器：使用 Camera2 API 控制手电筒闪烁
 */
class FlashlightManager(context: Context) {
    private val appContext = context.applicationContext
    private val cameraManager = appContext.getSystemService(Context.CAMERA_SERVICE) as? CameraManager
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Checked at the top of every tick, so a tick that still runs after stopFlash returns without
     * touching the torch.
     */
    private val isFlashing = AtomicBoolean(false)
    /**
     * Holds only the latest pattern's runnable, which is what stopFlash removes from the handler
     * queue.
     */
    private var flashRunnable: Runnable? = null
    private val hasFlash = appContext.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
    /**
     * Takes the first camera ID in the list; null when CameraManager is unavailable or the list is
     * empty.
     */
    private var cameraId: String? = cameraManager?.cameraIdList?.firstOrNull()

    /**
     * 开启闪光灯（常亮）
     */
    fun turnOn() {
        if (!hasFlash || cameraId == null || !hasCameraPermission()) return
        try {
            cameraManager?.setTorchMode(cameraId!!, true)
        } catch (e: CameraAccessException) {
            Timber.e(e, "开启闪光灯失败")
        } catch (e: Exception) {
            Timber.e(e, "闪光灯异常")
        }
    }

    /**
     * 关闭闪光灯
     */
    fun turnOff() {
        // Ends any running pattern first, so no pending tick switches the torch back on.
        stopFlash()
        if (!hasFlash || cameraId == null) return
        try {
            cameraManager?.setTorchMode(cameraId!!, false)
        } catch (e: Exception) {
            Timber.e(e, "关闭闪光灯失败")
        }
    }

    /**
     * 闪光灯闪烁提醒
     */
    fun flash(durationMs: Long = 0, intervalMs: Long = 500) {
        // durationMs 0 means blinking continues until stopFlash; intervalMs is the time between
        // toggles.
        if (!hasFlash || cameraId == null || !hasCameraPermission()) return
        stopFlash()
        isFlashing.set(true)
        var on = false
        var elapsed = 0L

        flashRunnable = object : Runnable {
            override fun run() {
                if (!isFlashing.get()) return
                try {
                    // on starts false, so the first tick lights the torch.
                    on = !on
                    cameraManager?.setTorchMode(cameraId!!, on)
                } catch (e: Exception) {
                    Timber.e(e, "闪光灯闪烁失败")
                }
                // elapsed counts scheduled intervals, not real time: with 3000 and 500 the ticks
                // give elapsed 500, 1000, … 3000, and the sixth tick (off) stops the pattern,
                // after three on/off cycles.
                elapsed += intervalMs
                if (durationMs > 0 && elapsed >= durationMs) {
                    stopFlash()
                    return
                }
                handler.postDelayed(this, intervalMs)
            }
        }
        handler.post(flashRunnable!!)
    }

    /**
     * 双闪提醒模式
     */
    fun doubleFlash(durationMs: Long = 0) {
        if (!hasFlash || cameraId == null || !hasCameraPermission()) return
        stopFlash()
        isFlashing.set(true)
        // Milliseconds each state lasts: on 120, off 100, on 120, off 560, which gives one double
        // blink every 900 ms.
        val pattern = longArrayOf(120, 100, 120, 560)
        var patternIndex = 0
        var elapsed = 0L
        var on = true

        flashRunnable = object : Runnable {
            override fun run() {
                if (!isFlashing.get()) return
                try {
                    // on starts true, so the first tick lights the torch and pattern[0] sets how
                    // long it stays lit.
                    cameraManager?.setTorchMode(cameraId!!, on)
                } catch (e: Exception) {
                    Timber.e(e, "闪光灯双闪失败")
                }
                // The index is taken modulo the size to wrap the pattern; with durationMs 3000 the
                // running total reaches 3040 on the fifteenth tick (2920 + 120), which stops
                // instead of scheduling.
                val delay = pattern[patternIndex % pattern.size]
                elapsed += delay
                if (durationMs > 0 && elapsed >= durationMs) {
                    stopFlash()
                    return
                }
                // State and index advance only after the duration check, ready for the next tick.
                on = !on
                patternIndex++
                handler.postDelayed(this, delay)
            }
        }
        handler.post(flashRunnable!!)
    }

    /**
     * 停止闪烁
     */
    fun stopFlash() {
        isFlashing.set(false)
        flashRunnable?.let { handler.removeCallbacks(it) }
        flashRunnable = null
        try {
            // Switches the torch off even when no pattern was running, and any exception is
            // ignored.
            if (cameraId != null) cameraManager?.setTorchMode(cameraId!!, false)
        } catch (_: Exception) {}
    }

    private fun hasCameraPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            appContext, Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Ends any pattern and switches the torch off, which also ends a steady light from turnOn.
     */
    fun shutdown() {
        stopFlash()
    }
}
