/*
 * Re-renders a filtered list on every keystroke of a search field. Each call stores the current
 * text in the shared Ref.ObjectRef state, then calls a static MainActivity renderer that receives
 * the same holder. The mode picks the renderer: 0 renderChannelList, 2 renderPlaylistView, any
 * other value renderChannelsFiltered.
 */
package com.torrodor.sec;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import com.torrodor.rayneo.MainActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Ref;

public final class SearchTextWatcher implements TextWatcher {
    public final MainActivity activity;
    public final LinearLayout container;
    public final int mode;
    public final List items;
    /**
     * Fixed value passed to the channel renderers as their last argument; null in mode 2, which
     * does not pass it.
     */
    public final String query;
    public final Ref.ObjectRef state;
    /**
     * Set and used only in mode 2, like groups; null otherwise.
     */
    public final ArrayList customLists;
    public final List groups;

    /**
     * Any mode other than 0 and 2 selects renderChannelsFiltered, which casts items to ArrayList.
     */
    public SearchTextWatcher(Ref.ObjectRef holder, LinearLayout container, List items,
                             MainActivity activity, String query, int mode) {
        this.mode = mode;
        this.state = holder;
        this.container = container;
        this.items = items;
        this.activity = activity;
        this.query = query;
        this.customLists = null;
        this.groups = null;
    }

    /** Mode 2: the media centre's search field, which filters the tab's lists. */
    public SearchTextWatcher(LinearLayout container, MainActivity activity, Ref.ObjectRef holder, ArrayList playlists,
                             ArrayList customLists, List groups) {
        this.mode = 2;
        this.state = holder;
        this.container = container;
        this.items = playlists;
        this.activity = activity;
        this.query = null;
        this.customLists = customLists;
        this.groups = groups;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // A null sequence is stored as the empty string in every branch.
        switch (mode) {
            case 0:
                String query;
                if (charSequence == null || (query = charSequence.toString()) == null) {
                    query = "";
                }
                Ref.ObjectRef holder = state;
                holder.element = query;
                MainActivity.renderChannelList(container, holder, items, activity, this.query);
                break;
            case 2:
                state.element = charSequence == null ? "" : charSequence.toString();
                MainActivity.renderPlaylistView(container, activity, state, (ArrayList) items, customLists, groups);
                break;
            default:
                String query2;
                if (charSequence == null || (query2 = charSequence.toString()) == null) {
                    query2 = "";
                }
                Ref.ObjectRef holder1 = state;
                holder1.element = query2;
                MainActivity.renderChannelsFiltered(container, holder1, (ArrayList) items, activity, this.query);
                break;
        }
    }
}
