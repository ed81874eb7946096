package cn.telderio.wakenote.data.local

import androidx.room.TypeConverter

import cn.telderio.wakenote.data.model.AlertStatus
import cn.telderio.wakenote.data.model.AlertType
import cn.telderio.wakenote.data.model.ExtractedData
import cn.telderio.wakenote.data.model.Priority
import cn.telderio.wakenote.data.model.RuleConfiguration
import cn.telderio.wakenote.data.model.SmsCategory

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Room 类型转换器，将复杂类型转换为数据库可存储的基础类型
 *
 * 功能：将枚举类型和自定义对象转换为字符串或 JSON 存储到数据库
 * 使用场景：在数据库实体中使用非原生类型（枚举、对象、列表等）
 */
class Converters {

    /**
     * One Gson instance is shared by every converter in this class.
     */
    private val gson = Gson()

    // ========== SmsCategory 与 String 互转 ==========

    /**
     * 将 SmsCategory 枚举值转换为字符串
     * @param category 短信分类
     * @return 分类名称字符串
     */
    @TypeConverter
    fun fromSmsCategory(category: SmsCategory): String {
        return category.name
    }

    /**
     * 将字符串转换为 SmsCategory 枚举值
     * @param category 分类名称字符串
     * @return 对应的短信分类
     */
    @TypeConverter
    fun toSmsCategory(category: String): SmsCategory {
        // Enums are stored by name, not ordinal, so reordering constants is harmless, but renaming
        // or removing one makes valueOf throw IllegalArgumentException for rows holding the old
        // name.
        return SmsCategory.valueOf(category)
    }

    // ========== Priority 与 String 互转 ==========

    /**
     * 将优先级枚举值转换为字符串
     * @param priority 优先级
     * @return 优先级名称字符串
     */
    @TypeConverter
    fun fromPriority(priority: Priority): String {
        return priority.name
    }

    /**
     * 将字符串转换为优先级枚举值
     * @param priority 优先级名称字符串
     * @return 对应的优先级
     */
    @TypeConverter
    fun toPriority(priority: String): Priority {
        return Priority.valueOf(priority)
    }

    // ========== AlertStatus 与 String 互转 ==========

    /**
     * 将预警状态枚举值转换为字符串
     * @param status 预警状态
     * @return 状态名称字符串
     */
    @TypeConverter
    fun fromAlertStatus(status: AlertStatus): String {
        return status.name
    }

    /**
     * 将字符串转换为预警状态枚举值
     * @param status 状态名称字符串
     * @return 对应的预警状态
     */
    @TypeConverter
    fun toAlertStatus(status: String): AlertStatus {
        return AlertStatus.valueOf(status)
    }

    // ========== AlertType 与 String 互转 ==========

    /**
     * 将预警类型枚举值转换为字符串
     * @param alertType 预警类型
     * @return 类型名称字符串
     */
    @TypeConverter
    fun fromAlertType(alertType: AlertType): String {
        return alertType.name
    }

    /**
     * 将字符串转换为预警类型枚举值
     * @param alertType 类型名称字符串
     * @return 对应的预警类型
     */
    @TypeConverter
    fun toAlertType(alertType: String): AlertType {
        return AlertType.valueOf(alertType)
    }

    // ========== List<AlertType> 与 String 互转（JSON） ==========

    /**
     * 将预警类型列表转换为 JSON 字符串
     * @param alertTypes 预警类型列表
     * @return JSON 字符串
     */
    @TypeConverter
    fun fromAlertTypeList(alertTypes: List<AlertType>): String {
        return gson.toJson(alertTypes)
    }

    /**
     * 将 JSON 字符串转换为预警类型列表
     * @param alertTypesString JSON 字符串
     * @return 预警类型列表
     */
    @TypeConverter
    fun toAlertTypeList(alertTypesString: String): List<AlertType> {
        // The TypeToken keeps the element type that erasure would drop, so Gson builds AlertType
        // values rather than plain strings.
        val type = object : TypeToken<List<AlertType>>() {}.type
        // Unlike the time-range and rule converters, malformed JSON here is not caught and the
        // exception propagates to the caller.
        return gson.fromJson(alertTypesString, type)
    }

