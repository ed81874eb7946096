/*
 * Draws one list row: it looks up the rule at an index, builds remembered click, toggle, pin and
 * delete callbacks, and passes them to RuleItem.
 */
package cn.telderio.wakenote.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import cn.telderio.wakenote.data.model.RuleEntity
import cn.telderio.wakenote.ui.viewmodel.RuleViewModel

class RuleItemContent(
    val items: List<RuleEntity>,
    val onRuleClick: (Long) -> Unit,
    val viewModel: RuleViewModel,
    val ruleToDelete: MutableState<RuleEntity?>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // Throws if index is outside items.
        val rule = items[index]
        // Each callback is rebuilt only when its remembered inputs change, so an unchanged rule
        // keeps the same lambda instances across recompositions.
        val onClick = remember(onRuleClick, rule) { { onRuleClick(rule.id) } }
        val onToggle = remember(viewModel, rule) { { viewModel.toggleRule(rule) } }
        val onPin = remember(viewModel, rule) { { viewModel.togglePin(rule) } }
        // Only stores the rule in ruleToDelete; nothing is deleted here.
        val onDelete = remember(rule) { { ruleToDelete.value = rule } }
        RuleItem(rule, onClick, onToggle, onPin, onDelete)
    }
}
