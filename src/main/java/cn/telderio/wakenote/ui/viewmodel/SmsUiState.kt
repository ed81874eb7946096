/*
 * Holds the SMS list screen state: it starts loading, with empty lists, an empty query, a null
 * category filter and zero counts.
 */
package cn.telderio.wakenote.ui.viewmodel

import cn.telderio.wakenote.data.model.SmsCategory
import cn.telderio.wakenote.data.model.SmsEntity

data class SmsUiState(
    val isLoading: Boolean = true,
    val sms: List<SmsEntity> = emptyList(),
    val filteredSms: List<SmsEntity> = emptyList(),
    val searchQuery: String = "",
    val categoryFilter: SmsCategory? = null,
    val totalCount: Int = 0,
    val unreadCount: Int = 0
)
