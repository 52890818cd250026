package app.solmedor.mobile

/** Maps an index to the key of the item at that index. */
class ItemsKeyLambda(
  private val key: (Any?) -> Any?,
  private val items: List<Any?>,
) : (Int) -> Any? {
  /**
   * Throws IndexOutOfBoundsException when index is outside items' indices.
   */
  override fun invoke(index: Int): Any? = key(items[index])
}
