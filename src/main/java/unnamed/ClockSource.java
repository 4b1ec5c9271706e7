package unnamed;

public class ClockSource {
    public final int mode;

    public ClockSource(int mode) {
        this.mode = mode;
    }
}
