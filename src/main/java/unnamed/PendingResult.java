package unnamed;

import java.util.concurrent.Executor;

/** A finished result that further work can be chained on. */
public class PendingResult {
    public Object result;

    public PendingResult(Object result) {
        this.result = result;
    }

    public Object getResult() {
        return result;
    }

    // Runs the continuation on the executor; the returned result holds what it returns.
    public PendingResult continueWith(Continuation continuation, Executor executor) {
        PendingResult next = new PendingResult(null);
        executor.execute(() -> next.result = continuation.then(this));
        return next;
    }
}
