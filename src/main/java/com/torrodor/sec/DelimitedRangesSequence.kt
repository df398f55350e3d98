package com.torrodor.sec

/**
 * The text split by a DelimitedRangesIterator: nextFunction finds the next delimiter at or after an
 * index and gives its start and length, or null when there is none. A limit of 0 means no limit.
 */
class DelimitedRangesSequence(val text: CharSequence, val limit: Int, val nextFunction: (CharSequence, Int) -> Pair<Int, Int>?) :
    Sequence<IntRange> {
    override fun iterator(): Iterator<IntRange> = DelimitedRangesIterator(this)
}
