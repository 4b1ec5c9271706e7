/*
 * Mode 0 adds the value to the EncoderContext as a String; any other mode adds it as a Boolean. A
 * value of the wrong type throws ClassCastException.
 */
package unnamed;

import java.io.IOException;

public final class TypedWriter implements ValueEncoder {
    public final int mode;

    public TypedWriter(int mode) {
        this.mode = mode;
    }

    @Override
    public final void encode(Object value, Object context) throws IOException {
        switch (this.mode) {
            case 0:
                ((EncoderContext) context).addString((String) value);
                return;
            default:
                ((EncoderContext) context).addBoolean((Boolean) value);
                return;
        }
    }
}
