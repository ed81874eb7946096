/*
 * Sorts an SMS into a category and priority from its sender and text, then pulls out a code, an
 * amount, or traffic points and fine for some categories. recognizeSms runs classify first and
 * passes its category to extract, storing the result on a copy of the entity as Gson JSON.
 * classify tries an unsubscribe check, then the high-confidence rules in list order, then the
 * low-confidence promotion rule, and falls back to SYSTEM_NOTICE; the first hit wins. Rules are
 * plain data read by matchesRule, which accepts a message when any single criterion hits.
 */
package cn.telderio.wakenote.service.recognition

import cn.telderio.wakenote.data.model.ExtractedData
import cn.telderio.wakenote.data.model.Priority
import cn.telderio.wakenote.data.model.SmsCategory
import cn.telderio.wakenote.data.model.SmsEntity
import com.google.gson.Gson

/**
 * Has no mutable state: every rule list and Regex is built once per instance and only read
 * afterwards.
 */
class SmsRecognitionEngine {

    /**
     * matchesRule needs a hit on just one of these fields, and keywordsAll counts only when it is
     * non-empty and every entry is present, case ignored.
     */
    data class CategoryRule(
        val category: SmsCategory,
        val priority: Priority,
        val senderExact: List<String> = emptyList(),
        val senderRegex: List<Regex> = emptyList(),
        val keywordsAll: List<String> = emptyList(),
        val keywordsAny: List<String> = emptyList(),
        val contentRegex: Regex? = null,
        val isHighConfidence: Boolean = false
    )

    /**
     * Turns ExtractedData into the JSON string kept in SmsEntity.extractedData.
     */
    private val gson = Gson()

    /** A code keyword followed by a numeric code, which is group 2. */
    private val codeAfterKeyword = Regex("(验证码|校验码|动态码|确认码|口令)[^0-9]{0,10}([0-9]{4,8})")

    /**
     * Each pattern must match the whole trimmed sender, for example "95588" fits ^95\d{3}$.
     * classify uses this only to hold back the promotion rule.
     */
    private val trustedSenderPatterns = listOf(
        Regex("^95\\d{3}$"),
        Regex("^96\\d{3}$"),
        Regex("^\\d{3}955\\d{2}$"),
        Regex("^100\\d{2}$"),
        Regex("^12123$"),
        Regex("^12121$"),
        Regex("^1069\\d{7}$"),
        Regex("^1065501\\d+$"),
        Regex("^10659\\d{7}$"),
        Regex("^10690\\d{7}$"),
        Regex("^10692\\d{7}$")
    )

    private fun isTrustedSender(sender: String): Boolean {
        val trimmed = sender.trim()
        return trustedSenderPatterns.any { it.matches(trimmed) }
    }

    /**
     * Checked in this order, and the first matching rule wins. Unless the sender hits the traffic
     * rule, "支付验证码123456" becomes BANK_NOTICE through the 支付 keyword before the verification rule
     * is reached.
     */
    private val highConfidenceRules = listOf(
        CategoryRule(
            category = SmsCategory.TRAFFIC_VIOLATION,
            priority = Priority.URGENT,
            senderExact = listOf("12123"),
            senderRegex = listOf(Regex("交警"), Regex("交管")),
            keywordsAny = listOf("违章", "违法", "罚款", "扣分", "电子眼", "闯红灯", "超速", "违停", "交管12123", "违法通知", "记分", "未处理", "年检", "审验", "换证"),
            contentRegex = Regex(".*(违章|违法|罚款|扣分|记\\d+分|扣\\d+分|未处理违法).*"),
            isHighConfidence = true
        ),
        CategoryRule(
            category = SmsCategory.BANK_NOTICE,
            priority = Priority.HIGH,
            senderRegex = listOf(
                Regex("^95\\d{3}$"),
                Regex("^96\\d{3}$"),
                Regex("^\\d{3}955\\d{2}$"),
                Regex("银行"),
                Regex("信用卡")
            ),
            keywordsAny = listOf(
                "银行", "消费", "转账", "余额", "信用卡", "还款", "账户", "支出", "入账", "代扣", "扣款", "到账",
                "尾号", "支付", "付款", "取款", "存入", "转出", "转入", "花呗", "借呗", "账单", "分期",
                "最低还款", "应还", "滞纳金", "利息", "本金", "手续费", "信用额度", "额度", "可用额度",
                "透支", "贷款", "还款日", "欠款", "积分", "红包", "奖励"
            ),
            contentRegex = Regex(".*(尾号\\d{4}|账户|卡号|消费|转账|还款|余额|扣款|到账|支付|账单|分期|最低还款|利息|透支|信用额度|积分).*"),
            isHighConfidence = true
        ),
        CategoryRule(
            category = SmsCategory.VERIFICATION_CODE,
            priority = Priority.HIGH,
            senderRegex = listOf(Regex("^\\d{4,6}$")),
            keywordsAll = listOf("验证码"),
            contentRegex = Regex(
                ".*(验证码|校验码|动态码|确认码|口令)[^0-9]{0,10}[0-9A-Za-z]{4,8}.*",
                RegexOption.IGNORE_CASE
            ),
            isHighConfidence = true
        ),
        CategoryRule(
            category = SmsCategory.PAYMENT_NOTICE,
            priority = Priority.MEDIUM,
            senderExact = listOf("10086", "10010", "10000"),
            senderRegex = listOf(
                Regex("电力"), Regex("燃气"), Regex("物业"), Regex("水务"), Regex("宽带"), Regex("供热"), Regex("供水"),
                Regex("^1065501\\d+$")
            ),
            keywordsAny = listOf("缴费", "欠费", "账单", "到期", "逾期", "充值", "话费", "电费", "水费", "月租", "停机", "燃气费", "物业费", "供暖费", "有线电视", "电价", "阶梯", "用电量", "抄表"),
            contentRegex = Regex(".*(缴费|欠费|账单|到期|逾期|欠费停机|电费|话费).*"),
            isHighConfidence = true
        ),
        CategoryRule(
            category = SmsCategory.DELIVERY_NOTICE,
            priority = Priority.MEDIUM,
            senderRegex = listOf(
                Regex("快递"), Regex("顺丰"), Regex("圆通"), Regex("中通"), Regex("申通"), Regex("韵达"),
                Regex("京东"), Regex("邮政"), Regex("菜鸟"), Regex("EMS"), Regex("极兔"), Regex("德邦"),
                Regex("百世"), Regex("丰巢"), Regex("丹鸟"), Regex("速尔")
            ),
            keywordsAny = listOf("快递", "取件", "取货", "送达", "签收", "派送", "包裹", "驿站", "取件码", "快递柜", "丰巢", "提货码", "已到达", "正在派送"),
            contentRegex = Regex(".*(快递|包裹|取件|签收|驿站|派送|取件码).*"),
            isHighConfidence = true
        )
    )

