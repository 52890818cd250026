/*
 * Displays a fixed snackbar message, suspending until it is dismissed.
 */
package app.solmedor.mobile

import androidx.compose.material3.SnackbarHostState

/** Shows the failure snackbar. */
internal suspend fun showSaveFailure(snackbar: SnackbarHostState) {
  snackbar.showSnackbar("Couldn't save")
}
