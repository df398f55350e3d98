/*
 * Wraps an InputConnection so content an input method commits reaches the callback's target view
 * through ViewCompat.performReceiveContent. commitContent unwraps the InputContentInfo and
 * requests read permission when the flag asks for it. It then builds a ClipData from the content
 * description and URI, and hands the view a ContentInfoCompat carrying SOURCE_INPUT_METHOD, the
 * link URI and extras. The wrapped connection handles the commit when permission fails or when the
 * view returns content it did not consume.
 */
package com.torrodor.sec;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

public final class ContentCommitConnection extends InputConnectionWrapper {
    public final CommitCallback callback;

    public ContentCommitConnection(InputConnection inputConnection, CommitCallback commitCallback) {
        // false makes the wrapper non-mutable, so its target is not meant to be replaced later.
        super(inputConnection, false);
        this.callback = commitCallback;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        // The info is wrapped twice in CompatWrapper and read back below through value.value.
        CompatWrapper contentInfo = inputContentInfo == null ? null : new CompatWrapper(16, new CompatWrapper(15, inputContentInfo));
        View targetView = this.callback.target;
        Bundle extras;
        // Permission is requested before the URI is read, and on failure the wrapped connection
        // handles the commit instead.
        if ((flags & INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                ((InputContentInfo) ((CompatWrapper) contentInfo.value).value).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return super.commitContent(inputContentInfo, flags, opts);
            }
            InputContentInfo grantedContentInfo = (InputContentInfo) ((CompatWrapper) contentInfo.value).value;
            // A copy is made, so the caller's opts Bundle is never changed; the granted info
            // travels to the receiver under the extras key.
            extras = opts == null ? new Bundle() : new Bundle(opts);
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", grantedContentInfo);
        } else {
            // Without the grant flag, opts is passed on unchanged, possibly null.
            extras = opts;
        }
        InputContentInfo info = (InputContentInfo) ((CompatWrapper) contentInfo.value).value;
        ClipData clip = new ClipData(info.getDescription(), new ClipData.Item(info.getContentUri()));
        ContentInfoBuilder builder;
        // API 31 and later take the platform-backed builder, and older versions take the legacy
        // one. Both use SOURCE_INPUT_METHOD.
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new CompatWrapper(clip, ContentInfoCompat.SOURCE_INPUT_METHOD);
        } else {
            LegacyContentInfoBuilder legacyBuilder = new LegacyContentInfoBuilder();
            builder = legacyBuilder;
            legacyBuilder.clip = clip;
            legacyBuilder.source = ContentInfoCompat.SOURCE_INPUT_METHOD;
        }
        builder.setLinkUri(info.getLinkUri());
        builder.setExtras(extras);
        // performReceiveContent returns the part the view did not consume. A null result means
        // everything was taken and the result is true; otherwise the wrapped connection commits
        // the content.
        return ViewCompat.performReceiveContent(targetView, builder.build()) == null || super.commitContent(inputContentInfo, flags, opts);
    }
}
