package unnamed;

/** A matrix of dark (set) and light bits. */
public class BinaryImage {
    public final int width;
    public final int height;
    public final boolean[] bits;

    public BinaryImage(int width, int height) {
        this.width = width;
        this.height = height;
        this.bits = new boolean[width * height];
    }

    public boolean isSet(int x, int y) {
        return bits[y * width + x];
    }
}
