package unnamed;

public final class AnimationMath {

    /**
     * Linear interpolation from startValue to endValue while fraction runs from startFraction to
     * endFraction; before that range it gives startValue, after it endValue.
     */
    public static float lerp(float startValue, float endValue, float startFraction, float endFraction, float fraction) {
        if (fraction < startFraction) {
            return startValue;
        }
        if (fraction > endFraction) {
            return endValue;
        }
        return startValue + (endValue - startValue) * ((fraction - startFraction) / (endFraction - startFraction));
    }
}
