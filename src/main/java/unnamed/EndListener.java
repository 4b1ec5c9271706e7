/*
 * Callbacks for when an AnimatedTransition starts and when it ends.
 */
package unnamed;

public interface EndListener {
    void onStart(AnimatedTransition transition);

    void onEnd(AnimatedTransition transition);
}
