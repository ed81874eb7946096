/*
 * Robolectric tests of the SMS list, SMS detail and alert history screens over AppModule's SMS
 * repository and alert history DAO, both emptied before each test. Messages are stored through a
 * helper that can attach ExtractedData as Gson JSON. The tests wait for text to appear or vanish
 * in the semantics tree before asserting on stored rows. The list test walks ordering, search
 * highlighting, the category filter, opening, multi-select delete and undo. The detail test covers
 * marking read, copy, dial, reply and mark unread; the history test checks newest-first order and
 * the time text.
 */
package cn.telderio.wakenote.ui.screens

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import cn.telderio.wakenote.data.model.AlertHistory
import cn.telderio.wakenote.data.model.AlertStatus
import cn.telderio.wakenote.data.model.AlertType
import cn.telderio.wakenote.data.model.ExtractedData
import cn.telderio.wakenote.data.model.Priority
import cn.telderio.wakenote.data.model.SmsCategory
import cn.telderio.wakenote.data.model.SmsEntity
import cn.telderio.wakenote.di.AppModule
import cn.telderio.wakenote.ui.screenRule
import cn.telderio.wakenote.ui.screenshot
import cn.telderio.wakenote.ui.show
import com.google.gson.Gson
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w400dp-h860dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SmsScreensTest {
    @get:Rule val rule = screenRule()
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    private val repo get() = AppModule.smsRepository

    @Before
    fun clean() = runBlocking {
        AppModule.init(context)
        repo.deleteAllSms()
        AppModule.alertHistoryDao.deleteAllAlertHistory()
    }

    /**
     * Returns the id from insertSms, used later to look the row up or to compare with the id the
     * list opened.
     */
    private fun store(sender: String, content: String, ts: Long, cat: SmsCategory, extracted: ExtractedData? = null) =
        runBlocking { repo.insertSms(SmsEntity(sender = sender, content = content, timestamp = ts, category = cat, priority = Priority.HIGH, extractedData = extracted?.let { Gson().toJson(it) })) }

    /**
     * Waits until some node has the text when present is true, or until none has it when false;
     * after 5 seconds the test fails.
     */
    private fun waitText(text: String, present: Boolean = true) =
        rule.waitUntil(5_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() == present }

    /**
     * Top edge in root coordinates; a smaller value means drawn higher, which is how row order is
     * checked.
     */
    private fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun smsListOrdersSearchesFiltersSelectsDeletesAndUndoes() {
        store("招商银行", "您尾号1234的账户消费25.50元", 1_000, SmsCategory.BANK_NOTICE)
        val code = store("10690000", "您的验证码是 123456", 3_000, SmsCategory.VERIFICATION_CODE)
        val parcel = store("顺丰速运", "您的快递已到驿站", 2_000, SmsCategory.DELIVERY_NOTICE)
        var opened = -1L
        rule.show { SmsScreen(onNavigateDetail = { opened = it }) }
        waitText("招商银行")
        // Timestamps 3000, 2000 and 1000 make the code message newest and the bank one oldest, so
        // newest-first puts them in this order.
        assertTrue(top("10690000") < top("顺丰速运") && top("顺丰速运") < top("招商银行"))
        // All three are stored unread, so the counter starts at 3.
        rule.onNodeWithText("3 未读").assertExists()
        rule.screenshot("sms_list")

        // search narrows and highlights the match; clear brings all back
        rule.onNode(hasSetTextAction()).performTextInput("验证码")
        waitText("招商银行", present = false)
        val content = rule.onNodeWithText("您的验证码是 123456").fetchSemanticsNode().config[SemanticsProperties.Text]
            .first { it.text == "您的验证码是 123456" }
        // One highlight span from 2 to 5 in "您的验证码是 123456" covers exactly the query 验证码.
        assertEquals(listOf(2 to 5), content.spanStyles.map { it.start to it.end })
        rule.onNodeWithContentDescription("清除搜索").performClick()
        waitText("招商银行")

        // the category filter narrows
        // the first "快递通知" is the chip; the card's badge follows
        rule.onAllNodesWithText("快递通知").onFirst().performScrollTo().performClick()
        waitText("10690000", present = false)
        rule.onNodeWithText("顺丰速运").assertExists()
        rule.onNodeWithText("全部").performScrollTo().performClick()
        waitText("10690000")

        // a tap opens the message and marks it read
        rule.onNodeWithText("顺丰速运").performClick()
        assertEquals(parcel, opened)
        // Opening the parcel message marks it read, dropping the unread count from 3 to 2.
        waitText("2 未读")

        // long press selects, a tap adds, delete removes the selected rows
        rule.onNodeWithText("招商银行").performTouchInput { longClick() }
        rule.onNodeWithText("10690000").performClick()
        rule.onNodeWithText("已选择 2 条").assertExists()
        rule.onNodeWithContentDescription("删除所选").performClick()
        waitText("已删除 2 条短信")
        assertEquals(listOf("顺丰速运"), runBlocking { repo.getAllSms().first() }.map { it.sender })
        // The code message was one of the two selected, so its id must be gone from the
        // repository.
        assertTrue(runBlocking { repo.getSmsById(code) } == null)

        // a delete can be undone, also once an earlier delete's snackbar has ended
        store("中通快递", "您的包裹已签收", 4_000, SmsCategory.DELIVERY_NOTICE)
        waitText("中通快递")
        // Timestamp 4000 makes 中通快递 the newest row, so the first delete icon belongs to it.
        rule.onAllNodesWithContentDescription("删除")[0].performClick()
        waitText("中通快递", present = false)
        // Only the parcel row is left, so a single delete icon remains.
        rule.onNodeWithContentDescription("删除").performClick()
        waitText("顺丰速运", present = false)
        // Advances the test clock by 5 seconds so the first delete's snackbar can end and the
        // second delete's message can show.
        rule.mainClock.advanceTimeBy(5_000)
        waitText("已删除来自 顺丰速运 的短信")
        rule.onNodeWithText("撤销").performClick()
        waitText("顺丰速运")
        // Undo restores only the parcel message; the 中通快递 delete stays done.
        assertEquals(listOf("您的快递已到驿站"), runBlocking { repo.getAllSms().first() }.map { it.content })
    }

    @Test
    fun smsDetailShowsCodeMarksReadCopiesCallsRepliesAndMarksUnread() {
        // The row carries an extracted verification code, so the detail has a code to show.
        val id = store("10690000", "您的验证码是 123456，5分钟内有效", 3_000, SmsCategory.VERIFICATION_CODE, ExtractedData(verificationCode = "123456"))
        var back = false
        rule.show { SmsDetailScreen(smsId = id, onBack = { back = true }) }
        waitText("123456")
        // Nothing in the test marks the row read, so showing the detail must write isRead itself.
        rule.waitUntil(5_000) { runBlocking { repo.getSmsById(id)!!.isRead } }
        waitText("已读")
        rule.screenshot("sms_detail")

        rule.onNodeWithText("复制").performScrollTo().performClick()
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("您的验证码是 123456，5分钟内有效", clipboard.primaryClip!!.getItemAt(0).text)
        waitText("内容已复制到剪贴板")

        // Dial and reply starts are read from the test activity's shadow, one taken per click.
        val activity = shadowOf(rule.activity)
        rule.onNodeWithText("拨号").performScrollTo().performClick()
        // The sender number becomes the tel: data of the dial intent and the smsto: data of the
        // reply intent.
        activity.nextStartedActivity.let { assertEquals(Intent.ACTION_DIAL to "tel:10690000", it.action to it.dataString) }
        rule.onNodeWithText("回复").performScrollTo().performClick()
        activity.nextStartedActivity.let { assertEquals(Intent.ACTION_SENDTO to "smsto:10690000", it.action to it.dataString) }

        rule.onNodeWithText("标为未读").performScrollTo().performClick()
        rule.waitUntil(5_000) { runBlocking { !repo.getSmsById(id)!!.isRead } }
        rule.onNodeWithContentDescription("返回").performClick()
        assertTrue(back)
    }

    @Test
    fun alertHistoryListsStoredRecords() {
        // Both records share the SMS and rule ids; only name, status and time differ.
        fun record(id: String, name: String, status: AlertStatus, ts: Long) = AlertHistory(
            id = id, smsId = "1", ruleId = "1", ruleName = name, alertType = AlertType.POPUP, recipient = null,
            content = "您尾号1234的账户消费25.50元", status = status, timestamp = ts, executedAt = ts
        )
        runBlocking {
            AppModule.alertHistoryDao.insertAlertHistories(
                listOf(record("a", "银行提醒", AlertStatus.SUCCESS, 1_000), record("b", "违章提醒", AlertStatus.FAILED, 7_200_000))
            )
        }
        rule.show { AlertHistoryScreen() }
        waitText("银行提醒")
        rule.onNodeWithText("违章提醒").assertExists()
        // The expected time text comes from the same formatTs that the screens package defines,
        // not from a literal string.
        rule.onNodeWithText(formatTs(1_000)).assertExists()
        // The record at 7,200,000 ms, two hours in, is newer, so it must be drawn above the one at
        // 1,000 ms.
        assertTrue(top("违章提醒") < top("银行提醒"))
        rule.screenshot("alert_history")
    }
}
