/*
 * Masks private numbers and addresses in message text before it is spoken and sent to a cloud
 * speech service. sanitize runs a fixed chain of regex replacements, each on the previous output,
 * so their order decides which pattern claims a digit run. sanitizeSender and buildBroadcast reuse
 * the phone pattern and mask to build the spoken header.
 */
package cn.telderio.wakenote.service.alert.tts

/**
 * 短信文本脱敏工具：在朗读前将敏感信息掩蔽，避免在语音中暴露验证码、
 * 银行卡号、手机号等隐私。脱敏后的文本会发送到云端 TTS 服务商用于合成语音。
 */
object ContentSanitizer {

    private val PHONE = Regex("(?<!\\d)1[3-9]\\d{9}(?!\\d)")
    private val ID_CARD = Regex("(?<!\\d)(\\d{17}[\\dXx]|\\d{15})(?!\\d)")
    private val BANK_CARD = Regex("(?<!\\d)\\d{13,19}(?!\\d)")
    /**
     * The keyword, up to six non-digits and the code are replaced by the keyword alone:
     * "验证码：123456" becomes "验证码已隐藏".
     */
    private val VERIFY_CODE =
        Regex("(验证码|校验码|动态码|口令|code|CODE)[^\\d]{0,6}(\\d{4,8})")
    private val AMOUNT_SYMBOL =
        Regex("(￥|¥|RMB|人民币)\\s?\\d+(\\.\\d+)?")
    private val AMOUNT_UNIT =
        Regex("\\d+(\\.\\d+)?\\s?(元|万元|万|块钱)")
    private val PLATE =
        Regex("[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤川青藏琼宁渝][A-Z][A-Z0-9]{5,6}")
    private val EMAIL = Regex("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")
    private val LONG_DIGITS = Regex("(?<!\\d)\\d{6,}(?!\\d)")

    /** 脱敏文本正文（短信正文），掩蔽敏感数字。 */
    fun sanitize(raw: String): String {
        if (raw.isBlank()) return raw
        // IDs are masked before the 13–19 digit bank pattern, which would otherwise take an
        // 18-digit ID; amounts are replaced before LONG_DIGITS so they become words rather than
        // partly masked digits.
        var text = raw

        // 验证码固定隐藏
        text = VERIFY_CODE.replace(text) { m ->
            "${m.groupValues[1]}已隐藏"
        }
        // 身份证：保留前1后1
        text = ID_CARD.replace(text) { m -> maskKeepEnds(m.value, 1, 1) }
        // 银行卡：仅保留尾号
        text = BANK_CARD.replace(text) { m -> "尾号" + m.value.takeLast(4) }
        // 手机号：保留前3后4
        text = PHONE.replace(text) { m -> maskPhone(m.value) }
        // 车牌：仅保留前两位
        text = PLATE.replace(text) { m -> "${m.value.take(2)}***" }
        // 邮箱：整体替换为“邮箱地址”
        text = EMAIL.replace(text) { _ -> "邮箱地址" }
        // 金额（带符号/单位）不读出精确数值
        text = AMOUNT_SYMBOL.replace(text) { _ -> "一笔金额" }
        text = AMOUNT_UNIT.replace(text) { _ -> "若干金额" }
        // 剩余长数字（订单号、流水号等）：仅保留末2位
        text = LONG_DIGITS.replace(text) { m -> maskKeepEnds(m.value, 0, 2) }

        return text
    }

    /** 脱敏发件号码：数字部分为手机号时掩蔽，否则原样返回。 */
    fun sanitizeSender(sender: String): String {
        val digits = sender.filter { it.isDigit() }
        // Digits are pulled out of any formatting, so "138-1234-5678" returns "138****5678"; other
        // lengths return the sender unchanged.
        return if (digits.length == 11 && PHONE.matches(digits)) maskPhone(digits)
        else sender
    }

    /** 手机号脱敏：保留前3后4，如 138****6789。 */
    private fun maskPhone(phone: String): String =
        if (phone.length == 11) phone.take(3) + "****" + phone.takeLast(4) else phone

    /** 通用长串掩蔽：保留首 head、尾 tail 个字符，中间用 * 填充。 */
    private fun maskKeepEnds(value: String, head: Int, tail: Int): String {
        // For example, ("12345678", 0, 2) gives "******78"; values no longer than head + tail
        // become all stars.
        if (value.length <= head + tail) return "*".repeat(value.length)
        val middle = "*".repeat((value.length - head - tail).coerceAtLeast(1))
        return value.take(head) + middle + value.takeLast(tail)
    }

    /**
     * 构建播报台头，并对输入做保守脱敏：
     *  - 发件人：使用 [sanitizeSender] 脱敏
     *  - 分类标签：仅保留字母、数字、“，”和空格；为空时使用“重要短信”
     */
    fun buildBroadcast(categoryLabel: String, sender: String): String {
        // isLetterOrDigit also keeps CJK characters, so "银行/通知" becomes "银行通知".
        val safeCategory = categoryLabel
            .filter { it.isLetterOrDigit() || it == '，' || it == ' ' }
            .trim()
            .ifBlank { "重要短信" }
        return "$safeCategory，来自${sanitizeSender(sender)}"
    }
}
