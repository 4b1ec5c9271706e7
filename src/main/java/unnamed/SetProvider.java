package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Provides the set of the values of its providers, built on the first get. */
public class SetProvider implements ComponentProvider {
    public Set values;
    public Set providers;

    @Override
    public synchronized Object get() {
        if (values == null) {
            values = new HashSet();
            for (Object provider : providers) {
                values.add(((ComponentProvider) provider).get());
            }
        }
        return Collections.unmodifiableSet(values);
    }

    // A provider added after the set was built adds its value to it.
    public synchronized void add(ComponentProvider provider) {
        providers.add(provider);
        if (values != null) {
            values.add(provider.get());
        }
    }
}
