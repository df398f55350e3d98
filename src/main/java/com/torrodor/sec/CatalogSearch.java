package com.torrodor.sec;

import java.util.List;

/**
 * Finds the episodes ("T1:E2 — title" ScrapedItems) of a series opened in channel mode.
 */
public final class CatalogSearch {
    public static final CatalogSearch INSTANCE = new CatalogSearch();

    private CatalogSearch() {
    }

    public final List search(String url) {
        return ExtractorSites.INSTANCE.listEstrenosSeries(url);
    }
}
