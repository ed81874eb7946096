/*
 * Builds the settings page as one scrolling column of grouped sections under a fixed title, plus
 * three dialogs shown by local flags. Settings are read from the SettingsManager flow, and each
 * change launches a suspend helper in the composition's scope, so controls move only after the
 * flow re-emits. Cloud voice fields are edited in a local copy that is tested or saved explicitly.
 * Callbacks from speech and alert code are posted to a main-thread handler before they touch the
 * UI.
 */
package cn.telderio.wakenote.ui.screens

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import cn.telderio.wakenote.data.AppSettings
import cn.telderio.wakenote.data.SettingsManager
import cn.telderio.wakenote.data.model.Priority
import cn.telderio.wakenote.data.model.SmsCategory
import cn.telderio.wakenote.data.model.SmsEntity
import cn.telderio.wakenote.service.alert.AlertManager
import cn.telderio.wakenote.service.alert.tts.CloudTtsConfig
import cn.telderio.wakenote.service.alert.tts.CloudTtsManager
import cn.telderio.wakenote.service.alert.tts.CloudTtsProvider
import cn.telderio.wakenote.service.alert.tts.toCloudTtsConfig
import cn.telderio.wakenote.ui.components.RingtonePickerDialog
import cn.telderio.wakenote.ui.theme.GlassButton
import cn.telderio.wakenote.ui.theme.GlassButtonVariant
import cn.telderio.wakenote.ui.theme.GlassCard
import cn.telderio.wakenote.ui.theme.GlassListGroup
import cn.telderio.wakenote.ui.theme.GlassListItem
import cn.telderio.wakenote.ui.theme.GlassSectionTitle
import cn.telderio.wakenote.ui.theme.GlassShapes
import cn.telderio.wakenote.ui.theme.GlassSpacing
import cn.telderio.wakenote.ui.theme.WakeNoteTheme
import cn.telderio.wakenote.ui.viewmodel.SettingsViewModel
import kotlinx.coroutines.launch

/**
 * 设置页
 *
 * 提醒方式、免打扰、外观、云端语音、权限、测试与数据管理；每项修改经对应的帮助函数写入 [SettingsManager]。
 */
