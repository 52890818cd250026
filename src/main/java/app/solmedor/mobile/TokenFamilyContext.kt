package app.solmedor.mobile

/**
 * Family context of a single token: whether it is the original, its copy
 * rank and its sibling tokens.
 */
data class TokenFamilyContext(
    val id: String,
    val name: String,
    val size: Int,
    val original: Boolean,
    val copyRank: Int,
    val siblings: List<TokenSibling>
)
