package unnamed;

import java.nio.ByteBuffer;

/** A flatbuffer table: its buffer (little-endian) and the table's position in it. */
public class MetadataRoot {
    public final ByteBuffer buffer;
    public final int position;

    public MetadataRoot(ByteBuffer buffer, int position) {
        this.buffer = buffer;
        this.position = position;
    }

    /** Offset of a field from the table start, read from the table's vtable; 0 if absent. */
    public int offset(int vtableOffset) {
        int vtable = position - buffer.getInt(position);
        return vtableOffset < buffer.getShort(vtable) ? buffer.getShort(vtable + vtableOffset) : 0;
    }
}
