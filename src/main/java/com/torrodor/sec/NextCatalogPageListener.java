/*
 * Click handler that asks MainActivity to load the next catalog page under a label built from the
 * page title and page number. It uses the title and URL in pageInfo when present. It falls back to
 * the stored fallback title and URL only when pageInfo is null and hasFallback is set.
 */
package com.torrodor.sec;

import android.view.View;

import com.torrodor.rayneo.MainActivity;

public final class NextCatalogPageListener implements View.OnClickListener {
    public final int pageIndex;
    public final boolean hasFallback;
    public final String fallbackTitle;
    public final String fallbackUrl;
    public final String listKey;
    public final String pageTitle;
    public final MediaEntry pageInfo;
    public final MainActivity activity;

    public NextCatalogPageListener(String pageTitle, int pageIndex, MediaEntry pageInfo, MainActivity activity, String listKey, boolean hasFallback, String fallbackTitle, String fallbackUrl) {
        this.pageTitle=pageTitle;
        this.pageIndex = pageIndex;
        this.pageInfo = pageInfo;
        this.activity=activity;
        this.listKey=listKey;
        this.hasFallback = hasFallback;
        this.fallbackTitle=fallbackTitle;
        this.fallbackUrl=fallbackUrl;
    }

    @Override
    public final void onClick(View view) {
        String pageLabel;
        StringBuilder builder;
        label17: {
            builder = new StringBuilder();
            builder.append(this.pageTitle);
            builder.append(" — Pág ");
            // The same pageIndex + 1 is shown in the label and passed as the page to load. For
            // pageTitle "Cine" and pageIndex 2, the label is "Cine — Pág 3" and page 3 is
            // requested.
            builder.append(this.pageIndex + 1);
            pageLabel = builder.toString();
            if (this.pageInfo != null) {
                activity.loadCatalogPage(
                        true, this.pageIndex+1, this.listKey, this.pageTitle, this.pageInfo.title, this.pageInfo.url, false, pageLabel);
            } else {
                // With neither pageInfo nor a fallback, the click does nothing. Breaking out of
                // label17 is the only way to reach the fallback load below.
                if (this.hasFallback) break label17;
            }
            return;
        }

        this.activity.loadCatalogPage(true, this.pageIndex + 1, this.listKey, this.pageTitle, this.fallbackTitle, this.fallbackUrl, false, pageLabel);
    }
}
