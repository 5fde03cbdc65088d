package app.ripple.anchor;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/** Anchor that uses Android's getLocationInWindow() method to reference a view position */
public final class ViewAnchor implements AnchorSource {

    private final View view;

    public ViewAnchor(View view) {
        this.view = view;
    }

    @Override
    public final Point getCenter() {
        final int[] xy = new int[2];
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
