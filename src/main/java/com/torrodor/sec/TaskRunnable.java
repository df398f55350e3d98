/*
 * Runs one of three pieces of main-thread UI work on a MainActivity, picked by kind in run(). The
 * list constructor leaves renderer null and suits kind 13 and the default branch; the renderer
 * constructor leaves items null and suits kind 12. Both list branches first clear itemsContainer,
 * then add either a single message or a header with the count followed by one row per entry. Every
 * kind other than 12 and 13 falls to the 3D recordings branch.
 */
package com.torrodor.sec;

import com.torrodor.rayneo.MainActivity;

import java.util.List;

/**
 * UI work posted to the main thread, chosen by kind: 12 a local renderer is ready, 13 draws the TV
 * Online servers, 14 draws the 3D recordings.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;
    /**
     * Untyped list: kind 13 casts each element to ServerEntry and the default branch to
     * MediaEntry, so an element of another type throws ClassCastException partway through building
     * the rows.
     */
    public final List items;
    public final StereoGlRenderer renderer;

    public TaskRunnable(MainActivity activity, List items, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.items = items;
        this.renderer = null;
    }

    public TaskRunnable(StereoGlRenderer renderer, MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.items = null;
        this.renderer = renderer;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        switch (this.kind) {
            case 12: {
                // The new renderer takes the current mode, zoom and colours, and the player's
                // video goes into it.
                StereoGlRenderer renderer = this.renderer;
                renderer.mode2d = activity.mode2d;
                renderer.vrMode = activity.vrMode;
                renderer.zoom = activity.zoomLevel;
                activity.applyRendererSettings();
                // With no player yet, no surface is attached here.
                if (activity.player != null) {
                    activity.player.setVideoSurface(renderer.videoSurface);
                }
                return;
            }
            case 13: {
                android.view.ViewGroup container = activity.itemsContainer;
                container.removeAllViews();
                // An empty list leaves the container with only the message and no header.
                if (this.items.isEmpty()) {
                    container.addView(activity.createMessageView(activity.tr("No se pudo obtener la lista de servidores", "Could not get the server list")));
                    return;
                }
                container.addView(activity.createSectionHeader(activity.tr("SERVIDORES", "SERVERS") + " (" + this.items.size() + ")"));
                for (Object item : this.items) {
                    ServerEntry server = (ServerEntry) item;
                    // ON only when status equals "online" ignoring case, so "Online" gives ON; a
                    // null status gives OFF, because equalsIgnoreCase(null) returns false.
                    String badge = "online".equalsIgnoreCase(server.status) ? "ON" : "OFF";
                    // Tapping the row runs MainActionTask kind 5 with the server's credentials and
                    // this entry.
                    container.addView(activity.createChannelRow(server.name, server.status, badge, null, null, new MainActionTask(server.credentials, activity, server, 5)));
                }
                return;
            }
            default: {
                // The 3D recordings of BackgroundTask 5; a tap plays one.
                activity.itemsContainer.removeAllViews();
                if (this.items.isEmpty()) {
                    activity.itemsContainer.addView(activity.createMessageView(activity.tr("No hay grabaciones 3D", "No 3D recordings")));
                    return;
                }
                activity.itemsContainer.addView(activity.createSectionHeader(activity.tr("GRABACIONES 3D", "3D RECORDINGS") + " (" + this.items.size() + ")"));
                for (Object item : this.items) {
                    MediaEntry entry = (MediaEntry) item;
                    // Each row's callback captures its own entry and returns Unit, as the Kotlin
                    // function type needs.
                    activity.itemsContainer.addView(activity.createChannelRow(entry.title, entry.duration, entry.siteId, entry.logo, null, () -> {
                        MainActivity.playWithDefaults(activity, entry.url, entry.title, null, null, null, null, 124);
                        return kotlin.Unit.INSTANCE;
                    }));
                }
                return;
            }
        }
    }
}
