/*
 * Supplies a content-type function that returns null for every RuleEntity.
 */
package cn.telderio.wakenote.ui.screens

import cn.telderio.wakenote.data.model.RuleEntity

object ContentTypeDefault : (RuleEntity) -> Nothing? {
    override fun invoke(item: RuleEntity): Nothing? = null
}
