package com.torrodor.sec;

public final class IntRange extends rp {
    public static final IntRange EMPTY = new IntRange(1, 0, 1);

    @Override
    public final boolean equals(Object other) {
        if (other instanceof IntRange) {
            // Any two empty ranges are equal whatever their bounds and step; otherwise a and b
            // must both match.
            if (!this.isEmpty() || !((IntRange)other).isEmpty()) {
                IntRange that = (IntRange)other;
                if (this.a != that.a || this.b != that.b) {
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
        // All empty ranges share -1 so the hash stays consistent with equals.
        return this.isEmpty() ? -1 : this.a * 31 + this.b;
    }

    @Override
    public final boolean isEmpty() {
        return this.a > this.b;
    }

    public final String toString() {
        return this.a + ".." + this.b;
    }

    public IntRange(int first, int last, int step) {
        super(first, last, step);
    }
}
