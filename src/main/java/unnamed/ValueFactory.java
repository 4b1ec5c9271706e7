package unnamed;

/** Builds a value on demand. */
public interface ValueFactory {
    Object get();
}
