package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * A component: the interfaces it provides (Qualified), its dependencies (Dependency), how it is
 * instantiated (0 lazy, 1 always eager, 2 eager in the default app), its type (0 a single value,
 * 1 a member of a set) and the factory that creates it.
 */
public class ComponentSpec {
    public Set interfaces = new HashSet();
    public Set dependencies = new HashSet();
    public int instantiation;
    public int type;
    public InstanceFactory factory;

    // A lazy value component for an existing instance, provided under its class and the others.
    public static ComponentSpec of(Object instance, Class type, Class... others) {
        ComponentSpec spec = new ComponentSpec();
        spec.interfaces.add(DependencyKey.of(type));
        for (Class other : others) {
            spec.interfaces.add(DependencyKey.of(other));
        }
        spec.factory = container -> instance;
        return spec;
    }

    @Override
    public String toString() {
        return "Component" + interfaces;
    }
}
