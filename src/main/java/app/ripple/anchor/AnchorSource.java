package app.ripple.anchor;

import android.graphics.Point;
import android.graphics.Rect;

/** Something a ripple or showcase can be anchored to, in window coordinates. */
public interface AnchorSource {

    /** Centre of the anchor */
    Point getCenter();

    /** Bounds of the anchor */
    Rect getBounds();
}
