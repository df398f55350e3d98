package com.torrodor.sec;

import java.util.Random;

public abstract class RandomIntSource extends kotlin.random.Random {
    public abstract Random random();

    @Override
    public final int nextInt() {
        return random().nextInt();
    }

    @Override
    public final int nextBits(int i) {
        // Returns the top i bits: i = 8 gives 0 to 255. i = 0 gives 0, since a shift by 32 alone
        // would keep every bit.
        return (-i >> 31) & (random().nextInt() >>> (32 - i));
    }

    public RandomIntSource() {
        super();
    }
}
