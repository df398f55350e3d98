/*
 * Resolves one catalog page and hands the result back to the activity, using one Runnable class in
 * two modes. A mode-0 task builds a portal client, normalizes the navigation mode and tries
 * sources in order: the Python module, then the portal's navigate endpoint, then the local
 * extractor listing, which can run twice. It stops at the first source that yields items.
 * Non-empty results go into the activity's page cache, and a mode-1 task carrying the entries is
 * then posted to the activity's handler, where it calls showCatalogPage. The activity's portal
 * URL, page cache and handler are the state both modes share.
 */
package com.torrodor.sec;

import android.util.Log;

import com.chaquo.python.PyObject;
import com.torrodor.rayneo.MainActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NavigateTask implements Runnable {
    /**
     * Set to 0 for the resolving task (second constructor) and 1 for the delivery task (first
     * constructor); any value other than 0 runs delivery.
     */
    public final int mode;
    public final String cacheKey;
    public final MainActivity activity;
    public final String section;
    public final String siteId;
    public final String url;
    public final String navMode;
    public final int page;
    /**
     * Holds a String pending tag in mode 0 and the resolved List of MediaEntry in mode 1; run()
     * casts it according to mode.
     */
    public final Object payload;

    /**
     * Delivery constructor. Unlike the other constructor, page comes before navMode here, and the
     * list takes the place of the tag.
     */
    public NavigateTask(final MainActivity mainActivity, final String section, final String siteId, final String url, final int page, final String navMode, final List<MediaEntry> list, final String cacheKey) {
        this.mode = 1;
        this.activity = mainActivity;
        this.section = section;
        this.siteId = siteId;
        this.url = url;
        this.page = page;
        this.navMode = navMode;
        this.payload = list;
        this.cacheKey = cacheKey;
    }
    /**
     * Resolution constructor. Its pendingTag is kept in payload and later becomes the delivery
     * task's cacheKey.
     */
    public NavigateTask(final MainActivity mainActivity, final String section, final String siteId, final String url, final String navMode, final int page, final String cacheKey, final String pendingTag) {
        this.mode = 0;
        this.activity = mainActivity;
        this.section = section;
        this.siteId = siteId;
        this.url = url;
        this.navMode = navMode;
        this.page = page;
        this.cacheKey = cacheKey;
        this.payload = pendingTag;
    }
    
    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                final String pendingTag = (String)this.payload;
                final MainActivity activity = this.activity;
                // The client is created and prepared before any source is tried, even when the
                // Python module alone supplies the page.
                final PortalClient client = new PortalClient(activity.getPortalServerUrl(), activity, 18, false);
                final String seccion = this.section;
                // These Kotlin checks throw if section, siteId, url or navMode is null, before any
                // Python or network work starts.
                Intrinsics.checkNotNullParameter(seccion, "seccion");
                final String siteId = this.siteId;
                Intrinsics.checkNotNullParameter(siteId, "siteId");
                final String url = this.url;
                Intrinsics.checkNotNullParameter(url, "url");
                final String modo = this.navMode;
                Intrinsics.checkNotNullParameter(modo, "modo");
                client.prepare();
                // The mode is trimmed, and a blank value or "undefined" or "null" in any letter
                // case becomes "2". For example, "  NULL " trims to "NULL" and maps to "2", while
                // " 3 " becomes "3".
                String modoLimpio = StringsKt.trim(modo).toString();
                if (StringsKt.isBlank(modoLimpio)) {
                    modoLimpio = "2";
                }
                if (modoLimpio.equalsIgnoreCase("undefined") || modoLimpio.equalsIgnoreCase("null")) {
                    modoLimpio = "2";
                }
                final AppBootstrap instance = AppBootstrap.INSTANCE;
                // Readiness is read once here to choose the Python branch, then checked again
                // inside it.
                final boolean pythonReady = AppBootstrap.isPythonReady();
                final int page = this.page;
                final List emptyList = CollectionsKt.emptyList();
                NavigationResult result;
                // Breaking out of this labeled block skips the portal and the first extractor
                // fallback, so a non-empty Python list is used as it is.
                resolved: {
                    // Python bridge first; falls through to the portal when it yields no items
                    if (pythonReady) {
                        if (!AppBootstrap.isPythonReady()) {
                            result = new NavigationResult(2, null, "Python no inicializado", emptyList);
                        } else {
                            try {
                                final PyObject module = AppBootstrap.pythonModule;
                                // navigate_any receives the section, site id, url, normalized mode
                                // and page, and its reply must be text holding a JSON object. A
                                // missing module is treated the same as an empty reply.
                                final PyObject response = module != null ? module.callAttr("navigate_any", new Object[] { seccion, siteId, url, modoLimpio, page }) : null;
                                final String python = response != null ? response.toString() : null;
                                if (python == null) {
                                    result = new NavigationResult(2, null, "Respuesta vacía de Python", emptyList);
                                } else {
                                    final JSONObject root = new JSONObject(python);
                                    JSONArray items;
                                    if ((items = root.optJSONArray("items")) == null) {
                                        items = new JSONArray();
                                    }
                                    // A missing "items" array yields no entries, elements that are
                                    // not objects are skipped, and a blank "titulo" falls back to
                                    // "name".
                                    final ArrayList<MediaEntry> parsed = new ArrayList<>(items.length());
                                    for (int index = 0, length = items.length(); index < length; index++) {
                                        final JSONObject item = items.optJSONObject(index);
                                        if (item == null) {
                                            continue;
                                        }
                                        String title = item.optString("titulo");
                                        if (StringsKt.isBlank(title)) {
                                            title = item.optString("name");
                                        }
                                        Intrinsics.checkNotNullExpressionValue(title, "ifBlank(...)");
                                        final String itemUrl = item.optString("url");
                                        Intrinsics.checkNotNullExpressionValue(itemUrl, "optString(...)");
                                        final String logo = item.optString("logo");
                                        Intrinsics.checkNotNullExpressionValue(logo, "optString(...)");
                                        final boolean isFolder = item.optBoolean("es_folder", false);
                                        final String itemMode = item.optString("modo");
                                        Intrinsics.checkNotNullExpressionValue(itemMode, "optString(...)");
                                        final String duration = item.optString("duracion");
                                        Intrinsics.checkNotNullExpressionValue(duration, "optString(...)");
                                        // Entries from Python and from the portal leave the sixth
                                        // MediaEntry field empty, unlike the last-resort listing.
                                        parsed.add(new MediaEntry(title, itemUrl, logo, itemMode, duration, "", isFolder));
                                    }
                                    final String errorText = root.optString("error");
                                    Intrinsics.checkNotNull(errorText);
                                    String error;
                                    // Blank error text or the literal text "null" counts as no
                                    // error, and the parsed entries are kept either way.
                                    if (!StringsKt.isBlank(errorText) && !errorText.equals("null")) {
                                        error = errorText;
                                    }
                                    else {
                                        error = null;
                                    }
                                    result = new NavigationResult(4, error, null, parsed);
                                }
                            }
                            catch (final Throwable t) {
                                // Any failure, including malformed JSON, is logged and becomes an
                                // empty result carrying the exception message, so the portal is
                                // tried next.
                                Log.e("M3D-PythonBridge", "Error en navigate(" + siteId + "): " + t.getMessage(), t);
                                result = new NavigationResult(2, null, t.getMessage(), emptyList);
                            }
                        }
                        // An error message alone does not end the search; only a list with at
                        // least one entry does.
                        if (!((Collection<?>)result.items).isEmpty()) {
                            break resolved;
                        }
                    }
                    // Each string parameter is URL-encoded, while page is appended as a plain
                    // decimal integer.
                    final String encodedSection = PortalClient.urlEncode(seccion);
                    final String encodedSiteId = PortalClient.urlEncode(siteId);
                    final String encodedUrl = PortalClient.urlEncode(url);
                    final String encodedMode = PortalClient.urlEncode(modoLimpio);
                    final StringBuilder sb = new StringBuilder();
                    sb.append("/api/adult/navigate?seccion=");
                    sb.append(encodedSection);
                    sb.append("&site_id=");
                    sb.append(encodedSiteId);
                    sb.append("&url=");
                    sb.append(encodedUrl);
                    sb.append("&mode=");
                    sb.append(encodedMode);
                    sb.append("&page=");
                    sb.append(page);
                    final JSONObject portalResponse = client.fetchJson(sb.toString());
                    // A null reply from fetchJson becomes an empty result with a message, which
                    // leaves the extractor fallbacks to run.
                    if (portalResponse == null) {
                        result = new NavigationResult(2, null, "El portal no respondi\u00f3", emptyList);
                    } else {
                        JSONArray items;
                        if ((items = portalResponse.optJSONArray("items")) == null) {
                            items = new JSONArray();
                        }
                        final ArrayList<MediaEntry> parsed = new ArrayList<>(items.length());
                        for (int index = 0, length = items.length(); index < length; index++) {
                            final JSONObject item = items.optJSONObject(index);
                            if (item != null) {
                                final String titulo = item.optString("titulo");
                                String title = titulo;
                                if (StringsKt.isBlank(titulo)) {
                                    title = item.optString("name");
                                }
                                Intrinsics.checkNotNullExpressionValue(title, "ifBlank(...)");
                                final String itemUrl = item.optString("url");
                                Intrinsics.checkNotNullExpressionValue(itemUrl, "optString(...)");
                                final String logo = item.optString("logo");
                                Intrinsics.checkNotNullExpressionValue(logo, "optString(...)");
                                final boolean isFolder = item.optBoolean("es_folder", false);
                                final String itemMode = item.optString("modo");
                                Intrinsics.checkNotNullExpressionValue(itemMode, "optString(...)");
                                final String duration = item.optString("duracion");
                                Intrinsics.checkNotNullExpressionValue(duration, "optString(...)");
                                parsed.add(new MediaEntry(title, itemUrl, logo, itemMode, duration, "", isFolder));
                            }
                        }
                        String error = portalResponse.optString("error");
                        Intrinsics.checkNotNull(error);
                        if (StringsKt.isBlank(error) || error.equals("null")) {
                            error = null;
                        }
                        result = new NavigationResult(4, error, null, parsed);
                    }
                    // Local extractor listing when the portal yields nothing
                    if (((Collection<?>)result.items).isEmpty()) {
                        // This first extractor call uses the normalized mode. Its list replaces
                        // the result only when non-empty, and each item's isPage becomes the
                        // entry's folder flag.
                        final List listSite = ExtractorSites.INSTANCE.listSite(siteId, url, modoLimpio, page);
                        if (!listSite.isEmpty()) {
                            final ArrayList<MediaEntry> list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(listSite, 10));
                            for (final ScrapedItem scrapedItem : (List<ScrapedItem>)listSite) {
                                list.add(new MediaEntry(scrapedItem.title, scrapedItem.url, scrapedItem.logo, scrapedItem.mode, scrapedItem.duration, "", scrapedItem.isPage));
                            }
                            result = new NavigationResult(6, null, null, list);
                        }
                    }
                }
                Object items = result.items;
                // Last resort: extractor listing with the raw mode, tagged with the site id
                if (((Collection<?>)items).isEmpty()) {
                    // A blank navMode still becomes "2" here, but "undefined" or an untrimmed " 3
                    // " is passed as it is, unlike in the first extractor call. The list is used
                    // even when it is empty.
                    final Iterable listSite = ExtractorSites.INSTANCE.listSite(siteId, url, StringsKt.isBlank(modo) ? "2" : modo, page);
                    final ArrayList<MediaEntry> list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(listSite, 10));
                    for (final ScrapedItem scrapedItem : (Iterable<ScrapedItem>)listSite) {
                        list.add(new MediaEntry(scrapedItem.title, scrapedItem.url, scrapedItem.logo, scrapedItem.mode, scrapedItem.duration, siteId, scrapedItem.isPage));
                    }
                    items = list;
                }
                final List<MediaEntry> entries = (List<MediaEntry>)items;
                // Empty pages are not cached, so a later request with the same key resolves the
                // page again.
                if (!entries.isEmpty()) {
                    activity.portalPageCache.put(this.cacheKey, entries);
                }
                // The delivery task receives the untrimmed navMode, and this task's pendingTag
                // goes into its cacheKey slot. The task is posted even when the list is empty.
                activity.mainHandler.post(new NavigateTask(activity, seccion, siteId, url, page, modo, entries, pendingTag));
                return;
            }
            default: {
                final List<? extends MediaEntry> list = (List<? extends MediaEntry>)this.payload;
                // Delivery mode only passes the stored fields and the list on to the activity.
                this.activity.showCatalogPage(this.section, this.siteId, this.url, this.page, this.navMode, list, this.cacheKey);
                return;
            }
        }
    }
}
