package com.torrodor.sec

/**
 * The stereo settings the depth maps are built with. The defaults are the neutral ones: the
 * PROFILE model, no convergence shift, separation 7 (a scale of 1.0) and a unit profile.
 */
data class StereoSettings @JvmOverloads constructor(
    val stereoModel: StereoModelType = StereoModelType.PROFILE,
    val convergence: Float = 0f,
    val separation: Float = 7f,
    val profile: StereoProfile = StereoProfile(0f, 1f, 1f)
) {
    companion object {
        /** copy() with Kotlin's default mask: bit 2 keeps the convergence, bit 4 the separation. */
        @JvmStatic
        fun copyWith(cfg: StereoSettings, convergence: Float, separation: Float, mask: Int): StereoSettings =
            cfg.copy(
                convergence = if (mask and 2 != 0) cfg.convergence else convergence,
                separation = if (mask and 4 != 0) cfg.separation else separation
            )
    }
}
