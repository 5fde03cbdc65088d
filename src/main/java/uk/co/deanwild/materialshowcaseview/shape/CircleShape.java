package uk.co.deanwild.materialshowcaseview.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import uk.co.deanwild.materialshowcaseview.target.Target;

/**
 * Ripples with the shape of a circle. Will automatically resize
 * to match the underlying source's bounds.
 */
public final class CircleShape implements Shape {

    private int radius = 200;
    private boolean autoResize = true;

    /** Circle with the default radius */
    public CircleShape() {
    }

    /** Ripple of a specific radius */
    private CircleShape(int radius) {
        this.radius = radius;
    }

    /** Ripple with a radius of half the larger dimension of the given bounds */
    private CircleShape(Rect bounds) {
        this(radiusOf(bounds));
    }

    /** Ripple sized to the bounds of the given anchor source */
    public CircleShape(Target anchor) {
        this(anchor.getBounds());
    }

    /** Half of the larger dimension of the given bounds */
    private static int radiusOf(Rect bounds) {
        // Integer division truncates, so bounds of 301 by 120 give a radius of 150.
        return Math.max(bounds.width(), bounds.height()) / 2;
    }

    /* Shape */

    @Override
    public final int getHeight() {
        return 2 * radius;
    }

    @Override
    public final void draw(Canvas canvas, Paint paint, int cx, int cy, int radius) {
        // The radius argument is added on top of the shape's own radius: 150 plus 20 draws at 170.
        // Nothing is drawn while the shape radius is zero or less.
        if (this.radius > 0) {
            canvas.drawCircle(cx, cy, this.radius + radius, paint);
        }
    }

    @Override
    public final void updateTarget(Target anchor) {
        // While autoResize is set, each update replaces any radius given at construction with the
        // anchor's current size.
        if (autoResize) {
            radius = radiusOf(anchor.getBounds());
        }
    }
}
