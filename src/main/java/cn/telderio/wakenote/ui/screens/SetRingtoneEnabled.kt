/*
 * Forwards the ringtone flag unchanged to the settings manager, suspending until that call
 * returns.
 */
package cn.telderio.wakenote.ui.screens

import cn.telderio.wakenote.data.SettingsManager

suspend fun setRingtoneEnabled(settingsManager: SettingsManager, enabled: Boolean) {
    settingsManager.setRingtone(enabled)
}
