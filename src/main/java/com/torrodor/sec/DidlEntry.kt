package com.torrodor.sec

/**
 * A container or item of a DLNA ContentDirectory listing.
 */
data class DidlEntry(
    @JvmField val id: String,
    @JvmField val title: String,
    @JvmField val isContainer: Boolean,
    @JvmField val url: String,
    @JvmField val mimeType: String,
    @JvmField val duration: String,
    @JvmField val size: Long
)
