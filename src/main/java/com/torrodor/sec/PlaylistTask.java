/*
 * Runnable whose work is chosen by taskType. Types 0 to 3 parse M3U text from content into
 * channels and show them in the activity's itemsContainer, each type with its own handling of
 * blank or empty input. Any other type treats content as a search query. That branch first looks
 * for a matching channel in the non-deleted saved lists, then splits the query into channel and
 * program parts, searches the EPG, and looks for a channel that carries the chosen program. The
 * search branch never touches views itself; every outcome is posted to the activity's mainHandler.
 */
package com.torrodor.sec;

import android.os.Handler;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torrodor.rayneo.MainActivity;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class PlaylistTask implements Runnable {
    /**
     * Selects the branch in run(): 0, 1, 2 and 3 are M3U display variants, and every other value
     * runs the search.
     */
    public final int taskType;

    /**
     * M3U playlist text for types 0 to 3, and the query text for the search branch; the M3U
     * branches check it for null or blank before parsing.
     */
    public final String content;

    public final MainActivity activity;

    /**
     * For M3U types, sourceUrl goes to the parser and into error messages; in the search branch,
     * sourceUrl and listName are instead passed to MainActivity.matchesSearch.
     */
    public final String sourceUrl;
    public final String listName;

    /**
     * The full constructor; the two shorter ones below fix taskType at 3 and 2 and differ only in
     * where the activity appears among the arguments.
     */
    public PlaylistTask(int taskType, MainActivity mainActivity, String content, String sourceUrl, String listName) {
        this.taskType = taskType;
        activity = mainActivity;
        this.content = content;
        this.sourceUrl = sourceUrl;
        this.listName = listName;
    }

    public PlaylistTask(
            String content,
            MainActivity mainActivity,
            String sourceUrl,
            String listName) {
        this(3, mainActivity, content, sourceUrl, listName);
    }

    public PlaylistTask(
            String content,
            String sourceUrl,
            MainActivity mainActivity,
            String listName) {
        this(2, mainActivity, content, sourceUrl, listName);
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0: {
                final MainActivity mainActivity = activity;
                ViewGroup container = mainActivity.itemsContainer;
                // itemsContainer is an uninitialized-property field, so reading it before it is
                // assigned throws rather than continuing with null.
                if (container == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("itemsContainer");
                    throw null;
                }
                container.removeAllViews();
                // Null or blank text gets a toast naming the list, and the saved-lists screen is
                // shown instead of a channel view.
                if (content == null || StringsKt.isBlank(content)) {
                    Toast.makeText(mainActivity, "No se pudo leer el archivo local: " + listName, Toast.LENGTH_SHORT).show();
                    mainActivity.showSavedLists();
                    return;
                }
                // The parser reads a byte stream, so the text is re-encoded with
                // Charsets.UTF_8. The second element of the parse result is the channel list.
                byte[] bytes = content.getBytes(Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
                // Unlike type 1, this branch does not check for an empty parse result, so an empty
                // list still reaches showChannelList.
                mainActivity.showChannelList(listName, (List) M3UParser.parse(bis, sourceUrl).items,
                        new MainActivityActions(mainActivity, 5));
                return;
            }
            case 1: {
                final MainActivity mainActivity = activity;
                ViewGroup container = mainActivity.itemsContainer;
                if (container == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("itemsContainer");
                    throw null;
                }
                // The container is cleared before the blank check, so on failure the error message
                // replaces whatever was on screen.
                container.removeAllViews();
                if (content == null || StringsKt.isBlank(content)) {
                    ViewGroup container2 = mainActivity.itemsContainer;
                    if (container2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("itemsContainer");
                        throw null;
                    }
                    // A failed download is reported inline in the cleared container, and the
                    // message includes the source URL.
                    container2.addView(mainActivity.createMessageView("Error al descargar lista desde: " + sourceUrl));
                    return;
                }
                byte[] bytes = content.getBytes(Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
                Object channelItems = M3UParser.parse(bis, sourceUrl).items;
                // A list that parses to no channels gets a message of its own, separate from the
                // download error, instead of an empty channel screen.
                if (((List) channelItems).isEmpty()) {
                    ViewGroup container2 = mainActivity.itemsContainer;
                    if (container2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("itemsContainer");
                        throw null;
                    }
                    container2.addView(mainActivity.createMessageView("La lista descargada no contiene canales válidos"));
                    return;
                }

                mainActivity.showChannelList(listName, (List) channelItems, new MainActivityActions(mainActivity, 11));
                return;
            }
            case 2: {
                // Type 2 does nothing on null or blank content and never clears itemsContainer
                // itself before showing the list.
                if (content != null && !StringsKt.isBlank(content)) {
                    byte[] bytes = content.getBytes(Charsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                    ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
                    activity.showChannelList(listName, (List) M3UParser.parse(bis, sourceUrl).items,
                            new MainActivityActions(activity, 9));
                }
                return;
            }
            case 3: {
                // Null or blank content skips both ifs and reaches the error screen after them. An
                // empty parse result is handled inside, with the same back-button layout but a
                // different message.
                if (content != null) {
                    if (!StringsKt.isBlank(content)) {
                        byte[] bytes = content.getBytes(Charsets.UTF_8);
                        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                        Object channelItems = M3UParser.parse(new ByteArrayInputStream(bytes), sourceUrl).items;
                        if (((List) channelItems).isEmpty()) {
                            ViewGroup container = activity.itemsContainer;
                            if (container == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("itemsContainer");
                                throw null;
                            }
                            container.removeAllViews();
                            ViewGroup container2 = activity.itemsContainer;
                            if (container2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("itemsContainer");
                                throw null;
                            }
                            // The back-button row is built in code with size 13 text, a rounded
                            // background, and padding of 14 horizontally and 8 vertically, passed
                            // through dpToPx.
                            TextView textView = new TextView(activity);
                            textView.setText("◀ Volver a Listas Guardadas");
                            textView.setTextColor(-16718337);
                            textView.setTextSize(13.0f);
                            textView.setBackground(activity.createRoundedBackground(-15460053, 8, 0, 0));
                            int padStart = activity.dpToPx(14);
                            int padTop = activity.dpToPx(8);
                            int padEnd = activity.dpToPx(14);
                            textView.setPadding(padStart, padTop, padEnd, activity.dpToPx(8));
                            textView.setOnClickListener(new MainMenuClickListener(activity, 18));
                            container2.addView(textView);
                            ViewGroup container3 = activity.itemsContainer;
                            if (container3 != null) {
                                container3.addView(activity.createMessageView("La lista M3U no contiene canales"));
                                return;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("itemsContainer");
                                throw null;
                            }
                        }
                        // Only a non-empty parse result reaches showChannelList in this branch.
                        activity.showChannelList(listName, (List) channelItems, new MainActivityActions(activity, 15));
                        return;
                    }
                }
                // Reached when content is null or blank: the same back button, followed by an
                // error message that names sourceUrl.
                ViewGroup container = activity.itemsContainer;
                if (container == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("itemsContainer");
                    throw null;
                }
                container.removeAllViews();
                ViewGroup container2 = activity.itemsContainer;
                if (container2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("itemsContainer");
                    throw null;
                }
                TextView backButton = new TextView(activity);
                backButton.setText("◀ Volver a Listas Guardadas");
                backButton.setTextColor(-16718337);
                backButton.setTextSize(13.0f);
                backButton.setBackground(activity.createRoundedBackground(-15460053, 8, 0, 0));
                int padStart = activity.dpToPx(14);
                int padTop = activity.dpToPx(8);
                int padEnd = activity.dpToPx(14);
                backButton.setPadding(padStart, padTop, padEnd, activity.dpToPx(8));
                backButton.setOnClickListener(new MainMenuClickListener(activity, 17));
                container2.addView(backButton);
                ViewGroup container3 = activity.itemsContainer;
                if (container3 != null) {
                    container3.addView(activity.createMessageView("No se pudo leer la lista M3U (" + sourceUrl + ")"));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("itemsContainer");
                    throw null;
                }
            }
            default: {
                final MainActivity mainActivity = activity;
                // Entries in this set are compared against both the lower-cased name and the
                // lower-cased URL of each saved list.
                HashSet hashSet = mainActivity.loadDeletedPlaylistIds();
                LinkedHashMap channelMap = mainActivity.channelsByName;
                Handler handler = mainActivity.mainHandler;
                Iterable channelList = SavedLists.getSavedLists();

                // A saved list is kept only if neither its name nor its URL, lower-cased with
                // Locale.ROOT, is in the deleted set. Locale.ROOT keeps the result independent of
                // the device language.
                ArrayList filtered = new ArrayList();
                for (Object element : channelList) {
                    Pair desiredName = (Pair) element;
                    String normalizedName = (String) desiredName.getFirst();
                    Locale desiredLocale = Locale.ROOT;
                    String lowerName = normalizedName.toLowerCase(desiredLocale);
                    Intrinsics.checkNotNullExpressionValue(lowerName, "toLowerCase(...)");
                    if (!hashSet.contains(lowerName)) {
                        String lowerUrl = ((String) desiredName.getSecond()).toLowerCase(desiredLocale);
                        Intrinsics.checkNotNullExpressionValue(lowerUrl, "toLowerCase(...)");
                        if (!hashSet.contains(lowerUrl)) {
                            filtered.add(element);
                        }
                    }
                }

                // Kept lists are loaded in order, and the first list with a channel accepted by
                // matchesSearch wins. Later lists are not examined.
                for (Object fItem : filtered) {
                    Pair entry = (Pair) fItem;
                    List<ChannelItem> filteredPlaylist = SavedLists.loadChannels(mainActivity, (String) entry.getSecond());

                    // Find index of channel matching the search query string
                    int index;
                    Iterator it = filteredPlaylist.iterator();
                    int position = 0;
                    while (true) {
                        if (!it.hasNext()) {
                            // Running out of channels turns position into -1, so a list without a
                            // match yields index -1. A match on the third channel gives index 2.
                            position = -1;
                            break;
                        }
                        if (!MainActivity.matchesSearch(sourceUrl, mainActivity, listName, ((ChannelItem) it.next()).title)) {
                            position++;
                        } else {
                            break;
                        }
                    }
                    index = position;

                    if (index >= 0) {
                        // Before tuning, every channel of the winning list whose normalized title
                        // is not blank is cached in channelsByName under that title. A later
                        // channel with the same normalized title overwrites an earlier one.
                        for (ChannelItem channelItem : filteredPlaylist) {
                            String normalizedName = MainActivity.normalizeText(channelItem.title);
                            if (!StringsKt.isBlank(normalizedName)) {
                                channelMap.put(normalizedName, channelItem);
                            }
                        }

                        // Tuning is posted to the main handler and the task ends here, so no EPG
                        // search runs once a list channel matches.
                        handler.post(new ChannelTuneTask(mainActivity, entry, filteredPlaylist, index));
                        return;
                    }
                }

                // This path runs only when no list matched, so channelsByName holds only entries
                // stored by earlier searches.
                Iterable otherChannelList = channelMap.values();
                Intrinsics.checkNotNullExpressionValue(otherChannelList, "<get-values>(...)");

                // Titles of cached channels widen the set of names the query parser below can
                // recognise as a channel.
                ArrayList knownTitles = new ArrayList(CollectionsKt.collectionSizeOrDefault(otherChannelList, 10));
                for (Object element : otherChannelList) {
                    knownTitles.add(((ChannelItem) element).title);
                }

                EpgManager epgManager = EpgManager.INSTANCE;
                String lowerQuery = content.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerQuery, "toLowerCase(...)");
                // again is the query lower-cased with Locale.ROOT and trimmed, and all splitting
                // works on it. content keeps its original casing for the fallbacks.
                String again = StringsKt.trim(lowerQuery).toString();

                // Split the query into a channel part and a program part
                Pair parsed;
                parse: {
                    if (!StringsKt.isBlank(again)) {
                        // "program en channel" form: the first " en " splits the query, and the +
                        // 4 skips the separator's four characters. "noticias en la 1" yields
                        // channel "la 1" and program "noticias". If either side is blank, the " de
                        // " form is tried next.
                        if (StringsKt.contains(again, " en ", false)) {
                            int enIndex = StringsKt.indexOf(again, " en ", 0, false);
                            String programPart = again.substring(0, enIndex);
                            Intrinsics.checkNotNullExpressionValue(programPart, "substring(...)");
                            String programTrimmed = StringsKt.trim(programPart).toString();
                            String channelCandidate = again.substring(enIndex + 4);
                            Intrinsics.checkNotNullExpressionValue(channelCandidate, "substring(...)");
                            String channelTrimmed = StringsKt.trim(channelCandidate).toString();
                            if (!StringsKt.isBlank(programTrimmed) && !StringsKt.isBlank(channelTrimmed)) {
                                parsed = new Pair(channelTrimmed, programTrimmed);
                                break parse;
                            }
                        }
                        deCheck: {
                            // "program de channel" form: the split is accepted only when the
                            // normalized channel side equals the normalized form of an EPG channel
                            // name or a cached title. If no name equals it, or the name set is
                            // empty, parsing moves on to the fixed-name scan.
                            if (StringsKt.contains(again, " de ", false)) {
                                int deIndex = StringsKt.indexOf(again, " de ", 0, false);
                                String programPart = again.substring(0, deIndex);
                                Intrinsics.checkNotNullExpressionValue(programPart, "substring(...)");
                                String programTrimmed = StringsKt.trim(programPart).toString();
                                String channelCandidate = again.substring(deIndex + 4);
                                Intrinsics.checkNotNullExpressionValue(channelCandidate, "substring(...)");
                                String channelTrimmed = StringsKt.trim(channelCandidate).toString();

                                String normalizedChannel = EpgManager.normalizeName(channelTrimmed);
                                HashSet epgNames = epgManager.allChannelNames();
                                int titleCount = knownTitles.size();
                                LinkedHashSet allNames = new LinkedHashSet(MapsKt.mapCapacity(epgNames.size() + titleCount));
                                allNames.addAll(epgNames);
                                allNames.addAll(knownTitles);
                                if (!allNames.isEmpty()) {
                                    Iterator nameIterator = allNames.iterator();
                                    do {
                                        if (!nameIterator.hasNext()) {
                                            break deCheck;
                                        }
                                    } while (!EpgManager.normalizeName((String) nameIterator.next()).equals(normalizedChannel));
                                    // The de-split is accepted even when the program side is
                                    // blank; programQuery then falls back to content below.
                                    parsed = new Pair(channelTrimmed, programTrimmed);
                                    break parse;
                                }
                            }
                        }
                        // Last resort: a fixed list of channel names, plus EPG names and cached
                        // titles, is normalized and tried as a match or prefix of the normalized
                        // query.
                        List knownNames = CollectionsKt.plus(CollectionsKt.plus(
                                ArraysKt.asList(new String[]{"la 1", "la 2", "antena 3", "cuatro", "telecinco", "tele 5",
                                        "la sexta", "sexta", "energy", "mega", "neox", "nova", "atreseries",
                                        "fdf", "boing", "divinity", "bemad", "be mad", "trece", "13 tv", "dmax",
                                        "dkiss", "paramount", "ten", "gol", "gol play", "real madrid tv", "canal sur",
                                        "tv3", "tvg", "etb", "telemadrid", "movistar", "m plus", "m+", "dazn", "eurosport"}),
                                epgManager.allChannelNames()), knownTitles);
                        ArrayList normalizedKnownNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(knownNames, 10));
                        for (Object element : knownNames) {
                            normalizedKnownNames.add(EpgManager.normalizeName((String) element));
                        }

                        ArrayList allNamesList = new ArrayList();
                        for (Object element : normalizedKnownNames) {
                            String normalizedChannelName = (String) element;
                            // Normalized names shorter than two characters are dropped, and the
                            // LinkedHashSet below removes duplicates while keeping first-seen
                            // order.
                            if (normalizedChannelName.length() >= 2) {
                                allNamesList.add(element);
                            }
                        }

                        // NameComparator(2) sets the order in which candidates are tried, so when
                        // several names fit the query, the first one in that order wins.
                        List sortedNames = CollectionsKt.sortedWith(CollectionsKt.toList(new LinkedHashSet(allNamesList)), new NameComparator(2));

                        String normalizedAgain = EpgManager.normalizeName(again);
                        Iterator knownNameIterator = sortedNames.iterator();
                        while (true) {
                            if (!knownNameIterator.hasNext()) {
                                String trimmed = StringsKt.trim(content).toString();
                                // No known name fits, so the channel stays null and the whole
                                // original query, only trimmed, becomes the program.
                                parsed = new Pair(null, trimmed);
                                break;
                            }
                            String knownName = (String) knownNameIterator.next();
                            // A query that is only a channel name gives an empty program, which is
                            // replaced by content further down.
                            if (normalizedAgain.equals(knownName)) {
                                parsed = new Pair(knownName, "");
                                break;
                            }
                            // The trailing space forces a word boundary: "la 1 noticias" matches
                            // "la 1" with program "noticias", but "la 10" does not match "la 1".
                            if (StringsKt.startsWith(normalizedAgain, knownName + " ", false)) {
                                String programPart = normalizedAgain.substring(knownName.length());
                                Intrinsics.checkNotNullExpressionValue(programPart, "substring(...)");
                                String programTrimmed = StringsKt.trim(programPart).toString();
                                if (!StringsKt.isBlank(programTrimmed)) {
                                    parsed = new Pair(knownName, programTrimmed);
                                    break;
                                }
                            }
                        }
                    } else {
                        // A blank query yields no channel and an empty program.
                        parsed = new Pair(null, "");
                    }
                }

                String channelName = (String) parsed.getFirst();
                String programQuery = (String) parsed.getSecond();
                // An empty program part falls back to the full original query, so a bare channel
                // name is also searched as program text.
                if (StringsKt.isBlank(programQuery)) {
                    programQuery = content;
                }

                List matchedPrograms = EpgManager.INSTANCE.searchPrograms(programQuery, channelName);
                if (!matchedPrograms.isEmpty()) {
                    // Program choice order: the first match airing now, else the first match that
                    // ended recently, else the first match overall.
                    Iterator liveIterator = matchedPrograms.iterator();
                    Object liveObj = null;
                    while (true) {
                        if (liveIterator.hasNext()) {
                            Object element = liveIterator.next();
                            if (((EpgProgram) element).isAiring()) {
                                liveObj = element;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    EpgProgram liveProgram = (EpgProgram) liveObj;

                    Iterator endedIterator = matchedPrograms.iterator();
                    Object endedObj = null;
                    while (true) {
                        if (endedIterator.hasNext()) {
                            Object element = endedIterator.next();
                            if (((EpgProgram) element).isRecentlyEnded()) {
                                endedObj = element;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    EpgProgram endedProgram = (EpgProgram) endedObj;

                    EpgProgram selectedProgram;
                    if (liveProgram != null) {
                        selectedProgram = liveProgram;
                    } else {
                        if (endedProgram != null) {
                            selectedProgram = endedProgram;
                        } else {
                            if (matchedPrograms.isEmpty()) {
                                throw new NoSuchElementException("List is empty.");
                            }
                            selectedProgram = (EpgProgram) matchedPrograms.get(0);
                        }
                    }

                    // The search pool is the activity's current channels followed by those of
                    // every non-deleted saved list, reloaded here. A channel present in several
                    // lists appears several times.
                    ArrayList searchList = new ArrayList();
                    searchList.addAll(mainActivity.currentChannels);
                    for (Object filteredItem : filtered) {
                        Pair filteredChannel = (Pair) filteredItem;
                        searchList.addAll(SavedLists.loadChannels(mainActivity, (String) filteredChannel.getSecond()));
                    }

                    // True only for a recently ended program that is not airing, which is the same
                    // condition under which the name search below requires catch-up.
                    boolean preferPast = selectedProgram.isRecentlyEnded() && !selectedProgram.isAiring();
                    ChannelItem foundChannel = EpgManager.findMatchingChannel(selectedProgram, searchList, preferPast);

                    // If matching the program gives no channel but a channel name was parsed,
                    // titles are compared by normalized equality or containment in either
                    // direction.
                    if (foundChannel == null && channelName != null) {
                        String normalizedChannel = EpgManager.normalizeName(channelName);
                        Iterator catchupIterator = searchList.iterator();
                        Object match = null;
                        while (true) {
                            if (catchupIterator.hasNext()) {
                                Object listItem = catchupIterator.next();
                                ChannelItem cItem = (ChannelItem) listItem;
                                String normalizedItem = EpgManager.normalizeName(cItem.title);
                                boolean nameMatches = normalizedItem.equals(normalizedChannel) ||
                                        StringsKt.contains(normalizedItem, normalizedChannel, false) ||
                                        StringsKt.contains(normalizedChannel, normalizedItem, false);

                                // The first pass accepts a recently ended program only on a
                                // channel with catch-up; the second pass below drops that
                                // requirement and takes any name match.
                                if (nameMatches && (!selectedProgram.isRecentlyEnded() || cItem.hasCatchup())) {
                                    match = listItem;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                        foundChannel = (ChannelItem) match;
                        if (foundChannel == null) {
                            Iterator anyIterator = searchList.iterator();
                            while (true) {
                                if (anyIterator.hasNext()) {
                                    Object listItem = anyIterator.next();
                                    ChannelItem cItem = (ChannelItem) listItem;
                                    String normalizedItem = EpgManager.normalizeName(cItem.title);
                                    boolean nameMatches = normalizedItem.equals(normalizedChannel) ||
                                            StringsKt.contains(normalizedItem, normalizedChannel, false) ||
                                            StringsKt.contains(normalizedChannel, normalizedItem, false);
                                    if (nameMatches) {
                                        match = listItem;
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                            foundChannel = (ChannelItem) match;
                        }
                    }

                    if (foundChannel != null) {
                        // The program, the channel and the query used for the EPG search are
                        // handed to ActivityTask on the main handler.
                        handler.post(new ActivityTask(selectedProgram, mainActivity, foundChannel, programQuery));
                        return;
                    }
                }

                // Reached when the EPG search finds nothing or no channel is found for the chosen
                // program; the raw query goes to SearchFallbackTask.
                handler.post(new SearchFallbackTask(mainActivity, content, 1));
                return;
            }
        }
    }
}
