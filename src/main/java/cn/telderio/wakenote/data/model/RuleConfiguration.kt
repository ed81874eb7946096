/*
 * Decides whether a rule applies to an evaluation context, and writes and reads the rule's
 * advanced settings through an Android Parcel by hand. evaluate passes at once when advanced
 * conditions are off. Otherwise it needs the timestamp inside some time range, if any ranges
 * exist, and needs at least one group with enabled conditions to pass. writeToParcel and
 * Creator.createFromParcel must keep the same field order: the flag, the group count and groups,
 * then the range count and ranges.
 */
package cn.telderio.wakenote.data.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import kotlinx.serialization.Serializable

/**
 * 规则高级条件配置
 */
@Serializable
data class RuleConfiguration(
    val useAdvancedConditions: Boolean = false,
    val conditionGroups: List<ConditionGroup> = emptyList(),
    val timeRanges: List<TimeRange> = emptyList(),
) : Parcelable {

    /**
     * 判断当前上下文是否满足本规则
     *
     * 逻辑：
     * 1. useAdvancedConditions = false  → 纯时间规则，直接返回 true
     * 2. timeRanges 非空                → 必须在至少一个时间段内
     * 3. conditionGroups 非空           → 必须满足至少一个条件组（OR）
     *
     * timeRanges 与 conditionGroups 须同时满足。
     */
    fun evaluate(context: RuleEvaluationContext): Boolean {
        if (!useAdvancedConditions) return true

        if (timeRanges.isNotEmpty()) {
            val timePass = timeRanges.any { it.contains(context.timestamp) }
            if (!timePass) return false
        }

        // Groups with nothing enabled are left out, so they neither pass nor block the others.
        val activeGroups = conditionGroups.filter { it.hasEnabledConditions() }
        // When every group has no enabled conditions, this check is skipped, so only the time
        // ranges decide.
        if (activeGroups.isNotEmpty()) {
            val conditionPass = activeGroups.any { it.evaluate(context) }
            if (!conditionPass) return false
        }

        return true
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The Boolean travels as an Int, 1 or 0, and is read back with != 0.
        dest.writeInt(if (useAdvancedConditions) 1 else 0)
        dest.writeInt(conditionGroups.size)
        conditionGroups.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(timeRanges.size)
        timeRanges.forEach { it.writeToParcel(dest, flags) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RuleConfiguration> = Creator()
    }

    class Creator : Parcelable.Creator<RuleConfiguration> {
        override fun createFromParcel(parcel: Parcel): RuleConfiguration {
            val useAdvanced = parcel.readInt() != 0
            val groupCount = parcel.readInt()
            // The count read just before sets how many groups are read, so a count out of step
            // with what writeToParcel wrote would shift every later read.
            val groups = (0 until groupCount).map {
                parcelableCreator<ConditionGroup>().createFromParcel(parcel)
            }
            val rangeCount = parcel.readInt()
            val ranges = (0 until rangeCount).map {
                TimeRange.CREATOR.createFromParcel(parcel)
            }
            return RuleConfiguration(useAdvanced, groups, ranges)
        }

        override fun newArray(size: Int): Array<RuleConfiguration?> = arrayOfNulls(size)
    }
}