@Composable
fun SettingsScreen(onNavigateAbout: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val viewModel: SettingsViewModel = viewModel()
    val uiState by viewModel.uiState.collectAsState()
    val settingsManager = remember { SettingsManager.getInstance(context) }
    // Defaults from AppSettings() show until the first emission; the State object itself, not a
    // snapshot, is passed to the quiet-hour helpers.
    val settingsState = settingsManager.settings.collectAsState(initial = AppSettings())
    val settings = settingsState.value
    val ext = WakeNoteTheme.extended
    val labels = ComposableSingletonsSettingsScreen

    var showRingtonePicker by remember { mutableStateOf(false) }
    var showClearConfirm by remember { mutableStateOf(false) }
    // true 编辑开始时间，false 编辑结束时间，null 不显示时间对话框
    var timeDialogForStart by remember { mutableStateOf<Boolean?>(null) }
    // 表单编辑中的云端配置；存储的配置变化（含保存后）时重新取值
    val storedCloud = settings.toCloudTtsConfig()
    // Unsaved edits live only here and survive recomposition; leaving the screen drops them.
    var cloudCfg by remember(storedCloud) { mutableStateOf(storedCloud) }
    var ttsTestResult by remember { mutableStateOf<String?>(null) }
    // One CloudTtsManager per entry into composition, built on the application context.
    val cloudTts = remember { CloudTtsManager(context.applicationContext) }
    // Result callbacks from the cloud test and the test alert are posted here so state writes and
    // toasts run on the main thread.
    val mainHandler = remember { Handler(Looper.getMainLooper()) }

    // 闪光灯需要相机权限，授权结果直接写入设置
    val cameraPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        scope.launch { setFlashlightPermission(settingsManager, granted) }
    }

    // The title stays fixed; only the inner column scrolls.
    Column(Modifier.fillMaxSize()) {
        Text(
            text = "设置",
            modifier = Modifier.padding(horizontal = GlassSpacing.L, vertical = GlassSpacing.S),
            style = MaterialTheme.typography.headlineLarge.copy(fontSize = 32.sp, fontWeight = FontWeight.Bold),
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = GlassSpacing.L)
                .padding(top = GlassSpacing.S, bottom = 96.dp),
            verticalArrangement = Arrangement.spacedBy(GlassSpacing.S),
        ) {
            GlassSectionTitle("提醒方式")
            GlassListGroup {
                // Each toggle launches its helper; the switch moves only after the new value comes
                // back through settings.
                SwitchItem("震动", settings.vibrateEnabled) { scope.launch { setVibrateEnabled(settingsManager, it) } }
                SwitchItem("铃声", settings.ringtoneEnabled) { scope.launch { setRingtoneEnabled(settingsManager, it) } }
                if (settings.ringtoneEnabled) {
                    // The lookup runs only when the URI changes. An empty URI shows the default
                    // label, and a failed or null title falls back to the raw URI text.
                    val ringtoneTitle = remember(settings.ringtoneUri) {
                        if (settings.ringtoneUri.isEmpty()) "默认闹钟铃声"
                        else runCatching { RingtoneManager.getRingtone(context, Uri.parse(settings.ringtoneUri)).getTitle(context) }.getOrNull() ?: settings.ringtoneUri
                    }
                    // Opens the picker; the choice is saved in the dialog's callback further down.
                    GlassListItem(onClick = { showRingtonePicker = true }, title = { Text("选择铃声") },
                        trailing = { Text(ringtoneTitle, fontSize = 13.sp, maxLines = 1) })
                }
                // Turning off needs no permission. Turning on writes directly if CAMERA is already
                // granted; otherwise it asks for the permission and the launcher callback stores
                // the outcome.
                SwitchItem("闪光灯", settings.flashlightEnabled) { on ->
                    when {
                        !on -> scope.launch { disableFlashlight(settingsManager) }
                        ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED ->
                            scope.launch { enableFlashlight(settingsManager) }
                        else -> cameraPermission.launch(Manifest.permission.CAMERA)
                    }
                }
                SwitchItem("语音播报", settings.ttsEnabled) { scope.launch { setTtsEnabled(settingsManager, it) } }
                SwitchItem("全屏弹窗", settings.popupEnabled) { scope.launch { setPopupEnabled(settingsManager, it) } }
                // Unlike the other toggles, this helper also receives the context.
                SwitchItem("锁屏通知", settings.lockScreenNotification, showDivider = false) {
                    scope.launch { setLockScreenNotificationEnabled(settingsManager, it, context) }
                }
            }

            GlassSectionTitle("免打扰时段")
            GlassListGroup {
                // The quiet-hour helpers get settingsState rather than the settings snapshot.
                SwitchItem("启用免打扰", settings.quietHoursEnabled) { scope.launch { saveQuietHours(settingsManager, it, settingsState) } }
                // Opens the time dialog for the start time; false below opens it for the end time.
                GlassListItem(onClick = { timeDialogForStart = true }, title = { Text("开始时间") },
                    trailing = { Text("%02d:%02d".format(settings.quietStartHour, settings.quietStartMinute)) })
                GlassListItem(onClick = { timeDialogForStart = false }, title = { Text("结束时间") },
                    trailing = { Text("%02d:%02d".format(settings.quietEndHour, settings.quietEndMinute)) }, showDivider = false)
            }

            GlassSectionTitle("深色模式")
            GlassListGroup {
                // 0 跟随系统，1 浅色，2 深色
                listOf("跟随系统", "浅色", "深色").forEachIndexed { mode, label ->
                    val pick = { scope.launch { applyDarkMode(settingsManager, mode) }; Unit }
                    // pick ends in Unit so it is a () -> Unit even though launch returns a Job,
                    // and the row and its radio button share it; only the last row (mode 2) has no
                    // divider.
                    GlassListItem(onClick = pick, title = { Text(label) },
                        trailing = { RadioButton(settings.darkMode == mode, onClick = pick) }, showDivider = mode < 2)
                }
            }

            GlassSectionTitle("云端语音")
            GlassCard(Modifier.fillMaxWidth()) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("使用云端语音合成", Modifier.weight(1f))
                    // This switch is stored at once, while the provider and fields below only
                    // change cloudCfg until saved.
                    Switch(settings.ttsUseCloud, onCheckedChange = { scope.launch { setTtsUseCloudEnabled(settingsManager, it) } })
                }
                // Choosing a provider edits the local copy only; the row and its radio button do
                // the same thing.
                CloudTtsProvider.entries.forEach { p ->
                    Row(Modifier.fillMaxWidth().clickable { cloudCfg = cloudCfg.copy(provider = p) }, verticalAlignment = Alignment.CenterVertically) {
                        RadioButton(cloudCfg.provider == p, onClick = { cloudCfg = cloudCfg.copy(provider = p) })
                        Text(p.displayName, fontSize = 14.sp)
                    }
                }
                // Fields depend on the selected provider; f.set is an extension lambda, so
                // cloudCfg.(f.set)(it) returns a changed copy that replaces cloudCfg.
                cloudFields(cloudCfg.provider).forEach { f ->
                    OutlinedTextField(f.get(cloudCfg), { cloudCfg = cloudCfg.(f.set)(it) }, Modifier.fillMaxWidth(),
                        label = { Text(f.label) }, singleLine = true, shape = GlassShapes.pillSmall)
                }
                Spacer(Modifier.height(GlassSpacing.S))
                Row(horizontalArrangement = Arrangement.spacedBy(GlassSpacing.S)) {
                    // Tests the form's current values, so a config can be tried before saving; the
                    // result line first shows a pending message.
                    GlassButton(onClick = {
                        ttsTestResult = "合成中…"
                        cloudTts.speak("您有一条重要短信，来自 WakeNote 云端语音测试", cloudCfg,
                            onResult = { ok, msg -> mainHandler.post { ttsTestResult = (if (ok) "✓ " else "✗ ") + msg } })
                    }, Modifier.weight(1f).height(40.dp), variant = GlassButtonVariant.Secondary, content = labels.testPlayLabel)
                    // Writes cloudCfg through the helper, which also receives the context.
                    GlassButton(onClick = { scope.launch { saveCloudTtsConfig(settingsManager, cloudCfg, context) } },
                        Modifier.weight(1f).height(40.dp), content = labels.saveConfigLabel)
                }
                ttsTestResult?.let { Text(it, Modifier.padding(top = GlassSpacing.S), fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant) }
            }

            GlassSectionTitle("权限与测试")
            // A failing startActivity is ignored, and the prompt is marked whether or not the
            // settings screen opened.
            GlassButton(onClick = {
                runCatching { context.startActivity(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:${context.packageName}"))) }
                scope.launch { markBatteryPrompted(settingsManager) }
            }, Modifier.height(46.dp), variant = GlassButtonVariant.Secondary, content = labels.batteryLabel)
            // Opens the overlay permission screen for this package; failures are ignored.
            GlassButton(onClick = {
                runCatching { context.startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${context.packageName}"))) }
            }, Modifier.height(46.dp), variant = GlassButtonVariant.Secondary, content = labels.overlayPermissionLabel)
            // Builds a HIGH-priority test SmsEntity stamped with the current time and sends it
            // through AlertManager.triggerAlert; the callback message appears as a toast on the
            // main thread.
            GlassButton(onClick = {
                val sms = SmsEntity(sender = "10086", content = "【WakeNote】这是一条测试提醒短信，用于检查提醒效果。",
                    timestamp = System.currentTimeMillis(), category = SmsCategory.SYSTEM_NOTICE, priority = Priority.HIGH)
                AlertManager.getInstance(context).triggerAlert(sms, null) { _, msg ->
                    mainHandler.post { Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }
                }
            }, Modifier.height(50.dp), content = labels.testAlertLabel)

            GlassSectionTitle("数据管理")
            // Counts come from the view model's UI state.
            Text("短信 ${uiState.smsCount} 条 · 规则 ${uiState.ruleCount} 条", Modifier.padding(start = GlassSpacing.S),
                fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            GlassButton(onClick = { scope.launch { exportSms(viewModel, context) } },
                Modifier.height(46.dp), variant = GlassButtonVariant.Secondary, content = labels.exportLabel)
            // Clearing needs the confirmation dialog below; this only sets its flag.
            GlassButton(onClick = { showClearConfirm = true }, Modifier.height(46.dp),
                color = MaterialTheme.colorScheme.error, content = labels.clearLabel)

            GlassListGroup {
                GlassListItem(onClick = onNavigateAbout, leading = { Icon(Icons.Default.Info, null, tint = MaterialTheme.colorScheme.primary) },
                    title = { Text("关于 WakeNote") }, trailing = { Icon(Icons.Default.ChevronRight, null) }, showDivider = false)
            }
        }
    }

    if (showRingtonePicker) {
        // Selecting saves the URI and closes the picker in one step; dismissing only closes it.
        RingtonePickerDialog(currentUri = settings.ringtoneUri, onDismiss = { showRingtonePicker = false }, onSelected = { uri ->
            scope.launch { saveRingtone(settingsManager, uri) }
            showRingtonePicker = false
        })
    }

    if (showClearConfirm) {
        // clearAllSms runs only from the confirm button; dismissing or cancelling just hides the
        // dialog.
        AlertDialog(
            onDismissRequest = { showClearConfirm = false },
            confirmButton = { TextButton(onClick = { viewModel.clearAllSms(); showClearConfirm = false }, content = labels.confirmDeleteButton) },
            dismissButton = { TextButton(onClick = { showClearConfirm = false }, content = labels.cancelButtonText) },
            title = labels.confirmClearTitle,
            text = labels.confirmClearMessage,
            shape = GlassShapes.panel,
            containerColor = ext.surfaceElevated,
        )
    }

    // The dialog edits the start time when the flag is true and the end time when it is false. Its
    // text state is created from the stored time when the dialog enters composition.
    timeDialogForStart?.let { isStart ->
        var hour by remember { mutableStateOf((if (isStart) settings.quietStartHour else settings.quietEndHour).toString()) }
        var minute by remember { mutableStateOf((if (isStart) settings.quietStartMinute else settings.quietEndMinute).toString()) }
        // Non-numeric or empty input gives null.
        val h = hour.toIntOrNull()
        val m = minute.toIntOrNull()
        AlertDialog(
            onDismissRequest = { timeDialogForStart = null },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch {
                        // OK is enabled only when h is in 0..23 and m is in 0..59, and null is
                        // never in a range, so both are non-null here.
                        if (isStart) setQuietStart(settingsManager, h!!, m!!, settingsState)
                        else setQuietEnd(settingsManager, h!!, m!!, settingsState)
                    }
                    timeDialogForStart = null
                }, enabled = h in 0..23 && m in 0..59, content = labels.okText)
            },
            dismissButton = { TextButton(onClick = { timeDialogForStart = null }, content = labels.cancelText) },
            title = labels.selectTimeTitle,
            text = {
                Row(horizontalArrangement = Arrangement.spacedBy(GlassSpacing.S)) {
                    // take(2) keeps at most two characters, so typing "123" leaves "12"; the range
                    // check on OK still rejects values such as "99".
                    OutlinedTextField(hour, { hour = it.take(2) }, Modifier.weight(1f), label = labels.hourText, singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), shape = GlassShapes.pillSmall)
                    OutlinedTextField(minute, { minute = it.take(2) }, Modifier.weight(1f), label = labels.minuteText, singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), shape = GlassShapes.pillSmall)
                }
            },
            shape = GlassShapes.panel,
            containerColor = ext.surfaceElevated,
        )
    }
}

