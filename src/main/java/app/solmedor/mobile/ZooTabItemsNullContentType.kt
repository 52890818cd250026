package app.solmedor.mobile

/** Default content type: none. */
internal object ZooTabItemsNullContentType : (Any?) -> Nothing? {
    /**
     * With a null content type for every item, all grid cells share one type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
