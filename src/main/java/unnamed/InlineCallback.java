package unnamed;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * Runs each task at once on the calling thread. As an OptionalProvider's handler it holds the
 * deferred handlers that wait for the provider.
 */
public class InlineCallback implements Executor {
    public final ArrayList<Deferred.DeferredHandler> handlers = new ArrayList<>();

    public InlineCallback(int mode) {
    }

    @Override
    public void execute(Runnable task) {
        task.run();
    }

    // A handler that calls these handlers and then the given one.
    public InlineCallback then(Deferred.DeferredHandler handler) {
        InlineCallback next = new InlineCallback(0);
        next.handlers.addAll(handlers);
        next.handlers.add(handler);
        return next;
    }

    public void handle(Provider provider) {
        for (Deferred.DeferredHandler handler : handlers) {
            handler.handle(provider);
        }
    }
}
