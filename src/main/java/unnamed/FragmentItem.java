/*
 * Holds one mutable name and has no behaviour of its own.
 */
package unnamed;

public class FragmentItem {
    public String name;
}
