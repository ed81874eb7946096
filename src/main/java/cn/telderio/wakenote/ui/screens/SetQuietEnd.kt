/*
 * Sets the quiet-hours end time and reuses the start time from the current settings state.
 */
package cn.telderio.wakenote.ui.screens

import androidx.compose.runtime.State
import cn.telderio.wakenote.data.AppSettings
import cn.telderio.wakenote.data.SettingsManager

// 设置免打扰结束时间
suspend fun setQuietEnd(settingsManager: SettingsManager, hour: Int, min: Int,
                                settingsState: State<AppSettings>) {
    // Passing enabled = true means that choosing an end time also switches quiet hours on.
    settingsManager.setQuietHours(
        enabled = true,
        startHour = settingsState.value.quietStartHour,
        startMinute = settingsState.value.quietStartMinute,
        endHour = hour,
        endMinute = min
    )
}
