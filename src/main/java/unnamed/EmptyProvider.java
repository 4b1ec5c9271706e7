package unnamed;

import java.util.Collections;

/** Mode 0 provides an empty set; any other mode provides null. */
public class EmptyProvider implements ComponentProvider {
    public final int mode;

    public EmptyProvider(int mode) {
        this.mode = mode;
    }

    @Override
    public Object get() {
        return mode == 0 ? Collections.emptySet() : null;
    }
}
