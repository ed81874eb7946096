/*
 * Turns the flashlight setting on by passing true to the settings manager.
 */
package cn.telderio.wakenote.ui.screens

import cn.telderio.wakenote.data.SettingsManager

suspend fun enableFlashlight(settingsManager: SettingsManager) {
    settingsManager.setFlashlight(true)
}
