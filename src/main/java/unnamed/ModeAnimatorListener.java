/*
 * One animator listener with two behaviours chosen by mode. In mode 1, the end of an animation
 * cancels the owner at once and then calls its completion callback with the owner's drawable. In
 * mode 0, each repeat moves the owner's colour index forward. In any other mode, both callbacks
 * only call super.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class ModeAnimatorListener extends AnimatorListenerAdapter
{
	/** Determines the mode. */
	public final int mode;

	public final AnimatedIndicator owner;


	public ModeAnimatorListener(final AnimatedIndicator owner, final int mode)
	{
		this.mode = mode;
		this.owner = owner;
	}


	@SuppressWarnings("cast")
	@Override
	public void onAnimationEnd(final Animator animation)
	{
		switch(mode)
		{
			case 1:
			{
				super.onAnimationEnd(animation);
				owner.cancelImmediately();
				// The completion callback is optional; without it, ending only cancels the owner.
				if(owner.completeCallback != null)
				{
					owner.completeCallback.onAnimationEnd((Item) owner.drawable);
				}
				break;
			}
			default:
			{
				super.onAnimationEnd(animation);
				break;
			}
		}
	}


	@SuppressWarnings("cast")
	@Override
	public void onAnimationRepeat(final Animator animation)
	{
		switch(mode)
		{
			case 0:
			{
				super.onAnimationRepeat(animation);
				// Moves four entries forward and wraps around: with 8 colours, index 6 becomes (6
				// + 4) % 8 = 2; an empty colour array makes the modulo throw ArithmeticException.
				owner.colorIndex = (owner.colorIndex + 4) % owner.spec.colors.length;
				break;
			}
			default:
			{
				super.onAnimationRepeat(animation);
				break;
			}
		}
	}
}
