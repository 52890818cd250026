package app.solmedor.mobile

/** Default item key: none. */
internal object ZooTabItemsNullKey : (Any?) -> Nothing? {
    /**
     * With a null key for every item, the grid keys items by position.
     */
    override fun invoke(item: Any?): Nothing? = null
}
