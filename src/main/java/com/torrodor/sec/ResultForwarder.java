package com.torrodor.sec;

import androidx.collection.SimpleArrayMap;
import androidx.core.provider.FontsContractCompat;
import androidx.core.util.Consumer;

import java.util.ArrayList;

/**
 * Kind 0 hands one result to a RequestCallback; any other kind treats the target as a registry key and
 * passes the result to every consumer queued under that key.
 */
public final class ResultForwarder implements Consumer {
    public final int kind;
    public final Object target;

    public ResultForwarder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object result) {
        switch (this.kind) {
            case 0:
                // A missing result is reported as a font load failure.
                RequestResult inner = (RequestResult) result;
                RequestResult next = inner == null ? new RequestResult(FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR) : inner;
                ((RequestCallback) this.target).onResult(next);
                return;
            default:
                // Hands the result to every consumer waiting on this key, then forgets them.
                RequestResult immutableResult = (RequestResult) result;
                ArrayList pending;
                int index;
                Object lock = RequestRegistry.lock;
                // The list is read and removed under the registry lock, so each waiting list is
                // delivered at most once even if two results arrive for the same key. Consumers
                // run only after the lock is released.
                synchronized (lock) {
                    SimpleArrayMap pendingMap = RequestRegistry.pendingRequests;
                    pending = (ArrayList) pendingMap.getOrDefault((String) this.target, null);
                    if (pending == null) {
                        return;
                    }
                    pendingMap.remove((String) this.target);
                    index = 0;
                }
                while (index < pending.size()) {
                    Consumer consumer = (Consumer) pending.get(index);
                    index++;
                    consumer.accept(immutableResult);
                }
                return;
        }
    }
}
