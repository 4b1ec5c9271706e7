/*
 * Abstract base whose subclasses draw whole content, labels, series and bars on a Canvas and
 * measure into a LayoutInfo. They also report a title, item count and minimum value. The renderer
 * field becomes an empty LinkedHashMap or the given RenderSpec, and stays null with the int
 * constructor.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.LinkedHashMap;

public abstract class Renderer {
    public Object renderer;

    public Renderer() {
        this.renderer = new LinkedHashMap();
    }

    public Renderer(RenderSpec spec) {
        this.renderer = spec;
    }

    public abstract void draw(Canvas canvas, Rect bounds, float fraction, boolean showing, boolean hiding);

    public abstract void measure(LayoutInfo info);

    public abstract void drawLabel(Canvas canvas, Paint paint, int color, int alpha);

    public abstract void drawSeries(Canvas canvas, Paint paint, Series series, int alpha);

    public abstract void drawBar(Canvas canvas, Paint paint, float start, float end, int color, int alpha, int gap);

    public abstract String getTitle();

    public abstract int getItemCount();

    public abstract int getMinValue();

    public Renderer(int mode) {
    }
}
