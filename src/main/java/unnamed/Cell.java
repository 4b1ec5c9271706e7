/*
 * Holds an owning ItemHolder and mutable start and end x/y coordinates.
 */
package unnamed;

public final class Cell {
    public ItemHolder owner;
    public int startX;
    public int startY;
    public int endX;
    public int endY;
}
