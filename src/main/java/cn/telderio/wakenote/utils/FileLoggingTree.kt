/*
 * A Timber tree that appends each log call as one line to wakenote.log in the directory passed in
 * at construction. The line holds a timestamp, a level letter and the tag, falling back to
 * WakeNote, followed by any stack trace.
 */
package cn.telderio.wakenote.utils

import android.util.Log
import timber.log.Timber
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Timber 日志树：把每行日志追加到给定目录下的 wakenote.log
 */
class FileLoggingTree(dir: File) : Timber.DebugTree() {

    private val logFile = File(dir, "wakenote.log")
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val level = when (priority) {
            Log.VERBOSE -> "V"; Log.DEBUG -> "D"; Log.INFO -> "I"; Log.WARN -> "W"; Log.ERROR -> "E"; else -> "A"
        }
        val line = "${format.format(Date())} $level/${tag ?: "WakeNote"}: $message\n" +
            (t?.let { Log.getStackTraceString(it) + "\n" } ?: "")
        // Locking on the tree keeps appends from different threads as whole lines, and a failed
        // write is silently dropped.
        synchronized(this) {
            try {
                logFile.appendText(line)
            } catch (_: Exception) {
                // 日志写入失败不影响应用
            }
        }
    }
}
