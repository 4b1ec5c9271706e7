/*
 * Drives a view's progress from a spline value. MotionLayout gets setProgress directly; other
 * views get a public setProgress(float) found by reflection. Otherwise the inherited
 * continueAnimation value is returned.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import androidx.constraintlayout.motion.widget.MotionLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ViewProgressSplineSet extends SplineSet {
    /**
     * Once set, later calls for views that are not MotionLayout return false without looking up
     * the method again.
     */
    public boolean setProgressMissing = false;

    @Override
    public final boolean setProperty(float value, long time, AppState state, View view) {
        if (view instanceof MotionLayout) {
            ((MotionLayout) view).setProgress(get(value, time, state, view));
        } else {
            if (setProgressMissing) {
                return false;
            }

            Method method = null;
            try {
                // The method is looked up again on every call; only NoSuchMethodException sets the
                // flag.
                method = view.getClass().getMethod("setProgress", new Class[] {Float.TYPE});
            } catch (NoSuchMethodException e) {
                setProgressMissing = true;
            }
            if (method != null) {
                try {
                    method.invoke(view, get(value, time, state, view));

                } catch (IllegalAccessException e) {
                    // Reflection failures are only logged, and the call still returns
                    // continueAnimation.
                    Log.e("SplineSet", "unable to setProgress", e);
                } catch (InvocationTargetException e) {
                    Log.e("SplineSet", "unable to setProgress", e);
                }
            }
        }
        return continueAnimation;
    }
}
