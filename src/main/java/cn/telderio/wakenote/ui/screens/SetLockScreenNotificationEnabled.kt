/*
 * Writes the lock screen notification flag, then restarts the SMS listener service with the given
 * context.
 */
package cn.telderio.wakenote.ui.screens

import android.content.Context

import cn.telderio.wakenote.data.SettingsManager
import cn.telderio.wakenote.service.SmsListenerService

suspend fun setLockScreenNotificationEnabled(
    settingsManager: SettingsManager,
    enabled: Boolean,
    context: Context
) {
    settingsManager.setLockScreenNotification(enabled)
    // Runs only after the suspending write above returns, so the restart always follows the new
    // value.
    SmsListenerService.restart(context)
}
