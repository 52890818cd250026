package app.solmedor.mobile

/** Opens the token of the given row. */
internal fun openTokenAction(
  onOpenToken: (String) -> Unit,
  row: WatchRow,
): () -> Unit = { onOpenToken(row.mintAddress) }
