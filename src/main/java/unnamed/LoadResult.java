package unnamed;

/** A result code (-3: no result). */
public class LoadResult {
    public final int code;

    public LoadResult(int code) {
        this.code = code;
    }
}
