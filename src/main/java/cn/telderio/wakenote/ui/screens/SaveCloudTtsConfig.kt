/*
 * Passes every field of a CloudTtsConfig to SettingsManager.setCloudTtsConfig, storing the
 * provider by its enum name, then confirms with a toast.
 */
package cn.telderio.wakenote.ui.screens

import android.content.Context
import android.widget.Toast
import cn.telderio.wakenote.data.SettingsManager
import cn.telderio.wakenote.service.alert.tts.CloudTtsConfig

// 保存云端 TTS 配置
suspend fun saveCloudTtsConfig(
    settingsManager: SettingsManager,
    cfg: CloudTtsConfig,
    context: Context
) {
    settingsManager.setCloudTtsConfig(
        provider = cfg.provider.name,
        appId = cfg.appId,
        appKey = cfg.appKey,
        apiKey = cfg.apiKey,
        apiSecret = cfg.apiSecret,
        region = cfg.region,
        voice = cfg.voice,
        extra = cfg.extra
    )
    // This runs only after the suspend save call returns without throwing.
    Toast.makeText(context, "云端 TTS 配置已保存", Toast.LENGTH_SHORT).show()
}
