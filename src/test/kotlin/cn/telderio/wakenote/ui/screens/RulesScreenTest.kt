/*
 * Robolectric test of RulesScreen over the rule repository from AppModule. Two rules are stored: a
 * newer unpinned one and an older pinned one, so only pinned-first ordering can put the bank rule
 * above the courier rule. The test then flips the courier rule's switch, pins it and deletes the
 * bank rule through its confirm dialog. After each step it polls the repository by name for the
 * stored result.
 */
package cn.telderio.wakenote.ui.screens

import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import cn.telderio.wakenote.data.model.AlertType
import cn.telderio.wakenote.data.model.Priority
import cn.telderio.wakenote.data.model.RuleEntity
import cn.telderio.wakenote.data.model.SmsCategory
import cn.telderio.wakenote.di.AppModule
import cn.telderio.wakenote.ui.screenRule
import cn.telderio.wakenote.ui.screenshot
import cn.telderio.wakenote.ui.show
import cn.telderio.wakenote.ui.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RulesScreenTest {
    @get:Rule val rule = screenRule()
    private val repo get() = AppModule.ruleRepository

    /**
     * Reads straight from the repository by name; null once the rule is deleted.
     */
    private fun stored(name: String) = runBlocking { repo.getRuleByName(name) }

    @Test
    fun listsPinnedFirstAndTogglesPinsAndDeletes() {
        AppModule.init(ApplicationProvider.getApplicationContext())
        runBlocking {
            repo.deleteAllRules()
            // updatedTime 2 makes the unpinned rule the newer one, so ordering by update time
            // alone would list it first.
            for ((name, pinned) in listOf("快递规则" to false, "银行规则" to true)) repo.insertRule(
                RuleEntity(name = name, description = "", category = SmsCategory.BANK_NOTICE, priority = Priority.HIGH,
                    keywords = listOf("余额"), senderPatterns = emptyList(), contentPatterns = emptyList(),
                    alertTypes = listOf(AlertType.POPUP), createdTime = 1L, updatedTime = if (pinned) 1L else 2L,
                    isPinned = pinned, pinnedAt = if (pinned) 5L else 0L)
            )
        }
        rule.show { RulesScreen() }
        // The second argument true searches the unmerged tree, where the row's texts stay separate
        // nodes.
        rule.waitFor { rule.onAllNodes(hasText("快递规则"), true).fetchSemanticsNodes().isNotEmpty() }
        // Top edge in root coordinates; a smaller value means drawn higher.
        val top = { name: String -> rule.onNodeWithText(name, useUnmergedTree = true).fetchSemanticsNode().boundsInRoot.top }
        assertTrue(top("银行规则") < top("快递规则"))
        rule.screenshot("rules")

        // The switch is found by a sibling holding the rule name, so only that row's toggle is
        // clicked; its stored isActive must become false while the other row's switch stays on.
        rule.onNode(isToggleable() and hasAnySibling(hasText("快递规则")), true).performClick()
        rule.waitFor { stored("快递规则")?.isActive == false }
        rule.onNode(isToggleable() and hasAnySibling(hasText("银行规则")), true).assertIsOn()

        // The pin button is the clickable node in the courier row whose child carries the pin
        // description.
        rule.onNode(hasClickAction() and hasAnySibling(hasText("快递规则")) and hasAnyChild(hasContentDescription("置顶")), true).performClick()
        rule.waitFor { stored("快递规则")?.isPinned == true }

        rule.onNode(hasClickAction() and hasAnySibling(hasText("银行规则")) and hasAnyChild(hasContentDescription("删除")), true).performClick()
        // The icon only opens a confirm dialog; this text match hits the dialog's button, since
        // the icon has the word only as a content description.
        rule.onNodeWithText("删除").performClick()
        rule.waitFor { stored("银行规则") == null }
        assertTrue(stored("快递规则") != null)
    }
}
