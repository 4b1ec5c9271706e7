package unnamed;

import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;

/** Constructors by class name, in access order; the int is the initial capacity. */
public class LruCache extends LinkedHashMap<String, Constructor> {

    public LruCache(int initialCapacity) {
        super(initialCapacity, 0.75f, true);
    }
}
