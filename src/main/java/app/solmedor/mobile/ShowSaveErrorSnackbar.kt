/*
 * Shows a fixed snackbar message when saving fails.
 */
package app.solmedor.mobile

import androidx.compose.material3.SnackbarHostState

private suspend fun showSaveErrorSnackbar(
    snackbar: SnackbarHostState,
) {
    // Suspends until the snackbar is dismissed.
    snackbar.showSnackbar("Couldn't save")
}
