/*
 * Reads every row of the categories table through the shared Supabase client, with no filter, and
 * decodes each into a CategoryDto.
 */
package pelsalia.pelsalia.data

import io.github.jan.supabase.postgrest.from

class CategoryRepository {
    suspend fun fetchCategories(): List<CategoryDto> {
        return SupabaseManager.client
            .from("categories")
            .select()
            .decodeList<CategoryDto>()
    }
}
