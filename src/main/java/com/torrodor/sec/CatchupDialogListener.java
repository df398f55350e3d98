/*
 * Handles the confirm button of a catch-up dialog: it reads back the chosen day, duration and
 * typed time, turns them into a start and end in epoch seconds, fills the catch-up URL template
 * with them and starts playback of the channel. The day and duration lists hold pairs whose first
 * part is a label and whose second is the number used, and the spinners' selected positions index
 * into them. The default calendar is read only for its hour of day, as a fallback; the start
 * itself is built from the current time in the given time zone.
 */
package com.torrodor.sec;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.torrodor.rayneo.MainActivity;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class CatchupDialogListener implements android.content.DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final ChannelItem channel;
    public final String catchupTemplate;
    /**
     * Pairs of label and days back from today; the label appears in the toast and in the playback
     * title.
     */
    public final List dayOffsets;
    public final Spinner dayChooser;
    /**
     * Pairs whose second part is a length in seconds, added to the start to get the end.
     */
    public final List durations;
    public final Spinner durationChooser;
    public final EditText timeField;
    public final Calendar calendar;
    public final TimeZone timeZone;

    public CatchupDialogListener(List dayOptions,
                          Spinner daySpinner,
                          List durationOptions,
                          Spinner durationSpinner,
                          EditText etTime,
                          Calendar defaultCal,
                          TimeZone timeZone,
                          MainActivity activity,
                          String catchupTemplate,
                          ChannelItem channel) {
        this.dayOffsets = dayOptions;
        this.dayChooser = daySpinner;
        this.durations = durationOptions;
        this.durationChooser = durationSpinner;
        this.timeField = etTime;
        this.calendar = defaultCal;
        this.timeZone = timeZone;
        this.activity = activity;
        this.catchupTemplate = catchupTemplate;
        this.channel = channel;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Number hour;
        Number minute;
        int selectedItemPosition = this.dayChooser.getSelectedItemPosition();
        List list = this.dayOffsets;
        int dayOffset = ((Number) ((Pair) list.get(selectedItemPosition)).getSecond()).intValue();
        int durationPosition = this.durationChooser.getSelectedItemPosition();
        long duration = ((Number) ((Pair) this.durations.get(durationPosition)).getSecond()).longValue();
        // Splits the trimmed text on colons: "21:30" gives hour 21 and minute 30, "21" gives hour
        // 21 and minute 0, and any parts after the minute are ignored.
        List parts = StringsKt.split(StringsKt.trim(this.timeField.getText().toString()).toString(), new String[]{":"}, false, 0);
        String hourText = (String) CollectionsKt.getOrNull(parts, 0);
        // A missing or non-numeric hour falls back to the default calendar's hour of day.
        if (hourText == null || (hour = StringsKt.toIntOrNull(hourText)) == null) {
            hour = Integer.valueOf(this.calendar.get(Calendar.HOUR_OF_DAY));
        }
        int hourValue = hour.intValue();
        String minuteText = (String) CollectionsKt.getOrNull(parts, 1);
        if (minuteText == null || (minute = StringsKt.toIntOrNull(minuteText)) == null) {
            minute = Integer.valueOf(0);
        }
        int minuteValue = minute.intValue();
        TimeZone timeZone = this.timeZone;
        // Calendar is lenient by default, so hour 25 rolls into the next day instead of failing.
        Calendar start = Calendar.getInstance(timeZone);
        // Whole days are stepped back from now before the clock time is set, so offset 1 with
        // "21:30" means yesterday at 21:30:00.000 in that time zone.
        start.add(Calendar.DAY_OF_YEAR, -dayOffset);
        start.set(Calendar.HOUR_OF_DAY, hourValue);
        start.set(Calendar.MINUTE, minuteValue);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        long startSeconds = start.getTimeInMillis() / 1000;
        long currentTimeMillis = System.currentTimeMillis();
        long nowSeconds = currentTimeMillis / 1000;
        // The end is capped at now: a 7200-second window that started 30 minutes ago ends now
        // rather than in the future.
        long endSeconds = Math.min(nowSeconds, startSeconds + duration);
        String dayLabel = (String) ((Pair) list.get(this.dayChooser.getSelectedItemPosition())).getFirst();
        String formattedUrl = MainActivity.fillTimeTemplate(this.catchupTemplate, startSeconds, endSeconds);
        StringBuilder sb = new StringBuilder("Reproduciendo Catchup exacto: ");
        sb.append(formattedUrl);
        sb.append(" (inicio=");
        sb.append(startSeconds);
        sb.append(", fin=");
        sb.append(endSeconds);
        sb.append(")");
        Log.i("M3D-RayNeoMain", sb.toString());
        String format = String.format("Cargando %s a las %02d:%02d...", Arrays.copyOf(new Object[]{dayLabel, Integer.valueOf(hourValue), Integer.valueOf(minuteValue)}, 3));
        MainActivity ctx = this.activity;
        Toast.makeText(ctx, format, Toast.LENGTH_SHORT).show();
        ChannelItem channel = this.channel;
        // The channel is recorded as the current item before playback starts.
        ctx.currentItem = channel;
        String title = String.format("%s (%s %02d:%02d)", Arrays.copyOf(new Object[]{channel.title, dayLabel, Integer.valueOf(hourValue), Integer.valueOf(minuteValue)}, 4));
        Map headers = channel.headers;
        String clearKey = channel.clearKey;
        String drmType = channel.drmType;
        MainActivity.playWithDefaults(ctx, formattedUrl, title, headers, clearKey, drmType, channel.manifestType, 8);
    }
}
