package com.torrodor.sec

/**
 * How AppUtils.buildShadowMap turns depth into per-pixel shift.
 */
enum class StereoModelType { PROFILE, SHARP, RATIO, GEOMETRIC }
