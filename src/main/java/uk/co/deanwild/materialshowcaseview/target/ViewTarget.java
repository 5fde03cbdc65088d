/*
 * Anchors a showcase to a view by reading the view's window position on every call. It returns the
 * view's centre as a Point and its box as a Rect.
 */
package uk.co.deanwild.materialshowcaseview.target;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/** Anchor that uses Android's getLocationInWindow() method to reference a view position */
public final class ViewTarget implements Target {

    private final View view;

    public ViewTarget(View view) {
        this.view = view;
    }

    @Override
    public final Point getPoint() {
        final int[] xy = new int[2];
        // Before the view is laid out, its width and height are 0, so the centre is just the
        // window position.
        view.getLocationInWindow(xy);
        // The centre uses the laid-out width and height. getBounds uses the measured sizes. Both
        // are in window coordinates.
        final int cx = xy[0] + view.getWidth() / 2;
        final int cy = xy[1] + view.getHeight() / 2;
        return new Point(cx, cy);
    }

    @Override
    public final Rect getBounds() {
        final int[] xy = new int[2];
        view.getLocationInWindow(xy);
        // The location is read again on every call, so the bounds follow the view if it moves.
        return new Rect(xy[0], xy[1], xy[0] + view.getMeasuredWidth(), xy[1] + view.getMeasuredHeight());
    }
}
