package com.torrodor.sec;

import android.webkit.WebView;

/**
 * The virtual cinema: the video shown on a screen inside a WebView room.
 */
public final class PlaybackController {
    public WebView webView;

    public final void setScreenScale(float scale) {
    }
}
