package unnamed;

import java.util.ArrayList;

/** Collects the values written into it, in order. */
public class EncoderContext {
    public final ArrayList values = new ArrayList();

    public EncoderContext addString(String value) {
        values.add(value);
        return this;
    }

    public EncoderContext addBoolean(Boolean value) {
        values.add(value);
        return this;
    }
}
