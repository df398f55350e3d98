/*
 * Click handler for a next-page button that re-renders the same site list and title one page
 * further.
 */
package com.torrodor.sec;

import android.view.View;

import com.torrodor.rayneo.MainActivity;

import java.util.List;

public final class PageNavListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int pageCount;
    public final int page;
    public final List items;
    public final String title;

    public PageNavListener(int page, int pageCount, MainActivity activity, String title, List items) {
        this.page = page;
        this.pageCount = pageCount;
        this.activity = activity;
        this.title = title;
        this.items = items;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int nextPage = this.page + 1;
        // Clicks on the last page do nothing: with pageCount 3 and page 2, nextPage 3 fails the
        // check.
        if (nextPage < this.pageCount) {
            this.activity.renderSiteList(this.title, this.items, nextPage);
        }
    }
}
