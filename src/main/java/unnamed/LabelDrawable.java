/*
 * The reveal scale is applied about the bottom centre, and labelAlpha only fades the box for one
 * draw call without changing the paint's own alpha.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A slider value label: a filled box over its bounds that grows from its bottom centre by
 * revealScale * revealFraction and is drawn with labelAlpha.
 */
public class LabelDrawable extends Drawable {
    public float revealScale = 1.0f;
    public float revealFraction = 1.0f;
    public float labelFraction = 1.0f;
    public float labelAlpha = 1.0f;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Example: revealScale 1 and revealFraction 0.5 draw the box at half size, pinned at the
        // bottom centre so it grows upward as the fraction rises.
        float scale = revealScale * revealFraction;
        int alpha = paint.getAlpha();
        // Scales the alpha set through setAlpha: 200 with labelAlpha 0.5 draws at 100; the old
        // alpha is put back after drawing so repeated draws don't compound.
        paint.setAlpha((int) (alpha * labelAlpha));
        // The save and restore pair keeps the scale from affecting later drawing on the same
        // canvas.
        canvas.save();
        canvas.scale(scale, scale, bounds.exactCenterX(), bounds.bottom);
        canvas.drawRect(bounds, paint);
        canvas.restore();
        paint.setAlpha(alpha);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
