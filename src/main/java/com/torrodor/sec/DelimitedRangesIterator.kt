/*
 * Splits input.text into the index ranges that lie between delimiter matches, giving the gap
 * before each match and finally the tail after the last one. hasNext and next share the state
 * field: each computes at most one pending range through advanceMatch, and next hands that range
 * out and resets state to -1 so the following call searches on from searchIndex.
 * input.nextFunction returns each match as a (start, length) pair, or null when there are no more
 * matches.
 */
package com.torrodor.sec

class DelimitedRangesIterator(val input: DelimitedRangesSequence) : MutableIterator<IntRange> {
    // -1: next range not computed yet, 0: exhausted, 1: currentRange is ready
    var state = -1
    var searchIndex = 0.coerceIn(0, input.text.length)
    var matchEnd = searchIndex
    var matchCount = 0
    var currentRange: IntRange? = null

    fun advanceMatch() {
        val source = input
        val text = source.text
        val start = searchIndex
        val skip = 0
        if (start < 0) {
            state = 0
            currentRange = null
            return
        }
        val limit = source.limit
        // matchCount is raised before the test, so a positive limit caps the number of ranges.
        // With limit 2, the first call searches; on the second call 2 < 2 fails, so that call
        // returns the rest of the text.
        if ((limit <= 0 || ++matchCount < limit) && start <= text.length) {
            val match = source.nextFunction.invoke(text, searchIndex)
            if (match != null) {
                val matchStart = (match.first as Number).toInt()
                val matchLength = (match.second as Number).toInt()
                val rangeStart = matchEnd
                val range =
                    if (matchStart <= Int.MIN_VALUE) IntRange.EMPTY else IntRange(rangeStart, matchStart - 1, 1)
                currentRange = range
                matchEnd = matchStart + matchLength
                // An empty match must still advance the search position
                searchIndex = matchEnd + (if (matchLength == 0) 1 else skip)
            } else {
                currentRange = IntRange(matchEnd, text.lastIndex, 1)
                // A searchIndex of -1 makes the next advanceMatch report exhaustion once this tail
                // range has been taken.
                searchIndex = -1
            }
        } else {
            currentRange = IntRange(matchEnd, text.lastIndex, 1)
            searchIndex = -1
        }
        state = 1
    }

    override fun hasNext(): Boolean {
        if (state == -1) {
            advanceMatch()
        }
        return state == 1
    }

    override fun next(): IntRange {
        if (state == -1) {
            advanceMatch()
        }
        if (state == 0) {
            throw NoSuchElementException()
        }
        val range = currentRange!!
        currentRange = null
        state = -1
        return range
    }

    override fun remove() {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }
}
