/*
 * Forwards the cloud TTS flag unchanged to the settings manager, suspending until that call
 * returns.
 */
package cn.telderio.wakenote.ui.screens

import cn.telderio.wakenote.data.SettingsManager

suspend fun setTtsUseCloudEnabled(settingsManager: SettingsManager, enabled: Boolean) {
    settingsManager.setTtsUseCloud(enabled)
}
