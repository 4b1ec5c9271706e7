/*
 * Each add appends one pair, and toString closes the text without changing the builder, so more
 * pairs can still be added.
 */
package unnamed;

/** Builds "Owner{name=value, ...}" text. */
public class FieldStringBuilder {
    public final StringBuilder text;
    /**
     * Stays empty until the first add, so no comma comes before the first pair.
     */
    public String separator = "";

    public FieldStringBuilder(Object owner) {
        this.text = new StringBuilder(owner.getClass().getSimpleName()).append('{');
    }

    public void add(String name, Object value) {
        text.append(separator).append(name).append('=').append(value);
        separator = ", ";
    }

    @Override
    public String toString() {
        return text + "}";
    }
}
