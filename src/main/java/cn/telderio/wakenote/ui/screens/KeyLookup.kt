/*
 * Returns key's result for the item at an index; out-of-range indexes throw.
 */
package cn.telderio.wakenote.ui.screens

import cn.telderio.wakenote.data.model.RuleEntity

class KeyLookup(
    val key: (item: RuleEntity) -> Any,
    val items: List<RuleEntity>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
