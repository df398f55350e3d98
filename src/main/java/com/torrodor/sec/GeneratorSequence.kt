package com.torrodor.sec

/**
 * A sequence that starts with initializer() and continues with nextFunction applied to the
 * previous value, until a value is null.
 */
class GeneratorSequence(val initializer: () -> Any?, val nextFunction: (Any) -> Any?) : Sequence<Any> {
    override fun iterator(): Iterator<Any> = SequenceIterator(this)
}
