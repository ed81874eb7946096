package cn.telderio.wakenote.ui.screens

/**
 * Gives every item a null key and never reads the item.
 */
object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?) = null
}
