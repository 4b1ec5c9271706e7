package unnamed;

/**
 * A dependency on target: kind 0 optional, 1 required, 2 a set; direct is false when it is
 * injected through a Provider or a Deferred.
 */
public class Dependency {
    public final Qualified target;
    public final int kind;
    public final boolean direct;

    public Dependency(Qualified target, int kind, boolean direct) {
        this.target = target;
        this.kind = kind;
        this.direct = direct;
    }
}