    /**
     * Reached only after every high-confidence rule misses. A hit on either sender pattern or on
     * any keyword, including a bare http, makes the message PROMOTION.
     */
    private val lowConfidenceRules = listOf(
        CategoryRule(
            category = SmsCategory.PROMOTION,
            priority = Priority.LOW,
            senderRegex = listOf(
                Regex("^106\\d{8,}$"),
                Regex("^1069\\d+$")
            ),
            keywordsAny = listOf("退订", "回T", "回复T", "拒收", "回复R", "拒收回复", "回N退订", "限时优惠", "秒杀", "立减", "免费领取", "免费领", "赢取", "中奖", "恭喜", "抽奖", "抖音", "快手", "拼多多", "淘宝", "京东", "下载APP", "点击链接", "http", "https"),
            isHighConfidence = false
        )
    )

    /**
     * Always marks the copy as processed. extractedData stays null when nothing could be
     * extracted.
     */
    fun recognizeSms(sms: SmsEntity): SmsEntity {
        // The category comes first because extract decides what to look for from it.
        val (category, priority) = classify(sms.sender, sms.content)
        val extracted = extract(sms.content, category)

        return sms.copy(
            category = category,
            priority = priority,
            isProcessed = true,
            extractedData = extracted?.let { gson.toJson(it) }
        )
    }

    /**
     * With no sender, only content criteria can match, and the trusted-sender exemption does not
     * come into play.
     */
    fun categorizeSms(content: String): SmsCategory {
        return classify("", content).first
    }

    fun classify(sender: String, content: String): Pair<SmsCategory, Priority> {
        // Unsubscribe wording decides before any other rule, so a bank sender's message containing
        // 退订 and 回T is still PROMOTION.
        if (isStrongPromotion(sender, content)) return SmsCategory.PROMOTION to Priority.LOW

        highConfidenceRules.forEach { rule ->
            if (matchesRule(rule, sender, content)) {
                // A verification code only counts when a numeric code follows the keyword
                if (rule.category == SmsCategory.VERIFICATION_CODE) {
                    // return@forEach only moves on to the next rule. "验证码 AB12CD" passes the
                    // rule's content regex but fails this check, so the payment and delivery rules
                    // get their turn.
                    if (!codeAfterKeyword.containsMatchIn(content)) {
                        return@forEach
                    }
                }
                return rule.category to rule.priority
            }
        }

        lowConfidenceRules.forEach { rule ->
            // Trusted senders are only treated as promotion on strong evidence
            if (rule.category == SmsCategory.PROMOTION && isTrustedSender(sender) && !matchesStrongPromotionRule(rule, sender, content)) {
                return@forEach
            }
            if (matchesRule(rule, sender, content)) return rule.category to rule.priority
        }

        // Reached when nothing matched, including a trusted sender whose promotion evidence was
        // too weak.
        return SmsCategory.SYSTEM_NOTICE to Priority.LOW
    }

