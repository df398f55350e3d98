package com.torrodor.sec

/**
 * A DLNA media server found on the network, with the control URL of its ContentDirectory.
 */
data class DlnaDevice(
    @JvmField val id: String,
    @JvmField val friendlyName: String,
    @JvmField val location: String,
    @JvmField val controlUrl: String,
    @JvmField val manufacturer: String,
    @JvmField val modelName: String
)
