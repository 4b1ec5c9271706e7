package com.google.android.material.slider;

import android.view.ViewTreeObserver;

/**
 * Forwards every scroll change of the view tree to the slider it holds.
 */
public final class a implements ViewTreeObserver.OnScrollChangedListener {

  public final BaseSlider a;

  public a(BaseSlider slider) {
    this.a = slider;
  }

  @Override
  public final void onScrollChanged() {
    int i = BaseSlider.u0;
    a.D();
  }
}
