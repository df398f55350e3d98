/*
 * Replaces a regex match with a label picked by its numeric value. The match text is read as a
 * number in the configured radix and used as an index into labels. The label is returned when the
 * index is in range and not blank; otherwise the match text comes back unchanged. Radixes from 2
 * to 36 use Integer.parseInt. Any other radix uses a manual 62-symbol conversion.
 */
package com.torrodor.sec;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.MatchResult;
import kotlin.text.StringsKt;

public final class RadixLabelMapper implements Function1 {
    public final List<String> labels;
    public final RadixConfig radixConfig;

    public RadixLabelMapper(RadixConfig radixConfig, List<String> labels) {
        this.radixConfig = radixConfig;
        this.labels = labels;
    }

    @Override
    public final Object invoke(Object match) {
        int index;
        RadixConfig radixConfig = this.radixConfig;
        List<String> list = this.labels;
        // The argument must be a non-null MatchResult, or Intrinsics throws.
        Intrinsics.checkNotNullParameter((MatchResult) match, "match");
        String value = ((MatchResult) match).getValue();
        CharSequence text = value;
        try {
            int radix = radixConfig.radix;
            if (2 > radix || radix >= 37) {
                // Radixes outside Integer.parseInt's range use this 62-symbol digit alphabet.
                CharSequence reversed = new StringBuilder(text).reverse();
                CharSequence digits = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
                String string = reversed.toString();
                int result = 0;
                // The text is reversed so that each index is its digit's power of the radix. Example, radix 62 and
                // "1A": reversed "A1" gives 36*1 + 1*62 = 98.
                for (int power = 0; power < string.length(); power++) {
                    // The search is case-sensitive, so 'a' is 10 and 'A' is 36. Characters outside
                    // the alphabet are skipped, not rejected.
                    int digit = StringsKt.indexOf(digits, string.charAt(power), 0, false);
                    if (digit >= 0) {
                        result += (int) Math.pow(radix, power) * digit;
                    }
                }
                index = result;
            } else {
                // Example: radix 16 and "1f" give index 31.
                index = Integer.parseInt(value, radix);
            }
        } catch (Exception unused) {
            // A parse failure, such as a NumberFormatException, gives -1, so the original text is
            // kept.
            index = -1;
        }
        // An out-of-range index or a blank label returns the matched text itself.
        return (index >= 0 && index < list.size() && !StringsKt.isBlank(list.get(index))) ? list.get(index) : text;
    }
}
