package com.torrodor.sec;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ViewCompat;

public final class ContentCommitConnection extends InputConnectionWrapper {
    public final CommitCallback callback;

    public ContentCommitConnection(InputConnection inputConnection, CommitCallback commitCallback) {
        // false makes the wrapper immutable, so setTarget cannot swap the wrapped connection
        // later.
        super(inputConnection, false);
        this.callback = commitCallback;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int i, Bundle bundle) {
        CompatWrapper contentInfo = inputContentInfo == null ? null : new CompatWrapper(16, new CompatWrapper(15, inputContentInfo));
        View targetView = (View) this.callback.target;
        Bundle extras;
        // Bit 1 is INPUT_CONTENT_GRANT_READ_URI_PERMISSION. Permission is requested before the URI
        // is read, and on failure the wrapped connection handles the commit instead.
        if ((i & 1) != 0) {
            try {
                ((InputContentInfo) ((CompatWrapper) contentInfo.value).value).requestPermission();
            } catch (Exception e2) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e2);
                return super.commitContent(inputContentInfo, i, bundle);
            }
            InputContentInfo inputContentInfo2 = (InputContentInfo) ((CompatWrapper) contentInfo.value).value;
            // The caller's bundle is copied, not modified, when the content info is added.
            extras = bundle == null ? new Bundle() : new Bundle(bundle);
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo2);
        } else {
            extras = bundle;
        }
        InputContentInfo info = (InputContentInfo) ((CompatWrapper) contentInfo.value).value;
        ClipData clip = new ClipData(info.getDescription(), new ClipData.Item(info.getContentUri()));
        ContentInfoBuilder builder;
        // API 31 and later take the platform-backed builder, and older versions take the legacy
        // one. Both use source value 2.
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new CompatWrapper(clip, 2);
        } else {
            LegacyContentInfoBuilder legacyBuilder = new LegacyContentInfoBuilder();
            builder = legacyBuilder;
            legacyBuilder.clip = clip;
            legacyBuilder.source = 2;
        }
        builder.setLinkUri(info.getLinkUri());
        builder.setExtras(extras);
        // A null result counts as fully handled. Otherwise the wrapped connection gets the
        // original arguments.
        return ViewCompat.performReceiveContent(targetView, builder.build()) == null || super.commitContent(inputContentInfo, i, bundle);
    }
}
