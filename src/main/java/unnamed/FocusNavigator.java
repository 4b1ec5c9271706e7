package unnamed;

/** The focus search that sorts its items with a ReadingOrderComparator. */
public interface FocusNavigator {
}
