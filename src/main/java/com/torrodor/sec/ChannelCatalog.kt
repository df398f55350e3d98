package com.torrodor.sec

/**
 * The stereo settings the depth maps are built with.
 */
data class ChannelCatalog(
    val stereoModel: StereoModelType,
    val convergence: Float,
    val separation: Float,
    val profile: StereoProfile
) {
    companion object {
        /** copy() with Kotlin's default mask: bit 2 keeps the convergence, bit 4 the separation. */
        @JvmStatic
        fun copyWith(cfg: ChannelCatalog, convergence: Float, separation: Float, mask: Int): ChannelCatalog =
            cfg.copy(
                convergence = if (mask and 2 != 0) cfg.convergence else convergence,
                separation = if (mask and 4 != 0) cfg.separation else separation
            )
    }
}
