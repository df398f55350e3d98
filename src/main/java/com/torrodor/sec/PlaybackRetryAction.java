/*
 * Deferred action that calls MainActivity.navigate with the stored activity, session, library and
 * url. The attempt number passed is moved one step from the stored one, and the constructor used
 * decides the direction.
 */
package com.torrodor.sec;

import com.torrodor.rayneo.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PlaybackRetryAction implements Function0 {
    /**
     * The first constructor sets 0 and the second sets 1; the two differ only in argument order.
     */
    public final int kind;
    public final int attempt;
    public final MainActivity activity;
    public final JellyfinSession session;
    public final JellyfinLibrary library;
    public final String url;

    public PlaybackRetryAction(int attempt, MainActivity activity, JellyfinSession session, JellyfinLibrary library, String url) {
        this.kind = 0;
        this.attempt = attempt;
        this.activity = activity;
        this.session = session;
        this.library = library;
        this.url = url;
    }

    public PlaybackRetryAction(MainActivity activity, JellyfinSession session, JellyfinLibrary library, int attempt, String url) {
        this.kind = 1;
        this.activity = activity;
        this.session = session;
        this.library = library;
        this.attempt = attempt;
        this.url = url;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        int attempt = this.attempt;
        // Kind 1 always steps forward, so attempt 3 navigates with 4. Kind 0 steps back, so 3
        // gives 2, but at attempt 0 it does nothing.
        if (kind != 0) {
            MainActivity.navigate(this.activity, this.session, this.library, attempt + 1, this.url, 16);
        } else if (attempt > 0) {
            MainActivity.navigate(this.activity, this.session, this.library, attempt - 1, this.url, 16);
        }

        return Unit.INSTANCE;
    }
}
