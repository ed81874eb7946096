/*
 * Keeps a cached copy of every SMS from the repository and derives the screen state from it: the
 * full list, a filtered list, and total and unread counts. Each repository emission, search or
 * category change reruns applyFilter against the latest cached list and current query or category.
 * The write actions only launch repository calls in viewModelScope and do not touch the cached
 * list or uiState themselves.
 */
package cn.telderio.wakenote.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.telderio.wakenote.data.model.SmsCategory
import cn.telderio.wakenote.data.model.SmsEntity
import cn.telderio.wakenote.data.repository.SmsRepository
import cn.telderio.wakenote.di.AppModule

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class SmsViewModel : ViewModel() {

    private val smsRepository = AppModule.smsRepository

    private val _uiState = MutableStateFlow(SmsUiState())
    val uiState: StateFlow<SmsUiState> = _uiState.asStateFlow()

    /**
     * The unfiltered list, kept so a new query or category can be applied without asking the
     * repository again.
     */
    private val allSms = MutableStateFlow<List<SmsEntity>>(emptyList())

    init {
        viewModelScope.launch {
            // allSms must be set before applyFilter runs, because applyFilter reads the cache
            // rather than the emitted value.
            smsRepository.getAllSms().collect { sms ->
                allSms.value = sms
                applyFilter()
            }
        }
    }

    fun searchSms(query: String) {
        // A text search replaces any active category filter
        _uiState.update { it.copy(searchQuery = query, categoryFilter = null) }
        applyFilter()
    }

    fun filterByCategory(category: SmsCategory?) {
        // A null category means no category filter, and picking a category clears the text query,
        // so only one of these filters is set at a time.
        _uiState.update { it.copy(categoryFilter = category, searchQuery = "") }
        applyFilter()
    }

    fun markAsRead(sms: SmsEntity) {
        viewModelScope.launch {
            smsRepository.markAsRead(sms.id)
        }
    }

    fun deleteSms(sms: SmsEntity) {
        viewModelScope.launch {
            smsRepository.deleteSms(sms)
        }
    }

    fun markAllRead() {
        viewModelScope.launch {
            smsRepository.markAllAsRead()
        }
    }

    fun deleteSms(id: Long) {
        viewModelScope.launch {
            smsRepository.deleteSmsById(id)
        }
    }

    fun markAsReadById(id: Long) {
        viewModelScope.launch {
            smsRepository.markAsRead(id)
        }
    }

    fun restoreSms(sms: SmsEntity) {
        viewModelScope.launch {
            smsRepository.insertSms(sms.copy(id = 0L))
        }
    }

    private fun applyFilter() {
        val state = _uiState.value
        val all = allSms.value

        val filtered = all.filter { sms ->
            val matchesSearch = if (state.searchQuery.isNotBlank()) {
                sms.sender.contains(state.searchQuery, ignoreCase = true) ||
                        sms.content.contains(state.searchQuery, ignoreCase = true)
            } else true

            val matchesCategory = if (state.categoryFilter != null) {
                sms.category == state.categoryFilter
            } else true

            matchesSearch && matchesCategory
        }

        // The unread count, like totalCount, covers the whole list and not just the filtered
        // result.
        val unreadCount = all.count { !it.isRead }

        _uiState.update {
            it.copy(
                isLoading = false,
                sms = all.sortedByDescending { s -> s.timestamp },
                filteredSms = filtered.sortedByDescending { s -> s.timestamp },
                totalCount = all.size,
                unreadCount = unreadCount
            )
        }
    }
}
