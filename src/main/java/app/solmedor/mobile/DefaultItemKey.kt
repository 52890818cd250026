/*
 * Maps every item to a null key, whatever the item is.
 */
package app.solmedor.mobile

private object DefaultItemKey : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? = null
}
