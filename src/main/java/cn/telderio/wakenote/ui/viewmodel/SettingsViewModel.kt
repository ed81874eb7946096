/*
 * Loads counts of stored messages and rules for the settings screen once, from init, and publishes
 * them through uiState. It also deletes all messages and returns a one-time list of messages to
 * export. All repository work goes through the shared AppModule repositories.
 */
package cn.telderio.wakenote.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.telderio.wakenote.data.model.SmsEntity
import cn.telderio.wakenote.di.AppModule
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SettingsViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(SettingsUiState())
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    private fun load() {
        viewModelScope.launch {
            // first() takes a single snapshot of each flow, so these counts do not follow later
            // changes unless another method updates the state.
            val smsCount = AppModule.smsRepository.getAllSms().first().size
            val ruleCount = AppModule.ruleRepository.getAllRules().first().size
            _uiState.update { it.copy(isLoading = false, smsCount = smsCount, ruleCount = ruleCount) }
        }
    }

    fun clearAllSms() {
        viewModelScope.launch {
            AppModule.smsRepository.deleteAllSms()
            // Sets the count to zero locally instead of querying again; ruleCount and isLoading
            // are left as they were.
            _uiState.update { it.copy(smsCount = 0) }
        }
    }

    /**
     * Suspends until the flow emits once and returns that snapshot; it does not touch uiState.
     */
    suspend fun exportSmsList(): List<SmsEntity> {
        return AppModule.smsRepository.getAllSms().first()
    }
}
