package com.torrodor.sec

/**
 * The text split by a RegexMatchIterator: nextFunction finds the next delimiter at or after an
 * index and gives its start and length, or null when there is none. A limit of 0 means no limit.
 */
class MatcherInput(val text: CharSequence, val limit: Int, val nextFunction: (CharSequence, Int) -> Pair<Int, Int>?) :
    Sequence<IntRange> {
    override fun iterator(): Iterator<IntRange> = RegexMatchIterator(this)
}
