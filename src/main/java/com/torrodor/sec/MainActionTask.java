/*
 * Deferred action for the main activity whose behaviour is chosen by an integer type, with two
 * untyped payload fields that each case casts to the objects it expects. The cases play a stream
 * variant, browse a media-server library, play from a channel list, play a media-server item with
 * built authentication headers, open a server catalog, show a filterable channel group, show the
 * EPG, resolve a scraped item, or fall back to a menu for a verified channel. Callers must pair
 * each type with the matching payload classes, because a mismatch fails only at the cast when
 * invoke runs.
 */
package com.torrodor.sec;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodor.rayneo.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class MainActionTask implements Function0 {
    /**
     * Selects the branch in invoke: values 0 to 8 have their own cases, and any other value runs
     * the verified-channel menu.
     */
    public final int type;
    public final Object first;
    public final MainActivity activity;
    public final Object second;

    public MainActionTask(MainActivity mainActivity, Object first, Object second, int type) {
        this.type = type;
        this.activity = mainActivity;
        this.first = first;
        this.second = second;
    }

    /**
     * Differs from the constructor above only in argument order, so callers can pass the activity
     * before or after the first payload; the fields end up the same.
     */
    public MainActionTask(Object first, MainActivity mainActivity, Object second, int type) {
        this.type = type;
        this.first = first;
        this.activity = mainActivity;
        this.second = second;
    }

    /**
     * Fixes type 3, the branch that plays a media-server item using the session's credentials.
     */
    public MainActionTask(JellyfinSession session, JellyfinItem item, MainActivity mainActivity) {
        this.type = 3;
        this.first = session;
        this.second = item;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        MainActivity mainActivity = this.activity;
        Object second = this.second;
        Object first = this.first;
        switch (this.type) {
            case 0:
                StreamItem streamItem = (StreamItem) first;
                StreamItem parentItem = (StreamItem) second;
                String streamUrl = streamItem.streamUrl;
                // The display name joins the parent and variant names; for example, "Movie" and
                // "HD" give "Movie - HD".
                String name = parentItem.nombre + " - " + streamItem.nombre;
                MainActivity.playWithDefaults(mainActivity, streamUrl, name, null, null, null, null, 124);
                break;
            case 1:
                JellyfinSession session = (JellyfinSession) first;
                JellyfinLibrary library = (JellyfinLibrary) second;
                MainActivity.navigate(mainActivity, session, library, 0, null, 28);
                break;
            case 2:
                ArrayList channels = (ArrayList) first;
                ChannelItem channel = (ChannelItem) second;
                // The position comes from indexOf, which relies on ChannelItem.equals across all
                // fields; a channel missing from the list yields -1.
                mainActivity.playFromList(channels, channels.indexOf(channel));
                break;
            case 3:
                JellyfinSession itemSession = (JellyfinSession) first;
                JellyfinItem item = (JellyfinItem) second;
                String videoUrl = item.streamUrl;
                String host = itemSession.host;
                String username = itemSession.username;
                String password = itemSession.password;
                String apiKey = itemSession.apiKey;
                // A null host, username or password throws here, before any URL is built.
                Intrinsics.checkNotNullParameter(host, "host");
                Intrinsics.checkNotNullParameter(username, "username");
                Intrinsics.checkNotNullParameter(password, "password");
                String baseUrl = StringsKt.trimEnd(StringsKt.trim(host).toString(), '/');
                if (!StringsKt.startsWith(baseUrl, "http://", true) && !StringsKt.startsWith(baseUrl, "https://", true)) {
                    baseUrl = "http://" + baseUrl;
                }
                // baseUrl is used only when the item has no stream URL. The URL is then built from
                // the item id and container, falling back to "mkv" when the container is blank; id
                // abc with container mp4 gives baseUrl +
                // "/Videos/abc/stream.mp4?static=true&api_key=" followed by the key.
                if (StringsKt.isBlank(videoUrl)) {
                    String id = item.id;
                    String extension = item.container;
                    if (StringsKt.isBlank(extension)) {
                        extension = "mkv";
                    }
                    videoUrl = baseUrl + "/Videos/" + id + "/stream." + extension + "?static=true&api_key=" + apiKey;
                }
                // The same api key travels in up to three places: in the built URL, as a token
                // header, and inside the Authorization value, alongside a fixed User-Agent string.
                Pair[] headerPairs = new Pair[3];
                headerPairs[0] = new Pair("User-Agent", "Mozilla/5.0 (Linux; Android 13; SM-S918B) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36 Jellyfin-Android/2.6.2");
                headerPairs[1] = new Pair("X-Emby-Token", apiKey);
                headerPairs[2] = new Pair("Authorization", "MediaBrowser Client=\"Jellyfin for Android\", Device=\"Android Device\", DeviceId=\"jellyfin-android-s23-01\", Version=\"2.6.2\", Token=\"" + apiKey + '\"');
                // mapCapacity sizes the HashMap so that the three entries fit without a rehash.
                HashMap headers = new HashMap<>(MapsKt.mapCapacity(3));
                MapsKt.putAll(headers, headerPairs);
                String title = item.name;
                MainActivity.playWithDefaults(mainActivity, videoUrl, title, headers, null, null, null, 120);
                break;
            case 4:
                ChannelItem selectedChannel = (ChannelItem) second;
                mainActivity.playFromList((List) first, ((List) first).indexOf(selectedChannel));
                break;
            case 5:
                ServerCredentials serverCreds = (ServerCredentials) first;
                ServerEntry resolvedServer = (ServerEntry) second;
                TextView textView = mainActivity.catalogTitle;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvCatalogTitle");
                    throw null;
                }
                // The title is set and the list cleared before the catalog task is queued, in the
                // same order as the channel path in ChannelOpenTask.
                textView.setText("📡 " + resolvedServer.name);
                ViewGroup viewGroup = mainActivity.itemsContainer;
                if (viewGroup == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("itemsContainer");
                    throw null;
                }
                viewGroup.removeAllViews();
                mainActivity.showLoadingCatalog();
                mainActivity.networkExecutor.execute(new XtreamCatalogTask(serverCreds, mainActivity, resolvedServer, 13));
                break;
            case 6:
                String groupName = (String) first;
                List channels2 = (ArrayList) second;
                MainActivity owner = mainActivity;
                TextView groupTitleView = owner.catalogTitle;
                if (groupTitleView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvCatalogTitle");
                    throw null;
                }
                // The header shows the group and its channel count; for example, a group of 42
                // channels reads "📂 News (42)".
                groupTitleView.setText("📂 " + groupName + " (" + channels2.size() + ")");
                ViewGroup groupItems = owner.itemsContainer;
                if (groupItems == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("itemsContainer");
                    throw null;
                }
                groupItems.removeAllViews();
                // itemsContainer is re-read and null-checked before each add. Children go in as
                // back button, search field, then list container, so the filter sits above the
                // list.
                ViewGroup backContainer = owner.itemsContainer;
                if (backContainer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("itemsContainer");
                    throw null;
                }
                TextView tvBack = new TextView(owner);
                tvBack.setText("◀ Volver a Grupos de Mediacenter");
                tvBack.setTextColor(-16718337);
                tvBack.setTextSize(13.0f);
                tvBack.setTypeface(null, Typeface.BOLD);
                tvBack.setBackground(owner.createRoundedBackground(-15460053, 8, 0, 0));
                tvBack.setPadding(owner.dpToPx(14), owner.dpToPx(8), owner.dpToPx(14), owner.dpToPx(8));
                tvBack.setOnClickListener(new MainMenuClickListener(owner, 15));
                backContainer.addView(tvBack);
                // A mutable holder starting as the empty string, shared by the SearchTextWatcher
                // and renderChannelList so both work from the same value.
                final Ref.ObjectRef holder = new Ref.ObjectRef();
                holder.element = "";
                final LinearLayout groupContainer = new LinearLayout(owner);
                groupContainer.setOrientation(LinearLayout.VERTICAL);
                final EditText etGroupSearch = new EditText(owner);
                etGroupSearch.setHint("🔍 Filtrar en " + groupName + "...");
                etGroupSearch.setSingleLine(true);
                etGroupSearch.setTextSize(13.0f);
                etGroupSearch.setTextColor(Color.WHITE);
                etGroupSearch.setHintTextColor(-7035976);
                etGroupSearch.setBackground(owner.createRoundedBackground(-15460053, 8, 855696895, 1));
                etGroupSearch.setPadding(owner.dpToPx(12), owner.dpToPx(8), owner.dpToPx(12), owner.dpToPx(8));
                LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                searchParams.setMargins(0, owner.dpToPx(6), 0, owner.dpToPx(8));
                etGroupSearch.setLayoutParams(searchParams);
                etGroupSearch.addTextChangedListener(new SearchTextWatcher(holder, groupContainer, channels2, owner, groupName, 0));
                ViewGroup searchContainer = owner.itemsContainer;
                if (searchContainer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("itemsContainer");
                    throw null;
                }
                searchContainer.addView(etGroupSearch);
                ViewGroup listContainer = owner.itemsContainer;
                if (listContainer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("itemsContainer");
                    throw null;
                }
                listContainer.addView(groupContainer);
                // Initial render into groupContainer; the search watcher was given the same
                // container, holder and channel list.
                MainActivity.renderChannelList(groupContainer, holder, channels2, owner, groupName);
                break;
            case 7:
                ChannelItem matchedChannel = (ChannelItem) first;
                EpgProgram program = (EpgProgram) second;
                // When no channel matched the program, a placeholder is built with the program's
                // channel name as its title and an empty URL. Mask 1020 sets bits 4, 8, 64, 128,
                // 256 and 512 (plus 16 and 32, which are not tested), so every null passed is
                // replaced before the full constructor's checks.
                if (matchedChannel != null) {
                    mainActivity.showEpgDialog(matchedChannel);
                } else {
                    mainActivity.showEpgDialog(new ChannelItem(program.channelDisplayName, "", null, null, null, null, null, null, 1020));
                }
                return unit;
            case 8:
                ScrapedItem scrapedItem = (ScrapedItem) first;
                String listName = (String) second;
                // Scraped items go to resolveStream with the list name as the category and the
                // fixed kind "pelis", the same call ChannelOpenTask makes for non-folder entries.
                mainActivity.resolveStream(scrapedItem.url, scrapedItem.title, listName, "pelis");
                break;
            default:
                // Any type outside 0 to 8 lands here, so a wrong type paired with other payloads
                // fails at this cast.
                VerifiedChannel verified = (VerifiedChannel) first;
                ChannelItem channelToShow = (ChannelItem) second;

                // The dialog reports the chosen position in this array to DialogClickHandler, so
                // reordering the labels changes which index each one yields.
                String[] options = new String[]{"▶️ Sintonizar canal", "📅 Ver Guía TV / EPG", "🗑️ Eliminar de verificados", "📋 Copiar URL"};
                new AlertDialog.Builder(mainActivity)
                    .setTitle("⭐ " + verified.title)
                    .setItems(options, new DialogClickHandler(mainActivity, channelToShow, verified, 1))
                    .setNegativeButton("Cerrar", null)
                    .show();
                break;
        }
        return unit;
    }
}
