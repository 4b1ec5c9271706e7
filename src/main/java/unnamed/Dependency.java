package unnamed;

/** A dependency on target: kind 0 optional, 1 required, 2 a set. */
public class Dependency {
    public final Qualified target;
    public final int kind;

    public Dependency(Qualified target, int kind) {
        this.target = target;
        this.kind = kind;
    }
}
