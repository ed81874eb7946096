/*
 * Forwards the TTS flag unchanged to the settings manager, suspending until that call returns.
 */
package cn.telderio.wakenote.ui.screens

import cn.telderio.wakenote.data.SettingsManager

suspend fun setTtsEnabled(settingsManager: SettingsManager, enabled: Boolean) {
    settingsManager.setTts(enabled)
}
