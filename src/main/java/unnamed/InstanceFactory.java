package unnamed;

/** Creates a component, reading its dependencies from the container. */
public interface InstanceFactory {
    Object create(DependencyContainer container);
}
