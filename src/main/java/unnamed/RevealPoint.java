/*
 * Mutable point of three public float coordinates: x, y and z.
 */
package unnamed;

public class RevealPoint {
    public float x;
    public float y;
    public float z;
}
