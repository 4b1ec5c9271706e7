/*
 * Holds one untyped, mutable context reference that callers must cast.
 */
package unnamed;

public class ContextSource {
    public Object context;
}
