package com.torrodor.sec;

import android.content.Context;
import android.view.View;

/**
 * A view that opens its presenter's menu, such as an overflow button.
 */
public class MenuItemHost extends View {
    public final MenuPresenter2 presenter;

    public MenuItemHost(Context context, MenuPresenter2 presenter) {
        super(context);
        this.presenter = presenter;
    }
}
