/*
 * Removes every slider label drawable from the slider's view overlay when the animation it is
 * attached to ends, so the labels stop drawing; the slider's labels list itself is left intact.
 */
package com.google.android.material.slider;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewOverlay;

import java.util.Iterator;

import unnamed.DisplayUtil;
import unnamed.LabelDrawable;
import unnamed.OverlayWrapper;

public final class LabelRemovalListener extends AnimatorListenerAdapter {

  public final BaseSlider slider;

  public LabelRemovalListener(BaseSlider slider) {
    this.slider = slider;
  }

  @Override
  public final void onAnimationEnd(Animator animation) {
    super.onAnimationEnd(animation);
    OverlayWrapper overlay = DisplayUtil.getOverlay(slider);
    Iterator it = slider.labels.iterator();
    while (it.hasNext()) {
      LabelDrawable thumbDrawable = (LabelDrawable) it.next();
      ((ViewOverlay) overlay.viewOverlay).remove(thumbDrawable);
    }
  }
}
