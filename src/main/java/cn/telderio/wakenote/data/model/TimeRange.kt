/*
 * Holds a daily local-time window as four hour and minute fields, tests whether a millisecond
 * timestamp falls inside it, and converts between that form, a Parcel and the "H:mm-H:mm" text
 * form.
 */
package cn.telderio.wakenote.data.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable
import java.util.Calendar

/**
 * 时间段（本地时间，时:分），起点晚于终点时跨越午夜，两端都包含在内
 */
@Serializable
data class TimeRange(
    val startHour: Int,
    val startMinute: Int,
    val endHour: Int,
    val endMinute: Int
) : Parcelable {

    /**
     * 判断时间戳（毫秒）的本地时刻是否落在本时间段内
     */
    fun contains(timestamp: Long): Boolean {
        val calendar = Calendar.getInstance().apply { timeInMillis = timestamp }
        // Reduces the timestamp to minutes since local midnight in the device's default time zone,
        // so the date is ignored.
        val minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
        val start = startHour * 60 + startMinute
        val end = endHour * 60 + endMinute
        // Example: 22:00-06:00 gives start 1320 and end 360, so 23:30 (1410) and 05:00 (300) match
        // while 12:00 (720) does not; equal ends match only that one minute.
        return if (start <= end) minutes in start..end else minutes >= start || minutes <= end
    }

    override fun describeContents(): Int = 0

    /**
     * Fields are written in constructor order, and createFromParcel reads the four ints back in
     * that same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(startHour)
        dest.writeInt(startMinute)
        dest.writeInt(endHour)
        dest.writeInt(endMinute)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimeRange> = object : Parcelable.Creator<TimeRange> {
            override fun createFromParcel(parcel: Parcel): TimeRange =
                TimeRange(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt())

            override fun newArray(size: Int): Array<TimeRange?> = arrayOfNulls(size)
        }

        private val PATTERN = Regex("""\s*(\d{1,2}):(\d{2})\s*-\s*(\d{1,2}):(\d{2})\s*""")

        /**
         * 解析 "HH:mm-HH:mm"，格式不符时返回 null
         */
        fun fromString(value: String): TimeRange? {
            // Example: " 9:05 - 17:30 " yields 9, 5, 17 and 30; a missing part or any extra text
            // makes matchEntire return null.
            val (startHour, startMinute, endHour, endMinute) = PATTERN.matchEntire(value)?.destructured ?: return null
            return TimeRange(startHour.toInt(), startMinute.toInt(), endHour.toInt(), endMinute.toInt())
        }
    }
}
