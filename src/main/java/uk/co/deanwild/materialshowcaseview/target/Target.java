package uk.co.deanwild.materialshowcaseview.target;

import android.graphics.Point;
import android.graphics.Rect;

/** Something a ripple or showcase can be anchored to, in window coordinates. */
public interface Target {

    /** Centre of the anchor */
    Point getPoint();

    /** Bounds of the anchor */
    Rect getBounds();
}
