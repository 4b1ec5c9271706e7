/*
 * An immutable x, y position plus an estimated module size, each set once in the constructor.
 */
package unnamed;

public class PatternCenter {
    public final float x;
    public final float y;
    public final float estimatedModuleSize;

    public PatternCenter(float x, float y, float estimatedModuleSize) {
        this.x = x;
        this.y = y;
        this.estimatedModuleSize = estimatedModuleSize;
    }
}
