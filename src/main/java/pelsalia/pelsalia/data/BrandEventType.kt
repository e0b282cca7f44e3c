/*
 * Fixed event type strings; BrandEventLogger stores whatever eventType it is given in the
 * event_type column.
 */
package pelsalia.pelsalia.data

object BrandEventType {
    const val COPY = "copy"
    const val SHARED = "shared"
    const val OPEN_WEBSITE = "open_website"
    const val FAVORITE = "favorite"
    const val UNFAVORITE = "unfavorite"
    const val REPORT = "report"
}