    // ========== List<String> 与 JSON 互转 ==========

    /**
     * 将字符串列表转换为 JSON 字符串
     * @param stringList 字符串列表
     * @return JSON 字符串
     */
    @TypeConverter
    fun fromStringList(stringList: List<String>): String {
        return gson.toJson(stringList)
    }

    /**
     * 将 JSON 字符串转换为字符串列表
     * @param stringListString JSON 字符串
     * @return 字符串列表
     */
    @TypeConverter
    fun toStringList(stringListString: String): List<String> {
        val type = object : TypeToken<List<String>>() {}.type
        return gson.fromJson(stringListString, type)
    }

    // ========== ExtractedData 对象与 JSON 互转 ==========

    /**
     * 将短信提取数据对象转换为 JSON 字符串
     * @param extractedData 提取数据对象（可空）
     * @return JSON 字符串或 null
     */
    @TypeConverter
    fun fromExtractedData(extractedData: ExtractedData?): String? {
        return extractedData?.let { gson.toJson(it) }
    }

    /**
     * 将 JSON 字符串转换为短信提取数据对象
     * @param extractedDataString JSON 字符串（可空）
     * @return 提取数据对象或 null
     */
    @TypeConverter
    fun toExtractedData(extractedDataString: String?): ExtractedData? {
        return extractedDataString?.let { gson.fromJson(it, object : TypeToken<ExtractedData>() {}.type) }
    }

    // ========== RuleConfiguration 与 JSON 互转 ==========

    /**
     * 将规则配置对象转换为 JSON 字符串
     * @param configuration 规则配置对象（可空，为 null 时返回空字符串）
     * @return JSON 字符串
     */
    @TypeConverter
    fun fromRuleConfiguration(configuration: RuleConfiguration?): String {
        // A null configuration is written as "" rather than SQL NULL, and toRuleConfiguration maps
        // "" back to null, so the two must change together.
        return if (configuration != null) {
            gson.toJson(configuration) ?: ""
        } else {
            ""
        }
    }

    /**
     * 将 JSON 字符串转换为规则配置对象
     *
     * @param value JSON 字符串（空字符串或解析失败返回 null）
     * @return 规则配置对象或 null
     */
    @TypeConverter
    fun toRuleConfiguration(value: String): RuleConfiguration? {
        // Parse failures return null instead of throwing, so a corrupt stored configuration reads
        // the same as a missing one.
        return if (value.isNotEmpty()) {
            try {
                gson.fromJson(value, RuleConfiguration::class.java)
            } catch (e: Exception) {
                // 解析失败返回 null
                null
            }
        } else {
            // 空 JSON 输入返回 null
            null
        }
    }

    // ========== TimeRange 列表与 JSON 互转 ==========

    /**
     * 将时间范围列表转换为 JSON 字符串
     * @param timeRanges 时间范围列表（可空）
     * @return JSON 字符串，空列表或 null 时返回 "[]"
     */
    @TypeConverter
    fun fromTimeRangeList(timeRanges: List<cn.telderio.wakenote.data.model.TimeRange>?): String {
        // A null list is stored as "[]", so it reads back as an empty list, never null; null and
        // empty are not told apart after a round trip.
        return if (timeRanges != null) {
            gson.toJson(timeRanges) ?: "[]"
        } else {
            "[]"
        }
    }

    /**
     * 将 JSON 字符串转换为时间范围列表
     * @param value JSON 字符串
     * @return 时间范围列表，空字符串或解析失败时返回空列表
     */
    @TypeConverter
    fun toTimeRangeList(value: String): List<cn.telderio.wakenote.data.model.TimeRange> {
        // Both "" and "[]" short-circuit to an empty list without parsing, and malformed JSON is
        // caught and also yields an empty list, so a bad row reads as "no time ranges" instead of
        // failing.
        return if (value.isNotEmpty() && value != "[]") {
            try {
                val type = object : TypeToken<List<cn.telderio.wakenote.data.model.TimeRange>>() {}.type
                gson.fromJson(value, type)
            } catch (e: Exception) {
                emptyList()
            }
        } else {
            emptyList()
        }
    }
}
