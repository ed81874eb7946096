package cn.telderio.wakenote.data.model

/**
 * 条件类型枚举
 */
enum class ConditionType {
    /**
     * Every constant needs its own branch in ConditionGroup.evaluate, whose when must stay
     * exhaustive.
     */
    KEYWORD,             // 关键词匹配
    SENDER_PATTERN,      // 发送人规则
    CONTENT_PATTERN,     // 内容规则
    TIME_RANGE,          // 时间范围
    PRIORITY,            // 优先级
    CATEGORY,            // 分类
}
