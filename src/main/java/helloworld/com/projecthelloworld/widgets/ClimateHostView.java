package helloworld.com.projecthelloworld.widgets;

import android.content.Context;
import android.widget.RelativeLayout;

import helloworld.com.projecthelloworld.model.PlaceModel;

/**
 * Holds the PlaceModel passed to setPlaceModel; the field stays null until that call.
 */
public final class ClimateHostView extends RelativeLayout {
    public PlaceModel place;

    public ClimateHostView(Context context) {
        super(context);
    }

    public final void setPlaceModel(PlaceModel place) {
        this.place = place;
    }
}
