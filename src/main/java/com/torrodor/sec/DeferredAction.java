/*
 * Wraps a deferred step as a Kotlin no-argument function so it can be handed on and run later
 * against the activity. The kind picks the step and the flag picks between its two branches. For
 * kinds 0 and 2 the flag decides between opening the URL at once and queueing a worker on the
 * network executor; for any other kind above 2 it decides between loading a catalog and playing a
 * stream. Kind 1 shows the playlist menu and passes a kind-0 action as its follow-up, so one
 * action can create another.
 */
package com.torrodor.sec;

import android.view.ViewGroup;
import android.widget.TextView;

import com.torrodor.rayneo.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runs one of several deferred steps chosen by kind. Kinds 0 to 2 expect both values to be
 * Strings. Any other kind expects a ServerCredentials and a StreamItem. A mismatch fails with
 * ClassCastException.
 */
public final class DeferredAction implements Function0 {
    public final Object first;
    public final Object second;
    public final boolean flag;
    public final int kind;
    public final MainActivity activity;

    public DeferredAction(boolean flag, MainActivity mainActivity, Object first, Object second, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.activity = mainActivity;
        this.first = first;
        this.second = second;
    }

    /**
     * Builds a kind-1 action, the one that shows the playlist menu.
     */
    public DeferredAction(MainActivity activity, String playlistUrl, String playlistKind, boolean deferred) {
        this.kind = 1;
        this.activity = activity;
        this.first = playlistUrl;
        this.second = playlistKind;
        this.flag = deferred;
    }

    @Override
    public final Object invoke() {
        boolean deferred = this.flag;
        MainActivity activity = this.activity;
        Object firstArg = this.first;
        Object secondArg = this.second;
        switch (this.kind) {
            case 0: {
                String firstText = (String) firstArg;
                String secondText = (String) secondArg;
                // With the flag set the URL is opened directly; otherwise the same pair of strings
                // goes to a worker on the network executor.
                if (deferred) {
                    activity.openM3uUrl(firstText, secondText);
                    break;
                } else {
                    activity.networkExecutor.execute(new MainActivityWorker(1, activity, firstText, secondText));
                    break;
                }
            }
            case 1: {
                String firstText = (String) firstArg;
                String secondText = (String) secondArg;
                // The follow-up action swaps the two values and runs as kind 0
                activity.showPlaylistMenu(firstText, secondText, true, new DeferredAction(deferred, activity, secondText, firstText, 0), new MainActivityActions(activity, 1));
                break;
            }
            case 2: {
                String firstText = (String) firstArg;
                String secondText = (String) secondArg;
                if (deferred) {
                    activity.openM3uUrl(firstText, secondText);
                    break;
                } else {
                    // Unlike kind 0, the loading state is shown before the worker is queued.
                    activity.showLoadingCatalog();
                    activity.networkExecutor.execute(new MainActivityWorker(5, activity, firstText, secondText));
                    break;
                }
            }
            default: {
                ServerCredentials credentials = (ServerCredentials) firstArg;
                StreamItem streamItem = (StreamItem) secondArg;
                // With the flag set, the catalog view is reset to a loading state titled after the
                // stream and the item is fetched on the network executor; without it, the stream
                // is played directly with its own URL and name.
                if (deferred) {
                    TextView textView = activity.catalogTitle;
                    if (textView != null) {
                        textView.setText("📼 " + streamItem.nombre);
                        ViewGroup viewGroup = activity.itemsContainer;
                        if (viewGroup != null) {
                            viewGroup.removeAllViews();
                            activity.showLoadingCatalog();
                            activity.networkExecutor.execute(new DispatchTask(credentials, streamItem, activity, 17));
                            break;
                        } else {
                            // Either view being null raises Kotlin's uninitialized-property
                            // exception naming that view; the throw null after it is never
                            // reached.
                            Intrinsics.throwUninitializedPropertyAccessException("itemsContainer");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("tvCatalogTitle");
                        throw null;
                    }
                } else {
                    MainActivity.playWithDefaults(activity, streamItem.streamUrl, streamItem.nombre, null, null, null, null, 124);
                    break;
                }
            }
        }
        // Every branch ends here and returns Unit, Kotlin's no-value result.
        return Unit.INSTANCE;
    }
}
