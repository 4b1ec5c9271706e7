package unnamed;

/** Supplies one component value. */
public interface ComponentProvider {
    Object get();
}
