package cn.telderio.wakenote.ui.screens

import cn.telderio.wakenote.data.model.RuleEntity

class ContentTypeLookup(
    val `$contentType`: (@ParameterName(name = "item") RuleEntity) -> Nothing?,
    val `$items`: List<RuleEntity>,
) : (@ParameterName(name = "index") Int) -> Any? {
    /**
     * Always null, since `$contentType` returns Nothing?; a bad index still throws.
     */
    override fun invoke(index: Int): Any? = `$contentType`(`$items`[index])
}
