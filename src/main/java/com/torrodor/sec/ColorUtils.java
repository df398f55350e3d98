package com.torrodor.sec;

import java.io.InputStream;

/**
 * The M3U parser under the names the callers use.
 */
public abstract class ColorUtils {
    public static Playlist parse(InputStream in, String source) {
        return M3UParser.parse(in, source);
    }

    public static Playlist parsePlaylist(InputStream in, String source) {
        return M3UParser.parse(in, source);
    }
}
