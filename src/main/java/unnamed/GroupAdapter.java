package unnamed;

public class GroupAdapter {
    /**
     * Each adapter creates its own ItemGroup, and the final field keeps that reference for the
     * adapter's lifetime.
     */
    public final ItemGroup group = new ItemGroup();
}
