package com.torrodor.sec;

import android.os.Handler;

import com.torrodor.rayneo.MainActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FetchTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final Object payload;
    public final JellyfinSession query;
    public final JellyfinLibrary server;
    public final int startIndex;
    public final String userId;
    public final int key;

    public FetchTask(MainActivity activity, JellyfinSession query, JellyfinLibrary server,
                     int startIndex, String userId, ResultItems result, int key) {
        this.mode = 1;
        this.activity = activity;
        this.query = query;
        this.server = server;

        this.startIndex = startIndex;
        this.userId = userId;
        this.payload = result;

        this.key = key;
    }

    public FetchTask(JellyfinSession query, JellyfinLibrary server, int startIndex, String userId,
                     MainActivity main, String cacheKey, int requester) {
        this.mode = 0;
        this.query = query;
        this.server = server;
        this.startIndex = startIndex;
        this.userId = userId;
        this.activity = main;
        this.payload = cacheKey;
        this.key = requester;
    }

    // Mode 0 loads a page in the background and posts itself back as mode 1 to show it.
    @Override
    public final void run() {
        try {
            switch (mode) {
                case 0: {
                    int i = MainActivity.INITIAL_STATE;
                    String str = (String) this.payload;
                    String str2 = this.query.host;
                    String str3 = this.query.username;
                    String str4 = this.query.password;
                    String str5 = this.query.apiKey;
                    String str6 = this.query.userId;
                    XtreamClient serverClient = new XtreamClient(str2, str3, str4, str5, str6);
                    String id = this.server.id;
                    String searchText = this.userId;
                    ResultItems result;
                    int i1 = this.startIndex;
                    EmptyListHolder emptyListHolder = EmptyListHolder.EMPTY;
                    if (!StringUtils.isBlank(serverClient.getPassword())) {
                        String sb = "/Users/" + serverClient.getPassword() + "/Items?ParentId=" +
                            URLEncoder.encode(id, "UTF-8") +
                            "&Recursive=true&Fields=MediaSources,Overview,Path,Genres,RunTimeTicks,ProductionYear,CommunityRating&StartIndex=" +
                            i1 + "&Limit=50&SortBy=SortName&SortOrder=Ascending";

                        String path = sb;
                        if (!StringUtils.isBlank(searchText)) {
                            String encode = URLEncoder.encode(searchText, "UTF-8");
                            path = sb + "&SearchTerm=" + encode;
                        }
                        JSONObject optJSONObject = serverClient.getJson(path);
                        if (optJSONObject == null) {
                            result = new ResultItems(emptyListHolder, 0, i1);
                        } else {
                            int optInt = optJSONObject.optInt("TotalRecordCount", 0);
                            JSONArray optJSONArray = optJSONObject.optJSONArray("Items");
                            if (optJSONArray == null) {
                                result = new ResultItems(emptyListHolder, optInt, i1);
                            } else {
                                ArrayList arrayList = new ArrayList();
                                int length = optJSONArray.length();
                                for (int i2 = 0; i2 < length; i2++) {
                                    JSONObject optJSONObject2 = optJSONArray.optJSONObject(i2);
                                    if (optJSONObject2 != null) {
                                        String optString = optJSONObject2.optString("Id");
                                        String optString2 = optJSONObject2.optString("Name");
                                        String optString3 = optJSONObject2.optString("Type", "Movie");
                                        int optInt2 = optJSONObject2.optInt("ProductionYear", 0);
                                        String optString4 = optJSONObject2.optString("Overview", "");
                                        double optDouble = optJSONObject2.optDouble("CommunityRating", 0.0d);
                                        String sb2 = optDouble > 0.0d ? String.format("\u2605 %.1f",
                                            Arrays.copyOf(new Object[]{Double.valueOf(optDouble)}, 1)) : "";
                                        long optLong = optJSONObject2.optLong("RunTimeTicks", 0L);
                                        // Ticks are 100 ns units; converted to minutes
                                        int i3 = optLong > 0 ? (int) ((optLong / 10000000) / 60) : 0;
                                        boolean optBoolean = optJSONObject2.optBoolean("IsFolder", false);
                                        boolean isServer2 = optBoolean || StringExt.equalsIgnoreCase(optString3, "Series");
                                        String str7 = "";
                                        boolean isTrue;
                                        if (StringUtils.containsIgnoreCase(
                                                optString2,
                                                "3D",
                                                true
                                        ) || StringUtils.containsIgnoreCase(
                                            optJSONObject2.optString("Path"),
                                            "3D",
                                            true
                                        )) {
                                            isTrue = true;
                                        } else {
                                            isTrue = false;
                                        }
                                        String optString5 = optJSONObject2.optString("Container", "");
                                        String ext = optString5.toLowerCase(Locale.ROOT);
                                        String optString6 = optJSONObject2.optString("Path");
                                        String pathExt = StringUtils.replaceChar(optString6, '.', "")
                                            .toLowerCase(Locale.ROOT);
                                        int length2 = pathExt.length();
                                        String ext2 = (2 <= length2 && length2 < 5) ? pathExt : null;
                                        if (ext2 == null) {
                                            ext2 = "";
                                        }
                                        if (!StringUtils.isBlank(ext2)) {
                                            ext = ext2;
                                        } else if (StringUtils.isBlank(ext)) {
                                            ext = "mkv";
                                        }
                                        String primaryImage = serverClient.baseUrl + "/Items/" + optString +
                                            "/Images/Primary?maxWidth=400&api_key=" + serverClient.getUsername();
                                        StringBuilder sb3 = new StringBuilder();
                                        sb3.append(serverClient.baseUrl);
                                        if (!isServer2) {
                                            sb3.append("/Videos/");
                                            sb3.append(optString);
                                            sb3.append("/stream.");
                                            sb3.append(ext);
                                            sb3.append("?static=true&api_key=");
                                            sb3.append(serverClient.getUsername());
                                            str7 = sb3.toString();
                                        }

                                        arrayList.add(new JellyfinItem(
                                            optString,
                                            optString2,
                                            optInt2,
                                            sb2,
                                            i3,
                                            primaryImage,
                                            str7,
                                            isServer2,
                                            isTrue,
                                            optString4,
                                            ext
                                        ));
                                    }
                                }
                                if (optInt <= 0) {
                                    optInt = arrayList.size() + i1;
                                }
                                result = new ResultItems(arrayList, optInt, i1);
                            }
                        }
                    } else {
                        result = new ResultItems(emptyListHolder, 0, i1);
                    }
                    MainActivity activity = this.activity;
                    activity.catalogPageCache.put(str, result);
                    Handler handler = activity.mainHandler;
                    handler.post(new FetchTask(activity, query, server, key, searchText, result, i1));
                    return;
                }
                default: {
                    int i = MainActivity.INITIAL_STATE;
                    this.activity.showLibraryPage(this.query, this.server, this.startIndex, this.userId,
                        (ResultItems) this.payload, this.key);
                    return;
                }
            }
        } catch (Throwable thrown) {
            throw FetchTask.<RuntimeException>rethrowUnchecked(thrown);
        }
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
