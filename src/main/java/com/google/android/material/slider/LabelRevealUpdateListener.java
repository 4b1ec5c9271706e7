/*
 * On each animation frame, pushes the animated fraction into every slider label drawable as its
 * reveal and label progress, with alpha derived through AnimationMath.lerp. It then asks the
 * slider to redraw once for the whole batch.
 */
package com.google.android.material.slider;

import android.animation.ValueAnimator;

import java.util.Iterator;

import unnamed.AnimationMath;
import unnamed.LabelDrawable;

public final class LabelRevealUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  public final BaseSlider slider;

  public LabelRevealUpdateListener(BaseSlider slider) {
    this.slider = slider;
  }

  @Override
  public final void onAnimationUpdate(ValueAnimator animation) {
    float animationFraction = (Float) animation.getAnimatedValue();
    Iterator it = slider.labels.iterator();
    while (it.hasNext()) {
      LabelDrawable thumbDrawable = (LabelDrawable) it.next();
      // The reveal scale is reset to 1.2 on every frame rather than animated.
      thumbDrawable.revealScale = 1.2f;
      thumbDrawable.revealFraction = animationFraction;
      thumbDrawable.labelFraction = animationFraction;
      thumbDrawable.labelAlpha = AnimationMath.lerp(0.0F, 1.0F, 0.19F, 1.0F, animationFraction);
      thumbDrawable.invalidateSelf();
    }
    slider.postInvalidateOnAnimation();
  }
}
