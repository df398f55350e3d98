package com.torrodor.sec;

import android.view.LayoutInflater;

/**
 * Presents a menu as a list: the menu and the inflater for its rows.
 */
public class ListMenuPresenter {
    public final LayoutInflater inflater;
    public final MenuBuilder menu;

    public ListMenuPresenter(LayoutInflater inflater, MenuBuilder menu) {
        this.inflater = inflater;
        this.menu = menu;
    }
}
