package cn.telderio.wakenote.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * 条件组 - 用于组织多个条件并指定逻辑关系
 */
@Parcelize
@Serializable
data class ConditionGroup(
    val id: String = "",
    val operator: LogicalOperator = LogicalOperator.AND,
    val conditions: List<RuleCondition> = emptyList(),
    val subGroups: List<ConditionGroup> = emptyList(),
    val isEnabled: Boolean = true
) : Parcelable {

    /**
     * 根据逻辑关系评估所有条件
     */
    fun evaluate(context: RuleEvaluationContext): Boolean {
        // A disabled group counts as satisfied on its own; a parent skips it, as it skips disabled
        // conditions.
        if (!isEnabled) return true

        // Disabled conditions are skipped rather than counted false; every condition and subgroup
        // is evaluated before combining, with no short-circuit.
        val results = mutableListOf<Boolean>()

        // 评估直接条件
        conditions.forEach { condition ->
            if (condition.isEnabled) {
                results.add(when (condition.type) {
                    ConditionType.KEYWORD -> condition.matches(context.content)
                    ConditionType.SENDER_PATTERN -> condition.matches(context.sender)
                    ConditionType.CONTENT_PATTERN -> condition.matches(context.content)
                    ConditionType.TIME_RANGE -> {
                        TimeRange.fromString(condition.value)?.contains(context.timestamp) ?: false
                    }
                    ConditionType.PRIORITY -> {
                        // A value that names no constant matches nothing; uppercasing first makes
                        // "high" and "HIGH" match alike.
                        val targetPriority = Priority.entries.firstOrNull { it.name == condition.value.uppercase() }
                        context.priority == targetPriority
                    }
                    ConditionType.CATEGORY -> {
                        val targetCategory = SmsCategory.entries.firstOrNull { it.name == condition.value.uppercase() }
                        context.category == targetCategory
                    }
                })
            }
        }

        // 评估子组
        subGroups.forEach { subGroup ->
            if (subGroup.hasEnabledConditions()) results.add(subGroup.evaluate(context))
        }

        // 没有可评估的条件时视为满足
        if (results.isEmpty()) return true

        // 根据操作符计算最终结果
        return when (operator) {
            LogicalOperator.AND -> results.all { it }
            LogicalOperator.OR -> results.any { it }
        }
    }

    /** Whether this group is enabled and holds an enabled condition, directly or in a subgroup. */
    fun hasEnabledConditions(): Boolean =
        isEnabled && (conditions.any { it.isEnabled } || subGroups.any { it.hasEnabledConditions() })
}
