/*
 * Inserts brand interaction events as rows in the brand_events table through the shared Supabase
 * client, tagging each row with the device's Android ID as its user ID.
 */
package pelsalia.pelsalia.data

import android.content.Context
import android.provider.Settings
import io.github.jan.supabase.postgrest.from
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object BrandEventLogger {
    private fun getUserId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    fun log(context: Context, brandId: String, eventType: String) {
        val userId = getUserId(context)

        // log returns at once, and any insert exception is caught and dropped, so callers never
        // learn whether the row was written.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                SupabaseManager.client.from("brand_events").insert(
                    mapOf(
                        "brand_id" to brandId,
                        "user_id" to userId,
                        "event_type" to eventType
                    )
                )
            } catch (e: Exception) {
                // silently fail
            }
        }
    }
}
