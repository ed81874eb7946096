/*
 * Holds the settings screen's loading flag and its SMS and rule counts.
 */
package cn.telderio.wakenote.ui.viewmodel

data class SettingsUiState(
    val isLoading: Boolean = true,
    val smsCount: Int = 0,
    val ruleCount: Int = 0
)
