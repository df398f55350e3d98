package com.torrodor.sec;

import android.text.Editable;
import android.text.TextWatcher;

import com.torrodor.rayneo.MainActivity;

import java.util.List;

public final class CatalogSearchWatcher implements TextWatcher {
    public final MainActivity activity;
    public final String title;
    public final List items;

    public CatalogSearchWatcher(MainActivity mainActivity, String str, List list) {
        this.activity = mainActivity;
        this.title = str;
        this.items = list;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        String strTrimmed;
        String string = charSequence != null ? charSequence.toString() : null;
        if (string == null || (strTrimmed = StringUtils.trim(string).toString()) == null) {
            strTrimmed = "";
        }
        MainActivity mainActivity = this.activity;
        mainActivity.currentPageToken = strTrimmed;
        mainActivity.renderCatalog(this.title, this.items, 0);
    }
}
