/*
 * Receives each PatternCenter found, with its position and module size.
 */
package unnamed;

public interface PatternCallback {
    void onPointFound(PatternCenter center);
}
