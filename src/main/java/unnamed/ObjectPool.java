package unnamed;

/** A pool of objects for reuse; nothing here gives one back to it, so acquire finds none. */
public class ObjectPool {
    public ObjectPool(int size) {
    }

    public Object acquire() {
        return null;
    }
}
