/*
 * Switches quiet hours on or off and keeps the start and end times already held in the settings
 * state.
 */
package cn.telderio.wakenote.ui.screens

import androidx.compose.runtime.State
import cn.telderio.wakenote.data.AppSettings
import cn.telderio.wakenote.data.SettingsManager

// 保存免打扰配置
suspend fun saveQuietHours(settingsManager: SettingsManager, enabled: Boolean, settingsState: State<AppSettings>) {
    // Times come from the state value at the moment of the call.
    settingsManager.setQuietHours(enabled,
        settingsState.value.quietStartHour, settingsState.value.quietStartMinute,
        settingsState.value.quietEndHour, settingsState.value.quietEndMinute)
}
