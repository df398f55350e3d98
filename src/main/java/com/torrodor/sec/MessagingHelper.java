/*
 * Static helpers that build a messaging-style notification message with a Person as sender, and
 * return a Person as a Parcelable, which it already implements, without wrapping it.
 */
package com.torrodor.sec;

import android.app.Notification;
import android.app.Person;
import android.os.Parcelable;

public abstract class MessagingHelper {
    public static Notification.MessagingStyle.Message newMessage(CharSequence text, long timestamp, Person sender) {
        return new Notification.MessagingStyle.Message(text, timestamp, sender);
    }

    public static Parcelable toParcelable(Person person) {
        return person;
    }
}
