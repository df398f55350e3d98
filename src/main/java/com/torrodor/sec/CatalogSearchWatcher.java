/*
 * Live filter for a site list: each text change stores the trimmed query in the activity's
 * siteFilter and redraws the same title and items from level 0.
 */
package com.torrodor.sec;

import android.text.Editable;
import android.text.TextWatcher;

import com.torrodor.rayneo.MainActivity;

import java.util.List;

import kotlin.text.StringsKt;

public final class CatalogSearchWatcher implements TextWatcher {
    public final MainActivity activity;
    public final String title;
    public final List items;

    public CatalogSearchWatcher(MainActivity activity, String title, List items) {
        this.activity = activity;
        this.title = title;
        this.items = items;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String strTrimmed;
        String string = charSequence != null ? charSequence.toString() : null;
        // A null sequence gives an empty filter instead of null; otherwise outer whitespace is
        // stripped, so "  abc " becomes "abc".
        if (string == null || (strTrimmed = StringsKt.trim(string).toString()) == null) {
            strTrimmed = "";
        }
        // Stored before the redraw, so the new value is already in place when renderSiteList runs.
        this.activity.siteFilter = strTrimmed;
        // Always level 0, whatever level the list was showing before the text changed.
        this.activity.renderSiteList(this.title, this.items, 0);
    }
}
