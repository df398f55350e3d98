package com.torrodor.sec;

import android.content.Context;
import android.view.View;

/**
 * A view that opens its presenter's menu, such as an overflow button.
 */
public class MenuItemHost extends View {
    public final ActionMenuPresenter presenter;

    public MenuItemHost(Context context, ActionMenuPresenter presenter) {
        super(context);
        this.presenter = presenter;
    }
}
