/*
 * Immutable snapshot of SMS and rule statistics that the statistics view model publishes to the
 * screen.
 */
package cn.telderio.wakenote.ui.viewmodel

import cn.telderio.wakenote.data.model.Priority
import cn.telderio.wakenote.data.model.SmsCategory

/**
 * Defaults describe the loading state: all counts zero, both maps empty, no average response time.
 */
data class StatisticsUiState(
    val isLoading: Boolean = true,
    val totalSms: Int = 0,
    val totalRules: Int = 0,
    val activeRules: Int = 0,
    val todayCount: Int = 0,
    val weekCount: Int = 0,
    val monthCount: Int = 0,
    val alertedCount: Int = 0,
    val unreadCount: Int = 0,
    val categoryStats: Map<SmsCategory, Int> = emptyMap(),
    val priorityStats: Map<Priority, Int> = emptyMap(),
    val avgResponseTime: Long? = null
)
