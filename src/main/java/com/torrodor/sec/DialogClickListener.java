/*
 * Handles the positive button of two dialogs in MainActivity, chosen by mode. Mode 0 reads a URL,
 * a ClearKey key and a header string from three text fields. It saves them to preferences and
 * plays the URL, or parses pasted M3U text into channels. Mode 1 plays a catch-up window for a
 * channel from a list of time offsets. One offset instead opens a second dialog, where day, start
 * hour and duration are picked and handed to CatchupDialogListener. The four Object fields hold
 * different values in each mode and are cast back in onClick.
 */
package com.torrodor.sec;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torrodor.rayneo.MainActivity;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * 0 for the stream-input dialog, 1 for the catch-up list; set by whichever constructor is
     * used.
     */
    public final int mode;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final Object extra;
    public final MainActivity activity;

    /**
     * Mode 0: the three inputs are read only when the button is clicked, so the text is taken as
     * it stands at that moment.
     */
    public DialogClickListener(EditText urlInput, EditText keyInput, EditText headersInput, SharedPreferences preferences, MainActivity mainActivity) {
        this.mode = 0;
        this.primary = urlInput;
        this.secondary = keyInput;
        this.tertiary = headersInput;
        this.extra = preferences;
        this.activity = mainActivity;
    }

    /**
     * Mode 1: options is a list of Pairs whose second value is seconds back from now, and labels
     * holds one display string per option at the same index as which.
     */
    public DialogClickListener(List options, MainActivity mainActivity, ChannelItem channelItem, String catchupTemplate, String[] labels) {
        this.mode = 1;
        this.primary = options;
        this.activity = mainActivity;
        this.secondary = channelItem;
        this.tertiary = catchupTemplate;
        this.extra = labels;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (mode != 0) {
            List list = (List) primary;
            ChannelItem channelItem = (ChannelItem) secondary;
            String catchupTemplate = (String) tertiary;
            String[] labels = (String[]) extra;
            // Each option's second value is seconds back from now; -1 is the one case that opens
            // the manual scheduling dialog.
            long secondsBack = ((Number) ((Pair) list.get(which)).getSecond()).longValue();
            if (secondsBack == -1) {
                // The second values are day offsets from today, 0 to 7.
                List dayOptions = CollectionsKt.listOf(new Pair[]{new Pair("Hoy", 0), new Pair("Ayer", 1), new Pair("Hace 2 días", 2), new Pair("Hace 3 días", 3), new Pair("Hace 4 días", 4), new Pair("Hace 5 días", 5), new Pair("Hace 6 días", 6), new Pair("Hace 7 días", 7)});
                // The durations are given in seconds: 3600, 5400, 7200 and 10800.
                List durationOptions = CollectionsKt.listOf(new Pair[]{new Pair("1 hora (60 min)", 3600L), new Pair("1.5 horas (90 min)", 5400L), new Pair("2 horas (120 min)", 7200L), new Pair("3 horas (180 min)", 10800L)});
                LinearLayout linearLayout = new LinearLayout(activity);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setPadding(activity.dpToPx(20), activity.dpToPx(10), activity.dpToPx(20), activity.dpToPx(10));
                TextView dayTitle = new TextView(activity);
                dayTitle.setText("📅 Día de emisión:");
                dayTitle.setTextColor(Color.WHITE);
                dayTitle.setTextSize(14.0f);
                linearLayout.addView(dayTitle);
                Spinner daySpinner = new Spinner(activity);
                ArrayList dayLabels = new ArrayList(CollectionsKt.collectionSizeOrDefault(dayOptions, 10));
                Iterator dayIterator = dayOptions.iterator();
                while (dayIterator.hasNext()) {
                    Pair channelEntry = (Pair) dayIterator.next();
                    dayLabels.add((String) channelEntry.getFirst());
                }
                daySpinner.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, dayLabels));
                LinearLayout.LayoutParams daySpinnerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                daySpinnerParams.setMargins(0, activity.dpToPx(4), 0, activity.dpToPx(10));
                daySpinner.setLayoutParams(daySpinnerParams);
                linearLayout.addView(daySpinner);
                TextView startTitle = new TextView(activity);
                startTitle.setText("⏰ Hora de inicio (España, HH:mm):");
                startTitle.setTextColor(Color.WHITE);
                startTitle.setTextSize(14.0f);
                linearLayout.addView(startTitle);
                // The hour offered by default and the calendar handed on below are both in the
                // Europe/Madrid zone, whatever zone the device uses.
                TimeZone timeZone = TimeZone.getTimeZone("Europe/Madrid");
                Calendar now = Calendar.getInstance(timeZone);
                Object[] formatArgs = new Object[1];
                // At 21:45 the default reads "21:00".
                formatArgs[0] = Integer.valueOf(now.get(Calendar.HOUR_OF_DAY));
                String defaultTime = String.format("%02d:00", Arrays.copyOf(formatArgs, 1));
                EditText startTimeInput = new EditText(activity);
                startTimeInput.setHint("Ejemplo: 20:30");
                startTimeInput.setText(defaultTime);
                startTimeInput.setSingleLine(true);
                startTimeInput.setTextColor(Color.WHITE);
                startTimeInput.setHintTextColor(-7035976);
                startTimeInput.setBackground(activity.createRoundedBackground(-15460053, 8, -16718337, 1));
                startTimeInput.setPadding(activity.dpToPx(12), activity.dpToPx(8), activity.dpToPx(12), activity.dpToPx(8));
                LinearLayout.LayoutParams startTimeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                startTimeParams.setMargins(0, activity.dpToPx(4), 0, activity.dpToPx(10));
                startTimeInput.setLayoutParams(startTimeParams);
                linearLayout.addView(startTimeInput);
                TextView durationTitle = new TextView(activity);
                durationTitle.setText("⏱️ Duración de la emisión:");
                durationTitle.setTextColor(Color.WHITE);
                durationTitle.setTextSize(14.0f);
                linearLayout.addView(durationTitle);
                Spinner durationSpinner = new Spinner(activity);
                ArrayList durationLabels = new ArrayList(CollectionsKt.collectionSizeOrDefault(durationOptions, 10));
                Iterator durationIterator = durationOptions.iterator();
                while (durationIterator.hasNext()) {
                    Pair channelEntry = (Pair) durationIterator.next();
                    durationLabels.add((String) channelEntry.getFirst());
                }
                durationSpinner.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, durationLabels));
                // Index 1 makes the second duration, 5400 s (90 minutes), the default choice.
                durationSpinner.setSelection(1);
                LinearLayout.LayoutParams durationSpinnerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                durationSpinnerParams.setMargins(0, activity.dpToPx(4), 0, activity.dpToPx(10));
                durationSpinner.setLayoutParams(durationSpinnerParams);
                linearLayout.addView(durationSpinner);

                // The spinners and the text field are passed as widgets, not as values, together
                // with the Madrid calendar and zone, the catch-up template and the channel.
                new AlertDialog.Builder(activity).setTitle("⏰ Programar Emisión U7D - " + channelItem.title).setView(linearLayout).setPositiveButton("Reproducir", new CatchupDialogListener(dayOptions, daySpinner, durationOptions, durationSpinner, startTimeInput, now, timeZone, activity, catchupTemplate, channelItem)).setNegativeButton("Cancelar", null).show();
                // Returning here skips the immediate playback below; nothing plays until the
                // second dialog is confirmed.
                return;
            }
            long nowSeconds = System.currentTimeMillis() / 1000;
            // The window starts secondsBack before now. It lasts one hour when the offset is at
            // most 7200 s and two hours otherwise, and is cut at now. For example, an offset of
            // 1800 gives start = now−1800 and end = min(now, start+3600) = now. An offset of 10800
            // gives end = start+7200 = now−3600.
            long start = nowSeconds - secondsBack;
            String catchupUrl = MainActivity.fillTimeTemplate(catchupTemplate, start, Math.min(nowSeconds, (secondsBack <= 7200 ? 3600L : 7200L) + start));
            Log.i("M3D-RayNeoMain", "Reproduciendo Catchup: ".concat(catchupUrl));
            Toast.makeText(activity, "Cargando emisión de " + labels[which] + "...", Toast.LENGTH_SHORT).show();
            // The channel is stored as current before playback starts.
            activity.currentItem = channelItem;
            // The title adds the label's text after its first space, or the whole label when it
            // has no space.
            MainActivity.playWithDefaults(activity, catchupUrl, channelItem.title + " (" + StringsKt.substringAfter(labels[which], " ", labels[which]) + ")", channelItem.headers, channelItem.clearKey, channelItem.drmType, channelItem.manifestType, 8);
            return;
        }
        EditText urlInput = (EditText) primary;
        EditText keyInput = (EditText) secondary;
        EditText headersInput = (EditText) tertiary;
        SharedPreferences sharedPreferences = (SharedPreferences) extra;
        // All three inputs are trimmed, so a URL made only of spaces counts as empty and shows the
        // toast.
        String url = StringsKt.trim(urlInput.getText().toString()).toString();
        String key = StringsKt.trim(keyInput.getText().toString()).toString();
        String headers = StringsKt.trim(headersInput.getText().toString()).toString();

        if (!StringsKt.isBlank(url)) {
            // The trimmed values are saved even if playback then fails, so the dialog can be
            // filled with them next time.
            sharedPreferences.edit().putString("last_drm_url", url).putString("last_drm_key", key).putString("last_drm_headers", headers).apply();

            String defaultTitle = "Stream DRM";
            // Pasted playlist content is parsed instead of being played as a URL
            if (StringsKt.contains(url, "#KODIPROP", false) || StringsKt.contains(url, "#EXTINF", false) || StringsKt.startsWith(url, "#EXTM3U", false)) {
                byte[] bytes = url.getBytes(Charsets.UTF_8);

                // The pasted text is encoded as UTF-8 and parsed like a playlist stream; only the
                // parsed items are used.
                Object resultChannels = M3UParser.parse(new ByteArrayInputStream(bytes), null).items;

                // With exactly one channel it is played directly. With several, a list is shown.
                // With none, the code falls through and the text is treated as a plain URL.
                if (((List) resultChannels).size() == 1) {
                    ChannelItem item = (ChannelItem) ((List) resultChannels).get(0);

                    // A key typed in the dialog takes priority over the item's own clearKey.
                    String keyToUse = StringsKt.isBlank(key) ? item.clearKey : key;
                    String manifestType;
                    // The DRM type passed on is the item's drmType when set; otherwise it is
                    // "clearkey" when some key is available and empty when none is.
                    if (!StringsKt.isBlank(item.drmType)) {
                        manifestType = item.drmType;
                    } else {
                        manifestType = StringsKt.isBlank(keyToUse) ? "" : "clearkey";
                    }

                    MainActivity.playWithDefaults(activity, item.url, StringsKt.isBlank(item.title) ? defaultTitle : item.title, item.headers, keyToUse, manifestType, item.manifestType, 8);
                    return;
                } else if (((List) resultChannels).size() > 1) {
                    activity.showChannelList("Canales M3U / DRM", (List<ChannelItem>) resultChannels, new MainActivityActions(activity, 3));
                    return;
                }
            }
            Map headersMap = new LinkedHashMap();

            if (!StringsKt.isBlank(headers)) {
                // Dividir por &
                for (String pair : (List<String>) StringsKt.split(headers, new char[]{'&'}, false, 0)) {
                    int equalsIndex = StringsKt.indexOf(pair, '=', 0, false);
                    if (equalsIndex > 0) {
                        String keySub = pair.substring(0, equalsIndex);
                        String headerName = StringsKt.trim(keySub).toString();
                        String valueSub = pair.substring(equalsIndex + 1);
                        String value = StringsKt.trim(valueSub).toString();
                        headersMap.put(headerName, value);
                    }
                }
            }

            // The part after '|' is cut off for the title; playWithDefaults reads it as headers.
            String cleanUrl = StringsKt.substringBefore(url, '|', url);

            // The title is the last path segment of the URL, or "Stream DRM" when the URL has no
            // path segment.
            Uri parsedUri = Uri.parse(cleanUrl);
            String lastPathSegment = parsedUri.getLastPathSegment();
            String title = lastPathSegment != null ? lastPathSegment : defaultTitle;

            // The full URL is passed, including any part after '|'. The ClearKey type is set only
            // when a key was entered.
            MainActivity.playWithDefaults(activity, url, "\uD83D\uDD11 " + title, headersMap, key, !StringsKt.isBlank(key) ? "clearkey" : "", null, 72);
        } else {
            // Nothing is saved or played for an empty URL.
            Toast.makeText(activity, "URL vacía", Toast.LENGTH_SHORT).show();
        }
    }
}
