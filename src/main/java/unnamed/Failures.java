package unnamed;

import java.util.Iterator;

public class Failures {
    // An exception naming every item left in the iterator.
    public static RuntimeException fromIterator(Iterator items) {
        StringBuilder text = new StringBuilder("Unhandled events:");
        while (items.hasNext()) {
            text.append(' ').append(items.next());
        }
        return new IllegalStateException(text.toString());
    }
}
