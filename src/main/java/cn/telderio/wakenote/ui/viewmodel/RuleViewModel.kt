/*
 * Holds the rule list screen's state and passes user edits to the rule repository. On creation it
 * collects the repository's rule stream and puts each emission, sorted, into uiState with
 * isLoading cleared. The edit methods only write through the repository on viewModelScope and
 * never change uiState themselves, so changes appear only when that stream emits again.
 */
package cn.telderio.wakenote.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.telderio.wakenote.data.model.AlertType
import cn.telderio.wakenote.data.model.Priority
import cn.telderio.wakenote.data.model.RuleEntity
import cn.telderio.wakenote.data.model.SmsCategory
import cn.telderio.wakenote.data.repository.RuleRepository
import cn.telderio.wakenote.di.AppModule
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class RuleViewModel : ViewModel() {
    /**
     * The repository is taken from AppModule, not passed in, so this ViewModel keeps a no-argument
     * constructor.
     */
    private val ruleRepository: RuleRepository = AppModule.ruleRepository
    private val _uiState = MutableStateFlow(RuleUiState())
    val uiState: StateFlow<RuleUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // Each emission replaces the whole rules list, and isLoading stays true until the
            // first one arrives.
            ruleRepository.getAllRules().collect { rules ->
                _uiState.update {
                    // Pinned rules first (latest pin on top), then most recently updated
                    it.copy(isLoading = false, rules = rules.sortedWith(
                        compareByDescending<RuleEntity> { rule -> rule.isPinned }
                            .thenByDescending { rule -> rule.pinnedAt }
                            .thenByDescending { rule -> rule.updatedTime }
                    ))
                }
            }
        }
    }

    /**
     * Stamping updatedTime also moves the rule up among rules with the same pin state and
     * pinnedAt.
     */
    fun toggleRule(rule: RuleEntity) {
        viewModelScope.launch {
            ruleRepository.updateRule(
                rule.copy(isActive = !rule.isActive, updatedTime = System.currentTimeMillis())
            )
        }
    }

    fun togglePin(rule: RuleEntity) {
        viewModelScope.launch {
            // Pinning stores the current time as pinnedAt, and unpinning resets it to 0L, so the
            // unpinned rule carries no stale pin time into the sort.
            ruleRepository.setPinned(rule.id, !rule.isPinned, if (rule.isPinned) 0L else System.currentTimeMillis())
        }
    }

    fun deleteRule(rule: RuleEntity) {
        viewModelScope.launch { ruleRepository.deleteRule(rule) }
    }

    /**
     * Creates an active rule with all four alert types and maxReminders of 3; keywords [a, b] give
     * a description ending in "a,b".
     */
    fun addQuickRule(name: String, keywords: List<String>, category: SmsCategory, priority: Priority) {
        viewModelScope.launch {
            // One timestamp feeds both createdTime and updatedTime, so the two match exactly.
            val now = System.currentTimeMillis()
            // Reminders are on only for HIGH or later in Priority's declared order.
            ruleRepository.insertRule(
                RuleEntity(
                    0L,
                    name = name,
                    description = "关键词：${keywords.joinToString(",")}",
                    category = category,
                    priority = priority,
                    keywords = keywords,
                    emptyList(),
                    emptyList(),
                    isActive = true,
                    alertTypes = listOf(AlertType.POPUP, AlertType.VIBRATION, AlertType.RINGTONE, AlertType.NOTIFICATION),
                    enableReminder = priority >= Priority.HIGH,
                    maxReminders = 3,
                    2,
                    createdTime = now,
                    updatedTime = now
                )
            )
        }
    }
}
