package pelsalia.pelsalia.data

import io.github.jan.supabase.postgrest.from

class SupabaseRepository {

    /**
     * Inserts the suggestion into brand_suggestions: true once it is stored, false on any failure.
     */
    suspend fun suggestBrand(dto: BrandSuggestDto): Boolean {
        return try {
            SupabaseManager.client.from("brand_suggestions").insert(dto)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
