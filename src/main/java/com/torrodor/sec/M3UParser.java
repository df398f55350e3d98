/*
 * Turns M3U text into a Playlist of ChannelItems and their distinct group names. parse walks the
 * lines once and keeps the pending title, group, attributes, headers and DRM values in locals. Tag
 * lines fill these values, and each URL line emits a channel and then resets them. titleComma,
 * vlcOption, pipeHeaders and resolve are the helpers it calls for single lines.
 */
package com.torrodor.sec;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.io.ByteStreamsKt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads an M3U channel list: #EXTINF (duration, tvg-/group-title/catchup attributes, title),
 * #EXTGRP, #EXTHTTP {"Header":"value"}, #EXTVLCOPT http-user-agent/http-referrer/http-origin,
 * #KODIPROP inputstream.adaptive license_type/license_key/manifest_type/stream_headers and
 * "url|Header=value&..." lines. Header and DRM lines may come before or after #EXTINF. A text
 * with #EXT-X- tags is an HLS media playlist, not a channel list.
 */
public final class M3UParser {
    /**
     * Group 1 is the attribute name (word characters and hyphens) and group 2 is the quoted value
     * without its quotes, so tvg-id="abc" gives tvg-id and abc.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");
    /**
     * Matches the leading, possibly negative integer right after "#EXTINF:", such as -1 in "-1
     * tvg-id=...".
     */
    private static final Pattern DURATION = Pattern.compile("^\\s*(-?\\d+)");

    private M3UParser() {
    }

    /**
     * source is where the text came from (URL or path, may be null); relative URLs resolve against
     * an http(s) or file: source.
     */
    public static Playlist parse(InputStream in, String source) {
        // The whole stream is read into memory, and removing U+FEFF drops a byte-order mark so
        // that the first line still starts with its tag.
        String text = new String(ByteStreamsKt.readBytes(in), StandardCharsets.UTF_8).replace("\uFEFF", "");
        ArrayList<ChannelItem> items = new ArrayList<>();
        LinkedHashSet<String> groups = new LinkedHashSet<>();
        // An HLS media playlist returns at once, with no items and no groups.
        if (text.contains("#EXT-X-")) {
            return new Playlist(StreamType.HLS, items, new ArrayList<>(groups));
        }
        String title = null, group = "", clearKey = "", drmType = "", manifestType = "";
        int duration = -1;
        Map<String, String> attributes = new LinkedHashMap<>();
        Map<String, String> headers = new LinkedHashMap<>();
        // Splits on CRLF, LF or a lone CR line ending.
        for (String raw : text.split("\r?\n|\r")) {
            String line = raw.trim();
            if (line.startsWith("#EXTINF:")) {
                // info is the text between "#EXTINF:" and the title comma, holding the duration
                // and attributes. Without a comma, all of it is info and the title is empty.
                int comma = titleComma(line);
                String info = line.substring(8, comma < 0 ? line.length() : comma);
                title = comma < 0 ? "" : line.substring(comma + 1).trim();
                // Title, attributes and group belong to this #EXTINF; header and DRM lines read
                // before it stay for its channel.
                attributes = new LinkedHashMap<>();
                Matcher m = ATTRIBUTE.matcher(info);
                while (m.find()) {
                    attributes.put(m.group(1), m.group(2));
                }
                Matcher d = DURATION.matcher(info);
                // A missing leading number gives -1, the same value as an unknown duration.
                duration = d.find() ? Integer.parseInt(d.group(1)) : -1;
                // group-title sets the group, and a later #EXTGRP line for the same channel
                // overrides it.
                group = attributes.containsKey("group-title") ? attributes.get("group-title") : "";
            } else if (line.startsWith("#EXTGRP:")) {
                group = line.substring(8).trim();
            } else if (line.startsWith("#EXTHTTP:")) {
                try {
                    // Malformed JSON is ignored, and headers gathered earlier stay in place.
                    JSONObject json = new JSONObject(line.substring(9).trim());
                    for (java.util.Iterator<String> names = json.keys(); names.hasNext(); ) {
                        String name = names.next();
                        headers.put(name, json.optString(name));
                    }
                } catch (JSONException ignored) {
                }
            } else if (line.startsWith("#EXTVLCOPT:")) {
                vlcOption(line.substring(11).trim(), headers);
            } else if (line.startsWith("#KODIPROP:")) {
                String prop = line.substring(10).trim();
                // Without '=', indexOf gives -1 and value is the whole prop, but such a prop
                // matches none of the branches below.
                String value = prop.substring(prop.indexOf('=') + 1).trim();
                if (prop.startsWith("inputstream.adaptive.license_type=")) {
                    drmType = value;
                } else if (prop.startsWith("inputstream.adaptive.license_key=")) {
                    clearKey = value;
                } else if (prop.startsWith("inputstream.adaptive.manifest_type=")) {
                    manifestType = value;
                } else if (prop.startsWith("inputstream.adaptive.stream_headers=")) {
                    // stream_headers uses the same Name=value&... form as the part of a URL after
                    // its pipe.
                    pipeHeaders(value, headers);
                }
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                int pipe = line.indexOf('|');
                // For example, "live/1.m3u8|User-Agent=X&Referer=Y" gives the URL live/1.m3u8,
                // resolved against source, and two headers.
                String url = resolve(source, pipe < 0 ? line : line.substring(0, pipe));
                if (pipe >= 0) {
                    pipeHeaders(line.substring(pipe + 1), headers);
                }
                // The title falls back to tvg-name and then to the URL's last path segment, so
                // ".../news.m3u8" gives "news.m3u8".
                if ((title == null || title.isEmpty()) && attributes.containsKey("tvg-name")) {
                    title = attributes.get("tvg-name");
                }
                if (title == null || title.isEmpty()) {
                    title = url.substring(url.lastIndexOf('/') + 1);
                }
                String logo = attributes.containsKey("tvg-logo") ? attributes.get("tvg-logo") : "";
                // The next channel gets new maps below, and the maps passed here are not cleared.
                items.add(new ChannelItem(title, url, group, logo, duration, attributes, headers, clearKey, drmType, manifestType));
                if (!group.isEmpty()) {
                    groups.add(group);
                }
                // Every value resets after each URL, so a URL line without its own #EXTINF gets no
                // title, group or duration from the previous channel.
                title = null;
                group = clearKey = drmType = manifestType = "";
                duration = -1;
                attributes = new LinkedHashMap<>();
                headers = new LinkedHashMap<>();
            }
        }
        // No items gives DESCONOCIDO and otherwise LISTA, with the groups in the order they were
        // first seen.
        return new Playlist(items.isEmpty() ? StreamType.DESCONOCIDO : StreamType.LISTA, items, new ArrayList<>(groups));
    }

