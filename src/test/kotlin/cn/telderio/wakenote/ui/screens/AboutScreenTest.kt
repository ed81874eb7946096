/*
 * Robolectric test of AboutScreen shown alone. The logo must be displayed, the copy button must
 * place a fixed payment phrase on the system clipboard, and tapping the QR entry must open a large
 * image that a tap on the image closes again.
 */
package cn.telderio.wakenote.ui.screens

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import cn.telderio.wakenote.ui.screenRule
import cn.telderio.wakenote.ui.screenshot
import cn.telderio.wakenote.ui.show
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AboutScreenTest {
    @get:Rule val rule = screenRule()

    @Test
    fun aboutShowsLogoCopiesLinkAndPreviewsQr() {
        rule.show { AboutScreen() }
        rule.onNodeWithContentDescription("WakeNote Logo").assertIsDisplayed()
        rule.screenshot("about")

        // The button can lie outside the visible part of the scrolling screen, so it is scrolled
        // into view before the click.
        rule.onNodeWithText("复制微信收款口令").performScrollTo().performClick()
        val clipboard = ApplicationProvider.getApplicationContext<Context>()
            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard is read back through ClipboardManager, so the copied text must be exactly
        // this phrase.
        assertEquals("#付款:示例用户(EXAMPLE0001)/请喝咖啡收款/001", clipboard.primaryClip!!.getItemAt(0).text)

        rule.onNodeWithText("微信收款码").performScrollTo().performClick()
        rule.onNodeWithContentDescription("收款码大图").assertIsDisplayed()
        rule.onNodeWithContentDescription("收款码大图").performClick()
        // The large image's own click dismisses it, so after the tap its node must be gone from
        // the semantics tree.
        rule.onNodeWithContentDescription("收款码大图").assertDoesNotExist()
    }
}
