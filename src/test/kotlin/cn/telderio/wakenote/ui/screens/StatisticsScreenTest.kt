/*
 * Robolectric test of StatisticsScreen counting stored rows from AppModule's repositories. Three
 * bank SMS are stored at ages 0, 2 and 10 days, with only the newest unread and alerted, along
 * with two rules. Each figure on the screen is found as a value text beside its card title. The
 * history button must call onNavigateAlerts once.
 */
package cn.telderio.wakenote.ui.screens

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import cn.telderio.wakenote.data.model.AlertType
import cn.telderio.wakenote.data.model.Priority
import cn.telderio.wakenote.data.model.RuleEntity
import cn.telderio.wakenote.data.model.SmsCategory
import cn.telderio.wakenote.data.model.SmsEntity
import cn.telderio.wakenote.di.AppModule
import cn.telderio.wakenote.ui.screenRule
import cn.telderio.wakenote.ui.screenshot
import cn.telderio.wakenote.ui.show
import cn.telderio.wakenote.ui.waitFor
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
class StatisticsScreenTest {
    @get:Rule val rule = screenRule()

    @Test
    fun showsCountsFromStoredSmsAndRulesAndOpensHistory() {
        AppModule.init(ApplicationProvider.getApplicationContext())
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        val day = 24 * 60 * 60 * 1000L
        val now = System.currentTimeMillis()
        runBlocking {
            AppModule.smsRepository.deleteAllSms()
            AppModule.ruleRepository.deleteAllRules()
            // today: unread and alerted; 2 days ago and 10 days ago: read
            for ((age, read) in listOf(0L to false, 2 * day to true, 10 * day to true)) AppModule.smsRepository.insertSms(
                SmsEntity(sender = "95588", content = "余额变动", timestamp = now - age, category = SmsCategory.BANK_NOTICE,
                    priority = Priority.HIGH, isRead = read, isAlerted = !read)
            )
            for (name in listOf("规则一", "规则二")) AppModule.ruleRepository.insertRule(
                RuleEntity(name = name, description = "", category = SmsCategory.OTHER, priority = Priority.LOW,
                    keywords = emptyList(), senderPatterns = emptyList(), contentPatterns = emptyList(),
                    alertTypes = listOf(AlertType.NOTIFICATION), createdTime = now, updatedTime = now)
            )
        }
        var opened = 0
        rule.show { StatisticsScreen(onNavigateAlerts = { opened++ }) }
        // Matches a value only when a sibling holds the card title, so equal numbers on other
        // cards do not count.
        val card = { value: String, title: String -> rule.onNode(hasText(value) and hasAnySibling(hasText(title))) }
        // The total of 3 is waited for first, so the counts have loaded before the other cards are
        // checked.
        rule.waitFor { rule.onAllNodes(hasText("3") and hasAnySibling(hasText("总短信"))).fetchSemanticsNodes().isNotEmpty() }
        // Expected: 2 rules; 1 today (age 0); 2 this week (ages 0 and 2 days, the 10-day one is
        // outside); 1 alerted and 1 unread, both the newest message.
        listOf("2" to "规则数", "1" to "今日", "2" to "本周", "1" to "已提醒", "1" to "未读")
            .forEach { (value, title) -> card(value, title).assertExists() }
        rule.screenshot("statistics")

        rule.onNodeWithContentDescription("提醒历史").performClick()
        assertEquals(1, opened)
    }
}
