/*
 * Holds one user-defined SMS monitoring rule and lets it move between Android components as a
 * Parcel, besides kotlinx serialization. writeToParcel flattens the fields in a fixed sequence,
 * and Creator.createFromParcel reads them back in that same sequence, so the two must always
 * change together. Enums travel as their names, booleans as 0 or 1, and alert types as a count
 * followed by names. CREATOR exposes the Creator where the Parcel runtime expects it.
 */
package cn.telderio.wakenote.data.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * 预警规则实体类
 * 定义用户自定义的短信监控规则
 */
@Serializable
data class RuleEntity(
    val id: Long = 0,
    val name: String,                       // 规则名称
    val description: String,                // 规则描述
    val category: SmsCategory,              // 短信分类
    val priority: Priority,                 // 优先级
    val keywords: List<String>,             // 内容关键词列表
    val senderPatterns: List<String>,       // 发送人匹配模式列表
    val contentPatterns: List<String>,      // 内容正则模式列表
    val isActive: Boolean = true,           // 规则是否启用
    val alertTypes: List<AlertType>,        // 告警方式列表
    val enableReminder: Boolean = false,    // 是否启用督办
    val maxReminders: Int = 3,              // 最大督办次数
    val reminderIntervalMinutes: Int = 5,   // 督办间隔（分钟）
    val createdTime: Long,                  // 创建时间
    val updatedTime: Long,                  // 更新时间
    val useAdvancedConditions: Boolean = false, // 是否使用新版条件配置
    val configurationJson: String = "",     // 新版条件配置 JSON
    val timeRangeJson: String = "",         // 时间范围配置 JSON
    val isPinned: Boolean = false,          // 是否置顶
    val pinnedAt: Long = 0                  // 置顶时间戳，0 表示未置顶
) : Parcelable {
    // Parcelable 序列化
    override fun describeContents(): Int = 0

    /**
     * The write order here is the wire format: adding, removing or reordering a field without
     * mirroring it in createFromParcel makes every later value read from the wrong slot.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(description)
        // Enums are written by name, so renaming a constant makes enumValueOf throw when reading
        // the old name, while reordering constants does no harm.
        dest.writeString(category.name)
        dest.writeString(priority.name)
        dest.writeStringList(keywords)
        dest.writeStringList(senderPatterns)
        dest.writeStringList(contentPatterns)
        // Booleans become 1 or 0, and the reader treats any nonzero int as true.
        dest.writeInt(if (isActive) 1 else 0)
        // The count goes first so the reader knows how many names follow; two alert types write 2,
        // then two strings.
        dest.writeInt(alertTypes.size)
        alertTypes.forEach { dest.writeString(it.name) }
        dest.writeInt(if (enableReminder) 1 else 0)
        dest.writeInt(maxReminders)
        dest.writeInt(reminderIntervalMinutes)
        dest.writeLong(createdTime)
        dest.writeLong(updatedTime)
        dest.writeInt(if (useAdvancedConditions) 1 else 0)
        dest.writeString(configurationJson)
        dest.writeString(timeRangeJson)
        dest.writeInt(if (isPinned) 1 else 0)
        dest.writeLong(pinnedAt)
    }

    class Creator : Parcelable.Creator<RuleEntity> {
        override fun createFromParcel(parcel: Parcel): RuleEntity {
            val id = parcel.readLong()
            // The !! holds because every string written above comes from a non-null property.
            val name = parcel.readString()!!
            val description = parcel.readString()!!
            val category = enumValueOf<SmsCategory>(parcel.readString()!!)
            val priority = enumValueOf<Priority>(parcel.readString()!!)
            val keywords = parcel.createStringArrayList()!!
            val senderPatterns = parcel.createStringArrayList()!!
            val contentPatterns = parcel.createStringArrayList()!!
            val isActive = parcel.readInt() != 0
            val alertTypesSize = parcel.readInt()
            // Reads exactly alertTypesSize names, and a size of 0 yields an empty list without
            // consuming any strings.
            val alertTypes = (0 until alertTypesSize).map { enumValueOf<AlertType>(parcel.readString()!!) }
            val enableReminder = parcel.readInt() != 0
            val maxReminders = parcel.readInt()
            val reminderIntervalMinutes = parcel.readInt()
            val createdTime = parcel.readLong()
            val updatedTime = parcel.readLong()
            val useAdvancedConditions = parcel.readInt() != 0
            val configurationJson = parcel.readString()!!
            val timeRangeJson = parcel.readString()!!
            val isPinned = parcel.readInt() != 0
            val pinnedAt = parcel.readLong()
            // Arguments are positional, so they must follow the constructor's parameter order, not
            // just the read order.
            return RuleEntity(id, name, description, category, priority, keywords,
                senderPatterns, contentPatterns, isActive, alertTypes,
                enableReminder, maxReminders, reminderIntervalMinutes,
                createdTime, updatedTime, useAdvancedConditions,
                configurationJson, timeRangeJson, isPinned, pinnedAt)
        }

        override fun newArray(size: Int): Array<RuleEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RuleEntity> = Creator()
    }
}
