/*
 * Declares writing a Serializable item at an integer offset, and flushing.
 */
package unnamed;

import java.io.Serializable;

public interface DataSink {
    void flush();

    void write(int offset, Serializable item);
}
