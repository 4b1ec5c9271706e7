package unnamed;

/** The same key as Qualified, made from a class. */
public class DependencyKey extends Qualified {
    public DependencyKey(String name) {
        super(name);
    }

    public static DependencyKey of(Class type) {
        return new DependencyKey(type.getName());
    }
}
