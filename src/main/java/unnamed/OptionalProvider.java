package unnamed;

import com.google.firebase.inject.Deferred;

/**
 * A placeholder provider for an optional dependency; it delegates to the provider set later, and
 * its handler is called with that provider when it is set.
 */
public class OptionalProvider implements ComponentProvider {
    public static final InlineCallback NO_HANDLER = new InlineCallback(0);
    public static final EmptyProvider EMPTY = new EmptyProvider(1);
    public InlineCallback handler;
    public ComponentProvider delegate;

    @Override
    public synchronized Object get() {
        return delegate.get();
    }

    public void set(ComponentProvider provider) {
        InlineCallback waiting;
        synchronized (this) {
            waiting = handler;
            handler = NO_HANDLER;
            delegate = provider;
        }
        waiting.handle(provider::get);
    }

    // Calls the handler at once when the provider is set, else when set() fills it.
    public void whenAvailable(Deferred.DeferredHandler deferredHandler) {
        synchronized (this) {
            if (delegate == EMPTY) {
                handler = handler.then(deferredHandler);
                return;
            }
        }
        deferredHandler.handle(this::get);
    }
}
