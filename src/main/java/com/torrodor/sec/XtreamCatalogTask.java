/*
 * Queries an Xtream-style player_api and posts the resulting rows to the activity's main handler.
 * With kind 13, an entry without a type is treated as an account: it logs in, then reads the live,
 * VOD and series category lists and shows them as three sections. Each category row starts
 * MainActionTask with a ServerEntry carrying the type and category id that the second branch here
 * reads to list that category's streams. Any other kind does nothing.
 */
package com.torrodor.sec;

import android.view.ViewGroup;

import com.torrodor.rayneo.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Background work chosen by kind: 13 loads the catalogue of a TV Online server or Xtream account.
 * A server without a type logs in and lists its live, VOD and series categories; a category
 * (type live, vod or series) lists its streams.
 */
public final class XtreamCatalogTask implements Runnable {
    public final int kind;
    public final ServerCredentials credentials;
    public final MainActivity activity;
    public final ServerEntry server;

    public XtreamCatalogTask(ServerCredentials credentials, MainActivity activity, ServerEntry server, int kind) {
        this.kind = kind;
        this.credentials = credentials;
        this.activity = activity;
        this.server = server;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 13: {
                MainActivity activity = this.activity;
                ServerCredentials credentials = this.credentials;
                XtreamClient client = new XtreamClient(credentials.host, credentials.username, credentials.password);
                String[] types = {"live", "vod", "series"};
                // A null type marks an account rather than a category; it is stored as
                // xtreamServer before the login, so it is set even when the login fails.
                if (this.server.type == null) {
                    activity.xtreamServer = this.server;
                    JSONObject login = client.getJson(client.buildPlayerApiUrl(null, Collections.emptyMap()));
                    JSONObject user = login == null ? null : login.optJSONObject("user_info");
                    // A null login is shown as a connection failure; any answer without user_info,
                    // or with auth other than 1, as wrong credentials. optInt gives 0 when auth is
                    // missing or not a number.
                    if (user == null || user.optInt("auth") != 1) {
                        String error = login == null
                                ? activity.tr("❌ No se pudo conectar con el servidor", "❌ Could not connect to the server")
                                : activity.tr("❌ Usuario o contraseña incorrectos", "❌ Wrong user name or password");
                        // View changes go through mainHandler, since this work runs off the main
                        // thread.
                        activity.mainHandler.post(() -> {
                            activity.itemsContainer.removeAllViews();
                            activity.itemsContainer.addView(activity.createMessageView(error));
                        });
                        return;
                    }
                    // Ordered like types, so index s picks the matching title, type and section.
                    String[] titles = {activity.tr("📺 EN DIRECTO", "📺 LIVE"), activity.tr("🎬 PELÍCULAS", "🎬 MOVIES"), "📼 SERIES"};
                    List<List<ServerEntry>> sections = new ArrayList<>();
                    for (String type : types) {
                        List<ServerEntry> categories = new ArrayList<>();
                        // Each type costs one request; a failed one yields an empty section shown
                        // with count 0 rather than aborting the others.
                        JSONArray array = getArray(client.buildPlayerApiUrl("get_" + type + "_categories", Collections.emptyMap()));
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject category = array.optJSONObject(i);
                            categories.add(new ServerEntry(category.optString("category_name"), null, null, type, category.optString("category_id")));
                        }
                        sections.add(categories);
                    }
                    activity.mainHandler.post(() -> {
                        ViewGroup container = activity.itemsContainer;
                        container.removeAllViews();
                        for (int s = 0; s < types.length; s++) {
                            container.addView(activity.createSectionHeader(titles[s] + " (" + sections.get(s).size() + ")"));
                            for (ServerEntry category : sections.get(s)) {
                                container.addView(activity.createChannelRow(category.name, null, null, null, null, new MainActionTask(credentials, activity, category, 5)));
                            }
                        }
                    });
                    return;
                }
                String type = this.server.type;
                // series asks for get_series; live and vod ask for get_live_streams and
                // get_vod_streams.
                String action = type.equals("series") ? "get_series" : "get_" + type + "_streams";
                JSONArray array = getArray(client.buildPlayerApiUrl(action, Collections.singletonMap("category_id", this.server.categoryId)));
                List<StreamItem> items = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject stream = array.optJSONObject(i);
                    String id = stream.optString(type.equals("series") ? "series_id" : "stream_id");
                    // Live is always ts; other types use container_extension, defaulting to mp4.
                    // Example: vod stream_id 42 with mkv for user u and password p gives baseUrl +
                    // "/movie/u/p/42.mkv".
                    String extension = type.equals("live") ? "ts" : stream.optString("container_extension", "mp4");
                    // Stream URLs: /live/U/P/id.ts and /movie/U/P/id.ext; a series has episodes instead.
                    String url = type.equals("series") ? "" : client.baseUrl + (type.equals("live") ? "/live/" : "/movie/") + credentials.username + "/" + credentials.password + "/" + id + "." + extension;
                    String logo = stream.optString(type.equals("series") ? "cover" : "stream_icon");
                    // Series rows are typed LISTA with an empty URL, all others DESCONOCIDO;
                    // series still carry an extension from container_extension or mp4.
                    items.add(new StreamItem(id, stream.optString("name"), type.equals("series") ? StreamType.LISTA : StreamType.DESCONOCIDO, url, logo, this.server.categoryId, "", extension, stream.optString("rating")));
                }
                activity.mainHandler.post(() -> {
                    ViewGroup container = activity.itemsContainer;
                    container.removeAllViews();
                    // Added before the empty check, so the back button is present even when the
                    // category has no items.
                    container.addView(activity.createButton(activity.tr("◀ Volver a categorías", "◀ Back to categories"), new CatalogBackClickListener(activity, credentials, 0)));
                    if (items.isEmpty()) {
                        container.addView(activity.createMessageView(activity.tr("No hay contenido en esta categoría", "Nothing in this category")));
                    }
                    boolean series = type.equals("series");
                    // One badge for every row in the category: LIVE, SERIE or VOD.
                    String badge = type.equals("live") ? "LIVE" : series ? "SERIE" : "VOD";
                    for (StreamItem item : items) {
                        // optString gives "" for a missing rating, which isBlank turns into no
                        // subtitle; a rating of 7.5 becomes "⭐ 7.5".
                        String subtitle = StringsKt.isBlank(item.rating) ? null : "⭐ " + item.rating;
                        // The series flag goes with the item, so the tap can treat a series
                        // differently from a playable stream.
                        container.addView(activity.createChannelRow(item.nombre, subtitle, badge, item.logo, null, new DeferredAction(series, activity, credentials, item, 3)));
                    }
                });
                return;
            }
            default: {
                return;
            }
        }
    }

    /** A JSON array answer of player_api.php; empty when the request or the JSON fails. */
    static JSONArray getArray(String url) {
        // Any failure, including an answer that is a JSON object rather than an array, yields an
        // empty array, which callers treat as no entries.
        try {
            return new JSONArray(XtreamClient.Companion.httpGet(url));
        } catch (Exception e) {
            return new JSONArray();
        }
    }
}
