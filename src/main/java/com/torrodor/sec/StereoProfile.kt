package com.torrodor.sec

/**
 * Viewing geometry of the PROFILE stereo model: neutral-plane shift, screen size and focal length.
 */
data class StereoProfile(val shift: Float, val size: Float, val focal: Float)
