/*
 * Immutable holder for a single int value set at construction.
 */
package unnamed;

public final class IntBox {
    public final int value;

    public IntBox(final int value) {
        this.value = value;
    }
}
