package androidx.media3.datasource;

import com.google.common.base.Predicate;

import java.util.Map;

public final class NonNullHeaderPredicate implements Predicate {
    public final int kind;

    public NonNullHeaderPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean apply(Object input) {
        // Selector 0 expects a Map.Entry and any other value expects a String. An argument of the
        // other type throws ClassCastException.
        switch (this.kind) {
            case 0:
                return ((Map.Entry) input).getKey() != null;
            default:
                return (String) input != null;
        }
    }
}
