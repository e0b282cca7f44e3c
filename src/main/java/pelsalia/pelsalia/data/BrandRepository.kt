/*
 * Selects brands rows with no filter via the Supabase client, decoded as BrandDto; errors reach
 * the caller.
 */
package pelsalia.pelsalia.data

import io.github.jan.supabase.postgrest.from

class BrandRepository {

    suspend fun fetchBrands(): List<BrandDto> {
        return SupabaseManager.client
            .from("brands")
            .select()
            .decodeList<BrandDto>()
    }
}