/**
 * showDivider lets the last row in a group omit its divider.
 */
@Composable
private fun SwitchItem(title: String, checked: Boolean, showDivider: Boolean = true, onCheckedChange: (Boolean) -> Unit) {
    // 点整行与点开关效果相同
    GlassListItem(onClick = { onCheckedChange(!checked) }, title = { Text(title) }, trailing = { Switch(checked, onCheckedChange) }, showDivider = showDivider)
}

/**
 * One editable form field: a label, a getter, and a setter written as an extension on
 * CloudTtsConfig that returns a modified copy.
 */
private class CloudField(val label: String, val get: (CloudTtsConfig) -> String, val set: CloudTtsConfig.(String) -> CloudTtsConfig)

/** 各提供商需要填写的字段，含义见 [CloudTtsConfig]。 */
private fun cloudFields(provider: CloudTtsProvider): List<CloudField> {
    /**
     * These factories take the label because providers name the same key differently; "APIKey" and
     * "SecretId" both edit apiKey.
     */
    val apiKey = { label: String -> CloudField(label, { it.apiKey }) { copy(apiKey = it) } }
    val apiSecret = { label: String -> CloudField(label, { it.apiSecret }) { copy(apiSecret = it) } }
    val voice = CloudField("发音人（可选）", { it.voice }) { copy(voice = it) }
    /**
     * The when covers every enum value, so a new provider does not compile until it gets a field
     * list.
     */
    return when (provider) {
        // NONE shows no fields, only the provider radio buttons.
        CloudTtsProvider.NONE -> emptyList()
        CloudTtsProvider.XUNFEI -> listOf(CloudField("APPID", { it.appId }) { copy(appId = it) }, apiKey("APIKey"), voice)
        CloudTtsProvider.BAIDU -> listOf(apiKey("API Key"), apiSecret("Secret Key"), voice)
        CloudTtsProvider.ALIYUN -> listOf(CloudField("AppKey", { it.appKey }) { copy(appKey = it) },
            apiKey("AccessKey ID"), apiSecret("AccessKey Secret"), voice)
        CloudTtsProvider.TENCENT -> listOf(apiKey("SecretId"), apiSecret("SecretKey"),
            CloudField("地域", { it.region }) { copy(region = it) }, voice)
        // The OpenAI base URL is kept in extra, and the engine uses its default address when extra
        // is blank.
        CloudTtsProvider.OPENAI -> listOf(apiKey("API Key"), CloudField("Base URL（可选）", { it.extra }) { copy(extra = it) }, voice)
    }
}
