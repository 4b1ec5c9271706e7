package unnamed;

/** The emoji support singleton: its metadata and its load state (1 = loaded). */
public class EmojiSupport {
    public static EmojiSupport instance;

    public MetadataHolder metadataHolder;
    public int loadState;

    public static EmojiSupport get() {
        return instance;
    }

    public int getLoadState() {
        return loadState;
    }
}
