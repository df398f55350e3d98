/*
 * Handles a back-style click in the catalog. It returns through MainActivity's history when there
 * is any, and otherwise reloads the previous numbered page of the same category.
 */
package com.torrodor.sec;

import android.view.View;

import com.torrodor.rayneo.MainActivity;

public final class PageNavigationClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final String category;
    public final String filter;
    /**
     * The page currently shown, counted from 1.
     */
    public final int page;
    public final String source;
    public final String title;

    public PageNavigationClickListener(MainActivity mainActivity, int page, String category, String title, String source, String filter) {
        this.activity = mainActivity;
        this.page = page;
        this.category = category;
        this.title = title;
        this.source = source;
        this.filter = filter;
    }

    @Override
    public final void onClick(View v) {
        MainActivity mainActivity = this.activity;
        boolean historyEmpty = mainActivity.historyStack.isEmpty();
        String category = this.category;
        if (!historyEmpty) {
            // Any history at all takes priority over paging.
            MainActivity.popOrReload(mainActivity, category);
            return;
        }
        int page = this.page;
        if (page > 1) {
            // For page 3 this loads page 2, titled as the title followed by " — Pág 2".
            int previousPage = page - 1;
            String pageTitle = this.title + " — Pág " + previousPage;
            mainActivity.loadCatalogPage(false, previousPage, category, this.title, this.source, this.filter, false, pageTitle);
            return;
        }
        // Page 1, or a page of 0 or less, has no page before it, so it falls back to popOrReload.
        MainActivity.popOrReload(mainActivity, category);
    }
}
