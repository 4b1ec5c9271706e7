// Stand-in for com.google.android.material.slider.BaseSlider (material): only the members the app's code calls.
package com.google.android.material.slider;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;

import unnamed.LabelDrawable;

/** A slider with one thumb per value between valueFrom and valueTo, moved by steps of stepSize (0: any value). */
public abstract class BaseSlider extends View {
    /** The value labels. */
    public final ArrayList<LabelDrawable> labels = new ArrayList<>();
    public final ArrayList<Float> values = new ArrayList<>();
    public float valueFrom;
    public float valueTo = 1.0f;
    public float stepSize;
    public int focusedThumb;
    public int thumbRadius = 12;
    public int trackSidePadding = 24;
    private final Rect thumbBounds = new Rect();

    public BaseSlider(Context context) {
        super(context);
    }

    /** The values, one per thumb. */
    public ArrayList<Float> getValues() {
        return values;
    }

    public float getValueFrom() {
        return valueFrom;
    }

    public float getValueTo() {
        return valueTo;
    }

    /** Whether the slider runs right to left. */
    public boolean isRtl() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** Bounds of a thumb: a square around its centre on the track. */
    public void updateBoundsForVirtualViewId(int index, Rect rect) {
        int trackWidth = getWidth() - 2 * trackSidePadding;
        int x = trackSidePadding + (int) ((values.get(index) - valueFrom) / (valueTo - valueFrom) * trackWidth);
        int y = getHeight() / 2;
        rect.set(x - thumbRadius, y - thumbRadius, x + thumbRadius, y + thumbRadius);
    }

    /** Moves a thumb to a value clamped to valueFrom..valueTo; false when it is already there. */
    public boolean snapThumbToValue(int index, float value) {
        value = Math.max(valueFrom, Math.min(valueTo, value));
        if (values.get(index) == value) {
            return false;
        }
        values.set(index, value);
        focusedThumb = index;
        return true;
    }

    /** Moves the background's touch hotspot onto the focused thumb. */
    public void updateHaloHotspot() {
        Drawable background = getBackground();
        if (background != null) {
            updateBoundsForVirtualViewId(focusedThumb, thumbBounds);
            background.setHotspotBounds(thumbBounds.left, thumbBounds.top, thumbBounds.right, thumbBounds.bottom);
        }
    }

    /** Places each label above its thumb in the view's overlay. */
    public void updateLabels() {
        for (int i = 0; i < labels.size() && i < values.size(); i++) {
            updateBoundsForVirtualViewId(i, thumbBounds);
            LabelDrawable label = labels.get(i);
            label.setBounds(thumbBounds.left, thumbBounds.top - 2 * thumbRadius, thumbBounds.right, thumbBounds.top);
            getOverlay().add(label);
        }
    }

    /** A value as shown: whole numbers without decimals, others with two. */
    public String formatValue(float value) {
        return String.format((int) value == value ? "%.0f" : "%.2f", value);
    }
}
