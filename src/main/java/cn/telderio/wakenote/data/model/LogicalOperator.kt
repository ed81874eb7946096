package cn.telderio.wakenote.data.model

/**
 * 逻辑运算符
 */
enum class LogicalOperator {
    /**
     * Only two operators exist; reordering changes each constant's ordinal.
     */
    AND,  // 且
    OR    // 或
}
