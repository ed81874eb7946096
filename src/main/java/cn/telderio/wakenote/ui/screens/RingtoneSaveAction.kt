package cn.telderio.wakenote.ui.screens

import android.net.Uri

import cn.telderio.wakenote.data.SettingsManager

// Helper to save ringtone from Uri? to String
suspend fun saveRingtone(settingsManager: SettingsManager, uri: Uri?) {
    // A null Uri is stored as an empty string, so setRingtoneUri never receives null.
    settingsManager.setRingtoneUri(uri?.toString() ?: "")
}
