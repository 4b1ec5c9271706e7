package unnamed;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

/**
 * A component container: providers by interface, and sets of values by interface. It is also the
 * library's ComponentContainer, so library component factories and get(Class)/getProvider(Class)
 * read from the same providers; library qualifiers are matched by their text.
 */
public interface DependencyContainer extends com.google.firebase.components.ComponentContainer {
    ComponentProvider getComponent(Qualified qualified);

    ComponentProvider getComponentProvider(Qualified qualified);

    // The set of values provided for the key (empty when none).
    default Object getAll(DependencyKey key) {
        return getComponent(key).get();
    }

    // The value provided for the key, or null when none is.
    default Object getByKey(DependencyKey key) {
        ComponentProvider provider = getComponentProvider(key);
        return provider == null ? null : provider.get();
    }

    @Override
    default Provider getProvider(com.google.firebase.components.Qualified qualified) {
        ComponentProvider provider = getComponentProvider(new Qualified(qualified.toString()));
        return provider == null ? null : provider::get;
    }

    @Override
    default Provider setOfProvider(com.google.firebase.components.Qualified qualified) {
        return getComponent(new Qualified(qualified.toString()))::get;
    }

    // Hands the provider over when it is there: at once for a filled provider, when a later
    // registration fills an optional placeholder, never when the dependency is unknown.
    @Override
    default Deferred getDeferred(com.google.firebase.components.Qualified qualified) {
        ComponentProvider provider = getComponentProvider(new Qualified(qualified.toString()));
        if (provider instanceof OptionalProvider) {
            return ((OptionalProvider) provider)::whenAvailable;
        }
        return handler -> {
            if (provider != null) {
                handler.handle(provider::get);
            }
        };
    }
}
