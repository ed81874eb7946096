/*
 * Robolectric test of RuleEditScreen over the rule repository from AppModule. One rule is stored,
 * renamed and saved, and the stored row is checked for the new name and for fields the form does
 * not show. The screen is then switched to id -1 for a new rule, where a blank name must not save
 * and a real name must. The onBack callback counts saves that navigated back, and the repository
 * is read directly for results.
 */
package cn.telderio.wakenote.ui.screens

import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.test.core.app.ApplicationProvider
import cn.telderio.wakenote.data.model.AlertType
import cn.telderio.wakenote.data.model.Priority
import cn.telderio.wakenote.data.model.RuleEntity
import cn.telderio.wakenote.data.model.SmsCategory
import cn.telderio.wakenote.di.AppModule
import cn.telderio.wakenote.ui.screenRule
import cn.telderio.wakenote.ui.screens.rules.RuleEditScreen
import cn.telderio.wakenote.ui.screenshot
import cn.telderio.wakenote.ui.show
import cn.telderio.wakenote.ui.waitFor
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RuleEditScreenTest {
    @get:Rule val rule = screenRule()
    private val repo get() = AppModule.ruleRepository
    private fun rules() = runBlocking { repo.getAllRules().first() }
    /**
     * The label text can also match non-editable nodes, so the set-text action narrows the match
     * to the name input.
     */
    private val nameField = hasSetTextAction() and hasText("规则名称")

    @Test
    fun loadsEditsAndSavesRulesButNotABlankName() {
        AppModule.init(ApplicationProvider.getApplicationContext())
        val id = runBlocking {
            repo.deleteAllRules()
            repo.insertRule(RuleEntity(name = "银行提醒", description = "", category = SmsCategory.BANK_NOTICE,
                priority = Priority.HIGH, keywords = listOf("余额"), senderPatterns = emptyList(),
                contentPatterns = listOf("尾号\\d{4}"), isActive = false, alertTypes = listOf(AlertType.POPUP), createdTime = 1L, updatedTime = 1L))
        }
        // Held as Compose state so changing it from the test recomposes the screen with a new id.
        var ruleId by mutableLongStateOf(id)
        var backs = 0
        // Each id gets its own view model, as each navigation entry does in the app.
        rule.show { key(ruleId) { RuleEditScreen(ruleId, { backs++ }, viewModel(key = "edit$ruleId")) } }
        rule.waitFor { rule.onAllNodes(hasText("银行提醒")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("余额").assertExists()
        rule.screenshot("rule_edit")

        rule.onNode(nameField).performTextReplacement("银行余额提醒")
        rule.onNodeWithText("保存").performClick()
        // backs rises only through the screen's back callback, so reaching 1 means the save
        // finished and navigated away.
        rule.waitFor { backs == 1 }
        // The single stored rule keeps its id, so the save updated the row rather than adding one.
        assertEquals(listOf(id to "银行余额提醒"), rules().map { it.id to it.name })
        // what the form does not show is kept
        rules().single().let { assertEquals(Triple(listOf("尾号\\d{4}"), false, 1L), Triple(it.contentPatterns, it.isActive, it.createdTime)) }

        // The id is changed on the UI thread once idle; -1 is what makes the screen show the
        // new-rule title.
        rule.runOnIdle { ruleId = -1L }
        rule.onNodeWithText("新建规则").assertExists()
        // Two spaces count as blank: this save must neither store a rule nor go back, which the
        // later backs count of 2 and the final name list confirm.
        rule.onNode(nameField).performTextReplacement("  ")
        rule.onNodeWithText("保存").performClick()

        rule.onNode(nameField).performTextReplacement("快递提醒")
        rule.onNodeWithText("保存").performClick()
        rule.waitFor { backs == 2 }
        // The blank name tried first left no rule behind.
        assertEquals(listOf("快递提醒", "银行余额提醒"), rules().map { it.name }.sorted())
    }
}
