/*
 * Holds the app's user settings as one immutable value, with defaults for alert methods,
 * onboarding flags, a quiet-hours window, theme, ringtone and cloud speech credentials; being a
 * data class, it compares by value and is changed by copying.
 */
package cn.telderio.wakenote.data

/**
 * Default quiet hours run from 22:00 to 07:00, so the start can be later than the end when the
 * window crosses midnight.
 */
data class AppSettings(
    val vibrateEnabled: Boolean = true,
    val ringtoneEnabled: Boolean = true,
    val flashlightEnabled: Boolean = false,
    val ttsEnabled: Boolean = false,
    val popupEnabled: Boolean = true,
    val onboarded: Boolean = false,
    val batteryOptimizationPrompted: Boolean = false,
    val quietHoursEnabled: Boolean = false,
    val quietStartHour: Int = 22,
    val quietStartMinute: Int = 0,
    val quietEndHour: Int = 7,
    val quietEndMinute: Int = 0,
    val darkMode: Int = 0,
    val ringtoneUri: String = "",
    val lockScreenNotification: Boolean = true,
    // 云端 TTS
    val ttsUseCloud: Boolean = false,
    val cloudTtsProvider: String = "NONE",
    val cloudTtsAppId: String = "",
    val cloudTtsAppKey: String = "",
    val cloudTtsApiKey: String = "",
    val cloudTtsApiSecret: String = "",
    val cloudTtsRegion: String = "ap-guangzhou",
    val cloudTtsVoice: String = "",
    val cloudTtsExtra: String = ""
)
