/*
 * Pooled holder of a type code and two bundles; obtain reuses a pooled instance or allocates one.
 */
package unnamed;

public final class ValueHolder {
    public static final ObjectPool pool = new ObjectPool(20);
    
    public int type;
    public ValueBundle first;
    public ValueBundle second;
    
    public static ValueHolder obtain() {
        final ValueHolder holder = (ValueHolder) pool.acquire();
        return holder == null ? new ValueHolder() : holder;
    }
}
