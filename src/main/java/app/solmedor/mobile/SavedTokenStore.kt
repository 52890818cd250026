/*
 * Keeps two independent per-mint flags, watched and collected, in one private SharedPreferences
 * file, each keyed as its prefix plus the mint. Listing methods rebuild results by scanning every
 * stored key, so only flags currently true appear.
 */
package app.solmedor.mobile

import android.content.Context
import android.content.SharedPreferences

/**
 * Stores the user's WATCHED token mints LOCALLY on the device
 * (SharedPreferences).
 */
class SavedTokenStore(context: Context) {

    private val prefs = context.getSharedPreferences("monke_radar_local", Context.MODE_PRIVATE)

    fun isSaved(mint: String): Boolean =
        prefs.getBoolean(KEY_WATCH + mint, false)

    /**
     * Returns the new flag value; the in-memory preferences reflect it at once, while apply()
     * writes to disk asynchronously.
     */
    fun toggleSaved(mint: String): Boolean {
        val next = !isSaved(mint)
        prefs.edit().putBoolean(KEY_WATCH + mint, next).apply()
        return next
    }

    fun removeSaved(mint: String) {
        prefs.edit().remove(KEY_WATCH + mint).apply()
    }

    /**
     * A false entry left by toggleSaved stays stored but is filtered out; for example, "watch_abc"
     * set to true yields "abc".
     */
    fun savedMints(): List<String> =
        prefs.all.keys
            .filter { it.startsWith(KEY_WATCH) && prefs.getBoolean(it, false) }
            .map { it.removePrefix(KEY_WATCH) }
            .sorted()

    fun savedCount(): Int = savedMints().size

    // --- Collected-for-fees (SEPARATE from watch). A mint is independently watched
    //     vs collected-for-fees. ---

    fun isCollected(mint: String): Boolean =
        prefs.getBoolean(KEY_COLLECT + mint, false)

    fun setCollected(mint: String, collected: Boolean) {
        prefs.edit().putBoolean(KEY_COLLECT + mint, collected).apply()
    }

    fun collectedMints(): List<String> =
        prefs.all.keys
            .filter { it.startsWith(KEY_COLLECT) && prefs.getBoolean(it, false) }
            .map { it.removePrefix(KEY_COLLECT) }
            .sorted()

    private companion object {
        const val KEY_WATCH = "watch_"
        const val KEY_COLLECT = "collect_"
    }
}
