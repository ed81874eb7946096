package cn.telderio.wakenote.ui.screens

/**
 * Gives every item a null content type and never reads the item.
 */
object DefaultItemContentType : (Any?) -> Any? {
    override fun invoke(item: Any?) = null
}
