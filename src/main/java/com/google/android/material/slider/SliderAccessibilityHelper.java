package com.google.android.material.slider;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.SeekBar;

import java.util.ArrayList;

import unnamed.BoundedItem;
import unnamed.CryptoUtil;
import unnamed.MaterialStrings;
import unnamed.NodeAction;
import unnamed.VirtualViewHelper;

/**
 * Exposes each slider value as its own accessibility virtual view, identified by its index in getValues().
 */
public final class SliderAccessibilityHelper extends VirtualViewHelper {
  public final Rect virtualViewBounds = new Rect();

  public final BaseSlider slider;

  public SliderAccessibilityHelper(BaseSlider slider) {
    super(slider);
    this.slider = slider;
  }

  /**
   * Returns the first index whose bounds from updateBoundsForVirtualViewId contain the point; coordinates are truncated to
   * int, and -1 means no virtual view was hit.
   */
  @Override
  public final int getVirtualViewAt(float x, float y) {
    int index = 0;
    while (index < slider.getValues().size()) {
      slider.updateBoundsForVirtualViewId(index, virtualViewBounds);
      if (virtualViewBounds.contains((int) x, (int) y)) {
        return index;
      }
      index++;
    }
    return -1;
  }

  @Override
  public final void getVisibleVirtualViews(ArrayList virtualViewIds) {
    int i = 0;
    while (i < slider.getValues().size()) {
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
    if (!slider.isEnabled()) {
      return false;
    } else if (action != AccessibilityNodeInfo.ACTION_SCROLL_FORWARD && action != AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
      if (action != android.R.id.accessibilityActionSetProgress) {
        return false;
      }
      // Set-progress without a progress argument is rejected rather than applied.
      if (arguments == null || !arguments.containsKey(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE)) {
        return false;
      }
      float progress = arguments.getFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE);
      if (!slider.snapThumbToValue(virtualViewId, progress)) {
        return false;
      }
      slider.updateHaloHotspot();
      slider.postInvalidate();
      invalidateVirtualView(virtualViewId);
      return true;
    } else {
      float stepSize = slider.stepSize;
      // A zero step would give a zero increment, so 1 is used instead.
      if (stepSize == 0.0f) {
        stepSize = 1.0f;
      }
      // One step when the range spans at most 20 steps, otherwise about a twentieth of it in whole
      // steps: with a range of 100 and step 1, round(100 / 20) * 1 = 5; with a range of 10, just 1.
      newValue = ((slider.valueTo - slider.valueFrom) / stepSize <= 20) ? stepSize : Math.round((slider.valueTo - slider.valueFrom) / stepSize / 20) * stepSize;
      if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
        newValue = -newValue;
      }
      // A second sign flip right to left, so backward moves forward there.
      if (slider.isRtl()) {
        newValue = -newValue;
      }
      // The target is clamped to the value range before snapThumbToValue; false from it is
      // reported as the action not being performed.
      if (slider.snapThumbToValue(virtualViewId, CryptoUtil.clamp(slider.getValues().get(virtualViewId) + newValue, slider.getValueFrom(), slider.getValueTo()))) {
        slider.updateHaloHotspot();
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
    ArrayList<Float> values = slider.getValues();
    float value = values.get(virtualViewId);
    float valueFrom = slider.getValueFrom();
    float valueTo = slider.getValueTo();
    if (slider.isEnabled()) {
      // Backward and forward are offered only while enabled and only when the value can still move
      // that way.
      if (value > valueFrom) {
        node.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
      }
      if (value < valueTo) {
        node.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
      }
    }
    AccessibilityNodeInfo.RangeInfo rangeInfo = AccessibilityNodeInfo.RangeInfo.obtain(AccessibilityNodeInfo.RangeInfo.RANGE_TYPE_FLOAT, valueFrom, valueTo, value);
    node.nodeInfo.setRangeInfo(rangeInfo);
    // Reported as a SeekBar so accessibility services treat it as an adjustable control.
    node.setClassName(SeekBar.class.getName());
    StringBuilder stringBuilder = new StringBuilder();
    if (slider.getContentDescription() != null) {
      stringBuilder.append(slider.getContentDescription()).append(",");
    }

    String formattedValue = slider.formatValue(value);
    String valueString = slider.getContext().getString(MaterialStrings.material_slider_value);
    // With several values the last is announced as range end, the first as range start, and middle
    // ones get an empty label; a single value uses the generic value label.
    String rangeString =
            values.size() > 1
                    ? virtualViewId == values.size() - 1
                    ? slider.getContext().getString(MaterialStrings.material_slider_range_end)
                    : virtualViewId == 0
                    ? slider.getContext().getString(MaterialStrings.material_slider_range_start)
                    : ""
                    : valueString;
    stringBuilder.append(rangeString + ", " + formattedValue);
    node.setContentDescription(stringBuilder.toString());
    // Uses the same bounds as hit testing, so the reported bounds match the touch area.
    slider.updateBoundsForVirtualViewId(virtualViewId, virtualViewBounds);
    node.setBoundsInParent(virtualViewBounds);
  }
}
