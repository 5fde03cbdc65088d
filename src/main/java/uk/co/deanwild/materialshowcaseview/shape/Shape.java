package uk.co.deanwild.materialshowcaseview.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import uk.co.deanwild.materialshowcaseview.target.Target;

/** A ripple shape that can be drawn around a centre and resized to an anchor. */
public interface Shape {

    /** Size of the shape across its centre */
    int getHeight();

    /** Draws the shape centred on cx, cy, grown outwards by radius */
    void draw(Canvas canvas, Paint paint, int cx, int cy, int radius);

    /** Resizes the shape to the anchor's current bounds */
    void updateTarget(Target anchor);
}
