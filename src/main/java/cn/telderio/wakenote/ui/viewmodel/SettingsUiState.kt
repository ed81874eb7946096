package cn.telderio.wakenote.ui.viewmodel

/**
 * Starts loading with zero counts until real totals arrive.
 */
data class SettingsUiState(
    val isLoading: Boolean = true,
    val totalSms: Int = 0,
    val totalRules: Int = 0
)
