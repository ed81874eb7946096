/*
 * Decides which rules fire for an incoming SMS. matchRules keeps the active rules that pass
 * isRuleMatch, and findBestMatch picks one of those by priority. isRuleMatch applies gates in
 * order: advanced JSON conditions, time ranges, then category. Each gate can reject early, and the
 * sender, keyword and content-pattern hits are combined last.
 */
package cn.telderio.wakenote.service.matching

import cn.telderio.wakenote.data.model.RuleConfiguration
import cn.telderio.wakenote.data.model.RuleEntity
import cn.telderio.wakenote.data.model.RuleEvaluationContext
import cn.telderio.wakenote.data.model.SmsCategory
import cn.telderio.wakenote.data.model.SmsEntity
import cn.telderio.wakenote.data.model.TimeRange

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlin.text.Regex
import kotlin.text.RegexOption

import timber.log.Timber

class RuleMatchingEngine {

    private val gson = Gson()

    fun matchRules(sms: SmsEntity, rules: List<RuleEntity>): List<RuleEntity> {
        return rules.filter { rule ->
            rule.isActive && isRuleMatch(sms, rule)
        }
    }

    fun findBestMatch(sms: SmsEntity, rules: List<RuleEntity>): RuleEntity? {
        val matched = matchRules(sms, rules)
        // The larger priority ordinal wins. maxByOrNull keeps the first of equal maxima, so ties
        // go to the earlier rule in the list, and no match gives null.
        return matched.maxByOrNull { it.priority.ordinal }
    }

    fun isRuleMatch(sms: SmsEntity, rule: RuleEntity): Boolean {
        // If advanced conditions are on but the JSON is empty or fails to parse, this gate is
        // skipped and the later checks decide.
        if (rule.useAdvancedConditions && rule.configurationJson.isNotEmpty()) {
            val configuration = try {
                gson.fromJson(rule.configurationJson, RuleConfiguration::class.java)
            } catch (e: Exception) {
                Timber.w(e, "解析规则高级配置失败: ruleId=${rule.id}")
                null
            }
            if (configuration != null) {
                val advancedContext = RuleEvaluationContext(
                    sender = sms.sender,
                    content = sms.content,
                    priority = sms.priority,
                    category = sms.category,
                    timestamp = sms.timestamp
                )
                if (!configuration.evaluate(advancedContext)) {
                    return false
                }
            }
        }

        if (rule.timeRangeJson.isNotEmpty()) {
            val timeRanges = try {
                gson.fromJson(rule.timeRangeJson, object : TypeToken<List<TimeRange>>() {}.type) as? List<TimeRange>
            } catch (e: Exception) {
                Timber.w(e, "解析规则时间范围失败: ruleId=${rule.id}")
                null
            }
            // A missing, unparseable or empty range list sets no time limit. Otherwise the SMS
            // timestamp must fall inside at least one range.
            if (timeRanges != null && timeRanges.isNotEmpty()) {
                val timeMatched = timeRanges.any { it.contains(sms.timestamp) }
                if (!timeMatched) {
                    return false
                }
            }
        }

        // A rule category of OTHER accepts any SMS category. Any other rule category must equal
        // the SMS category.
        if (rule.category != SmsCategory.OTHER && sms.category != rule.category) {
            return false
        }

        // Patterns prefixed "regex:" are case-insensitive regex searches, and all others are
        // case-insensitive substring tests.
        val senderMatched = rule.senderPatterns.any { pattern ->
            try {
                if (pattern.startsWith("regex:")) {
                    Regex(pattern.removePrefix("regex:"), RegexOption.IGNORE_CASE).containsMatchIn(sms.sender)
                } else {
                    sms.sender.contains(pattern, ignoreCase = true)
                }
            } catch (e: Exception) {
                // A regex that fails to compile falls back to a plain substring test of the full
                // pattern, prefix included.
                sms.sender.contains(pattern, ignoreCase = true)
            }
        }

        val keywordMatched = rule.keywords.any { keyword ->
            sms.content.contains(keyword, ignoreCase = true)
        }

        val contentMatched = rule.contentPatterns.any { pattern ->
            try {
                Regex(pattern, RegexOption.IGNORE_CASE).containsMatchIn(sms.content)
            } catch (e: Exception) {
                // Unlike sender patterns, a content pattern that fails to compile counts as no
                // match.
                false
            }
        }

        val hasSenderRule = rule.senderPatterns.isNotEmpty()
        val hasKeywordRule = rule.keywords.isNotEmpty()
        val hasContentRule = rule.contentPatterns.isNotEmpty()
        // When there are no patterns, no keywords and advanced conditions are off, only category
        // equality decides. Example: a rule of category OTHER passes the category gate for any
        // SMS, but here it matches only an SMS whose category is OTHER.
        return if (!hasSenderRule && !hasKeywordRule && !hasContentRule && !rule.useAdvancedConditions) {
            sms.category == rule.category
        } else {
            // A rule without keywords and content patterns needs no content hit.
            val contentOrKeyword = keywordMatched || contentMatched || (!hasKeywordRule && !hasContentRule)
            // A sender pattern must match and so must a keyword or content pattern, where the rule
            // has any. Example: sender matches, the rule's keywords miss, so the result is false.
            if (hasSenderRule) {
                senderMatched && contentOrKeyword
            } else {
                contentOrKeyword
            }
        }
    }
}
