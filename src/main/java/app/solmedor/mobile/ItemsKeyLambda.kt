package app.solmedor.mobile

/** Maps an index to the key of the item at that index. */
class ItemsKeyLambda(
  private val key: (Any?) -> Any?,
  private val items: List<Any?>,
) : (Int) -> Any? {
  /**
   * Throws IndexOutOfBoundsException when p1 is outside items' indices.
   */
  override fun invoke(p1: Int): Any? = key(items[p1])
}
