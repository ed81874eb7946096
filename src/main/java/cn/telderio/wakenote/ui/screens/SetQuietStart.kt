/*
 * Sets the quiet-hours start time and reuses the end time from the current settings state.
 */
package cn.telderio.wakenote.ui.screens

import androidx.compose.runtime.State
import cn.telderio.wakenote.data.AppSettings
import cn.telderio.wakenote.data.SettingsManager

// 设置免打扰开始时间
suspend fun setQuietStart(settingsManager: SettingsManager, hour: Int, min: Int,
                                  settingsState: State<AppSettings>) {
    // Passing enabled = true means that choosing a start time also switches quiet hours on.
    settingsManager.setQuietHours(
        enabled = true,
        startHour = hour,
        startMinute = min,
        endHour = settingsState.value.quietEndHour,
        endMinute = settingsState.value.quietEndMinute
    )
}
