/*
 * Forwards animator events of one AnimatedTransition to its EndListener list, chosen by mode. Mode
 * 0 reports starts; mode 1 calls AnimatedTransition.finish and then reports ends. Every other mode
 * and event pairing only calls the adapter's default method. Listeners are skipped when the list
 * is null or the transition's suppressed flag is set.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public final class TransitionListener extends AnimatorListenerAdapter {
    public final int mode;
    public final AnimatedTransition transition;

    public TransitionListener(AnimatedTransition transition, int mode) {
        super();
        this.mode = mode;
        this.transition = transition;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.mode) {
            case 1:
                AnimatedTransition ended = this.transition;
                super.onAnimationEnd(animator);
                // finish is called before any listener's onEnd, so listeners run only after it
                // returns.
                AnimatedTransition.finish(ended);
                ArrayList listeners = ended.listeners;
                // The list is iterated in place, so the same listeners and order apply to start
                // and end notifications.
                if (listeners != null && !ended.suppressed) {
                    Iterator it = listeners.iterator();
                    while (it.hasNext()) {
                        ((EndListener) it.next()).onEnd(ended);
                    }
                }
                return;
            default:
                super.onAnimationEnd(animator);
                return;
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (this.mode) {
            case 0:
                AnimatedTransition started = this.transition;
                // AnimatorListenerAdapter's own methods do nothing, so calling super first does
                // not change what listeners observe.
                super.onAnimationStart(animator);
                ArrayList listeners = started.listeners;
                if (listeners != null && !started.suppressed) {
                    Iterator it = listeners.iterator();
                    while (it.hasNext()) {
                        ((EndListener) it.next()).onStart(started);
                    }
                }
                return;
            default:
                super.onAnimationStart(animator);
                return;
        }
    }
}
