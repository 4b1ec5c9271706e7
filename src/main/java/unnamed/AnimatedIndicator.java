package unnamed;

import android.animation.Animator;

/** An indeterminate indicator animation: its animator, colour cycling and completion callback. */
public class AnimatedIndicator {
    public Animator animator;
    public EndCallback completeCallback;
    public Object drawable;
    public int colorIndex;
    public Spec spec;

    /** Stops the animation where it is, without running it to its end. */
    public void cancelImmediately() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public interface EndCallback {
        void onAnimationEnd(Item item);
    }

    public static class Spec {
        public int[] colors;
    }
}
