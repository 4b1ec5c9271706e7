package unnamed;

/** Keeps up to size objects for reuse. */
public class ObjectPool {
    public final Object[] items;
    public int count;

    public ObjectPool(int size) {
        this.items = new Object[size];
    }

    // A kept object, or null when none is kept.
    public synchronized Object acquire() {
        if (count == 0) {
            return null;
        }
        Object item = items[--count];
        items[count] = null;
        return item;
    }
}
