/*
 * Writes every uncaught exception's stack trace, headed by the thread name, to a timestamped file
 * under filesDir/crash. It then hands the exception to the handler that was the default when
 * install ran.
 */
package cn.telderio.wakenote.utils

import android.app.Application
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 崩溃处理：把未捕获异常写入 files/crash/ 下的文件，再交给原来的处理器
 */
class CrashHandler(private val application: Application) : Thread.UncaughtExceptionHandler {

    private var previous: Thread.UncaughtExceptionHandler? = null

    fun install() {
        previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            val dir = File(application.filesDir, "crash").apply { mkdirs() }
            val time = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
            val trace = StringWriter().also { throwable.printStackTrace(PrintWriter(it)) }
            File(dir, "crash_$time.txt").writeText("thread: ${thread.name}\n$trace")
        } catch (_: Exception) {
            // 写文件失败时仍交给原处理器
        }
        // previous is set only by install; without that call it stays null and the exception goes
        // no further than the file.
        previous?.uncaughtException(thread, throwable)
    }
}
