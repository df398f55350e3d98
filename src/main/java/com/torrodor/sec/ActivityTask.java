/*
 * Runs one of several MainActivity screen steps as a Runnable, chosen by kind. The steps are
 * listing a series' episodes, building the Mediacenter playlist browser with tabs and search,
 * playing or replaying an EPG program, showing channel search results, and showing channels parsed
 * from M3U text. The host and the three payload fields are cast per kind, so each constructor must
 * receive objects that match the kind it sets. The fallback kind forwards an ExoPlayer
 * upstream-discarded event to a listener. Branches that draw straight into activity.itemsContainer
 * need it already set, or Kotlin's uninitialized-property exception is thrown.
 */
package com.torrodor.sec;

import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.MediaSourceEventListener;

import com.torrodor.rayneo.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class ActivityTask implements Runnable {
    /**
     * Chooses the branch in run and decides how host, first, second and third are cast.
     */
    public final int kind;
    public final Object first;
    public final Object host;
    public final Object second;
    public final Object third;

    /**
     * Always builds kind 2, the EPG play-or-replay step: candidate is the program, resolved the
     * channel, and title the query reused if the program can't be played.
     */
    public ActivityTask(EpgProgram candidate, MainActivity activity, ChannelItem resolved, String title) {
        this.kind = 2;
        this.first = candidate;
        this.host = activity;
        this.second = resolved;
        this.third = title;
    }

    /**
     * Stores found as first, value as second and text as third, with the activity as host.
     */
    public ActivityTask(Serializable found, Object value, MainActivity mainActivity, String text, int kind) {
        this.kind = kind;
        this.first = found;
        this.second = value;
        this.host = mainActivity;
        this.third = text;
    }

    /**
     * General form used by every other kind; arguments are stored exactly in the slots named by
     * their parameters.
     */
    public ActivityTask(Object hostObject, Object firstObject, Object secondObject, Object thirdObject, int kind) {
        this.kind = kind;
        this.host = hostObject;
        this.first = firstObject;
        this.second = secondObject;
        this.third = thirdObject;
    }

    @Override
    public final void run() {
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        Object host = this.host;
        switch (this.kind) {
            case 0: {
                MainActivity activity = (MainActivity) host;
                ServerCredentials credentials = (ServerCredentials) second;
                StreamItem item = (StreamItem) third;
                // itemsContainer is re-read and re-checked before each use because it is a
                // late-initialized property and each read must prove it is set.
                ViewGroup container = activity.itemsContainer;
                if (container == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("itemsContainer");
                    throw null;
                }
                // Clears the previous screen first, so the back button is always the first child.
                container.removeAllViews();
                ViewGroup backContainer = activity.itemsContainer;
                if (backContainer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("itemsContainer");
                    throw null;
                }
                TextView backButton = new TextView(activity);
                backButton.setText("◀ Volver a la Lista");
                backButton.setTextColor(-16718337);
                backButton.setTextSize(12.0f);
                backButton.setTypeface(null, Typeface.BOLD);
                backButton.setBackground(activity.createRoundedBackground(-15460053, 8, 0, 0));
                backButton.setPadding(activity.dpToPx(12), activity.dpToPx(6), activity.dpToPx(12), activity.dpToPx(6));
                // The back button carries the server credentials, so CatalogBackClickListener kind
                // 0 has them when the list is left.
                backButton.setOnClickListener(new CatalogBackClickListener(activity, credentials, 0));
                backContainer.addView(backButton);
                List<StreamItem> episodes = (List) first;
                // An empty episode list still keeps the back button above the message, so the user
                // can leave the screen.
                if (episodes.isEmpty()) {
                    ViewGroup emptyContainer = activity.itemsContainer;
                    if (emptyContainer == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("itemsContainer");
                        throw null;
                    }
                    emptyContainer.addView(activity.createMessageView("No se encontraron episodios para esta serie"));
                } else {
                    ViewGroup headerContainer = activity.itemsContainer;
                    if (headerContainer == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("itemsContainer");
                        throw null;
                    }
                    // The header shows the count, e.g. "EPISODIOS (12)" for twelve episodes.
                    headerContainer.addView(activity.createSectionHeader("EPISODIOS (" + episodes.size() + ")"));
                    for (StreamItem episode : episodes) {
                        ViewGroup rowContainer = activity.itemsContainer;
                        if (rowContainer == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("itemsContainer");
                            throw null;
                        }
                        String name = episode.nombre;
                        String duration = episode.duracion;
                        // A duration of "45m" gives the subtitle "⏱ 45m"; a blank duration gives
                        // "Episodio".
                        String subtitle = !StringsKt.isBlank(duration) ? "⏱ ".concat(duration) : "Episodio";
                        String logo = episode.logo;
                        // An episode with a blank logo falls back to the series item's logo.
                        if (StringsKt.isBlank(logo)) {
                            logo = item.logo;
                        }
                        // Each row's action is a MainActionTask kind 0 that holds both the episode
                        // and the parent series item.
                        rowContainer.addView(activity.createChannelRow(name, subtitle, "EP", logo, null, new MainActionTask(episode, activity, item, 0)));
                    }
                    return;
                }
                return;
            }
            case 1: {
                MainActivity activity = (MainActivity) host;
                ArrayList playlists = (ArrayList) first;
                List groups = (List) second;
                ArrayList customLists = (ArrayList) third;
                ViewGroup container = activity.itemsContainer;
                if (container == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("itemsContainer");
                    throw null;
                }
                container.removeAllViews();
                // The message is shown only when all three collections are empty; otherwise the
                // tabs appear even if the current tab's own list is empty.
                if (playlists.isEmpty() && groups.isEmpty() && customLists.isEmpty()) {
                    ViewGroup emptyContainer = activity.itemsContainer;
                    if (emptyContainer == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("itemsContainer");
                        throw null;
                    }
                    emptyContainer.addView(activity.createMessageView("No hay listas en Mediacenter.\nPuedes añadir listas por URL tocando en 'M3U desde URL'"));
                    return;
                }
                LinearLayout tabBar = new LinearLayout(activity);
                tabBar.setOrientation(LinearLayout.HORIZONTAL);
                tabBar.setPadding(0, 0, 0, activity.dpToPx(8));
                // Three tabs with fixed keys grupos, listas and custom; the labels carry counts,
                // e.g. "📋 Listas M3U (3)" for three playlists.
                Pair[] entries = new Pair[3];
                entries[0] = new Pair("grupos", "📁 Categorías y Grupos");
                String listsLabel = "📋 Listas M3U (" + playlists.size() + ")";
                entries[1] = new Pair("listas", listsLabel);
                String customLabel = "⭐ Mis Listas (" + customLists.size() + ")";
                entries[2] = new Pair("custom", customLabel);
                for (Pair channelEntry : (List<Pair>) CollectionsKt.listOf(entries)) {
                    String tabKey = (String) channelEntry.getFirst();
                    TextView tabView = LabelFactory.createLabel(activity, (String) channelEntry.getSecond(), 11.0f, null, 1);
                    tabView.setPadding(activity.dpToPx(10), activity.dpToPx(6), activity.dpToPx(10), activity.dpToPx(6));
                    LinearLayout.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, activity.dpToPx(6), 0);
                    tabView.setLayoutParams(layoutParams);
                    // The tab whose key equals activity.currentTab is drawn filled; the others get
                    // the outlined background.
                    if (Intrinsics.areEqual(tabKey, activity.currentTab)) {
                        tabView.setTextColor(Color.BLACK);
                        tabView.setBackground(activity.createRoundedBackground(-16718337, 8, 0, 0));
                    } else {
                        tabView.setTextColor(-854785);
                        tabView.setBackground(activity.createRoundedBackground(-15460053, 8, 587202559, 1));
                    }
                    // Each tab's click passes its key to ValueActionClickListener kind 2.
                    tabView.setOnClickListener(new ValueActionClickListener(activity, tabKey, 2));
                    tabBar.addView(tabView);
                }
                ViewGroup tabContainer = activity.itemsContainer;
                if (tabContainer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("itemsContainer");
                    throw null;
                }
                tabContainer.addView(tabBar);
                // The query lives in a shared reference, so the text watcher and
                // renderPlaylistView read and write the same current value; it starts as an empty
                // string.
                Ref.ObjectRef searchQueryWrapper = new Ref.ObjectRef();
                searchQueryWrapper.element = "";
                LinearLayout listContainer = new LinearLayout(activity);
                listContainer.setOrientation(LinearLayout.VERTICAL);
                EditText searchField = new EditText(activity);
                String currentTab = activity.currentTab;
                String hint;
                // Any tab other than grupos or listas, including an unknown key, gets the hint for
                // the custom lists.
                if (Intrinsics.areEqual(currentTab, "grupos")) {
                    hint = "🔍 Buscar grupo o canal en Mediacenter...";
                } else {
                    hint = Intrinsics.areEqual(currentTab, "listas") ? "🔍 Buscar lista M3U / Catbox..." : "🔍 Buscar en mis listas...";
                }
                searchField.setHint(hint);
                searchField.setSingleLine(true);
                searchField.setTextSize(14.0f);
                searchField.setTextColor(Color.WHITE);
                searchField.setHintTextColor(-7035976);
                searchField.setBackground(activity.createRoundedBackground(-15460053, 8, 1426122239, 1));
                searchField.setPadding(activity.dpToPx(14), activity.dpToPx(10), activity.dpToPx(14), activity.dpToPx(10));
                ViewGroup.MarginLayoutParams searchParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                searchParams.setMargins(0, activity.dpToPx(4), 0, activity.dpToPx(10));
                searchField.setLayoutParams(searchParams);
                // The watcher receives the same listContainer, query holder and three collections
                // that the initial render below uses.
                searchField.addTextChangedListener(new SearchTextWatcher(listContainer, activity, searchQueryWrapper, playlists, customLists, groups));
                ViewGroup searchContainer = activity.itemsContainer;
                if (searchContainer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("itemsContainer");
                    throw null;
                }
                searchContainer.addView(searchField);
                ViewGroup resultsContainer = activity.itemsContainer;
                if (resultsContainer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("itemsContainer");
                    throw null;
                }
                resultsContainer.addView(listContainer);
                // First render of the list section, done after the tab bar, the field and the
                // container are attached.
                MainActivity.renderPlaylistView(listContainer, activity, searchQueryWrapper, playlists, customLists, groups);
                return;
            }
            case 2: {
                EpgProgram candidate = (EpgProgram) first;
                MainActivity activity = (MainActivity) host;
                ChannelItem resolved = (ChannelItem) second;
                String title = resolved.title;
                String epgQuery = (String) third;
                // A program on air now plays the channel's live URL, with a title such as "Channel
                // • Program".
                if (candidate.isAiring()) {
                    Toast.makeText(activity, "📺 En directo: " + candidate.title + " (" + title + ")", Toast.LENGTH_LONG).show();
                    // currentItem is set before playback starts, in both the live and the replay
                    // path.
                    activity.currentItem = resolved;
                    MainActivity.playWithDefaults(activity, resolved.url, title + " • " + candidate.title, resolved.headers, resolved.clearKey, resolved.drmType, resolved.manifestType, 8);
                } else {
                    // Catch-up needs both a recently ended program and a channel that supports it;
                    // otherwise control falls through to the EPG screen.
                    if (candidate.isRecentlyEnded() && resolved.hasCatchup()) {
                        Map attributes = resolved.attributes;
                        // Template precedence: the catchup-source attribute, then catchup, then an
                        // empty string.
                        String catchupSource = (String) attributes.get("catchup-source");
                        String template;
                        if (catchupSource == null) {
                            template = (String) attributes.get("catchup");
                            if (template == null) {
                                template = "";
                            }
                        } else {
                            template = catchupSource;
                        }
                        // The template is filled with the program's start and end epochs to build
                        // the replay URL.
                        String fillTimeTemplate = MainActivity.fillTimeTemplate(template, candidate.startEpoch, candidate.endEpoch);
                        Toast.makeText(activity, "⏪ U7D: " + candidate.title + " (" + title + ")", Toast.LENGTH_LONG).show();
                        activity.currentItem = resolved;
                        MainActivity.playWithDefaults(activity, fillTimeTemplate, title + " (U7D) • " + candidate.title, resolved.headers, resolved.clearKey, resolved.drmType, resolved.manifestType, 8);
                        return;
                    }
                    // Neither live nor replayable, so the EPG screen opens for the original query.
                    activity.showEpg(epgQuery);
                    return;
                }
                return;
            }
            case 3: {
                ArrayList matched = (ArrayList) first;
                Collection groups = (List) second;
                MainActivity activity = (MainActivity) host;
                String query = (String) third;
                // When no channel matched but the second collection has entries, the EPG screen is
                // shown for the query instead.
                if (matched.isEmpty() && !groups.isEmpty()) {
                    activity.showEpg(query);
                    return;
                }
                // With both collections empty, the list is cleared and a toast names the query.
                if (matched.isEmpty()) {
                    ViewGroup container = activity.itemsContainer;
                    if (container != null) {
                        container.removeAllViews();
                        Toast.makeText(activity, "No se encontraron resultados para: \"" + query + '\"', Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("itemsContainer");
                    throw null;
                }
                // The title includes the count, e.g. "🔍 Búsqueda: \"news\" (4)" for four matches.
                activity.showChannelList("🔍 Búsqueda: \"" + query + "\" (" + matched.size() + ')', matched, new MainActivityActions(activity, 10));
                return;
            }
            case 4: {
                String content = (String) first;
                Uri locationUri = (Uri) second;
                MainActivity activity = (MainActivity) host;
                String title = (String) third;
                // A null content string stands for a failed read: the user gets a toast and is
                // taken back to the playlists.
                if (content != null) {
                    // M3UParser reads a stream, so the text is turned into UTF-8 bytes, and the
                    // location URI string is passed alongside it.
                    byte[] bytes = content.getBytes(Charsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                    activity.showChannelList(title, (List) M3UParser.parse(new ByteArrayInputStream(bytes), locationUri.toString()).items, new MainActivityActions(activity, 1));
                    return;
                }
                Toast.makeText(activity, "Error al leer el archivo M3U seleccionado", Toast.LENGTH_SHORT).show();
                activity.showPlaylists();
                return;
            }
            // In this kind, host is the event dispatcher, whose windowIndex is passed on; first is
            // the listener; second and third are the period id and the load data.
            default:
                ((MediaSourceEventListener) first).onUpstreamDiscarded(((MediaSourceEventListener.EventDispatcher) host).windowIndex, (MediaSource.MediaPeriodId) second, (MediaLoadData) third);
                return;
        }
    }
}
