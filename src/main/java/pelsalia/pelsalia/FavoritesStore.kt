/*
 * Stores favorite brand ids as a string set in private SharedPreferences and loads them back as a
 * fresh copy, which is empty when nothing has been saved.
 */
package pelsalia.pelsalia

import android.content.Context

fun loadFavorites(context: Context): Set<String> {
    val prefs = context.getSharedPreferences("favorites", Context.MODE_PRIVATE)
    return prefs.getStringSet("brand_ids", emptySet())?.toMutableSet() ?: mutableSetOf()
}

fun saveFavorites(context: Context, favorites: Set<String>) {
    val prefs = context.getSharedPreferences("favorites", Context.MODE_PRIVATE)
    prefs.edit().putStringSet("brand_ids", favorites).apply()
}
