/*
 * Forwards the vibrate flag unchanged to the settings manager, suspending until that call returns.
 */
package cn.telderio.wakenote.ui.screens

import cn.telderio.wakenote.data.SettingsManager

suspend fun setVibrateEnabled(settingsManager: SettingsManager, enabled: Boolean) {
    settingsManager.setVibrate(enabled)
}
