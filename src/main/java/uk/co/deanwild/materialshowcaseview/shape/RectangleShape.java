/*
 * Showcase shape that draws a rectangle sized from an anchor and centred wherever draw is told.
 * Width and height are kept as ints and turned into a Rect centred on the origin by updateBounds,
 * which both the constructor and updateTarget call after any size change. draw then offsets that
 * Rect and grows it by the radius.
 */
package uk.co.deanwild.materialshowcaseview.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import uk.co.deanwild.materialshowcaseview.target.Target;

/**
 * Ripples with the shape of a rectangle. Resizes to match the
 * underlying source's bounds and can optionally span the full width.
 */
public final class RectangleShape implements Shape {

    private boolean fillWidth = false;
    private int width = 0, height = 0;
    private Rect bounds;

    /**
     * When this is false, updateTarget leaves the size as it is.
     */
    private boolean updatesEnabled = true;

    public RectangleShape(Rect bounds, boolean fillWidth) {
        this.fillWidth = fillWidth;
        // Only the size of the given Rect is read; its position is ignored, and the Rect itself is
        // not kept.
        this.height = bounds.height();
        // With fillWidth the width is Integer.MAX_VALUE. updateBounds halves it, so the rectangle
        // reaches about 1.07 billion pixels each side of centre without overflowing.
        this.width = fillWidth ? Integer.MAX_VALUE : bounds.width();
        updateBounds();
    }

    /** Updates the bounds rectangle to match width and height */
    private void updateBounds() {
        // Centred on the origin, and draw shifts it by cx and cy. Odd sizes lose a pixel: a height
        // of 101 gives top -50 and bottom 50.
        bounds = new Rect(-width / 2, -height / 2, width / 2, height / 2);
    }

    /* Shape */

    @Override
    public final int getHeight() {
        // The diameter is the height alone, so a full-width shape still reports only its vertical
        // size.
        return height;
    }

    @Override
    public final void draw(Canvas canvas, Paint paint, int cx, int cy, int radius) {
        // An empty Rect, such as one from an anchor with zero height, draws nothing even when the
        // radius is positive.
        if (!bounds.isEmpty()) {
            // Each edge moves out by the radius argument, so the rectangle grows by twice that in
            // each dimension.
            canvas.drawRect(bounds.left + cx - radius,
                    bounds.top + cy - radius,
                    bounds.right + cx + radius,
                    bounds.bottom + cy + radius,
                    paint);
        }
    }

    @Override
    public final void updateTarget(Target anchor) {
        if (updatesEnabled) {
            Rect rect = anchor.getBounds();
            this.height = rect.height();
            this.width = fillWidth ? Integer.MAX_VALUE : rect.width();
            updateBounds();
        }
    }
}
