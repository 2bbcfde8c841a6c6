package app.ads.config

/**
 * Describes the page an ad is shown on, for targeting (see buildTargetInfo) and for the content
 * targeting URL.
 */
data class AdPageInfo(
    val id: String? = null,
    val title: String? = null,
    val path: String? = null,
    val section: String? = null,
    val isHomepage: Boolean = false,
    val targeting: Map<String, String>? = null
) {
    /** The page's address, given to the ad networks as content targeting URL. */
    fun contentUrl(): String? = path
}
