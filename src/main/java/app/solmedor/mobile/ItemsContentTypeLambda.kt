package app.solmedor.mobile

/** Maps an index to the content type of the item at that index. */
class ItemsContentTypeLambda(
  private val contentType: (Any?) -> Any?,
  private val items: List<Any?>,
) : (Int) -> Any? {
  /**
   * Same rule as ItemsKeyLambda: index must be within items' indices.
   */
  override fun invoke(index: Int): Any? = contentType(items[index])
}
