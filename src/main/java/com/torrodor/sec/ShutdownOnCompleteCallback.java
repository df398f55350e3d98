package com.torrodor.sec;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Wraps a callback so the executor shuts down after either outcome, even when the delegate throws.
 */
public final class ShutdownOnCompleteCallback extends ColorUtils {

public final ColorUtils delegate;
  public final ThreadPoolExecutor executor;

  public ShutdownOnCompleteCallback(ColorUtils delegate, ThreadPoolExecutor executor) {
    this.delegate = delegate;
    this.executor = executor;
  }

  @Override
  public void onSuccess(LoadResult result) {
    try {
      delegate.onSuccess(result);
    } finally {
      executor.shutdown();
    }
  }

  @Override
  public void onFailure(Throwable t) {
    try {
      delegate.onFailure(t);
    } finally {
      executor.shutdown();
    }
  }
}
