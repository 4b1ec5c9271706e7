// Stand-in for com.google.android.material.slider.BaseSlider (material): only the members the app's code calls.
package com.google.android.material.slider;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;

import unnamed.LabelDrawable;

/** A slider with one thumb per value between Q and R, moved by steps of V (0: any value). */
public abstract class BaseSlider extends View {
    public static int u0;

    /** The value labels. */
    public final ArrayList<LabelDrawable> l = new ArrayList<>();
    public final ArrayList<Float> values = new ArrayList<>();
    /** valueFrom, valueTo, stepSize. */
    public float Q;
    public float R = 1.0f;
    public float V;
    public int focusedThumb;
    public int thumbRadius = 12;
    public int trackSidePadding = 24;
    private final Rect thumbBounds = new Rect();

    public BaseSlider(Context context) {
        super(context);
    }

    /** The values, one per thumb. */
    public ArrayList n() {
        return values;
    }

    /** valueFrom. */
    public float l() {
        return Q;
    }

    /** valueTo. */
    public float m() {
        return R;
    }

    /** Whether the slider runs right to left. */
    public boolean q() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** Bounds of a thumb: a square around its centre on the track. */
    public void B(int index, Rect rect) {
        int trackWidth = getWidth() - 2 * trackSidePadding;
        int x = trackSidePadding + (int) ((values.get(index) - Q) / (R - Q) * trackWidth);
        int y = getHeight() / 2;
        rect.set(x - thumbRadius, y - thumbRadius, x + thumbRadius, y + thumbRadius);
    }

    /** Moves a thumb to a value clamped to Q..R; false when it is already there. */
    public boolean z(int index, float value) {
        value = Math.max(Q, Math.min(R, value));
        if (values.get(index) == value) {
            return false;
        }
        values.set(index, value);
        focusedThumb = index;
        return true;
    }

    /** Moves the background's touch hotspot onto the focused thumb. */
    public void C() {
        Drawable background = getBackground();
        if (background != null) {
            B(focusedThumb, thumbBounds);
            background.setHotspotBounds(thumbBounds.left, thumbBounds.top, thumbBounds.right, thumbBounds.bottom);
        }
    }

    /** Places each label above its thumb in the view's overlay. */
    public void D() {
        for (int i = 0; i < l.size() && i < values.size(); i++) {
            B(i, thumbBounds);
            LabelDrawable label = l.get(i);
            label.setBounds(thumbBounds.left, thumbBounds.top - 2 * thumbRadius, thumbBounds.right, thumbBounds.top);
            getOverlay().add(label);
        }
    }

    /** A value as shown: whole numbers without decimals, others with two. */
    public String g(float value) {
        return String.format((int) value == value ? "%.0f" : "%.2f", value);
    }
}
