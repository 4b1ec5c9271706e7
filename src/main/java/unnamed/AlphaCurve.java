package unnamed;

public final class AlphaCurve {

    /** Cross-fade: out[0] (the view fading out) goes 1 to 0, out[1] goes 0 to 1. */
    public static void computeAlphas(float fraction, float[] out) {
        out[0] = 1.0f - fraction;
        out[1] = fraction;
    }
}
