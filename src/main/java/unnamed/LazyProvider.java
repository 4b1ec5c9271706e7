package unnamed;

/** Creates its value through the creator on the first get and keeps it. */
public class LazyProvider implements ComponentProvider {
    public ComponentCreator creator;
    public Object instance;

    public LazyProvider(ComponentCreator creator) {
        this.creator = creator;
    }

    @Override
    public synchronized Object get() {
        if (creator != null) {
            instance = creator.create();
            creator = null;
        }
        return instance;
    }
}
