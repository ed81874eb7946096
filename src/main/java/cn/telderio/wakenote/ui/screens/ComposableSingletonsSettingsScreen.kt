package cn.telderio.wakenote.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BatteryChargingFull
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material.icons.filled.FileDownload
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cn.telderio.wakenote.ui.theme.GlassSpacing

/**
 * Shared slot content for the settings screen, kept as vals so each lambda is built once when the
 * object is first used and the same instance is passed on every recomposition. Labels typed
 * RowScope.() -> Unit can only be invoked inside a RowScope, so they fit row-based content slots
 * such as button bodies; the plain () -> Unit ones fit slots with no scope, like dialog titles and
 * messages. Icons pass null as content description, so accessibility services read only the Text
 * beside them, and a GlassSpacing.Xs spacer keeps that gap the same in every icon label.
 */
object ComposableSingletonsSettingsScreen {

    // 申请电池优化白名单
    internal val batteryLabel: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.BatteryChargingFull, null, Modifier.size(17.dp))
        Spacer(Modifier.size(GlassSpacing.Xs))
        Text("申请电池优化白名单", fontSize = 15.sp)
    }

    // 授权悬浮窗权限
    internal val overlayPermissionLabel: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.OpenInNew, null, Modifier.size(17.dp))
        Spacer(Modifier.size(GlassSpacing.Xs))
        Text("授权悬浮窗权限", fontSize = 15.sp)
    }

    // 发送测试提醒
    internal val testAlertLabel: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.NotificationsActive, null, Modifier.size(18.dp))
        Spacer(Modifier.size(GlassSpacing.Xs))
        Text("发送测试提醒", fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
    }

    // 清空所有短信数据
    internal val clearLabel: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.DeleteSweep, null, Modifier.size(17.dp))
        Spacer(Modifier.size(GlassSpacing.Xs))
        Text("清空所有短信数据", fontSize = 15.sp)
    }

    // 导出短信记录 (CSV)
    internal val exportLabel: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.FileDownload, null, Modifier.size(17.dp))
        Spacer(Modifier.size(GlassSpacing.Xs))
        Text("导出短信记录 (CSV)", fontSize = 15.sp)
    }

    // 确认清空标题
    internal val confirmClearTitle: @Composable () -> Unit = { Text("确认清空", fontWeight = FontWeight.Bold) }

    // 确认清空消息
    internal val confirmClearMessage: @Composable () -> Unit = {
        Text("确定要删除所有短信数据吗？此操作不可恢复。")
    }

    // 确认删除按钮
    internal val confirmDeleteButton: @Composable RowScope.() -> Unit = {
        Text("确认删除", color = MaterialTheme.colorScheme.error)
    }

    // 取消按钮
    internal val cancelButtonText: @Composable RowScope.() -> Unit = { Text("取消") }

    // 测试合成
    internal val testPlayLabel: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.PlayCircle, null, Modifier.size(17.dp))
        Spacer(Modifier.size(GlassSpacing.Xs))
        Text("测试合成", fontSize = 14.sp)
    }

    // 保存配置
    internal val saveConfigLabel: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Save, null, Modifier.size(17.dp))
        Spacer(Modifier.size(GlassSpacing.Xs))
        Text("保存配置", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }

    // 选择时间标题
    internal val selectTimeTitle: @Composable () -> Unit = { Text("选择时间", fontWeight = FontWeight.Bold) }

    // 小时标签
    internal val hourText: @Composable () -> Unit = { Text("时") }

    // 分钟标签
    internal val minuteText: @Composable () -> Unit = { Text("分") }

    // 选择时间确定按钮
    internal val okText: @Composable RowScope.() -> Unit = { Text("确定") }

    // 选择时间取消按钮
    internal val cancelText: @Composable RowScope.() -> Unit = { Text("取消") }
}