    /** The comma that ends the attributes: the first one outside quotes. */
    private static int titleComma(String line) {
        boolean quoted = false;
        // Starts just past "#EXTINF:", and a comma inside a quoted value such as group-title="A,
        // B" is skipped.
        for (int i = 8; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                return i;
            }
        }
        return -1;
    }

    private static void vlcOption(String option, Map<String, String> headers) {
        int eq = option.indexOf('=');
        // Skips an option that has no '=' or an empty name.
        if (eq <= 0) {
            return;
        }
        // Names are lower-cased so that HTTP-User-Agent also matches, and both spellings
        // http-referrer and http-referer are accepted.
        String name = option.substring(0, eq).trim().toLowerCase();
        String value = option.substring(eq + 1).trim();
        if (name.equals("http-user-agent")) {
            headers.put("User-Agent", value);
        } else if (name.equals("http-referrer") || name.equals("http-referer")) {
            headers.put("Referer", value);
        } else if (name.equals("http-origin")) {
            headers.put("Origin", value);
        }
    }

    /** Name=value pairs joined by '&'; a pair without a name is dropped. */
    public static void pipeHeaders(String pairs, Map<String, String> headers) {
        for (String pair : pairs.split("&")) {
            int eq = pair.indexOf('=');
            // Drops "=x" and pairs without '=', and a later pair with the same name overwrites the
            // earlier one.
            if (eq > 0) {
                headers.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
    }

    private static String resolve(String source, String url) {
        // The URL comes back unchanged when it is absolute (contains "://") or when source is null
        // or starts with neither http nor file:.
        if (source == null || url.contains("://") || !(source.startsWith("http") || source.startsWith("file:"))) {
            return url;
        }
        try {
            return new URL(new URL(source), url).toString();
        } catch (Exception e) {
            // A malformed source or URL falls back to the raw text.
            return url;
        }
    }
}
