package cn.telderio.wakenote.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Represents a single condition used to match text.
 *
 * @property id Unique identifier for the condition.
 * @property type Defines the type of condition.
 * @property matchMode Specifies how the value should be matched.
 * @property value The target value to compare against.
 * @property isEnabled Whether this condition is currently active.
 * @property caseSensitive Whether matching should be case-sensitive.
 */
@Serializable
@Parcelize
data class RuleCondition(
    val id: String = "",
    val type: ConditionType,
    val matchMode: MatchMode = MatchMode.CONTAINS,
    val value: String,
    val isEnabled: Boolean = true,
    val caseSensitive: Boolean = false
) : Parcelable {

    /**
     * Determines whether the given input text satisfies this condition.
     *
     * @param text The text to evaluate.
     * @return `true` if the text matches the condition; `false` otherwise.
     */
    fun matches(text: String): Boolean {
        // lowercase() is locale-independent, so results do not vary with device language.
        val textToMatch = if (caseSensitive) text else text.lowercase()
        val valueToMatch = if (caseSensitive) value else value.lowercase()

        return when (matchMode) {
            // An empty value matches every text here, and in STARTS_WITH and ENDS_WITH.
            MatchMode.CONTAINS -> textToMatch.contains(valueToMatch)
            MatchMode.NOT_CONTAINS -> !textToMatch.contains(valueToMatch)
            MatchMode.EQUALS -> textToMatch == valueToMatch
            MatchMode.NOT_EQUALS -> textToMatch != valueToMatch
            MatchMode.STARTS_WITH -> textToMatch.startsWith(valueToMatch)
            MatchMode.ENDS_WITH -> textToMatch.endsWith(valueToMatch)
            MatchMode.REGEX -> {
                try {
                    // The pattern is built from the raw value and text rather than the lowercased
                    // copies, because lowercasing would change escapes such as \D into \d;
                    // IGNORE_CASE handles case instead.
                    val pattern = if (caseSensitive) {
                        Regex(value)
                    } else {
                        Regex(value, RegexOption.IGNORE_CASE)
                    }
                    pattern.containsMatchIn(text)
                } catch (e: Exception) {
                    false
                }
            }
        }
    }
}
