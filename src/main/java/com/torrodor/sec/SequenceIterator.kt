/*
 * Iterates a generated sequence: the first value comes from generator.initializer, and each later
 * one comes from generator.nextFunction applied to the previous value. Iteration stops at the
 * first null. hasNext and next compute each value lazily, using state to track whether one is
 * pending.
 */
package com.torrodor.sec

class SequenceIterator(val generator: GeneratorSequence) : MutableIterator<Any> {
    var value: Any? = null
    // -2: not started, -1: next value pending, 0: exhausted, 1: value ready
    var state = -2

    fun computeNext() {
        val nextValue: Any?
        if (state == -2) {
            nextValue = generator.initializer.invoke()
        } else {
            val current = value
            nextValue = generator.nextFunction.invoke(current!!)
        }
        value = nextValue
        state = if (nextValue == null) 0 else 1
    }

    override fun hasNext(): Boolean {
        if (state < 0) {
            computeNext()
        }
        return state == 1
    }

    override fun next(): Any {
        if (state < 0) {
            computeNext()
        }
        if (state == 0) {
            throw NoSuchElementException()
        }
        val result = value!!
        // value stays stored so that the next computeNext can derive the following value from it.
        state = -1
        return result
    }

    override fun remove() {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }
}
