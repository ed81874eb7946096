/*
 * Forwards the popup flag unchanged to the settings manager, suspending until that call returns.
 */
package cn.telderio.wakenote.ui.screens

import cn.telderio.wakenote.data.SettingsManager

suspend fun setPopupEnabled(settingsManager: SettingsManager, enabled: Boolean) {
    settingsManager.setPopup(enabled)
}
