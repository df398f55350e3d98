/*
 * Click listener that reopens a site picker. Each tap clears the first holder's element, then
 * calls MainActivity.renderSitePicker with the activity, both holders, the title, the item list
 * and the callback captured at construction. The holders are the same Ref.ObjectRef objects the
 * creator passed in, so the clearing is visible to it.
 */
package com.torrodor.sec;

import android.view.View;

import com.torrodor.rayneo.MainActivity;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class ActionClickListener implements View.OnClickListener {
    public final Ref.ObjectRef holder;
    public final MainActivity activity;
    /**
     * Stored as Object, but the constructor only accepts a List, so the cast back to List in
     * onClick holds.
     */
    public final Object items;
    public final String title;
    public final Function0 callback;
    public final Ref.ObjectRef secondHolder;

    public ActionClickListener(MainActivity act, Ref.ObjectRef holder, Ref.ObjectRef secondHolder,
                               String title, List items, Function0 callback) {
        this.holder = holder;
        this.activity = act;
        this.items = items;
        this.title = title;
        this.callback = callback;
        this.secondHolder = secondHolder;
    }

    @Override
    public final void onClick(View v) {
        // holder.element is cleared before renderSitePicker runs, so rendering starts from an empty
        // value.
        this.holder.element = null;

        MainActivity.renderSitePicker(this.activity, this.holder, this.secondHolder, this.title,
                (List) this.items, this.callback);
    }
}
