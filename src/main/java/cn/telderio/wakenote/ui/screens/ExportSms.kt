/*
 * Builds a CSV from the SMS records returned by the view model and saves it as a timestamped file
 * under the app's exports folder. It then offers the file to other apps through a share chooser,
 * with one row per record and localized labels for category, priority and read state.
 */
package cn.telderio.wakenote.ui.screens

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.core.content.FileProvider
import cn.telderio.wakenote.data.model.Priority
import cn.telderio.wakenote.data.model.SmsCategory
import cn.telderio.wakenote.ui.viewmodel.SettingsViewModel
import timber.log.Timber
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CancellationException

// 导出短信到 CSV 并分享
suspend fun exportSms(viewModel: SettingsViewModel, context: Context) {
    // Any failure in reading, writing or sharing is logged and shown to the user; cancellation
    // propagates.
    try {
        val smsList = viewModel.exportSmsList()
        val exportsDir = File(context.filesDir, "exports")
        exportsDir.mkdirs()
        // Names are only precise to the second, so two exports within the same second share a name
        // and writeText overwrites the earlier file.
        val dateStr = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val csvFile = File(exportsDir, "wakenote_sms_$dateStr.csv")

        val csv = buildString {
            appendLine("时间,发件人,分类,优先级,内容,是否已读,响应时间(ms)")
            smsList.forEach { sms ->
                val catStr = when (sms.category) {
                    SmsCategory.TRAFFIC_VIOLATION -> "违章"
                    SmsCategory.BANK_NOTICE -> "银行"
                    SmsCategory.VERIFICATION_CODE -> "验证码"
                    SmsCategory.PAYMENT_NOTICE -> "缴费"
                    SmsCategory.DELIVERY_NOTICE -> "快递"
                    SmsCategory.PROMOTION -> "推广"
                    SmsCategory.SYSTEM_NOTICE -> "通知"
                    else -> "其他"
                }
                val priStr = when (sms.priority) { Priority.URGENT -> "紧急"; Priority.HIGH -> "高"; Priority.MEDIUM -> "中"; else -> "低" }
                val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(sms.timestamp))
                // Content is quoted with inner quotes doubled, so commas and line breaks in the
                // body stay inside one field.
                val content = sms.content.replace("\"", "\"\"")
                // A null response time leaves the last column empty.
                appendLine("$time,${sms.sender},$catStr,$priStr,\"$content\",${if (sms.isRead) "是" else "否"},${sms.responseTime ?: ""}")
            }
        }
        csvFile.writeText(csv)

        // getUriForFile throws if the file is outside the provider's configured paths, and that
        // error reaches the catch below.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", csvFile)
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/csv"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Gives the receiving app temporary read access to the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(shareIntent, "导出短信记录"))
    } catch (e: CancellationException) {
        // This is rethrown ahead of the generic catch so that coroutine cancellation is not
        // reported as an export failure.
        throw e
    } catch (e: Exception) {
        Timber.e(e, "导出失败")
        Toast.makeText(context, "导出失败", Toast.LENGTH_SHORT).show()
    }
}
