package com.torrodor.sec;

import java.util.Random;

public abstract class RandomIntSource extends kotlin.random.Random {
    public abstract Random random();

    @Override
    public final int nextInt() {
        return random().nextInt();
    }

    @Override
    public final int nextBits(int bitCount) {
        // Returns the top bitCount bits: bitCount = 8 gives 0 to 255. bitCount = 0 gives 0, since a shift by 32 alone
        // would keep every bit.
        return (-bitCount >> 31) & (random().nextInt() >>> (32 - bitCount));
    }

    public RandomIntSource() {
        super();
    }
}
