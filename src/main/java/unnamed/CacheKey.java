/*
 * Memberless class; instances are distinguishable only by identity.
 */
package unnamed;

public class CacheKey {
}
