/*
 * Converts a Firebase ComponentRegistrar's components into this package's ComponentSpec objects.
 * collectComponents copies each component's provided interfaces and dependencies as Qualified
 * names built from their string forms, encodes eagerness and kind as small ints, and wraps the
 * factory in a lambda. The constructor's mode argument is ignored.
 */
package unnamed;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.Collection;

/** A registrar collector (also passed to UploadWorker as its uptime clock). */
public class TabIndicatorHelper {
    public TabIndicatorHelper(int mode) {
    }

    // The registrar's library components as ComponentSpecs; their factories run with this
    // runtime's container.
    public Collection collectComponents(ComponentRegistrar registrar) {
        ArrayList specs = new ArrayList();
        for (Component component : registrar.getComponents()) {
            ComponentSpec spec = new ComponentSpec();
            for (Object qualified : component.getProvidedInterfaces()) {
                spec.interfaces.add(new Qualified(qualified.toString()));
            }
            for (Object item : component.getDependencies()) {
                com.google.firebase.components.Dependency dependency = (com.google.firebase.components.Dependency) item;
                // Kind is 1 for required, 2 for a set and 0 otherwise, so required wins if both
                // hold; validateComponents reads the direct flag to pick cycle edges.
                spec.dependencies.add(new Dependency(new Qualified(dependency.getInterface().toString()), dependency.isRequired() ? 1 : dependency.isSet() ? 2 : 0, dependency.isDirectInjection()));
            }
            // 1 for always eager, 2 for eager only in the default app, 0 otherwise.
            spec.instantiation = component.isAlwaysEager() ? 1 : component.isEagerInDefaultApp() ? 2 : 0;
            // 0 for a value component, 1 otherwise.
            spec.type = component.isValue() ? 0 : 1;
            // The lambda keeps the component, so its factory runs only when the spec's factory is
            // called.
            spec.factory = container -> component.getFactory().create(container);
            specs.add(spec);
        }
        return specs;
    }
}
