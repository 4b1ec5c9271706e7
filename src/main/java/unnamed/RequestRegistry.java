package unnamed;

/** Request lists waiting for a result, by key; read and changed under LOCK. */
public class RequestRegistry {
    public static final Object LOCK = new Object();
    public static final KeyedMap pending = new KeyedMap();
}
