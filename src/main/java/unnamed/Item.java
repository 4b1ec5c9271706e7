package unnamed;

/** The drawable an AnimatedIndicator animates. */
public interface Item {
}
