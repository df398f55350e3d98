package com.torrodor.sec;

import java.util.Collections;
import java.util.List;

/**
 * Finds the channels of a catalogue entry opened in channel mode.
 */
public final class CatalogSearch {
    public static final CatalogSearch INSTANCE = new CatalogSearch();

    private CatalogSearch() {
    }

    public final List search(String url) {
        return Collections.emptyList();
    }
}
