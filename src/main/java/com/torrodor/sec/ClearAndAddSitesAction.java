package com.torrodor.sec;

import com.torrodor.rayneo.MainActivity;

import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Replaces the navigation history with a single root page titled after the upper-cased host, then
 * loads page 1 of that site's catalog.
 */
public final class ClearAndAddSitesAction implements Function0 {

public final MainActivity activity;
  public final String host;
  public final int port;
  public final SiteEntry credentials;

  public ClearAndAddSitesAction(MainActivity frontend, String contentServerHost, int portNumber, SiteEntry credential) {
    this.activity = frontend;
    this.host = contentServerHost;
    this.port = portNumber;
    this.credentials = credential;
  }

  @Override
  public Object invoke() {
    MainActivity core = this.activity;
    // The history is cleared first so the new page is the only entry.
    core.historyStack.clear();
    Locale root = Locale.ROOT;
    // Locale.ROOT keeps the upper-casing independent of the device language.
    String all = host.toUpperCase(root);
    Intrinsics.checkNotNullExpressionValue(all, "toUpperCase(...)");
    List empty = CollectionsKt.emptyList();
    core.historyStack.addLast(
        new PendingPage(
            this.host,
            "",
            "",
            "Todos los Sitios (" + all + ")",
            "",
            1,
            empty,
            true,
            this.port
        )
    );
    MainActivity target = this.activity;
    SiteEntry credential = this.credentials;
    target.loadCatalogPage(false, 1, this.host, credential.path, "", "", false, credential.params);
    return Unit.INSTANCE;
  }

}
