/*
 * Handles a tap in a catalog browser in one of two modes, fixed by the constructor that built it.
 * Mode 0 asks the activity to load the catalog tab for the stored title and action URL at the
 * stored level. Mode 1 goes back by rendering the parent item list one level up. payload holds a
 * String or a List according to kind, so onClick casts it by kind.
 */
package com.torrodor.sec;

import android.view.View;

import com.torrodor.rayneo.MainActivity;

import java.util.List;

public final class CatalogLevelClickListener implements View.OnClickListener {
    public final int kind; // 0 = loadCatalogTab on action tap, 1 = go-back renderSiteList
    public final MainActivity activity;
    public final String title;
    public final Object payload; // actionUrl (String) for kind 0, parent items (List) for kind 1
    public final int nivel;

    public CatalogLevelClickListener(int nivel, MainActivity activity, String title, String actionUrl) {
        this.kind = 0;
        this.activity = activity;
        this.title = title;
        this.payload = actionUrl;
        this.nivel = nivel;
    }

    public CatalogLevelClickListener(int nivelPadre, MainActivity activity, String parentTitle, List parentItems) {
        this.kind = 1;
        this.nivel = nivelPadre;
        this.activity = activity;
        this.title = parentTitle;
        this.payload = parentItems;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                String actionUrl = (String) this.payload;
                this.activity.loadCatalogTab(this.title, actionUrl, this.nivel, true);
                return;
            }
            default: {
                List parentItems = (List) this.payload;
                // At level 0 a back tap does nothing, so the level passed never drops below 0;
                // from level 2 the parent list is shown at level 1.
                if (this.nivel > 0) {
                    this.activity.renderSiteList(this.title, parentItems, this.nivel - 1);
                    return;
                }
                return;
            }
        }
    }
}
