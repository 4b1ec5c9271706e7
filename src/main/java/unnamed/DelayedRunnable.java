package unnamed;

/** Posted by ActivityDrawExecutor (kind 6) before its first draw: runs and clears the pending task. */
public final class DelayedRunnable implements Runnable {
    public final ActivityDrawExecutor executor;

    public DelayedRunnable(int kind, ActivityDrawExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void run() {
        Runnable task = executor.pendingTask;
        if (task != null) {
            task.run();
            executor.pendingTask = null;
        }
    }
}
