/*
 * Stores a flashlight permission result through SettingsManager; because it suspends, callers must
 * run it inside a coroutine.
 */
package cn.telderio.wakenote.ui.screens

import cn.telderio.wakenote.data.SettingsManager

// Helper for flashlight permission
suspend fun setFlashlightPermission(settingsManager: SettingsManager, granted: Boolean) {
    settingsManager.setFlashlight(granted)
}
