/*
 * A ValueAnimator update listener whose mode is set by the constructor used. Mode 0 turns the
 * animated value into two alphas through AlphaCurve and applies them to two action menu views.
 * Mode 1 passes the animated fraction and two title views to an IndicatorAnimator. The state field
 * holds the float buffer in mode 0 and the IndicatorAnimator in mode 1.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.appcompat.widget.ActionMenuView;

public final class ViewFadeUpdater implements ValueAnimator.AnimatorUpdateListener
{
	public final int mode;
	
	public final View firstView;
	public final View secondView;
	public final Object state;
	
	
	public ViewFadeUpdater(final ActionMenuView itemContainer, final ActionMenuView actionMenuView)
	{
		mode = 0;
		firstView = itemContainer;
		secondView = actionMenuView;
		// A two-slot buffer reused on every frame; computeAlphas fills slot 0 for the first view
		// and slot 1 for the second.
		state = new float[2];
	}
	
	
	public ViewFadeUpdater(final IndicatorAnimator indicatorAnimator, final View startTitle, final View endTitle)
	{
		mode = 1;
		state = indicatorAnimator;
		firstView = startTitle;
		secondView = endTitle;
	}
	
	
	@SuppressWarnings("cast")
	@Override
	public void onAnimationUpdate(final ValueAnimator valueAnimator)
	{
		switch(mode)
		{
			case 0:
			{
				// The animated value must be a Float, so mode 0 needs a float-valued animator; any
				// other value type throws ClassCastException.
				final float animatedValue = (Float) valueAnimator.getAnimatedValue();
				final float[] alpha = (float[]) state;
				AlphaCurve.computeAlphas(animatedValue, alpha);
				// Either view may be null; its alpha is then simply computed and not applied.
				if(firstView != null)
				{
					firstView.setAlpha(alpha[0]);
				}
				if(secondView != null)
				{
					secondView.setAlpha(alpha[1]);
				}				
				break;
			}
			default:
			{
				// The fraction runs over the animation's 0-to-1 progress after the interpolator,
				// whatever value range the animator was built with.
				final float fraction = valueAnimator.getAnimatedFraction();
				((IndicatorAnimator) state).updateIndicator(firstView, secondView, fraction);
				break;
			}
		}		
	}	
}
