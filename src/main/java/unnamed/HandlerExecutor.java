package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * Runs tasks by posting them to a Handler (the main looper's, below API 28).
 */
public class HandlerExecutor implements Executor {
    public Handler handler;

    public HandlerExecutor(int mode, Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        this.handler.post(command);
    }
}
