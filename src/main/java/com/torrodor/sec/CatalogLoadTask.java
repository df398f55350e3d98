package com.torrodor.sec;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager;
import androidx.media3.exoplayer.drm.DrmSession;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.drm.OfflineLicenseHelper;

import com.torrodor.rayneo.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One Runnable for four jobs, chosen by kind: 0 loads a catalog page, 1 hands it to MainActivity,
 * 2 forwards to OfflineLicenseHelper, 3 forwards to SecurityManager.executeRequest. The field
 * names fit kinds 0 and 1; the other kinds store unrelated values in them.
 */
public final class CatalogLoadTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Serializable siteId;
    public final int page;
    public final Object category;
    public final Object cacheKey;

    public CatalogLoadTask(int page, MainActivity mainActivity, String siteId, String category, String cacheKey) {
        this.kind = 0;
        this.target = mainActivity;
        this.siteId = siteId;
        this.page = page;
        this.category = category;
        this.cacheKey = cacheKey;
    }

    public CatalogLoadTask(MainActivity mainActivity, String siteId, String category, int page, List items) {
        this.kind = 1;
        this.target = mainActivity;
        this.siteId = siteId;
        this.category = category;
        this.page = page;
        this.cacheKey = items;
    }

    /**
     * Kind 3: target holds the callback and cacheKey a string.
     */
    public CatalogLoadTask(String key, String hwid, int versionCode, String productId, Function1 onResult) {
        this.kind = 3;
        this.siteId = key;
        this.category = hwid;
        this.page = versionCode;
        this.cacheKey = productId;
        this.target = onResult;
    }

    /**
     * Kind 2: siteId holds the raw bytes, category the dispatcher, cacheKey the format.
     */
    public CatalogLoadTask(OfflineLicenseHelper offlineLicenseHelper, int licenseMode, byte[] keySetId, DrmSessionEventListener.EventDispatcher drmEventDispatcher, Format format) {
        this.kind = 2;
        this.target = offlineLicenseHelper;
        this.page = licenseMode;
        this.siteId = keySetId;
        this.category = drmEventDispatcher;
        this.cacheKey = format;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i2 = this.page;
        Object obj = this.target;
        Object obj2 = this.cacheKey;
        Object obj3 = this.category;
        Serializable serializable = this.siteId;
        switch (this.kind) {
            case 0: {
                // Loads a catalog page in the background, falling back to the scraper when the API has nothing
                MainActivity mainActivity = (MainActivity) obj;
                String siteId = (String) serializable;
                String category = (String) obj3;
                String cacheKey = (String) obj2;
                int i3 = MainActivity.INITIAL_STATE;
                PortalClient client = new PortalClient(mainActivity.getServerBase(), mainActivity, 18, false);
                Intrinsics.requireNonNullParam("siteId", siteId);
                // A nepu site is not queried; its empty result still reaches the category scraper
                // fetch further down.
                boolean isNepu = siteId.equalsIgnoreCase("nepu");
                int page = this.page;
                EmptyItems emptyItems = EmptyItems.INSTANCE;
                NavigationResult catalogResult;
                resolved:
                {
                    if (isNepu) {
                        catalogResult = new NavigationResult(4, "Nepu está deshabilitado", null, emptyItems);
                    } else {
                        String concat = !StringUtils.isBlank("") ? "&filter=".concat(PortalClient.encode("")) : "";
                        JSONObject json = client.getJson("/api/sitios/catalog?site=" + PortalClient.encode(siteId) + concat + "&page=" + page);
                        // A null response goes straight to the scraper; a missing items array
                        // counts as empty.
                        if (json != null) {
                            JSONArray items = json.optJSONArray("items");
                            if (items == null) {
                                items = new JSONArray();
                            }
                            int length = items.length();
                            ArrayList entries = new ArrayList(length);
                            int length2 = items.length();
                            for (int index = 0; index < length2; index++) {
                                JSONObject item = items.optJSONObject(index);
                                // Entries that are not JSON objects are skipped.
                                if (item != null) {
                                    // Fallbacks: stream_url else url, poster else thumbnail,
                                    // titulo else the URL, calidad else SERIE for series or else
                                    // the tipo value.
                                    boolean directPlay = item.optBoolean("direct_play", false);
                                    String url = item.optString("stream_url");
                                    if (StringUtils.isBlank(url)) {
                                        url = item.optString("url");
                                    }
                                    String poster = item.optString("poster");
                                    if (StringUtils.isBlank(poster)) {
                                        poster = item.optString("thumbnail");
                                    }
                                    String tipo = item.optString("tipo");
                                    boolean isSeries;
                                    // Series if tipo is serie, tv or tvshows, or the URL contains
                                    // /tvshow or /series/.
                                    if (!StringCompare.sameText(tipo, "serie") && !StringCompare.sameText(tipo, "tv") && !StringCompare.sameText(tipo, "tvshows")) {
                                        Intrinsics.requireNonNull(url);
                                        if (!StringUtils.contains(url, "/tvshow", false) && !StringUtils.contains(url, "/series/", false)) {
                                            isSeries = false;
                                        } else {
                                            isSeries = true;
                                        }
                                    } else {
                                        isSeries = true;
                                    }
                                    String title = item.optString("titulo");
                                    if (StringUtils.isBlank(title)) {
                                        title = url;
                                    }
                                    Intrinsics.requireNonNullValue("ifBlank(...)", title);
                                    Intrinsics.requireNonNull(url);
                                    Intrinsics.requireNonNull(poster);
                                    // direct_play wins over series. Example: tipo movie, url
                                    // /series/x, no direct_play and no calidad give mode serie and
                                    // quality SERIE.
                                    String mode = directPlay ? "direct" : isSeries ? "serie" : "resolve";
                                    String quality = item.optString("calidad");
                                    if (StringUtils.isBlank(quality)) {
                                        if (isSeries) {
                                            quality = "SERIE";
                                        } else {
                                            quality = tipo;
                                        }
                                    }
                                    Intrinsics.requireNonNullValue("ifBlank(...)", quality);
                                    entries.add(new MediaEntry(title, url, poster, mode, quality, siteId, isSeries));
                                }
                            }
                            // Only a non-empty API page ends the lookup; otherwise the scraper is
                            // tried.
                            if (!entries.isEmpty()) {
                                catalogResult = new NavigationResult(6, null, null, entries);
                                break resolved;
                            }
                        }
                        List scraped = ExtractorSites.INSTANCE.listSite(siteId, StringUtils.isBlank("") ? "BOOTSTRAP" : "", "", page);
                        if (!scraped.isEmpty()) {
                            int count = CollectionUtils.sizeOrDefault(scraped);
                            ArrayList scrapedEntries = new ArrayList(count);
                            for (ScrapedItem scrapedItem : (List<ScrapedItem>) scraped) {
                                String title = scrapedItem.title;
                                String url = scrapedItem.url;
                                String poster = scrapedItem.logo;
                                boolean isSeries = scrapedItem.isSeries;
                                String quality = scrapedItem.duration;
                                // This first scraper pass always uses mode resolve, ignoring the
                                // scraped item's own mode.
                                scrapedEntries.add(new MediaEntry(title, url, poster, "resolve", quality, siteId, isSeries));
                            }
                            catalogResult = new NavigationResult(6, null, null, scrapedEntries);
                        } else {
                            catalogResult = new NavigationResult(2, null, "Sin contenido disponible", emptyItems);
                        }
                    }
                }
                Object items = catalogResult.items;
                // Any empty result gets one more scraper fetch with the category; this pass keeps
                // each item's own mode.
                if (((Collection) items).isEmpty()) {
                    Iterable fetched = ExtractorSites.INSTANCE.listSite(siteId, category, "", page);
                    int fetchedCount = CollectionUtils.sizeOrDefault(fetched);
                    ArrayList fetchedEntries = new ArrayList(fetchedCount);
                    items = fetchedEntries;
                    for (ScrapedItem scrapedItem2 : (Iterable<ScrapedItem>) fetched) {
                        String title2 = scrapedItem2.title;
                        String url2 = scrapedItem2.url;
                        String poster2 = scrapedItem2.logo;
                        boolean isSeries2 = scrapedItem2.isSeries;
                        String mode = scrapedItem2.mode;
                        String quality2 = scrapedItem2.duration;
                        fetchedEntries.add(new MediaEntry(title2, url2, poster2, mode, quality2, siteId, isSeries2));
                    }
                }
                // Empty pages are not cached, so a later request goes to the network again.
                if (!((Collection) items).isEmpty()) {
                    mainActivity.catalogCache.put(cacheKey, items);
                }
                // The page is always handed back on the main thread through a kind 1 task, even
                // when empty.
                mainActivity.mainHandler.post(new CatalogLoadTask(mainActivity, siteId, category, page, (List) items));
                return;
            }
            case 1: {
                // Hands the loaded page to the activity on the main thread
                MainActivity activity = (MainActivity) obj;
                String siteId = (String) serializable;
                String category = (String) obj3;
                List items = (List) obj2;
                int i6 = MainActivity.INITIAL_STATE;
                activity.showCatalogPage(i2, siteId, category, items);
                return;
            }
            case 2:
                // The helper's public request for this license mode and key set id.
                try {
                    OfflineLicenseHelper helper = (OfflineLicenseHelper) obj;
                    if (i2 == DefaultDrmSessionManager.MODE_QUERY) {
                        helper.getLicenseDurationRemainingSec((byte[]) serializable);
                    } else if (i2 == DefaultDrmSessionManager.MODE_RELEASE) {
                        helper.releaseLicense((byte[]) serializable);
                    } else if (serializable != null) {
                        helper.renewLicense((byte[]) serializable);
                    } else {
                        helper.downloadLicense((Format) obj2);
                    }
                } catch (DrmSession.DrmSessionException e) {
                    throw new IllegalStateException(e);
                }
                return;
            default:
                com.torrodor.security.SecurityManager.executeRequest((String) serializable, (String) obj3, i2, (String) obj2, (Function1) obj);
                return;
        }
    }
}
