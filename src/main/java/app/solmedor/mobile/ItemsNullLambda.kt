package app.solmedor.mobile

/** Default `contentType` for `items`: always null. */
object ItemsNullLambda : (Any?) -> Nothing? {
  /**
   * Every item yields null, so all items share one content type.
   */
  override fun invoke(item: Any?): Nothing? = null
}
