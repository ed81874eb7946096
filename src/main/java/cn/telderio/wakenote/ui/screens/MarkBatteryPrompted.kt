/*
 * Marks the battery prompt through the settings manager; unlike the other setters here, it takes
 * no flag.
 */
package cn.telderio.wakenote.ui.screens

import cn.telderio.wakenote.data.SettingsManager

suspend fun markBatteryPrompted(settingsManager: SettingsManager) {
    settingsManager.setBatteryPrompted()
}
