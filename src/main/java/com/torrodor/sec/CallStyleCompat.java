/*
 * Static pass-throughs to the platform Notification.CallStyle and Notification.Action.Builder
 * calls, grouped in one class. Each factory returns a new call style for an incoming, ongoing or
 * screening call. Each with-method forwards one setting to the given style or builder and returns
 * what the platform setter returns, so calls can be chained. These platform calls exist only from
 * Android 12 (API 31) on, so callers must check the SDK level first.
 */
package com.torrodor.sec;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Person;
import android.graphics.drawable.Icon;

public abstract class CallStyleCompat {
    /**
     * The decline and answer intents are sent by the notification's two call buttons.
     */
    public static final Notification.CallStyle incomingCall(Person person, PendingIntent declineIntent, PendingIntent answerIntent) {
        return Notification.CallStyle.forIncomingCall(person, declineIntent, answerIntent);
    }

    public static final Notification.CallStyle ongoingCall(Person person, PendingIntent hangUpIntent) {
        return Notification.CallStyle.forOngoingCall(person, hangUpIntent);
    }

    public static final Notification.CallStyle screeningCall(Person person, PendingIntent hangUpIntent, PendingIntent answerIntent) {
        return Notification.CallStyle.forScreeningCall(person, hangUpIntent, answerIntent);
    }

    public static final Notification.CallStyle withAnswerButtonColor(Notification.CallStyle callStyle, int color) {
        return callStyle.setAnswerButtonColorHint(color);
    }

    public static final Notification.Action.Builder withAuthenticationRequired(Notification.Action.Builder builder, boolean required) {
        return builder.setAuthenticationRequired(required);
    }

    public static final Notification.CallStyle withDeclineButtonColor(Notification.CallStyle callStyle, int color) {
        return callStyle.setDeclineButtonColorHint(color);
    }

    public static final Notification.CallStyle withIsVideo(Notification.CallStyle callStyle, boolean video) {
        return callStyle.setIsVideo(video);
    }

    public static final Notification.CallStyle withVerificationIcon(Notification.CallStyle callStyle, Icon icon) {
        return callStyle.setVerificationIcon(icon);
    }

    public static final Notification.CallStyle withVerificationText(Notification.CallStyle callStyle, CharSequence text) {
        return callStyle.setVerificationText(text);
    }
}
