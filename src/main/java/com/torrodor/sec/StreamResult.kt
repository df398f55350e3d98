package com.torrodor.sec

/**
 * A resolved stream: the playable URL and the headers it needs, or an error with an empty URL.
 */
data class StreamResult(
    @JvmField val url: String,
    @JvmField val headers: Map<String, String> = emptyMap(),
    @JvmField val error: String? = null
)
