package unnamed;

/** Creates the spec's component with its factory, reading dependencies from the runtime. */
public class ComponentCreator {
    public final ComponentRuntime runtime;
    public final ComponentSpec spec;

    public ComponentCreator(int mode, ComponentRuntime runtime, ComponentSpec spec) {
        this.runtime = runtime;
        this.spec = spec;
    }

    public Object create() {
        return spec.factory.create(runtime);
    }
}
