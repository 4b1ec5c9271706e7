package unnamed;

/** Names a component interface (optionally with its qualifier); equal names are one key. */
public class Qualified {
    public final String name;

    public Qualified(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Qualified && name.equals(((Qualified) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
