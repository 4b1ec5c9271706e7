package unnamed;

import java.util.concurrent.Executor;

/** Runs each task at once on the calling thread. */
public class InlineCallback implements Executor {
    public InlineCallback(int mode) {
    }

    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
