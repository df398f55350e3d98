package com.torrodor.sec

/**
 * A pair of values (Kotlin's Pair) whose two halves Java reads as fields.
 */
data class ChannelEntry<out A, out B>(@JvmField val first: A, @JvmField val second: B)
