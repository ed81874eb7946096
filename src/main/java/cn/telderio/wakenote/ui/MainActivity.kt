/*
 * Hosts the whole Compose UI: it collects app settings as state, picks the theme from them, and
 * shows either onboarding or the main navigation. Launch and later intents may carry an SMS id,
 * which handleIntent stores in pendingSmsId; the navigation reads it and clears it once the
 * message is opened. Finishing onboarding saves the flag, asks for any missing runtime permissions
 * and starts the SMS listener service. The permission result callback starts the service again,
 * whichever permissions were granted.
 */
package cn.telderio.wakenote.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import cn.telderio.wakenote.data.AppSettings
import cn.telderio.wakenote.data.SettingsManager
import cn.telderio.wakenote.service.SmsListenerService
import cn.telderio.wakenote.ui.navigation.WakeNoteNavigation
import cn.telderio.wakenote.ui.onboarding.OnboardingScreen
import cn.telderio.wakenote.ui.theme.GlassBackground
import cn.telderio.wakenote.ui.theme.WakeNoteTheme

import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {

    /**
     * Compose state holding the SMS id to open, with -1 meaning none. Because it is state, a value
     * set from onNewIntent recomposes the navigation with the new id.
     */
    private val pendingSmsId = mutableStateOf(-1L)

    /**
     * Registered in a property initializer, before the activity starts, as the Activity Result API
     * requires. The callback ignores the grant map.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { startListener() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val settingsManager = SettingsManager.getInstance(this)
        // Reads the launch intent before setContent, so any pending id is already set on the first
        // composition.
        handleIntent(intent)
        setContent {
            val settings by settingsManager.settings.collectAsStateWithLifecycle(
                initialValue = AppSettings()
            )
            // For example, darkMode 1 forces light, 2 forces dark, and 0 or any other value
            // follows the system setting.
            val darkTheme = when (settings.darkMode) {
                1 -> false
                2 -> true
                else -> isSystemInDarkTheme()
            }

            // Draw edge to edge with system bar icons matching the theme
            SideEffect {
                WindowCompat.setDecorFitsSystemWindows(window, false)
                window.statusBarColor = android.graphics.Color.TRANSPARENT
                window.navigationBarColor = android.graphics.Color.TRANSPARENT
                val controller = WindowInsetsControllerCompat(window, window.decorView)
                // True asks for dark icons that suit a light bar, so these flags are the inverse
                // of darkTheme.
                controller.isAppearanceLightStatusBars = !darkTheme
                controller.isAppearanceLightNavigationBars = !darkTheme
            }

            WakeNoteTheme(darkTheme = darkTheme) {
                GlassBackground(isDark = darkTheme) {
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = Color.Transparent
                    ) {
                        // Keyed on settings.onboarded, so the stored flag decides once it has been
                        // read (the first composition sees only the default AppSettings); onFinished
                        // also sets it to false at once.
                        var showOnboarding by remember(settings.onboarded) { mutableStateOf(!settings.onboarded) }
                        if (showOnboarding) {
                            OnboardingScreen(
                                onFinished = {
                                    lifecycleScope.launch { settingsManager.setOnboarded() }
                                    showOnboarding = false
                                    checkAndRequestPermissions()
                                    startListener()
                                }
                            )
                        } else {
                            // After the navigation has handled the id, onConsumed resets
                            // pendingSmsId to -1.
                            WakeNoteNavigation(
                                startSmsId = pendingSmsId.value,
                                onConsumed = { pendingSmsId.value = -1L }
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        // A null intent and a missing extra both give -1. Only positive ids replace the pending
        // one, so zero or negative values leave an earlier id in place.
        val id = intent?.getLongExtra(EXTRA_OPEN_SMS_ID, -1L) ?: -1L
        if (id > 0) pendingSmsId.value = id
    }

    private fun checkAndRequestPermissions() {
        val permissions = mutableListOf(
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.VIBRATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA,
        )
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (Tiramisu) onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.POST_NOTIFICATIONS)
        }
        // Only permissions not yet granted are requested. If all are granted, nothing is launched,
        // the result callback never fires, and only the direct startListener call in onFinished
        // starts the service.
        val notGranted = permissions.filter {
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
        }
        if (notGranted.isNotEmpty()) {
            try {
                permissionLauncher.launch(notGranted.toTypedArray())
            } catch (_: Exception) {}
        }
    }

    /**
     * Called both from onboarding completion and from the permission result callback.
     */
    private fun startListener() {
        SmsListenerService.start(this)
    }

    companion object {
        /**
         * Intent extra key that handleIntent reads as a Long; a positive value opens that SMS.
         */
        const val EXTRA_OPEN_SMS_ID = "open_sms_id"
    }
}
