/*
 * Selection listener for a ListPopup: on a real selection it un-hides the list selection of the
 * popup's dropdown list, and it ignores the nothing-selected callback.
 */
package com.torrodor.sec;

import android.view.View;
import android.widget.AdapterView;

public final class DropdownSelectionListener implements AdapterView.OnItemSelectedListener {
    public final ListPopup popup;

    public DropdownSelectionListener(ListPopup listPopup) {
        this.popup = listPopup;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        // -1 is AdapterView.INVALID_POSITION, meaning no row is selected.
        if (position != -1) {
            DropDownList dropDownList = this.popup.dropDownList;
            if (dropDownList != null) {
                dropDownList.setListSelectionHidden(false);
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
