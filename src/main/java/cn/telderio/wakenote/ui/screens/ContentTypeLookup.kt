package cn.telderio.wakenote.ui.screens

import cn.telderio.wakenote.data.model.RuleEntity

class ContentTypeLookup(
    val contentType: (item: RuleEntity) -> Nothing?,
    val items: List<RuleEntity>,
) : (Int) -> Any? {
    /**
     * Always null, since contentType returns Nothing?; a bad index still throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
