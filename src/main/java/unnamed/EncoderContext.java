package unnamed;

import java.util.ArrayList;

/** Collects the values written into it, in order. */
public class EncoderContext {
    public final ArrayList values = new ArrayList();

    public void addString(String value) {
        values.add(value);
    }

    public void addBoolean(Boolean value) {
        values.add(value);
    }
}
