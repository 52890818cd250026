package app.solmedor.mobile

/** Maps an index to the content type of the item at that index. */
class ItemsContentTypeLambda(
  private val contentType: (Any?) -> Any?,
  private val items: List<Any?>,
) : (Int) -> Any? {
  /**
   * Same rule as ItemsKeyLambda: p1 must be within items' indices.
   */
  override fun invoke(p1: Int): Any? = contentType(items[p1])
}
