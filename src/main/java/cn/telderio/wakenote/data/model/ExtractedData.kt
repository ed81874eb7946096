/*
 * Holds seven optional values and a map of custom string fields, serializable through
 * kotlinx.serialization and passable between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the same fields in the same order, since a Parcel stores no
 * field names and is read back strictly in sequence.
 */
package cn.telderio.wakenote.data.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * 提取的数据
 */
@Serializable
data class ExtractedData(
    val licensePlate: String? = null,
    val amount: Double? = null,
    val date: String? = null,
    val time: String? = null,
    val location: String? = null,
    val verificationCode: String? = null,
    val company: String? = null,
    val customFields: Map<String, String> = emptyMap()
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(licensePlate)
        // writeDouble takes a primitive, so a 0/1 flag goes first to mark whether a value follows;
        // amount = 12.5 writes 1 then 12.5, while null writes only 0.
        if (amount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(amount)
        }
        dest.writeString(date)
        dest.writeString(time)
        dest.writeString(location)
        dest.writeString(verificationCode)
        dest.writeString(company)
        // The entry count is written before the pairs so the reader knows how many to read; an
        // empty map writes just 0.
        dest.writeInt(customFields.size)
        for ((key, value) in customFields) {
            dest.writeString(key)
            dest.writeString(value)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExtractedData> =
            object : Parcelable.Creator<ExtractedData> {
                override fun createFromParcel(parcel: Parcel): ExtractedData {
                    val licensePlate = parcel.readString()
                    // Reads the flag written for amount: 0 means null and no double follows it.
                    val amount = if (parcel.readInt() == 0) null else parcel.readDouble()
                    val date = parcel.readString()
                    val time = parcel.readString()
                    val location = parcel.readString()
                    val verificationCode = parcel.readString()
                    val company = parcel.readString()
                    val size = parcel.readInt()
                    // LinkedHashMap keeps the pairs in the order they were written and is
                    // pre-sized from the count.
                    val map = LinkedHashMap<String?, String?>(size)
                    repeat(size) {
                        val key = parcel.readString()
                        val value = parcel.readString()
                        map[key] = value
                    }
                    // Entries are taken as read, without null checks
                    @Suppress("UNCHECKED_CAST")
                    val fields = map as Map<String, String>
                    return ExtractedData(
                        licensePlate, amount, date, time, location,
                        verificationCode, company, fields
                    )
                }

                override fun newArray(size: Int): Array<ExtractedData?> =
                    arrayOfNulls(size)
            }
    }
}
