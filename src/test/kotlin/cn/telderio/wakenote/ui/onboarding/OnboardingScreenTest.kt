/*
 * Robolectric test that drives OnboardingScreen alone on a plain ComponentActivity through its
 * three buttons. The first button pages on, the second must start the system request to ignore
 * battery optimizations, and the third must call onFinished exactly once.
 */
package cn.telderio.wakenote.ui.onboarding

import android.provider.Settings
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import cn.telderio.wakenote.ui.screenRule
import cn.telderio.wakenote.ui.screenshot
import cn.telderio.wakenote.ui.show
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OnboardingScreenTest {
    @get:Rule val rule = screenRule()

    @Test
    fun buttonsPageThroughAndFinish() {
        // Counted rather than flagged, so a second call to onFinished would fail the final check.
        var finished = 0
        rule.show { OnboardingScreen(onFinished = { finished++ }) }
        rule.screenshot("onboarding")
        rule.onNodeWithText("授权并继续").performClick()
        rule.onNodeWithText("去设置").performClick()
        // Takes one recorded activity start off the shadow application; only its action is
        // compared.
        val started = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, started.action)
        rule.onNodeWithText("立即开启").performClick()
        assertEquals(1, finished)
    }
}
