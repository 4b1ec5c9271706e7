/*
 * An interface whose get takes no arguments and returns an object.
 */
package unnamed;

public interface InstanceSupplier {
    Object get();
}
