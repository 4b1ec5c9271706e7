package unnamed;

public class MetadataHolder {
    public final Repo repo = new Repo();

    public static class Repo {
        /** The metadata table (a MetadataRoot). */
        public Object root;
    }
}
