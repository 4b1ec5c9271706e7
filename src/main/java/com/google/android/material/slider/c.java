package com.google.android.material.slider;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewOverlay;

import java.util.Iterator;

import unnamed.DisplayUtil;
import unnamed.LabelDrawable;
import unnamed.OverlayWrapper;

/**
 * When the label animation ends, removes every label drawable from the slider's view overlay so
 * none is left drawn there.
 */
public final class c extends AnimatorListenerAdapter {

  public final BaseSlider a;

  public c(BaseSlider slider) {
    this.a = slider;
  }

  @Override
  public final void onAnimationEnd(Animator animation) {
    super.onAnimationEnd(animation);
    BaseSlider slider = this.a;
    OverlayWrapper overlay = DisplayUtil.getOverlay(slider);
    Iterator it = slider.l.iterator();
    while (it.hasNext()) {
      LabelDrawable thumbDrawable = (LabelDrawable) it.next();
      Object obj = overlay.viewOverlay;
      ViewOverlay viewOverlay = (ViewOverlay) obj;
      viewOverlay.remove(thumbDrawable);
    }
  }
}
