/*
 * The constructor ignores mode, so all instances are alike.
 */
package unnamed;

public class ClockSource {
    public ClockSource(int mode) {
    }
}
