package com.torrodor.sec;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

/**
 * The virtual cinema: the video shown on a screen inside a WebView room. The page
 * (assets/cinema/index.html) starts with the settings of its URL and then answers
 * window.setRoomSize, setCurvedScreen, setAspectRatio, setSeatDistance, setScreenScale and
 * setVideoFilter.
 */
public final class PlaybackController {
    public static final String PAGE = "file:///android_asset/cinema/index.html";
    public WebView webView;

    public PlaybackController(Context context) {
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
    }

    /** Opens the room playing url, with its hall, curve, aspect-ratio index, seat (m) and scale. */
    public final void open(String url, String room, boolean curved, int aspect, float seat, float scale) {
        webView.loadUrl(Uri.parse(PAGE).buildUpon()
                .appendQueryParameter("src", url)
                .appendQueryParameter("room", room)
                .appendQueryParameter("curved", String.valueOf(curved))
                .appendQueryParameter("aspect", String.valueOf(aspect))
                .appendQueryParameter("seat", String.valueOf(seat))
                .appendQueryParameter("scale", String.valueOf(scale))
                .build().toString());
    }

    public final void setScreenScale(float scale) {
        run("window.setScreenScale(" + scale + ");");
    }

    /** Brightness offset, contrast and saturation factors, as the renderer takes them. */
    public final void setVideoFilter(float brightness, float contrast, float saturation) {
        run("window.setVideoFilter(" + brightness + "," + contrast + "," + saturation + ");");
    }

    final void run(String script) {
        if (webView != null) {
            webView.evaluateJavascript(script, null);
        }
    }

    public final void close() {
        webView.destroy();
        webView = null;
    }
}
