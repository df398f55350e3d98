/*
 * Loads one page of a media library from a server and hands it to the UI in two steps. A mode-0
 * task fetches up to 50 items, maps each JSON item to a JellyfinItem with poster and stream URLs,
 * caches the ResultItems in activity.jellyfinPageCache under its key, then posts a mode-1 task to
 * activity.mainHandler. The mode-1 task only calls showLibraryPage with that result. Any failure,
 * checked or not, leaves run() unchanged through rethrowUnchecked.
 */
package com.torrodor.sec;

import android.os.Handler;

import com.torrodor.rayneo.MainActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FetchTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    /**
     * Mode 0: the String cache key; mode 1: the fetched ResultItems.
     */
    public final Object payload;
    public final JellyfinSession session;
    public final JellyfinLibrary library;
    /**
     * In mode 0 the item offset sent to the server; in mode 1 the value the constructor received
     * as page.
     */
    public final int startIndex;
    public final String searchText;
    /**
     * In mode 0 the page number; in mode 1 the item offset, because the two constructors store
     * opposite arguments here.
     */
    public final int key;

    /**
     * Stores page in startIndex and the startIndex argument in key, the reverse of the mode-0
     * constructor.
     */
    public FetchTask(MainActivity activity, JellyfinSession session, JellyfinLibrary library,
                     int page, String searchText, ResultItems result, int startIndex) {
        this.mode = 1;
        this.activity = activity;
        this.session = session;
        this.library = library;

        this.startIndex = page;
        this.searchText = searchText;
        this.payload = result;

        this.key = startIndex;
    }

    public FetchTask(JellyfinSession session, JellyfinLibrary library, int startIndex, String searchText,
                     MainActivity activity, String cacheKey, int page) {
        this.mode = 0;
        this.session = session;
        this.library = library;
        this.startIndex = startIndex;
        this.searchText = searchText;
        this.activity = activity;
        this.payload = cacheKey;
        this.key = page;
    }

    // Mode 0 loads a page in the background and posts itself back as mode 1 to show it.
    @Override
    public final void run() {
        try {
            switch (mode) {
                case 0: {
                    String cacheKey = (String) this.payload;
                    String host = this.session.host;
                    String username = this.session.username;
                    String password = this.session.password;
                    String apiKey = this.session.apiKey;
                    String userId = this.session.userId;
                    // The client is built from the session fields; below, client.getPassword()
                    // fills the /Users/ path segment and client.getUsername() the api_key
                    // parameter.
                    XtreamClient client = new XtreamClient(host, username, password, apiKey, userId);
                    String libraryId = this.library.id;
                    String searchText = this.searchText;
                    ResultItems result;
                    int startIndex = this.startIndex;
                    List emptyList = CollectionsKt.emptyList();
                    // With a blank value in that slot no request is made, and an empty page with
                    // total 0 is cached and shown.
                    if (!StringsKt.isBlank(client.getPassword())) {
                        // Asks for 50 items from startIndex, recursing into the library and sorted
                        // by name ascending; the library id and search text are URL-encoded as
                        // UTF-8.
                        String basePath = "/Users/" + client.getPassword() + "/Items?ParentId=" +
                            URLEncoder.encode(libraryId, "UTF-8") +
                            "&Recursive=true&Fields=MediaSources,Overview,Path,Genres,RunTimeTicks,ProductionYear,CommunityRating&StartIndex=" +
                            startIndex + "&Limit=50&SortBy=SortName&SortOrder=Ascending";

                        String path = basePath;
                        // Blank search text adds no SearchTerm, so the whole library is listed.
                        if (!StringsKt.isBlank(searchText)) {
                            String encode = URLEncoder.encode(searchText, "UTF-8");
                            path = basePath + "&SearchTerm=" + encode;
                        }
                        JSONObject page = client.getJson(path);
                        // A null response yields an empty page with total 0.
                        if (page == null) {
                            result = new ResultItems(emptyList, 0, startIndex);
                        } else {
                            // A missing TotalRecordCount reads as 0 and is replaced after the
                            // loop.
                            int total = page.optInt("TotalRecordCount", 0);
                            JSONArray items = page.optJSONArray("Items");
                            if (items == null) {
                                result = new ResultItems(emptyList, total, startIndex);
                            } else {
                                ArrayList entries = new ArrayList();
                                int length = items.length();
                                for (int index = 0; index < length; index++) {
                                    JSONObject item = items.optJSONObject(index);
                                    // Elements of Items that are not objects are skipped.
                                    if (item != null) {
                                        String itemId = item.optString("Id");
                                        String name = item.optString("Name");
                                        // Type defaults to Movie, so an item without Type is
                                        // playable unless IsFolder is set.
                                        String type = item.optString("Type", "Movie");
                                        int year = item.optInt("ProductionYear", 0);
                                        String overview = item.optString("Overview", "");
                                        double rating = item.optDouble("CommunityRating", 0.0d);
                                        // A rating above zero becomes a one-decimal label in the
                                        // default locale, e.g. 8.46 shows as 8.5 after the star;
                                        // zero or missing gives an empty label.
                                        String ratingLabel = rating > 0.0d ? String.format("\u2605 %.1f",
                                            Arrays.copyOf(new Object[]{Double.valueOf(rating)}, 1)) : "";
                                        long ticks = item.optLong("RunTimeTicks", 0L);
                                        // Ticks are 100 ns units; converted to minutes
                                        int minutes = ticks > 0 ? (int) ((ticks / 10000000) / 60) : 0;
                                        boolean isFolder = item.optBoolean("IsFolder", false);
                                        // Folders and series, matched ignoring case, are
                                        // containers and get no stream URL.
                                        boolean isContainer = isFolder || StringsKt.equals(type, "Series", true);
                                        String streamUrl = "";
                                        boolean is3d;
                                        // An item is 3D when its name or file path contains 3D in
                                        // any case.
                                        if (StringsKt.contains(
                                                name,
                                                "3D",
                                                true
                                        ) || StringsKt.contains(
                                            item.optString("Path"),
                                            "3D",
                                            true
                                        )) {
                                            is3d = true;
                                        } else {
                                            is3d = false;
                                        }
                                        String container = item.optString("Container", "");
                                        String ext = container.toLowerCase(Locale.ROOT);
                                        String filePath = item.optString("Path");
                                        // A path suffix of 2 to 4 characters wins: movie.MKV gives
                                        // mkv, while no dot or a longer suffix such as .backup
                                        // gives nothing, so Container is used, and mkv when that
                                        // is blank too.
                                        String pathExt = StringsKt.substringAfterLast(filePath, '.', "")
                                            .toLowerCase(Locale.ROOT);
                                        int length2 = pathExt.length();
                                        String pathExtension = (2 <= length2 && length2 < 5) ? pathExt : null;
                                        if (pathExtension == null) {
                                            pathExtension = "";
                                        }
                                        if (!StringsKt.isBlank(pathExtension)) {
                                            ext = pathExtension;
                                        } else if (StringsKt.isBlank(ext)) {
                                            ext = "mkv";
                                        }
                                        // A poster URL, at most 400 px wide, is built for every
                                        // item, containers included.
                                        String primaryImage = client.baseUrl + "/Items/" + itemId +
                                            "/Images/Primary?maxWidth=400&api_key=" + client.getUsername();
                                        StringBuilder streamBuilder = new StringBuilder();
                                        streamBuilder.append(client.baseUrl);
                                        // Only playable items get a static stream URL ending in
                                        // the chosen extension.
                                        if (!isContainer) {
                                            streamBuilder.append("/Videos/");
                                            streamBuilder.append(itemId);
                                            streamBuilder.append("/stream.");
                                            streamBuilder.append(ext);
                                            streamBuilder.append("?static=true&api_key=");
                                            streamBuilder.append(client.getUsername());
                                            streamUrl = streamBuilder.toString();
                                        }

                                        entries.add(new JellyfinItem(
                                            itemId,
                                            name,
                                            year,
                                            ratingLabel,
                                            minutes,
                                            primaryImage,
                                            streamUrl,
                                            isContainer,
                                            is3d,
                                            overview,
                                            ext
                                        ));
                                    }
                                }
                                // Without a positive total the total becomes offset plus items
                                // received, e.g. startIndex 50 with 12 items gives 62.
                                if (total <= 0) {
                                    total = entries.size() + startIndex;
                                }
                                result = new ResultItems(entries, total, startIndex);
                            }
                        }
                    } else {
                        result = new ResultItems(emptyList, 0, startIndex);
                    }
                    MainActivity activity = this.activity;
                    // The page is cached before the UI task is posted.
                    activity.jellyfinPageCache.put(cacheKey, result);
                    Handler handler = activity.mainHandler;
                    // This argument order makes the mode-1 task's startIndex the page number and
                    // its key the offset.
                    handler.post(new FetchTask(activity, session, library, key, searchText, result, startIndex));
                    return;
                }
                default: {
                    // Runs on the thread of activity.mainHandler; this.startIndex holds the page
                    // here and this.key the offset.
                    this.activity.showLibraryPage(this.session, this.library, this.startIndex, this.searchText,
                        (ResultItems) this.payload, this.key);
                    return;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows checked exceptions too, such as UnsupportedEncodingException from
            // URLEncoder.encode, which run() cannot declare.
            throw FetchTask.<RuntimeException>rethrowUnchecked(thrown);
        }
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so it never fails; the declared RuntimeException
        // return only lets callers write throw.
        throw (T) thrown;
    }
}
