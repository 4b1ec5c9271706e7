package unnamed;

/** Mode 2 hands the provider to an OptionalProvider; any other mode adds it to a SetProvider. */
public class DeferredTask implements Runnable {
    public final int mode;
    public final Object target;
    public final ComponentProvider provider;

    public DeferredTask(int mode, Object target, ComponentProvider provider) {
        this.mode = mode;
        this.target = target;
        this.provider = provider;
    }

    @Override
    public void run() {
        if (mode == 2) {
            ((OptionalProvider) target).set(provider);
        } else {
            ((SetProvider) target).add(provider);
        }
    }
}
