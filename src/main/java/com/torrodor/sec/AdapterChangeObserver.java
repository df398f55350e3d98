/*
 * Keeps a ListPopup in step with its adapter's data. A data change re-shows the popup only while
 * its window is already showing, so new data never pops it open. Invalidated data closes it.
 */
package com.torrodor.sec;

import android.database.DataSetObserver;

public final class AdapterChangeObserver extends DataSetObserver {
    public final ListPopup popup;

    public AdapterChangeObserver(ListPopup listPopup) {
        this.popup = listPopup;
    }

    @Override
    public final void onChanged() {
        // show() is called again on the visible popup so it is laid out for the changed items; a
        // hidden popup stays hidden.
        ListPopup listPopup = this.popup;
        if (listPopup.popupWindow.isShowing()) {
            listPopup.show();
        }
    }

    @Override
    public final void onInvalidated() {
        this.popup.dismiss();
    }
}
