/*
 * Runs a cancellation once, calling a listener and an optional CancellationSignal outside the
 * lock. It also lets a listener be set while keeping that listener from being swapped during a
 * running cancellation.
 */
package unnamed;

import android.os.CancellationSignal;

public final class CancellationHelper {
  public CancellationSignal cancellationSignal;

  public CancelListener callback;

  public boolean cancelled;

  public boolean cancelling;

  /**
   * Only the first call does work; later calls return at once. cancelling is cleared in the
   * finally block, so setCallback waiters wake even if the listener or the signal throws.
   */
  public final void cancel() {
    CancellationSignal cancellationSignal;
    CancelListener callback;
    synchronized (this) {
      if (this.cancelled)
        return;
      this.cancelled = true;
      this.cancelling = true;
      callback = this.callback;
      cancellationSignal = this.cancellationSignal;
    }
    try {
      if (callback != null)
        callback.onCancel();
      if (cancellationSignal != null)
        cancellationSignal.cancel();
    } finally {
      synchronized (this) {
        this.cancelling = false;
        notifyAll();
      }
    }
  }

  public final void setCallback(CancelListener callback) {
    synchronized (this) {
      // Blocks until a running cancel finishes; interrupts are swallowed and the wait resumes.
      while (this.cancelling) {
        try {
          wait();
        } catch (InterruptedException interruptedException) {}
      } 
      if (this.callback == callback)
        return; 
      this.callback = callback;
      // A listener set after cancellation is invoked at once, outside the lock; null only clears.
      if (!this.cancelled || callback == null)
        return; 
    } 
    callback.onCancel();
  }
}
