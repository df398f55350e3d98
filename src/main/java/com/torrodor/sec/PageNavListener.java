package com.torrodor.sec;

import android.view.View;

import com.torrodor.rayneo.MainActivity;

import java.util.List;

public final class PageNavListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int count;
    public final int index;
    public final List items;
    public final String query;

    public PageNavListener(int i, int i2, MainActivity mainActivity, String str, List list) {
        this.index = i;
        this.count = i2;
        this.activity = mainActivity;
        this.query = str;
        this.items = list;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.index;
        int i2 = this.count;
        int i3 = i + 1;
        MainActivity mainActivity = this.activity;
        if (i3 < i2) {
            mainActivity.renderSiteList(this.query, this.items, i3);
        }
    }
}
