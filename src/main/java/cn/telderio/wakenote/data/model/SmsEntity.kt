/*
 * Holds one received SMS with its category, priority, read/processed/alerted flags and optional
 * extracted data, matched rule ID and response time, and can be both serialized and passed through
 * an Android Parcel. writeToParcel and createFromParcel must handle the fields in exactly the same
 * order. Enums travel as their names, booleans as 0 or 1 ints, and each nullable Long as a
 * presence int followed by the value only when present.
 */
package cn.telderio.wakenote.data.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class SmsEntity(
    val id: Long = 0,
    val sender: String,
    val content: String,
    val timestamp: Long,
    val category: SmsCategory,
    val priority: Priority,
    val isRead: Boolean = false,
    val isProcessed: Boolean = false,
    val isAlerted: Boolean = false,
    val extractedData: String? = null,
    val matchedRuleId: Long? = null, // 匹配的规则 ID
    val responseTime: Long? = null // 响应耗时
) : Parcelable {
    override fun describeContents(): Int {
        // Zero says the parcel carries no special objects such as file descriptors.
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(sender)
        dest.writeString(content)
        dest.writeLong(timestamp)
        // Written by name so the reader can use valueOf, which throws if the name is not a
        // constant of the enum.
        dest.writeString(category.name)
        dest.writeString(priority.name)
        dest.writeInt(if (isRead) 1 else 0)
        dest.writeInt(if (isProcessed) 1 else 0)
        dest.writeInt(if (isAlerted) 1 else 0)
        dest.writeString(extractedData)
        // The 1/0 marker lets the reader know whether a Long follows, so null needs no sentinel
        // value.
        if (matchedRuleId != null) {
            dest.writeInt(1)
            dest.writeLong(matchedRuleId)
        } else {
            dest.writeInt(0)
        }
        if (responseTime != null) {
            dest.writeInt(1)
            dest.writeLong(responseTime)
        } else {
            dest.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SmsEntity> =
            object : Parcelable.Creator<SmsEntity> {
                override fun createFromParcel(parcel: Parcel): SmsEntity {
                    val id = parcel.readLong()
                    // The non-null assertion holds because sender and content are non-null and
                    // always written as strings.
                    val sender = parcel.readString()!!
                    val content = parcel.readString()!!
                    val timestamp = parcel.readLong()
                    val category = SmsCategory.valueOf(parcel.readString()!!)
                    val priority = Priority.valueOf(parcel.readString()!!)
                    val isRead = parcel.readInt() != 0
                    val isProcessed = parcel.readInt() != 0
                    val isAlerted = parcel.readInt() != 0
                    // Nullable on both sides, so a written null reads back as null.
                    val extractedData = parcel.readString()
                    val matchedRuleId = if (parcel.readInt() != 0) parcel.readLong() else null
                    val responseTime = if (parcel.readInt() != 0) parcel.readLong() else null
                    return SmsEntity(
                        id, sender, content, timestamp, category, priority,
                        isRead, isProcessed, isAlerted, extractedData, matchedRuleId, responseTime
                    )
                }

                // The framework fills the null slots itself.
                override fun newArray(size: Int): Array<SmsEntity?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
