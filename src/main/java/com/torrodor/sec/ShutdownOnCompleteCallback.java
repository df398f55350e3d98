/*
 * Forwards EmojiCompat metadata load results to the delegate, then shuts the executor down in a
 * finally block. Shutdown therefore happens on success, on failure, or when the delegate throws;
 * queued tasks still run, but new ones are rejected.
 */
package com.torrodor.sec;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.MetadataRepo;

import java.util.concurrent.ThreadPoolExecutor;

public final class ShutdownOnCompleteCallback extends EmojiCompat.MetadataRepoLoaderCallback {

public final EmojiCompat.MetadataRepoLoaderCallback delegate;
  public final ThreadPoolExecutor executor;

  public ShutdownOnCompleteCallback(EmojiCompat.MetadataRepoLoaderCallback delegate, ThreadPoolExecutor executor) {
    this.delegate = delegate;
    this.executor = executor;
  }

  @Override
  public void onLoaded(MetadataRepo result) {
    try {
      delegate.onLoaded(result);
    } finally {
      executor.shutdown();
    }
  }

  @Override
  public void onFailed(Throwable throwable) {
    try {
      delegate.onFailed(throwable);
    } finally {
      executor.shutdown();
    }
  }
}
