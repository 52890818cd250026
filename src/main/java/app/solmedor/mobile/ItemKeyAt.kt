/*
 * Returns the key of the item at an index through the key function.
 */
package app.solmedor.mobile

private class ItemKeyAt(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
