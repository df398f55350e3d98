/*
 * Immutable value holder for a payload string, a list, a radix and a count, with equality, hashing
 * and toString over all four fields.
 */
package com.torrodor.sec;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PackerArgs {

    public final String payload;

    public final List symtab;

    public final int radix;

    public final int count;

    public PackerArgs(String payload, List symtab, int radix, int count) {
        // Only payload is null-checked; symtab is stored as given.
        Intrinsics.checkNotNullParameter(payload, "payload");
        this.payload = payload;
        this.symtab = symtab;
        this.radix = radix;
        this.count = count;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PackerArgs)) {
            return false;
        }
        PackerArgs packerArgs = (PackerArgs) other;
        if (!Intrinsics.areEqual(this.payload, packerArgs.payload)) {
            return false;
        }
        // areEqual defers to List.equals, so lists with the same elements in the same order match.
        if (!Intrinsics.areEqual(this.symtab, packerArgs.symtab)) {
            return false;
        }
        if (this.radix != packerArgs.radix) {
            return false;
        }
        return this.count == packerArgs.count;
    }

    @Override
    public final int hashCode() {
        // Equals ((payload*31 + symtab)*31 + radix)*31 + count, using the fields' hashes. Example:
        // with both reference hashes 0, radix 10 and count 3 give 10*31 + 3 = 313.
        return Integer.hashCode(this.count) + ((Integer.hashCode(this.radix) + ((this.symtab.hashCode() + (this.payload.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "PackerArgs(payload=" + this.payload + ", symtab=" + this.symtab + ", radix=" + this.radix + ", count=" + this.count + ')';
    }
}
