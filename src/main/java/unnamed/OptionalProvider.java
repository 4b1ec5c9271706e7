package unnamed;

/** A placeholder provider for an optional dependency; it delegates to the provider set later. */
public class OptionalProvider implements ComponentProvider {
    public static final InlineCallback NO_HANDLER = new InlineCallback(0);
    public static final EmptyProvider EMPTY = new EmptyProvider(1);
    public InlineCallback handler;
    public ComponentProvider delegate;

    @Override
    public synchronized Object get() {
        return delegate.get();
    }

    public synchronized void set(ComponentProvider provider) {
        delegate = provider;
    }
}
