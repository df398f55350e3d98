/*
 * Runs one of two jobs chosen by kind. Kind 16 replaces the activity's item list with a back
 * button and one row per ScrapedItem. Kind 17 fetches a series' seasons from the Xtream player
 * API, turns each episode into a StreamItem and posts the list to the main handler. Each
 * constructor fills first and second with the types one kind reads, so the kind passed must match
 * the constructor used.
 */
package com.torrodor.sec;

import com.torrodor.rayneo.MainActivity;

import java.util.List;

/**
 * Work chosen by kind: 16 shows catalogue search results on the main thread, 17 loads the episodes
 * of an Xtream series in the background.
 */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    /**
     * Both constructors share this field and second. This one holds the credentials or the result
     * list, and second holds the series or a site name. run casts them by kind, so a mismatched
     * kind throws ClassCastException.
     */
    public final Object first;
    public final Object second;

    public DispatchTask(ServerCredentials credentials, StreamItem series, MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.first = credentials;
        this.second = series;
    }

    public DispatchTask(MainActivity activity, List results, String title, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.first = results;
        this.second = title;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 16: {
                // The episodes (or channels) found for an entry opened in channel mode; second is
                // its site, first the ScrapedItems. Back reloads the list it came from.
                MainActivity activity = this.activity;
                List results = (List) this.first;
                String site = (String) this.second;
                // Clearing first makes the new rows replace whatever list was shown.
                activity.itemsContainer.removeAllViews();
                activity.itemsContainer.addView(activity.createButton("◀ " + activity.tr("Volver a la lista", "Back to the list"), new ValueActionClickListener(activity, site, 4)));
                // With no results only the back button and the message remain, and the header and
                // rows are skipped.
                if (results.isEmpty()) {
                    activity.itemsContainer.addView(activity.createMessageView(activity.tr("No se encontraron episodios", "No episodes found")));
                    return;
                }
                // With 12 results the header reads the tr text followed by (12).
                activity.itemsContainer.addView(activity.createSectionHeader(activity.tr("EPISODIOS", "EPISODES") + " (" + results.size() + ")"));
                for (Object result : results) {
                    ScrapedItem item = (ScrapedItem) result;
                    activity.itemsContainer.addView(activity.createChannelRow(item.title, item.duration, "EP", item.logo, null, new MainActionTask(item, activity, site, 8)));
                }
                return;
            }
            case 17: {
                ServerCredentials credentials = (ServerCredentials) this.first;
                StreamItem series = (StreamItem) this.second;
                // The request and parsing happen on whatever thread runs this task, and only the
                // finished list goes to the main handler.
                XtreamClient client = new XtreamClient(credentials.host, credentials.username, credentials.password);
                org.json.JSONObject info = client.getJson(client.buildPlayerApiUrl("get_series_info", java.util.Collections.singletonMap("series_id", series.id)));
                // A failed request or a reply without an episodes object yields an empty iterator,
                // so an empty list is still posted.
                org.json.JSONObject seasons = info == null ? null : info.optJSONObject("episodes");
                List<StreamItem> episodes = new java.util.ArrayList<>();
                java.util.Iterator<String> keys = seasons == null ? java.util.Collections.emptyIterator() : seasons.keys();
                while (keys.hasNext()) {
                    // Each key names a season whose value should be an array of episodes. The null
                    // check skips a key whose value is not an array.
                    org.json.JSONArray season = seasons.optJSONArray(keys.next());
                    for (int i = 0; season != null && i < season.length(); i++) {
                        org.json.JSONObject episode = season.optJSONObject(i);
                        org.json.JSONObject episodeInfo = episode.optJSONObject("info");
                        String id = episode.optString("id");
                        // Falls back to mp4 only when the key is absent, so episode 42 with no
                        // extension gets a URL ending in /42.mp4.
                        String extension = episode.optString("container_extension", "mp4");
                        // Episode URLs: /series/U/P/id.ext
                        String url = client.baseUrl + "/series/" + credentials.username + "/" + credentials.password + "/" + id + "." + extension;
                        // Without an info object, duration and image are empty strings rather than
                        // null.
                        String duration = episodeInfo == null ? "" : episodeInfo.optString("duration");
                        String logo = episodeInfo == null ? "" : episodeInfo.optString("movie_image");
                        episodes.add(new StreamItem(id, episode.optString("title"), StreamType.DESCONOCIDO, url, logo, series.categoriaId, duration, extension, ""));
                    }
                }
                // The episodes, credentials and series reach the main thread together as an
                // ActivityTask of kind 0.
                this.activity.mainHandler.post(new ActivityTask(this.activity, episodes, credentials, series, 0));
                return;
            }
            // Any other kind does nothing.
            default: {
                return;
            }
        }
    }
}
