package cn.telderio.wakenote.ui

import android.content.ComponentName
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import cn.telderio.wakenote.ui.theme.GlassBackground
import cn.telderio.wakenote.ui.theme.WakeNoteTheme
import org.robolectric.Shadows.shadowOf
import java.io.File

typealias ScreenRule = AndroidComposeTestRule<ActivityScenarioRule<ComponentActivity>, ComponentActivity>

/** A compose rule on a plain ComponentActivity, which the app's manifest does not list. */
fun screenRule(): ScreenRule {
    val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
    return createAndroidComposeRule<ComponentActivity>()
}

/** Shows a screen the way MainActivity does: in WakeNoteTheme over the GlassBackground. */
fun ScreenRule.show(content: @Composable () -> Unit) = setContent {
    WakeNoteTheme(darkTheme = false) { GlassBackground(isDark = false) { content() } }
}

/** Draws the window into target/screenshots/NAME.png. */
fun ScreenRule.screenshot(name: String) {
    waitForIdle()
    val root = activity.window.decorView
    val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
    runOnUiThread { root.draw(Canvas(bmp)) }
    File("target/screenshots/$name.png").apply { parentFile!!.mkdirs() }.outputStream()
        .use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
}

/** Waits for a condition, idling the main looper between checks so posted results land. */
fun ScreenRule.waitFor(condition: () -> Boolean) = waitUntil(5_000) { waitForIdle(); condition() }
