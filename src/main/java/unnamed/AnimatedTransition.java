/*
 * Holds transition flags and listeners; finish sets only the finished flag.
 */
package unnamed;

import java.util.ArrayList;

public class AnimatedTransition {
    public ArrayList listeners;
    public boolean suppressed;
    public boolean finished;

    public static void finish(AnimatedTransition transition) {
        transition.finished = true;
    }
}
