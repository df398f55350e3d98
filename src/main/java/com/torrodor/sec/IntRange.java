/*
 * Int progression whose equality ignores the bounds once both sides are empty: any two empty
 * ranges are equal and hash to -1. Non-empty ranges compare and hash by first and last only.
 */
package com.torrodor.sec;

public final class IntRange extends kotlin.ranges.IntProgression {
    /**
     * first 1 lies above last 0, so isEmpty is true, yet toString still prints "1..0".
     */
    public static final IntRange EMPTY = new IntRange(1, 0, 1);

    @Override
    public final boolean equals(Object other) {
        if (other instanceof IntRange) {
            if (!this.isEmpty() || !((IntRange)other).isEmpty()) {
                IntRange that = (IntRange)other;
                if (this.getFirst() != that.getFirst() || this.getLast() != that.getLast()) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return this.isEmpty() ? -1 : this.getFirst() * 31 + this.getLast();
    }

    @Override
    public final boolean isEmpty() {
        return this.getFirst() > this.getLast();
    }

    public final String toString() {
        return this.getFirst() + ".." + this.getLast();
    }

    public IntRange(int first, int last, int step) {
        super(first, last, step);
    }
}
