package cn.telderio.wakenote.data.model

/**
 * 匹配模式
 */
enum class MatchMode {
    CONTAINS,      // 包含
    EQUALS,        // 等于
    STARTS_WITH,   // 开头
    ENDS_WITH,     // 结尾
    REGEX,         // 正则
    /**
     * The negated modes cover only CONTAINS and EQUALS, not prefix, suffix or regex.
     */
    NOT_CONTAINS,  // 不包含
    NOT_EQUALS     // 不等于
}
