package unnamed;

/** The same creator as ParcelableCreator. */
public class ParcelCreator extends ParcelableCreator {
    public ParcelCreator(int mode) {
        super(mode);
    }
}
