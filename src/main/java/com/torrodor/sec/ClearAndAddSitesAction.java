/*
 * Zero-argument callback that resets navigation to a site-wide listing. The history is emptied
 * first so the pushed entry becomes the only one, and loadCatalogPage is called afterwards with
 * the same section and page 1, using the site's own id and title. Returns Unit for Kotlin callers.
 */
package com.torrodor.sec;

import com.torrodor.rayneo.MainActivity;

import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Replaces the navigation history with a single root page titled after the upper-cased section,
 * then loads page 1 of that site's catalog.
 */
public final class ClearAndAddSitesAction implements Function0 {

public final MainActivity activity;
  public final String section;
  public final int siteIndex;
  public final SiteEntry site;

  public ClearAndAddSitesAction(MainActivity activity, String section, int siteIndex, SiteEntry site) {
    this.activity = activity;
    this.section = section;
    this.siteIndex = siteIndex;
    this.site = site;
  }

  @Override
  public Object invoke() {
    MainActivity activity = this.activity;
    activity.historyStack.clear();
    Locale root = Locale.ROOT;
    // Locale.ROOT keeps the upper-casing independent of the device language, e.g. "series" becomes
    // "SERIES" even under a Turkish locale.
    String upperSection = section.toUpperCase(root);
    Intrinsics.checkNotNullExpressionValue(upperSection, "toUpperCase(...)");
    List empty = CollectionsKt.emptyList();
    activity.historyStack.addLast(
        new PendingPage(
            this.section,
            "",
            "",
            "Todos los Sitios (" + upperSection + ")",
            "",
            1,
            empty,
            true,
            this.siteIndex
        )
    );
    activity.loadCatalogPage(false, 1, this.section, this.site.siteId, "", "", false, this.site.title);
    return Unit.INSTANCE;
  }

}
