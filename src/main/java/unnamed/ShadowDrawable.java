/*
 * Static helpers for shadow padding: the size is 1.5 times the shadow radius and the offset is the
 * radius itself, each plus (1 - cos 45°) times the corner radius when corner padding is requested.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public abstract class ShadowDrawable extends Drawable {

  public static final double COS_45 = Math.cos(Math.toRadians(45));

  public static float shadowSize(
    float shadowRadius,
    float cornerRadius,
    boolean addPaddingForCorners
  ) {
    if (addPaddingForCorners) {
      // For example, a shadow of 4 and a corner of 10 give 6 + 0.293 × 10 ≈ 8.93.
      return (float) (1.5f * shadowRadius + (1 - COS_45) * cornerRadius);
    } else {
      return 1.5f * shadowRadius;
    }
  }


  public static float shadowOffset(
    float shadowRadius,
    float cornerRadius,
    boolean addPaddingForCorners
  ) {
    if (addPaddingForCorners) {
      return (float) (shadowRadius + (1 - COS_45) * cornerRadius);
    } else {
      return shadowRadius;
    }
  }
}