    /**
     * Returns true whenever the content holds 退订 together with 回T or 回复T, whatever the sender.
     * These checks are case-sensitive.
     */
    private fun isStrongPromotion(sender: String, content: String): Boolean {
        val numericSender = sender.trim().matches(Regex("^106\\d{8,}$"))
        if (numericSender && (content.contains("退订") && (content.contains("回T") || content.contains("回复T") || content.contains("回T退")))) return true
        return content.contains("退订") && (content.contains("回T") || content.contains("回复T"))
    }

    // Scores sender, keyword and content matches; needs two hits, or a keyword plus a link
    private fun matchesStrongPromotionRule(rule: CategoryRule, sender: String, content: String): Boolean {
        val trimmed = sender.trim()
        var matchCount = 0

        if (rule.senderExact.any { it == trimmed }) matchCount++
        if (rule.senderRegex.any { if (it.pattern.startsWith("^")) it.matches(trimmed) else it.containsMatchIn(trimmed) }) matchCount++

        val keywordMatches = rule.keywordsAny.count { content.contains(it, ignoreCase = true) }
        // For the promotion rule, senderExact and contentRegex are empty, so the score is one
        // point for a sender pattern plus one per keyword found.
        matchCount += keywordMatches
        if (rule.contentRegex?.containsMatchIn(content) == true) matchCount++

        val hasUrl = content.contains("http", ignoreCase = true) || content.contains("https", ignoreCase = true)
        // A link with https contains both the http and https keywords, which adds two points and
        // is enough on its own.
        return matchCount >= 2 || (keywordMatches >= 1 && hasUrl)
    }

    private fun extract(content: String, category: SmsCategory): ExtractedData? {
        return when (category) {
            SmsCategory.VERIFICATION_CODE -> {
                // Takes the digits after a code keyword, else the first run of digits, up to 8.
                // "2024年验证码 123456" gives "123456", and "12345678901" gives "12345678".
                val code = codeAfterKeyword.find(content)?.groupValues?.get(2)
                    ?: Regex("(\\d{4,8})").find(content)?.value
                code?.let { ExtractedData(verificationCode = it) }
            }

            SmsCategory.BANK_NOTICE, SmsCategory.PAYMENT_NOTICE -> {
                // The currency mark must follow the number. "消费25.50元" gives 25.5, "1,234.50元" gives
                // 1234.5, but "¥25" gives nothing.
                val amount = Regex("([0-9]+(?:,[0-9]{3})*(?:\\.[0-9]+)?)\\s*(元|块|¥|￥|RMB)")
                    .find(content)
                    ?.groupValues
                    ?.getOrNull(1)
                    ?.replace(",", "")
                    ?.toDoubleOrNull()
                // Only the first number followed by a currency mark is kept, and no such number
                // leaves extractedData null.
                amount?.let { ExtractedData(amount = it) }
            }

            SmsCategory.TRAFFIC_VIOLATION -> {
                // Only the first 扣 or 记 N 分 phrase counts, with spaces allowed around the number.
                val points = Regex("(?:扣|记)\\s*(\\d+)\\s*分")
                    .find(content)
                    ?.groupValues
                    ?.getOrNull(1)
                    ?.toIntOrNull()

                val fine = Regex("罚款\\s*([0-9]+(?:\\.[0-9]+)?)\\s*(元|块)")
                    .find(content)
                    ?.groupValues
                    ?.getOrNull(1)
                    ?.toDoubleOrNull()

                // "罚款200元，记3分" yields points "3" and fine "200.0", because the fine is stored
                // through Double.toString. The result is null when neither value is found.
                if (points != null || fine != null) {
                    ExtractedData(customFields = buildMap {
                        points?.let { put("points", it.toString()) }
                        fine?.let { put("fine", it.toString()) }
                    })
                } else null
            }

            else -> null
        }
    }

    /**
     * Any single criterion is enough. Sender checks come first, then content. Keyword tests ignore
     * case, while each regex keeps its own flags.
     */
    private fun matchesRule(rule: CategoryRule, sender: String, content: String): Boolean {
        val trimmed = sender.trim()
        if (rule.senderExact.any { it == trimmed }) return true
        // A pattern starting with ^ must match the whole trimmed sender, while others need only
        // appear in it, so 交警 hits any sender name containing it.
        if (rule.senderRegex.any { regex -> if (regex.pattern.startsWith("^")) regex.matches(trimmed) else regex.containsMatchIn(trimmed) }) return true
        if (rule.keywordsAll.isNotEmpty() && rule.keywordsAll.all { content.contains(it, ignoreCase = true) }) return true
        if (rule.keywordsAny.any { content.contains(it, ignoreCase = true) }) return true
        if (rule.contentRegex != null && rule.contentRegex.containsMatchIn(content)) return true
        return false
    }
}
