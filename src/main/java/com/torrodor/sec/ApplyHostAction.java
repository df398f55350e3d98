/*
 * Deferred step for the site picker: when invoked, it writes siteId into the shared cardHost
 * holder, then re-renders the picker through MainActivity.renderSitePicker with the same host,
 * dialog holder, title, items and callback, and returns Unit. The two Ref.ObjectRef fields are
 * mutable holders, so the new value is seen by any code holding the same reference.
 */
package com.torrodor.sec;

import com.torrodor.rayneo.MainActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class ApplyHostAction implements Function0 {

public final Ref.ObjectRef cardHost;
  public final String siteId;
  public final MainActivity host;
  public final Object items;
  public final String title;
  public final Function0 callback;
  public final Ref.ObjectRef dialog;

  public ApplyHostAction(Ref.ObjectRef cardHost, String siteId, MainActivity host, List items, String title, Function0 callback, Ref.ObjectRef dialog) {
    this.cardHost = cardHost;
    this.siteId = siteId;
    this.host = host;
    this.items = items;
    this.title = title;
    this.callback = callback;
    this.dialog = dialog;
  }

  @Override
  public Object invoke() {
    // This must run before renderSitePicker, which receives cardHost and should see the new siteId.
    this.cardHost.element = this.siteId;
    MainActivity.renderSitePicker(this.host, this.cardHost, this.dialog, this.title, (List) this.items, this.callback);
    return Unit.INSTANCE;
  }

}
