package com.torrodor.sec

/**
 * An item scraped from a site listing: a video, a series, or a page of the listing (isPage).
 */
data class ScrapedItem(
    @JvmField val title: String,
    @JvmField val url: String,
    @JvmField val logo: String = "",
    @JvmField val duration: String = "",
    @JvmField val mode: String = "",
    @JvmField val site: String = "",
    @JvmField val isPage: Boolean = false,
    @JvmField val isSeries: Boolean = false
)
