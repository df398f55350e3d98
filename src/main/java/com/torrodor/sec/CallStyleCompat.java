package com.torrodor.sec;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Person;
import android.graphics.drawable.Icon;

/**
 * Thin wrappers over CallStyle and Action.Builder methods added in API 31. Callers must check the
 * SDK level first, because these do not exist on older releases.
 */
public abstract class CallStyleCompat {
    public static final Notification.CallStyle incomingCall(Person person, PendingIntent declineIntent, PendingIntent answerIntent) {
        // Takes the decline intent before the answer intent, in the platform's parameter order.
        Notification.CallStyle forIncomingCall = Notification.CallStyle.forIncomingCall(person, declineIntent, answerIntent);
        return forIncomingCall;
    }

    public static final Notification.CallStyle ongoingCall(Person person, PendingIntent hangUpIntent) {
        Notification.CallStyle forOngoingCall = Notification.CallStyle.forOngoingCall(person, hangUpIntent);
        return forOngoingCall;
    }

    /**
     * A screening call takes hang-up then answer, unlike an incoming call, which takes decline
     * then answer.
     */
    public static final Notification.CallStyle screeningCall(Person person, PendingIntent hangUpIntent, PendingIntent answerIntent) {
        Notification.CallStyle forScreeningCall = Notification.CallStyle.forScreeningCall(person, hangUpIntent, answerIntent);
        return forScreeningCall;
    }

    /**
     * Each wrapper returns the setter's result so calls can be chained.
     */
    public static final Notification.CallStyle withAnswerButtonColor(Notification.CallStyle callStyle, int color) {
        Notification.CallStyle answerButtonColorHint = callStyle.setAnswerButtonColorHint(color);
        return answerButtonColorHint;
    }

    public static final Notification.Action.Builder withAuthenticationRequired(Notification.Action.Builder builder, boolean required) {
        Notification.Action.Builder authenticationRequired = builder.setAuthenticationRequired(required);
        return authenticationRequired;
    }

    public static final Notification.CallStyle withDeclineButtonColor(Notification.CallStyle callStyle, int color) {
        Notification.CallStyle declineButtonColorHint = callStyle.setDeclineButtonColorHint(color);
        return declineButtonColorHint;
    }

    public static final Notification.CallStyle withIsVideo(Notification.CallStyle callStyle, boolean video) {
        Notification.CallStyle isVideo = callStyle.setIsVideo(video);
        return isVideo;
    }

    public static final Notification.CallStyle withVerificationIcon(Notification.CallStyle callStyle, Icon icon) {
        Notification.CallStyle verificationIcon = callStyle.setVerificationIcon(icon);
        return verificationIcon;
    }

    public static final Notification.CallStyle withVerificationText(Notification.CallStyle callStyle, CharSequence text) {
        Notification.CallStyle verificationText = callStyle.setVerificationText(text);
        return verificationText;
    }
}
