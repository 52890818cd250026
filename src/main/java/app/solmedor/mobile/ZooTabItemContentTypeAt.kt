package app.solmedor.mobile

/** Maps a grid index to the content type of the card at that index. */
internal class ZooTabItemContentTypeAt(
    private val contentType: (CharacterCard) -> Any?,
    private val items: List<CharacterCard>,
) : (Int) -> Any? {

    /**
     * The index must be within items, or the list lookup throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
