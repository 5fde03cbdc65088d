package app.ripple.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.ripple.anchor.AnchorSource;

/** Invisible ripple with no size. */
public final class EmptyShape implements SizedShape {

    @Override
    public final int getDiameter() {
        // Zero size, and draw and update do nothing, so this shape never paints or changes.
        return 0;
    }

    @Override
    public final void draw(Canvas canvas, Paint paint, int cx, int cy, int radius) {
        // nothing, invisible
    }

    @Override
    public final void update(AnchorSource anchor) {
        // nothing, invisible
    }
}
