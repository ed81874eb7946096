/*
 * Checks the SMS recognition engine and the rule matcher together. classify maps a sender and body
 * to a category and priority. recognizeSms stores the extracted fields as a JSON string, which the
 * tests parse back with Gson. isRuleMatch and findBestMatch then test rules against a recognized
 * message. The matching test passes the output of recognizeSms straight to the matcher, so both
 * stages must agree on the category and priority a bank message gets. Rules are built in memory
 * and never stored.
 */
package cn.telderio.wakenote.service

import cn.telderio.wakenote.data.model.ConditionGroup
import cn.telderio.wakenote.data.model.ConditionType
import cn.telderio.wakenote.data.model.ExtractedData
import cn.telderio.wakenote.data.model.LogicalOperator
import cn.telderio.wakenote.data.model.MatchMode
import cn.telderio.wakenote.data.model.Priority
import cn.telderio.wakenote.data.model.RuleCondition
import cn.telderio.wakenote.data.model.RuleConfiguration
import cn.telderio.wakenote.data.model.RuleEntity
import cn.telderio.wakenote.data.model.SmsCategory
import cn.telderio.wakenote.data.model.SmsEntity
import cn.telderio.wakenote.data.model.TimeRange
import cn.telderio.wakenote.service.matching.RuleMatchingEngine
import cn.telderio.wakenote.service.recognition.SmsRecognitionEngine
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RecognitionAndMatchingTest {
    private val engine = SmsRecognitionEngine()
    private val gson = Gson()

    /**
     * Every fixture starts as OTHER with MEDIUM priority, so any other category or priority seen
     * later was set by the engine; the timestamp defaults to now, which the time-range checks rely
     * on.
     */
    private fun sms(sender: String, content: String, at: Long = System.currentTimeMillis()) =
        SmsEntity(sender = sender, content = content, timestamp = at, category = SmsCategory.OTHER, priority = Priority.MEDIUM)

    /**
     * Runs full recognition and parses extractedData; a message with no extracted fields gives a
     * null JSON string, and Gson turns that into a null result here.
     */
    private fun extracted(s: SmsEntity) = gson.fromJson(engine.recognizeSms(s).extractedData, ExtractedData::class.java)

    @Test
    fun classificationOrderAndExtraction() {
        // The traffic sender with an unpaid violation and a fine is the only case here that
        // reaches URGENT.
        assertEquals(SmsCategory.TRAFFIC_VIOLATION to Priority.URGENT, engine.classify("12123", "您有一条违法未处理，罚款200元"))
        // the bank rule comes before the code rule
        assertEquals(SmsCategory.BANK_NOTICE, engine.classify("95588", "您的支付验证码为 123456").first)
        // a code keyword without a numeric code falls through to later rules
        assertEquals(SmsCategory.SYSTEM_NOTICE to Priority.LOW, engine.classify("12345", "请勿向他人透露验证码"))
        // an unsubscribe footer outranks a bank keyword
        assertEquals(SmsCategory.PROMOTION to Priority.LOW, engine.classify("95588", "信用卡积分兑好礼，退订回T"))
        assertEquals(SmsCategory.DELIVERY_NOTICE, engine.classify("菜鸟驿站", "您的包裹已到驿站，取件码 3-2-1101").first)

        val recognized = engine.recognizeSms(sms("10690001", "您的验证码为 482913"))
        assertTrue(recognized.isProcessed)
        assertEquals("482913", gson.fromJson(recognized.extractedData, ExtractedData::class.java).verificationCode)
        // Amounts come back as doubles, so "25.50元" reads as 25.5 and the thousands comma in
        // "1,234.50元" is dropped to give 1234.5; the zero delta demands an exact value.
        assertEquals(25.5, extracted(sms("95588", "您尾号1234的账户消费25.50元")).amount!!, 0.0)
        assertEquals(1234.5, extracted(sms("95588", "您尾号1234的账户消费1,234.50元")).amount!!, 0.0)
        // a number before the code keyword is not the code
        assertEquals("482913", extracted(sms("10690001", "2024年度会员：您的验证码为 482913")).verificationCode)
        // the currency mark must follow the number
        assertNull(engine.recognizeSms(sms("95588", "您尾号1234的账户消费¥25")).extractedData)
        // Traffic extraction keeps points and fine as strings in customFields, with the fine in
        // decimal form, so "罚款200元" becomes "200.0".
        assertEquals(mapOf("points" to "3", "fine" to "200.0"), extracted(sms("12123", "违法停车，记3分 罚款200元")).customFields)
    }

    /**
     * Builds an active HIGH-priority bank rule by default; advanced conditions are switched on
     * only when a configuration is passed, and the configuration and time ranges are written as
     * Gson JSON for the matcher to read.
     */
    private fun rule(name: String, priority: Priority = Priority.HIGH, category: SmsCategory = SmsCategory.BANK_NOTICE,
                     keywords: List<String> = emptyList(), senders: List<String> = emptyList(), patterns: List<String> = emptyList(),
                     config: RuleConfiguration? = null, ranges: List<TimeRange>? = null, active: Boolean = true) =
        RuleEntity(name = name, description = "", category = category, priority = priority, keywords = keywords,
            senderPatterns = senders, contentPatterns = patterns, isActive = active, alertTypes = emptyList(),
            createdTime = 0, updatedTime = 0, useAdvancedConditions = config != null,
            configurationJson = config?.let { gson.toJson(it) } ?: "", timeRangeJson = ranges?.let { gson.toJson(it) } ?: "")

    @Test
    fun matchingRulesAndAdvancedConditions() {
        val matcher = RuleMatchingEngine()
        // The recognized message, not the raw one, is matched, so rules see the category and
        // priority the engine assigned.
        val bank = engine.recognizeSms(sms("95588", "您尾号1234的账户消费256.80元"))
        // a sender pattern must match and so must a keyword or content pattern
        assertFalse(matcher.isRuleMatch(bank, rule("s", keywords = listOf("消费"), senders = listOf("银行"))))
        // The keyword 还款 misses, but the content pattern 尾号\d{4} hits, and a sender entry prefixed
        // with regex: is read as a regular expression that 95588 satisfies.
        assertTrue(matcher.isRuleMatch(bank, rule("s", keywords = listOf("还款"), senders = listOf("regex:^955\\d\\d$"), patterns = listOf("尾号\\d{4}"))))
        // a rule of senders alone needs no content hit
        assertTrue(matcher.isRuleMatch(bank, rule("s", senders = listOf("955"))))
        // no patterns: category alone; OTHER is a wildcard only when patterns exist
        assertTrue(matcher.isRuleMatch(bank, rule("c")))
        assertFalse(matcher.isRuleMatch(bank, rule("o", category = SmsCategory.OTHER)))
        assertTrue(matcher.isRuleMatch(bank, rule("o", category = SmsCategory.OTHER, keywords = listOf("消费"))))

        // The hour comes from the SMS timestamp in the default time zone. now spans that whole
        // hour, and elsewhere starts two hours later and wraps past midnight, so at hour 23 it
        // runs from 1:00 to 2:00 and can never hold the message.
        val hour = Calendar.getInstance().apply { timeInMillis = bank.timestamp }.get(Calendar.HOUR_OF_DAY)
        val now = TimeRange(hour, 0, hour, 59)
        val elsewhere = TimeRange((hour + 2) % 24, 0, (hour + 3) % 24, 0)
        // A rule's time ranges are alternatives: the message passes when any listed range holds
        // it, whatever that range's position in the list.
        assertTrue(matcher.isRuleMatch(bank, rule("t", keywords = listOf("消费"), ranges = listOf(elsewhere, now))))
        assertFalse(matcher.isRuleMatch(bank, rule("t", keywords = listOf("消费"), ranges = listOf(elsewhere))))

        // The regex needs three or more digits, a decimal part and 元, so "256.80元" passes while
        // "25.50元" would not. fromBank passes on the prefix 955. inHour renders as "09:00-09:59"
        // at hour 9. urgent fails because the bank message was not recognized as URGENT.
        val amountOver = RuleCondition(type = ConditionType.CONTENT_PATTERN, matchMode = MatchMode.REGEX, value = "\\d{3,}\\.\\d+元")
        val fromBank = RuleCondition(type = ConditionType.SENDER_PATTERN, matchMode = MatchMode.STARTS_WITH, value = "955")
        val urgent = RuleCondition(type = ConditionType.PRIORITY, value = "urgent")
        val inHour = RuleCondition(type = ConditionType.TIME_RANGE, value = "%02d:00-%02d:59".format(hour, hour))
        // advanced conditions narrow a keyword rule
        fun advanced(vararg groups: ConditionGroup) = rule("a", keywords = listOf("消费"), config = RuleConfiguration(true, groups.toList()))
        // Without an operator a group needs every condition, so it matches when all three pass,
        // and adding urgent in the next line makes it fail.
        assertTrue(matcher.isRuleMatch(bank, advanced(ConditionGroup(conditions = listOf(amountOver, fromBank, inHour)))))
        assertFalse(matcher.isRuleMatch(bank, advanced(ConditionGroup(conditions = listOf(amountOver, urgent)))))
        // With OR, one passing condition, here the sender prefix, is enough.
        assertTrue(matcher.isRuleMatch(bank, advanced(ConditionGroup(operator = LogicalOperator.OR, conditions = listOf(urgent, fromBank)))))
        // groups are alternatives; a disabled group counts as satisfied
        assertTrue(matcher.isRuleMatch(bank, advanced(ConditionGroup(conditions = listOf(urgent)), ConditionGroup(conditions = listOf(fromBank)))))
        assertTrue(matcher.isRuleMatch(bank, advanced(ConditionGroup(conditions = listOf(urgent), isEnabled = false))))
        // a disabled group or subgroup is skipped, so it does not satisfy its alternatives
        val offBank = ConditionGroup(conditions = listOf(fromBank), isEnabled = false)
        assertFalse(matcher.isRuleMatch(bank, advanced(ConditionGroup(conditions = listOf(urgent)), offBank)))
        assertFalse(matcher.isRuleMatch(bank, advanced(ConditionGroup(operator = LogicalOperator.OR, conditions = listOf(urgent), subGroups = listOf(offBank)))))
        // a value that names no constant fails its condition
        val label = RuleCondition(type = ConditionType.CATEGORY, value = "银行通知")
        assertFalse(matcher.isRuleMatch(bank, advanced(ConditionGroup(conditions = listOf(label)))))
        // a rule of advanced conditions alone matches when they pass
        fun only(vararg conditions: RuleCondition) = rule("a", config = RuleConfiguration(true, listOf(ConditionGroup(conditions = conditions.toList()))))
        assertTrue(matcher.isRuleMatch(bank, only(fromBank)))
        // With no keywords or patterns the advanced conditions decide alone, so a failing priority
        // condition rejects the message.
        assertFalse(matcher.isRuleMatch(bank, only(urgent)))

        // the highest priority wins, the first on a tie; inactive rules are left out
        val best = matcher.findBestMatch(bank, listOf(rule("m", Priority.MEDIUM), rule("h1"), rule("h2"), rule("u", Priority.URGENT, active = false)))
        // h1 and h2 tie at HIGH and h1 comes first in the list; the URGENT rule would outrank both
        // but is inactive, and MEDIUM ranks below.
        assertEquals("h1", best!!.name)
    }
}
