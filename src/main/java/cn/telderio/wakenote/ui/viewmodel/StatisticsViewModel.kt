/*
 * Derives statistics from the full SMS and rule lists and publishes them as one state flow. On
 * creation it combines both repository flows. Each emission from either flow rebuilds the whole
 * snapshot, so the loading state lasts only until both have emitted once.
 */
package cn.telderio.wakenote.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.telderio.wakenote.data.repository.RuleRepository
import cn.telderio.wakenote.data.repository.SmsRepository
import cn.telderio.wakenote.di.AppModule
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class StatisticsViewModel : ViewModel() {

    private val smsRepo: SmsRepository = AppModule.smsRepository
    private val ruleRepo: RuleRepository = AppModule.ruleRepository

    private val _uiState = MutableStateFlow(StatisticsUiState())
    val uiState: StateFlow<StatisticsUiState> = _uiState.asStateFlow()

    init {
        // The trailing collect() only keeps the combined flow running; the state is assigned
        // inside the combine lambda, and its result is discarded.
        viewModelScope.launch {
            // Recompute the statistics whenever either the SMS list or the rule list changes
            combine(
                smsRepo.getAllSms(),
                ruleRepo.getAllRules()
            ) { smsList, ruleList ->
                val now = System.currentTimeMillis()
                // Windows roll back from now, not from calendar boundaries: a message 25 hours old
                // misses today but counts for the week.
                val dayMs = 24 * 60 * 60 * 1000L
                val weekMs = 7 * dayMs
                val monthMs = 30 * dayMs

                _uiState.value = StatisticsUiState(
                    isLoading = false,
                    totalSms = smsList.size,
                    totalRules = ruleList.size,
                    activeRules = ruleList.count { it.isActive },
                    todayCount = smsList.count { (now - it.timestamp) < dayMs },
                    weekCount = smsList.count { (now - it.timestamp) < weekMs },
                    monthCount = smsList.count { (now - it.timestamp) < monthMs },
                    alertedCount = smsList.count { it.isAlerted },
                    unreadCount = smsList.count { !it.isRead },
                    categoryStats = smsList.groupingBy { it.category }.eachCount(),
                    priorityStats = smsList.groupingBy { it.priority }.eachCount(),
                    avgResponseTime = smsList.mapNotNull { it.responseTime }.average().let {
                        // average() of an empty list is NaN, so with no response times the field
                        // stays null; otherwise the mean is truncated, for example 1500.9 becomes
                        // 1500.
                        if (it.isNaN()) null else it.toLong()
                    }
                )
            }.collect()
        }
    }
}
