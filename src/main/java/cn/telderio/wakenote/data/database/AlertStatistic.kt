package cn.telderio.wakenote.data.database

/**
 * 预警统计实体，用于按类型和状态分组统计预警数量
 *
 * 功能说明：
 * 1. 存储单类预警+单状态的统计结果
 * 2. 由 AlertHistoryDao.getAlertStatistics() 查询返回
 */
data class AlertStatistic(
    val alertType: String, // 预警类型
    val status: String,    // 预警状态
    val count: Int         // 该类型+状态组合的预警总数
)
