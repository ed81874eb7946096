/*
 * Turns the flashlight setting off by passing false to the settings manager.
 */
package cn.telderio.wakenote.ui.screens

import cn.telderio.wakenote.data.SettingsManager

suspend fun disableFlashlight(settingsManager: SettingsManager) {
    settingsManager.setFlashlight(false)
}
