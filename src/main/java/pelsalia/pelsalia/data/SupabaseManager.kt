package pelsalia.pelsalia.data

import io.github.jan.supabase.createSupabaseClient
import io.github.jan.supabase.postgrest.Postgrest

/**
 * The one Supabase client of the app. Its URL and anon key are the settings supabase.url and
 * supabase.key (system properties), read when the client is first used; the defaults point at the
 * stand-in on this machine (stubs/supabase).
 */
object SupabaseManager {
    val client = createSupabaseClient(
        supabaseUrl = System.getProperty("supabase.url", "http://localhost:54321"),
        supabaseKey = System.getProperty("supabase.key", "pelsalia-local-anon-key")
    ) {
        install(Postgrest)
    }
}
