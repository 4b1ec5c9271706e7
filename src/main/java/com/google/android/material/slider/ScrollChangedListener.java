/*
 * Forwards each scroll reported by the view tree it is registered on to the one slider's
 * updateLabels.
 */
package com.google.android.material.slider;

import android.view.ViewTreeObserver;

public final class ScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {

  public final BaseSlider slider;

  public ScrollChangedListener(BaseSlider slider) {
    this.slider = slider;
  }

  @Override
  public final void onScrollChanged() {
    slider.updateLabels();
  }
}
