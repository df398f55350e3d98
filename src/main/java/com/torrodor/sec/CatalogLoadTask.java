/*
 * Runs one of four jobs chosen by kind, which each constructor fixes along with what the shared
 * fields hold. Kind 0 fetches a catalog page off the main thread. It tries the portal API, then
 * ExtractorSites scraping, caches a non-empty page in moviePageCache and posts a kind 1 task to
 * mainHandler, which passes the items to showCatalogPage. Kind 2 runs an OfflineLicenseHelper
 * request picked by license mode, and any other kind forwards its values to
 * SecurityManager.executeRequest. The casts in run hold only when the matching constructor built
 * the task.
 */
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

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CatalogLoadTask implements Runnable {
    /**
     * 0 and 1 are the catalog load and its delivery, and 2 is the license request; every other
     * value, including the 3 set by the callback constructor, takes the default branch of run.
     */
    public final int kind;
    public final Object target;
    /**
     * Declared Serializable so it can hold either the site id String or, for kind 2, the byte[]
     * key set id, which is null when a new license must be downloaded.
     */
    public final Serializable siteId;
    public final int page;
    public final Object category;
    /**
     * Holds the moviePageCache key for kind 0, the loaded item list for kind 1, the Format for
     * kind 2 and the product id for kind 3.
     */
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

    public CatalogLoadTask(String key, String hwid, int versionCode, String productId, Function1 onResult) {
        this.kind = 3;
        this.siteId = key;
        this.category = hwid;
        this.page = versionCode;
        this.cacheKey = productId;
        this.target = onResult;
    }

    /**
     * licenseMode is stored in page, and run compares it with DefaultDrmSessionManager's mode
     * constants.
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
                String str = (String) serializable;
                String str2 = (String) obj3;
                String str3 = (String) obj2;
                PortalClient client = new PortalClient(mainActivity.getPortalServerUrl(), mainActivity, 18, false);
                Intrinsics.checkNotNullParameter(str, "siteId");
                // A site id equal to nepu in any letter case skips the API and the first scrape.
                // Its result has no items, so the fallback further down still calls listSite for
                // it with the category.
                boolean equalsIgnoreCase = str.equalsIgnoreCase("nepu");
                int i4 = this.page;
                List emptyItems = CollectionsKt.emptyList();
                NavigationResult catalogResult;
                resolved:
                {
                    if (equalsIgnoreCase) {
                        catalogResult = new NavigationResult(4, "Nepu está deshabilitado", null, emptyItems);
                    } else {
                        String concat = !StringsKt.isBlank("") ? "&filter=".concat(PortalClient.encode("")) : "";
                        // The site id is URL-encoded and the page number appended; a null reply
                        // goes straight to the scraper below, as does a reply with no items array.
                        JSONObject json = client.getJson("/api/sitios/catalog?site=" + PortalClient.encode(str) + concat + "&page=" + i4);
                        if (json != null) {
                            JSONArray optJSONArray = json.optJSONArray("items");
                            if (optJSONArray == null) {
                                optJSONArray = new JSONArray();
                            }
                            int length = optJSONArray.length();
                            ArrayList arrayList = new ArrayList(length);
                            int length2 = optJSONArray.length();
                            for (int i5 = 0; i5 < length2; i5++) {
                                JSONObject optJSONObject = optJSONArray.optJSONObject(i5);
                                if (optJSONObject != null) {
                                    boolean optBoolean = optJSONObject.optBoolean("direct_play", false);
                                    // optString yields an empty string for absent keys, so each
                                    // blank field falls back: stream_url to url, poster to
                                    // thumbnail, and later titulo to the URL.
                                    String optString = optJSONObject.optString("stream_url");
                                    if (StringsKt.isBlank(optString)) {
                                        optString = optJSONObject.optString("url");
                                    }
                                    String optString2 = optJSONObject.optString("poster");
                                    if (StringsKt.isBlank(optString2)) {
                                        optString2 = optJSONObject.optString("thumbnail");
                                    }
                                    String optString3 = optJSONObject.optString("tipo");
                                    boolean z;
                                    // An entry counts as a series when tipo is serie, tv or
                                    // tvshows in any case, or else when the URL contains /tvshow
                                    // or /series/ (case-sensitive); for example tipo movie with a
                                    // URL containing /series/ gives true.
                                    if (!StringsKt.equals(optString3, "serie", true) && !StringsKt.equals(optString3, "tv", true) && !StringsKt.equals(optString3, "tvshows", true)) {
                                        Intrinsics.checkNotNull(optString);
                                        if (!StringsKt.contains(optString, "/tvshow", false) && !StringsKt.contains(optString, "/series/", false)) {
                                            z = false;
                                        } else {
                                            z = true;
                                        }
                                    } else {
                                        z = true;
                                    }
                                    String optString4 = optJSONObject.optString("titulo");
                                    if (StringsKt.isBlank(optString4)) {
                                        optString4 = optString;
                                    }
                                    Intrinsics.checkNotNullExpressionValue(optString4, "ifBlank(...)");
                                    Intrinsics.checkNotNull(optString);
                                    Intrinsics.checkNotNull(optString2);
                                    // direct_play outranks the series flag: an entry with
                                    // direct_play true and tipo tv gets mode direct while isSeries
                                    // stays true; otherwise series get serie and the rest resolve.
                                    String str4 = optBoolean ? "direct" : z ? "serie" : "resolve";
                                    String optString5 = optJSONObject.optString("calidad");
                                    // Blank calidad becomes SERIE for series and the raw tipo text
                                    // otherwise, which may itself be blank.
                                    if (StringsKt.isBlank(optString5)) {
                                        if (z) {
                                            optString5 = "SERIE";
                                        } else {
                                            optString5 = optString3;
                                        }
                                    }
                                    Intrinsics.checkNotNullExpressionValue(optString5, "ifBlank(...)");
                                    arrayList.add(new MediaEntry(optString4, optString, optString2, str4, optString5, str, z));
                                }
                            }
                            // A non-empty API list ends the search with status 6 and skips both
                            // scrapes.
                            if (!arrayList.isEmpty()) {
                                catalogResult = new NavigationResult(6, null, null, arrayList);
                                break resolved;
                            }
                        }
                        // First scraper fallback, reached when the API gave no reply or no usable
                        // items; every scraped entry gets mode resolve, its logo as poster and its
                        // duration field as the quality label.
                        List scraped = ExtractorSites.INSTANCE.listSite(str, StringsKt.isBlank("") ? "BOOTSTRAP" : "", "", i4);
                        if (!scraped.isEmpty()) {
                            int sizeOrDefault = CollectionsKt.collectionSizeOrDefault(scraped, 10);
                            ArrayList arrayList2 = new ArrayList(sizeOrDefault);
                            for (ScrapedItem scrapedItem : (List<ScrapedItem>) scraped) {
                                String title = scrapedItem.title;
                                String url = scrapedItem.url;
                                String poster = scrapedItem.logo;
                                boolean isSeries = scrapedItem.isSeries;
                                String quality = scrapedItem.duration;
                                arrayList2.add(new MediaEntry(title, url, poster, "resolve", quality, str, isSeries));
                            }
                            catalogResult = new NavigationResult(6, null, null, arrayList2);
                        } else {
                            catalogResult = new NavigationResult(2, null, "Sin contenido disponible", emptyItems);
                        }
                    }
                }
                Object items = catalogResult.items;
                if (((Collection) items).isEmpty()) {
                    // Only the items of the resolved result are used from here on; its status code
                    // and messages are not read again. Whenever those items are empty, the scraper
                    // is called a second time, now with the category, and these entries keep the
                    // mode the scraper reports; the page may still end up empty.
                    Iterable fetched = ExtractorSites.INSTANCE.listSite(str, str2, "", i4);
                    int sizeOrDefault2 = CollectionsKt.collectionSizeOrDefault(fetched, 10);
                    ArrayList arrayList3 = new ArrayList(sizeOrDefault2);
                    items = arrayList3;
                    for (ScrapedItem scrapedItem2 : (Iterable<ScrapedItem>) fetched) {
                        String title2 = scrapedItem2.title;
                        String url2 = scrapedItem2.url;
                        String poster2 = scrapedItem2.logo;
                        boolean isSeries2 = scrapedItem2.isSeries;
                        String mode = scrapedItem2.mode;
                        String quality2 = scrapedItem2.duration;
                        arrayList3.add(new MediaEntry(title2, url2, poster2, mode, quality2, str, isSeries2));
                    }
                }
                if (!((Collection) items).isEmpty()) {
                    mainActivity.moviePageCache.put(str3, items);
                }
                // The UI update runs as a kind 1 task on mainHandler and is posted even for an
                // empty page, which is never stored in moviePageCache.
                mainActivity.mainHandler.post(new CatalogLoadTask(mainActivity, str, str2, i4, (List) items));
                return;
            }
            case 1: {
                // Hands the loaded page to the activity on the main thread
                MainActivity mainActivity2 = (MainActivity) obj;
                String str5 = (String) serializable;
                String str6 = (String) obj3;
                List list = (List) obj2;
                mainActivity2.showCatalogPage(i2, str5, str6, list);
                return;
            }
            case 2:
                // The helper's public request for this license mode and key set id.
                try {
                    OfflineLicenseHelper helper = (OfflineLicenseHelper) obj;
                    // Mode query only asks for the remaining license duration and discards the
                    // value, and release drops the key set. Any other mode renews when a key set
                    // id is present and otherwise downloads a new license for the Format.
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
                    // run cannot throw checked exceptions, so a DRM failure surfaces as an
                    // unchecked IllegalStateException on whatever thread runs this task.
                    throw new IllegalStateException(e);
                }
                return;
            default:
                // The five stored values are cast back and passed on in constructor order; all
                // result handling belongs to executeRequest and the callback.
                com.torrodor.security.SecurityManager.executeRequest((String) serializable, (String) obj3, i2, (String) obj2, (Function1) obj);
                return;
        }
    }
}
