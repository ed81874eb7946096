package cn.telderio.wakenote.ui.screens

/**
 * Maps an item index to the content type of the item at that position.
 */
class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Same index rule as ItemKeyAt; a null content type is allowed here.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
