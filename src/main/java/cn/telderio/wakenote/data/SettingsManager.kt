/*
 * Stores the app's settings in a Preferences DataStore file named "settings". It exposes them both
 * as a reactive Flow of AppSettings and as blocking one-off snapshots. Every full read goes
 * through mapPrefs, which supplies a default for any key never written, so a fresh install still
 * yields a complete AppSettings. Each setter is one atomic edit that returns the Preferences as
 * they stand after the change. getInstance hands out one process-wide instance bound to the
 * application context.
 */
package cn.telderio.wakenote.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

/**
 * Declared once at top level because the DataStore library allows only one active DataStore per
 * file in a process. The delegate keeps that single instance for every Context it is reached
 * through.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

class SettingsManager(private val context: Context) {

    companion object {
        /**
         * Volatile lets a thread that skips the synchronized block still see a fully constructed
         * instance.
         */
        @Volatile
        private var INSTANCE: SettingsManager? = null

        /**
         * These strings are the on-disk identifiers. Renaming one orphans the saved value, and
         * reads then fall back to the defaults in mapPrefs.
         */
        private val KEY_VIBRATE = booleanPreferencesKey("vibrate_enabled")
        private val KEY_RINGTONE = booleanPreferencesKey("ringtone_enabled")
        private val KEY_FLASHLIGHT = booleanPreferencesKey("flashlight_enabled")
        private val KEY_TTS = booleanPreferencesKey("tts_enabled")
        private val KEY_POPUP = booleanPreferencesKey("popup_enabled")
        private val KEY_ONBOARDED = booleanPreferencesKey("onboarded")
        private val KEY_BATTERY_PROMPTED = booleanPreferencesKey("battery_prompted")
        private val KEY_QUIET_ENABLED = booleanPreferencesKey("quiet_enabled")
        /**
         * Quiet-hour times are stored as separate hour and minute ints, with no range check in
         * this class.
         */
        private val KEY_QUIET_START_HR = intPreferencesKey("quiet_start_hr")
        private val KEY_QUIET_START_MIN = intPreferencesKey("quiet_start_min")
        private val KEY_QUIET_END_HR = intPreferencesKey("quiet_end_hr")
        private val KEY_QUIET_END_MIN = intPreferencesKey("quiet_end_min")
        private val KEY_DARK_MODE = intPreferencesKey("dark_mode")
        private val KEY_RINGTONE_URI = stringPreferencesKey("ringtone_uri")
        private val KEY_LOCK_SCREEN_NOTIFICATION = booleanPreferencesKey("lock_screen_notification")
        private val KEY_TTS_USE_CLOUD = booleanPreferencesKey("tts_use_cloud")
        private val KEY_CLOUD_TTS_PROVIDER = stringPreferencesKey("cloud_tts_provider")
        private val KEY_CLOUD_TTS_APP_ID = stringPreferencesKey("cloud_tts_app_id")
        private val KEY_CLOUD_TTS_APP_KEY = stringPreferencesKey("cloud_tts_app_key")
        private val KEY_CLOUD_TTS_API_KEY = stringPreferencesKey("cloud_tts_api_key")
        private val KEY_CLOUD_TTS_API_SECRET = stringPreferencesKey("cloud_tts_api_secret")
        private val KEY_CLOUD_TTS_REGION = stringPreferencesKey("cloud_tts_region")
        private val KEY_CLOUD_TTS_VOICE = stringPreferencesKey("cloud_tts_voice")
        private val KEY_CLOUD_TTS_EXTRA = stringPreferencesKey("cloud_tts_extra")

        /**
         * Uses double-checked locking. The second null check inside the lock covers a thread that
         * created the instance while this one waited. Keeping applicationContext stops the
         * singleton from holding on to an Activity.
         */
        fun getInstance(context: Context): SettingsManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: SettingsManager(context.applicationContext).also {
                    INSTANCE = it
                }
            }
        }
    }

    // Emits a fresh AppSettings for every stored change, including changes to keys a collector
    // does not use.
    val settings: Flow<AppSettings> = context.dataStore.data.map { mapPrefs(it) }

    // Defaults for a fresh store: vibrate, ringtone, popup and lock-screen notification are on.
    // Quiet hours are 22:00 to 07:00 but disabled. The provider is "NONE". Missing strings become
    // "", except region, which has a non-empty default.
    private fun mapPrefs(prefs: Preferences): AppSettings {
        return AppSettings(
            vibrateEnabled = prefs[KEY_VIBRATE] ?: true,
            ringtoneEnabled = prefs[KEY_RINGTONE] ?: true,
            flashlightEnabled = prefs[KEY_FLASHLIGHT] ?: false,
            ttsEnabled = prefs[KEY_TTS] ?: false,
            popupEnabled = prefs[KEY_POPUP] ?: true,
            onboarded = prefs[KEY_ONBOARDED] ?: false,
            batteryOptimizationPrompted = prefs[KEY_BATTERY_PROMPTED] ?: false,
            quietHoursEnabled = prefs[KEY_QUIET_ENABLED] ?: false,
            quietStartHour = prefs[KEY_QUIET_START_HR] ?: 22,
            quietStartMinute = prefs[KEY_QUIET_START_MIN] ?: 0,
            quietEndHour = prefs[KEY_QUIET_END_HR] ?: 7,
            quietEndMinute = prefs[KEY_QUIET_END_MIN] ?: 0,
            darkMode = prefs[KEY_DARK_MODE] ?: 0,
            ringtoneUri = prefs[KEY_RINGTONE_URI] ?: "",
            lockScreenNotification = prefs[KEY_LOCK_SCREEN_NOTIFICATION] ?: true,
            ttsUseCloud = prefs[KEY_TTS_USE_CLOUD] ?: false,
            cloudTtsProvider = prefs[KEY_CLOUD_TTS_PROVIDER] ?: "NONE",
            cloudTtsAppId = prefs[KEY_CLOUD_TTS_APP_ID] ?: "",
            cloudTtsAppKey = prefs[KEY_CLOUD_TTS_APP_KEY] ?: "",
            cloudTtsApiKey = prefs[KEY_CLOUD_TTS_API_KEY] ?: "",
            cloudTtsApiSecret = prefs[KEY_CLOUD_TTS_API_SECRET] ?: "",
            cloudTtsRegion = prefs[KEY_CLOUD_TTS_REGION] ?: "ap-guangzhou",
            cloudTtsVoice = prefs[KEY_CLOUD_TTS_VOICE] ?: "",
            cloudTtsExtra = prefs[KEY_CLOUD_TTS_EXTRA] ?: "",
        )
    }

    // edit suspends until the change is persisted and returns the post-edit snapshot. Callers may
    // ignore the result.
    suspend fun setVibrate(enabled: Boolean): Preferences =
        context.dataStore.edit { it[KEY_VIBRATE] = enabled }

    suspend fun setRingtone(enabled: Boolean): Preferences =
        context.dataStore.edit { it[KEY_RINGTONE] = enabled }

    suspend fun setFlashlight(enabled: Boolean): Preferences =
        context.dataStore.edit { it[KEY_FLASHLIGHT] = enabled }

    suspend fun setTts(enabled: Boolean): Preferences =
        context.dataStore.edit { it[KEY_TTS] = enabled }

    suspend fun setPopup(enabled: Boolean): Preferences =
        context.dataStore.edit { it[KEY_POPUP] = enabled }

    // Only ever writes true; nothing in this class clears the flag.
    suspend fun setOnboarded(): Preferences =
        context.dataStore.edit { it[KEY_ONBOARDED] = true }

    // Like setOnboarded, this is a one-way flag once written.
    suspend fun setBatteryPrompted(): Preferences =
        context.dataStore.edit { it[KEY_BATTERY_PROMPTED] = true }

    // All five values go in one transaction, so a collector never sees a new start paired with an
    // old end.
    suspend fun setQuietHours(enabled: Boolean, startHour: Int, startMinute: Int, endHour: Int, endMinute: Int): Preferences =
        context.dataStore.edit { prefs ->
            prefs[KEY_QUIET_ENABLED] = enabled
            prefs[KEY_QUIET_START_HR] = startHour
            prefs[KEY_QUIET_START_MIN] = startMinute
            prefs[KEY_QUIET_END_HR] = endHour
            prefs[KEY_QUIET_END_MIN] = endMinute
        }

    suspend fun setDarkMode(mode: Int): Preferences =
        context.dataStore.edit { it[KEY_DARK_MODE] = mode }

    suspend fun setRingtoneUri(uri: String): Preferences =
        context.dataStore.edit { it[KEY_RINGTONE_URI] = uri }

    suspend fun setLockScreenNotification(enabled: Boolean): Preferences =
        context.dataStore.edit { it[KEY_LOCK_SCREEN_NOTIFICATION] = enabled }

    suspend fun setTtsUseCloud(enabled: Boolean): Preferences =
        context.dataStore.edit { it[KEY_TTS_USE_CLOUD] = enabled }

    // Replaces all eight cloud TTS fields together. Passing "" for region stores an empty string,
    // which reads back as "" rather than the default.
    suspend fun setCloudTtsConfig(
        provider: String,
        appId: String,
        appKey: String,
        apiKey: String,
        apiSecret: String,
        region: String,
        voice: String,
        extra: String,
    ): Preferences =
        context.dataStore.edit {
            it[KEY_CLOUD_TTS_PROVIDER] = provider
            it[KEY_CLOUD_TTS_APP_ID] = appId
            it[KEY_CLOUD_TTS_APP_KEY] = appKey
            it[KEY_CLOUD_TTS_API_KEY] = apiKey
            it[KEY_CLOUD_TTS_API_SECRET] = apiSecret
            it[KEY_CLOUD_TTS_REGION] = region
            it[KEY_CLOUD_TTS_VOICE] = voice
            it[KEY_CLOUD_TTS_EXTRA] = extra
        }

    // Blocks the calling thread until the current snapshot is read. It uses the same true default
    // as mapPrefs, so both paths agree when the key is unset.
    val lockScreenNotification: Boolean get() = runBlocking {
        context.dataStore.data.first()[KEY_LOCK_SCREEN_NOTIFICATION] ?: true
    }

    // Blocking counterpart of settings. The first DataStore access reads the file from disk, so
    // calling this on the main thread can stall it.
    @Throws(InterruptedException::class)
    fun getAppSettings(): AppSettings = runBlocking {
        mapPrefs(context.dataStore.data.first())
    }
}
