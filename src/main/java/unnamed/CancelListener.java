/*
 * A single callback, onCancel, with no arguments and no result.
 */
package unnamed;

public interface CancelListener {
    void onCancel();
}
