package unnamed;

/** The layout run a BaseTransition belongs to. */
public class LayoutSource {
}
