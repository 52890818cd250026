package app.solmedor.mobile

/** Maps a grid index to the key of the card at that index. */
internal class ZooTabItemKeyAt(
    private val key: (CharacterCard) -> Any,
    private val items: List<CharacterCard>,
) : (Int) -> Any {

    /**
     * The index must be within items, or the list lookup throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
