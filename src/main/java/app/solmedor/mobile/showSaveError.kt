/*
 * Shows a "Couldn't save" snackbar and suspends until it is dismissed.
 */
package app.solmedor.mobile

import androidx.compose.material3.SnackbarHostState

private suspend fun showSaveError(snackbar: SnackbarHostState) {
    snackbar.showSnackbar("Couldn't save")
}
