package pelsalia.pelsalia.data

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import pelsalia.pelsalia.saveFavorites

/**
 * The user's own brands, kept on the device as one JSON list in SharedPreferences.
 */
object OwnBrandStore {
    // Every write bumps this snapshot state, and load() reads it, so a composable that shows
    // load(...) recomposes at once, also after a change made outside its own screen.
    private var version by mutableIntStateOf(0)

    private fun prefs(context: Context) = context.getSharedPreferences("own_brands", Context.MODE_PRIVATE)

    fun load(context: Context): List<OwnBrand> {
        version // read only, so that a composing caller subscribes to the next write
        val json = prefs(context).getString("brands", null) ?: return emptyList()
        return Json.decodeFromString(json)
    }

    private fun save(context: Context, brands: List<OwnBrand>) {
        prefs(context).edit().putString("brands", Json.encodeToString(brands)).apply()
        version++
    }

    fun add(context: Context, brand: OwnBrand) = save(context, load(context) + brand)

    /** Replaces the brand that has the same id. */
    fun update(context: Context, brand: OwnBrand) = save(context, load(context).map { if (it.id == brand.id) brand else it })

    fun delete(context: Context, id: String) = save(context, load(context).filterNot { it.id == id })

    /** Removes all local data: the own brands and the favourites. */
    fun clearAll(context: Context) {
        save(context, emptyList())
        saveFavorites(context, emptySet())
    }
}
