/*
 * Interpolates x, y and z of two RevealPoints with AppLog.lerp at the animation fraction.
 */
package unnamed;

import android.animation.TypeEvaluator;

public final class PointEvaluator implements TypeEvaluator {
    public static final PointEvaluator INSTANCE = new PointEvaluator();
    // Reused for every frame instead of allocating a new point.
    public final RevealPoint point = new RevealPoint();

    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        RevealPoint start = (RevealPoint) startValue;
        RevealPoint end = (RevealPoint) endValue;
        float x = AppLog.lerp(start.x, end.x, fraction);
        float y = AppLog.lerp(start.y, end.y, fraction);
        float z = AppLog.lerp(start.z, end.z, fraction);
        // Every call returns this same object, including through the shared INSTANCE. A caller
        // that keeps a result sees it overwritten by the next evaluation.
        RevealPoint result = this.point;
        result.x = x;
        result.y = y;
        result.z = z;
        return result;
    }
}
