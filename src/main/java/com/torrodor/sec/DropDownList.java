package com.torrodor.sec;

import android.content.Context;
import android.widget.ListView;

/**
 * The list in a ListPopup. While its selection is hidden it acts as in touch mode, so no selection
 * is drawn.
 */
public class DropDownList extends ListView {
    public boolean listSelectionHidden;

    public DropDownList(Context context) {
        super(context);
    }

    public void setListSelectionHidden(boolean listSelectionHidden) {
        this.listSelectionHidden = listSelectionHidden;
    }

    @Override
    public boolean isInTouchMode() {
        return this.listSelectionHidden || super.isInTouchMode();
    }
}
