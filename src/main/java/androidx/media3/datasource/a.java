package androidx.media3.datasource;

import com.google.common.base.Predicate;

import java.util.Map;

public final class a implements Predicate {
    public final int a;

    public a(int i) {
        this.a = i;
    }

    @Override
    public final boolean apply(Object obj) {
        // Selector 0 expects a Map.Entry and any other value expects a String. An argument of the
        // other type throws ClassCastException.
        int i = this.a;
        switch (i) {
            case 0:
                return ((Map.Entry) obj).getKey() != null;
            default:
                return (String) obj != null;
        }
    }
}
