/*
 * Immutable rule list state; the defaults mean still loading, with no rules.
 */
package cn.telderio.wakenote.ui.viewmodel

import cn.telderio.wakenote.data.model.RuleEntity

data class RuleUiState(
    val isLoading: Boolean = true,
    val rules: List<RuleEntity> = emptyList(),
)
