/*
 * A Shape that meets the showcase contract without drawing anything. It keeps no state, ignores
 * the canvas, paint, centre, radius and anchor it is given, and reports a size of zero.
 */
package uk.co.deanwild.materialshowcaseview.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import uk.co.deanwild.materialshowcaseview.target.Target;

/** Invisible ripple with no size. */
public final class NoShape implements Shape {

    @Override
    public final int getHeight() {
        // Zero size, and draw and update do nothing, so this shape never paints or changes.
        return 0;
    }

    @Override
    public final void draw(Canvas canvas, Paint paint, int cx, int cy, int radius) {
        // nothing, invisible
    }

    @Override
    public final void updateTarget(Target anchor) {
        // nothing, invisible
    }
}
