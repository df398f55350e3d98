/*
 * ListenerSet event that reports one position discontinuity to an AnalyticsListener. It calls the
 * two-argument onPositionDiscontinuity first, then the four-argument one, with the stored event
 * time, old and new positions, and reason.
 */
package com.torrodor.sec;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

public final class PositionDiscontinuityEvent implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    public final int reason;
    public final Player.PositionInfo oldPosition;
    public final Player.PositionInfo newPosition;

    public PositionDiscontinuityEvent(AnalyticsListener.EventTime eventTime, Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        this.eventTime = eventTime;
        this.reason = reason;
        this.oldPosition = oldPosition;
        this.newPosition = newPosition;
    }

    /**
     * Because both overloads are called, a listener that overrides only one of them still gets the
     * event.
     */
    @Override
    public final void invoke(Object listener) {
        // listener must be an AnalyticsListener, or the cast throws.
        ((AnalyticsListener) listener).onPositionDiscontinuity(this.eventTime, this.reason);
        ((AnalyticsListener) listener).onPositionDiscontinuity(this.eventTime, this.oldPosition, this.newPosition, this.reason);
    }
}
