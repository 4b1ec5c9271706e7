/*
 * A callback whose update method is handed another Listener as its argument.
 */
package unnamed;

public interface Listener {
    void update(Listener node);
}
