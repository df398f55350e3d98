/*
 * Forwards a spatialization behavior value to an AudioAttributes.Builder through one static call.
 */
package com.torrodor.sec;

import android.media.AudioAttributes;

public abstract class AudioAttributesHelper {
    public static void setSpatializationBehavior(AudioAttributes.Builder builder, int behavior) {
        builder.setSpatializationBehavior(behavior);
    }
}
