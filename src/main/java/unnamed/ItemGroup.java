package unnamed;

import java.util.ArrayList;

public class ItemGroup {
    public final Entries entries = new Entries();

    public static class Entries {
        /** The view type of each item, by position. */
        public final ArrayList<Integer> types = new ArrayList<>();

        public int typeAt(int index) {
            return types.get(index);
        }
    }
}
