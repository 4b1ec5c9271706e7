/*
 * Exercises ComponentRuntime's dependency resolution using specs whose factories are lambdas. It
 * covers single values, sets, optional lookups, duplicate dispatchers, rejection of unsatisfied or
 * cyclic graphs, deferred handlers and the messaging factory. Each runtime is built from a
 * registrar list and a spec list, and graph errors are thrown while it is being constructed.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingRegistrar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComponentRuntimeTest {
    /**
     * Makes a spec that exposes one Qualified interface under name, with the given type, factory
     * and dependencies. In these tests type 1 marks set members and type 0 single values.
     */
    static ComponentSpec spec(InstanceFactory factory, int type, String name, Dependency... deps) {
        ComponentSpec spec = new ComponentSpec();
        spec.interfaces.add(new Qualified(name));
        spec.dependencies.addAll(Arrays.asList(deps));
        spec.type = type;
        spec.factory = factory;
        return spec;
    }

    /**
     * Builds a Dependency on name with the given kind and true as its third argument. The last
     * cycle test passes false there instead, and that graph is accepted.
     */
    static Dependency dep(String name, int kind) {
        return new Dependency(new Qualified(name), kind, true);
    }

    static ComponentRuntime runtime(ArrayList registrars, ComponentSpec... specs) {
        return new ComponentRuntime(registrars, new ArrayList(Arrays.asList(specs)), new TabIndicatorHelper(0));
    }

    @Test
    public void resolvesValuesSetsAndOptionals() {
        // Top reads Base directly and also reads the Plugin set. The set prints as [p1, p2] in
        // either order, 8 characters both ways, so Top yields base+8.
        ComponentRuntime r = runtime(new ArrayList(), spec(c -> "base", 0, "Base"),
                spec(c -> c.getByKey(new DependencyKey("Base")) + "+" + c.getAll(new DependencyKey("Plugin")).toString().length(), 0, "Top",
                        dep("Base", 1), dep("Opt", 0), dep("Plugin", 2)),
                spec(c -> "p1", 1, "Plugin"), spec(c -> "p2", 1, "Plugin"));
        assertEquals("base+8", r.getComponentProvider(new Qualified("Top")).get());
        assertEquals(new HashSet(Arrays.asList("p1", "p2")), r.getAll(new DependencyKey("Plugin")));
        // Opt has no spec, but its provider still exists and yields null. Top's kind-0 dependency
        // on it did not stop construction.
        assertNull(r.getComponentProvider(new Qualified("Opt")).get());
        // An unregistered name asked for as a set yields an empty set rather than null.
        assertEquals(Collections.emptySet(), r.getComponent(new Qualified("None")).get());
        // The runtime answers lookups for its own class with itself.
        assertSame(r, r.get(ComponentRuntime.class));
    }

    @Test
    public void keepsFirstCoroutineDispatcher() {
        String name = "@Background kotlinx.coroutines.CoroutineDispatcher";
        // Two specs share the dispatcher name. No error is raised, and the first one listed wins.
        ComponentRuntime r = runtime(new ArrayList(), spec(c -> "first", 0, name), spec(c -> "second", 0, name));
        assertEquals("first", r.getComponentProvider(new Qualified(name)).get());
    }

    @Test
    public void rejectsMissingDependenciesAndCycles() {
        // An invalid registrar is dropped; the library registrar's components need a FirebaseApp.
        ArrayList registrars = new ArrayList();
        registrars.add((ComponentProvider) () -> {
            throw new InvalidRegistrarException("bad");
        });
        // Registrars are supplied as providers, so the throwing one is only reached when the
        // runtime asks it for a registrar.
        registrars.add((ComponentProvider) FirebaseMessagingRegistrar::new);
        try {
            runtime(registrars);
            fail();
        } catch (DependencyException e) {
            assertTrue(e.getMessage().startsWith("Unsatisfied dependency"));
        }
        try {
            // A depends on B with kind 1, and B depends on A with kind 0. The cycle is reported
            // even though one edge has kind 0.
            runtime(new ArrayList(), spec(c -> 1, 0, "A", dep("B", 1)), spec(c -> 2, 0, "B", dep("A", 0)));
            fail();
        } catch (DependencyException e) {
            assertTrue(e.getMessage().startsWith("Dependency cycle"));
        }
        // A cycle through a Provider is built.
        ComponentRuntime r = runtime(new ArrayList(), spec(c -> "alpha", 0, "Alpha", dep("Beta", 1)),
                spec(c -> "beta", 0, "Beta", new Dependency(new Qualified("Alpha"), 1, false)));
        assertEquals("alpha", r.getComponentProvider(new Qualified("Alpha")).get());
    }

    @Test
    public void deferredHandlerWaitsForRegistration() {
        // Using the class name makes the dependency key match Qualified.unqualified(String.class)
        // below.
        String name = String.class.getName();
        ComponentRuntime r = runtime(new ArrayList(), spec(c -> "top", 0, "Top", dep(name, 0)));
        ArrayList handed = new ArrayList();
        // Nothing provides String yet, so the handler is stored instead of being called.
        r.getDeferred(com.google.firebase.components.Qualified.unqualified(String.class)).whenAvailable(p -> handed.add(p.get()));
        assertTrue(handed.isEmpty());
        ComponentSpec late = spec(c -> "late", 0, name);
        ((HashMap) r.components).put(late, (ComponentProvider) () -> "late");
        for (Object task : r.getInstantiableComponents(new ArrayList(Arrays.asList(late)))) {
            ((Runnable) task).run();
        }
        assertEquals(Arrays.asList("late"), handed);
        // Once a provider is in place, a newly added handler is called straight away.
        r.getDeferred(com.google.firebase.components.Qualified.unqualified(String.class)).whenAvailable(p -> handed.add(p.get()));
        assertEquals(Arrays.asList("late", "late"), handed);
    }

    @Test
    public void messagingFactoryKind0() {
        Context context = RuntimeEnvironment.getApplication();
        Executor executor = Runnable::run;
        DependencyKey key = new DependencyKey("@Blocking java.util.concurrent.Executor");
        // The runtime holds a Context instance, a FirebaseAppHolder, an executor under the
        // @Blocking key and the messaging spec. The factory with kind 0 builds a
        // MessagingComponent from these, with an empty publisher set and no deferred source.
        ComponentRuntime r = runtime(new ArrayList(), ComponentSpec.of(context, Context.class),
                ComponentSpec.of(new FirebaseAppHolder("app-key"), FirebaseAppHolder.class), spec(c -> executor, 0, key.name),
                spec(new MessagingComponentFactory(key, 0), 0, "Messaging", dep(Context.class.getName(), 1)));
        MessagingComponent m = (MessagingComponent) r.getComponentProvider(new Qualified("Messaging")).get();
        assertSame(context, m.context);
        assertEquals("app-key", m.appKey);
        assertEquals(Collections.emptySet(), m.publishers);
        assertNull(m.deferredSource);
        assertSame(executor, m.executor);
    }
}
