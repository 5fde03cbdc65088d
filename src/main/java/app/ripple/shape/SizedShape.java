package app.ripple.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.ripple.anchor.AnchorSource;

/** A ripple shape that can be drawn around a centre and resized to an anchor. */
public interface SizedShape {

    /** Size of the shape across its centre */
    int getDiameter();

    /** Draws the shape centred on cx, cy, grown outwards by radius */
    void draw(Canvas canvas, Paint paint, int cx, int cy, int radius);

    /** Resizes the shape to the anchor's current bounds */
    void update(AnchorSource anchor);
}
