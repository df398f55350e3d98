package com.torrodor.sec;

/**
 * The radix a packed script's words are written in, as captured by RadixLabelMapper.
 */
public final class RadixConfig {
    public final int radix;

    public RadixConfig(int radix) {
        this.radix = radix;
    }
}
