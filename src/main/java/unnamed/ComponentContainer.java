package unnamed;

/** The same container as DependencyContainer, which declares its lookups. */
public interface ComponentContainer extends DependencyContainer {
}
