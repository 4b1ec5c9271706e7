/*
 * A single-method supplier returning an untyped Object from get.
 */
package unnamed;

public interface CachedProvider {
    Object get();
}
