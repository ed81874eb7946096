/*
 * Stores the chosen dark mode value through SettingsManager, passed on unchanged.
 */
package cn.telderio.wakenote.ui.screens

import cn.telderio.wakenote.data.SettingsManager

// 保存深色模式设置
suspend fun applyDarkMode(settingsManager: SettingsManager, mode: Int) {
    settingsManager.setDarkMode(mode)
}
