/*
 * A HashMap from string keys to objects; RequestRegistry uses it for pending requests.
 */
package unnamed;

import java.util.HashMap;

public class KeyedMap extends HashMap<String, Object> {
}
