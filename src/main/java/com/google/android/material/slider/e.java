package com.google.android.material.slider;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.BoundedItem;
import unnamed.CryptoUtil;
import unnamed.MaterialStrings;
import unnamed.NodeAction;
import unnamed.VirtualViewHelper;

/**
 * Exposes each slider value as its own accessibility virtual view, identified by its index in n().
 */
public final class e extends VirtualViewHelper {
  public final Rect r = new Rect();

  public final BaseSlider q;

  public e(BaseSlider slider) {
    super(slider);
    this.q = slider;
  }

  /**
   * Returns the first index whose rect from B contains the point; coordinates are truncated to
   * int, and -1 means no virtual view was hit.
   */
  @Override
  public final int getVirtualViewAt(float x, float y) {
    int index = 0;
    while (index < q.n().size()) {
      Rect rect = r;
      q.B(index, rect);
      if (rect.contains((int) x, (int) y)) {
        return index;
      }
      index++;
    }
    return -1;
  }

  @Override
  public final void getVisibleVirtualViews(ArrayList virtualViewIds) {
    int i = 0;
    while (i < q.n().size()) {
      virtualViewIds.add(Integer.valueOf(i));
      i++;
    }
  }

  /**
   * Handles scroll forward (4096), scroll backward (8192) and set-progress; every action fails
   * while the slider is disabled.
   */
  @Override
  public final boolean performActionForVirtualView(
          int virtualViewId, int action, Bundle arguments) {
    float newValue;
    BaseSlider slider = this.q;
    if (!slider.isEnabled()) {
      return false;
    } else if (action != 4096 && action != 8192) {
      // 4096: scroll forward, 8192: scroll backward
      if (action != android.R.id.accessibilityActionSetProgress) {
        return false;
      }
      // Set-progress without a progress argument is rejected rather than applied.
      if (arguments == null || !arguments.containsKey("android.view.accessibility.action.ARGUMENT_PROGRESS_VALUE")) {
        return false;
      }
      float progress = arguments.getFloat("android.view.accessibility.action.ARGUMENT_PROGRESS_VALUE");
      int i = BaseSlider.u0;
      if (!slider.z(virtualViewId, progress)) {
        return false;
      }
      slider.C();
      slider.postInvalidate();
      invalidateVirtualView(virtualViewId);
      return true;
    } else {
      int i2 = BaseSlider.u0;
      float f3 = slider.V;
      // A zero step would give a zero increment, so 1 is used instead.
      if (f3 == 0.0f) {
        f3 = 1.0f;
      }
      float f2 = slider.R;
      // One step when R - Q spans at most 20 steps, otherwise about a twentieth of it in whole
      // steps: with R - Q = 100 and step 1, round(100 / 20) * 1 = 5; with R - Q = 10, just 1.
      newValue = ((f2 - slider.Q) / f3 <= ((float) 20)) ? f3 : ((float) Math.round((f2 - slider.Q) / f3 / ((float) 20))) * f3;
      if (action == 8192) {
        newValue = -newValue;
      }
      // A second sign flip when q() is true, so backward plus q() moves forward.
      if (slider.q()) {
        newValue = -newValue;
      }
      // The target is clamped to l()..m() before z; false from z is reported as the action not
      // being performed.
      if (slider.z(virtualViewId, CryptoUtil.clamp((Float) slider.n().get(virtualViewId) + newValue, slider.l(), slider.m()))) {
        slider.C();
        slider.postInvalidate();
        invalidateVirtualView(virtualViewId);
        return true;
      } else {
        return false;
      }
    }
  }

  @Override
  public final void onPopulateNodeForVirtualView(int virtualViewId, BoundedItem node) {
    node.addNodeAction(NodeAction.SET_PROGRESS);
    BaseSlider slider = this.q;
    ArrayList values = slider.n();
    float value = (Float) values.get(virtualViewId);
    float valueFrom = slider.l();
    float valueTo = slider.m();
    if (slider.isEnabled()) {
      // Backward and forward are offered only while enabled and only when the value can still move
      // that way.
      if (value > valueFrom) {
        node.addAction(8192);
      }
      if (value < valueTo) {
        node.addAction(4096);
      }
    }
    // Range type 1 is the float range type.
    AccessibilityNodeInfo.RangeInfo rangeInfo = AccessibilityNodeInfo.RangeInfo.obtain(1, valueFrom, valueTo, value);
    BoundedItem info = node;
    info.nodeInfo.setRangeInfo(rangeInfo);
    // Reported as a SeekBar so accessibility services treat it as an adjustable control.
    info.setClassName(SeekBar.class.getName());
    StringBuilder stringBuilder = new StringBuilder();
    if (slider.getContentDescription() != null) {
      stringBuilder.append(slider.getContentDescription()).append(",");
    }

    String formattedValue = slider.g(value);
    String valueString = slider.getContext().getString(MaterialStrings.material_slider_value);
    // With several values the last is announced as range end, the first as range start, and middle
    // ones get an empty label; a single value uses the generic value label.
    String rangeString =
            values.size() > 1
                    ? virtualViewId == slider.n().size() - 1
                    ? slider.getContext().getString(MaterialStrings.material_slider_range_end)
                    : virtualViewId == 0
                    ? slider.getContext().getString(MaterialStrings.material_slider_range_start)
                    : ""
                    : valueString;
    Locale locale = Locale.US;

    stringBuilder.append(rangeString + ", " + formattedValue);
    node.setContentDescription(stringBuilder.toString());
    // Uses the same B call as hit testing, so the reported bounds match the touch area.
    Rect bounds = this.r;
    slider.B(virtualViewId, bounds);
    node.setBoundsInParent(bounds);
  }
}
