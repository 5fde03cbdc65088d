package helloworld.com.projecthelloworld.widgets;

import android.content.Context;
import android.widget.RelativeLayout;

import helloworld.com.projecthelloworld.model.PlaceModel;

/**
 * Holds the PlaceModel passed to setPlaceModel; it is null until then.
 */
public final class ClimateTabView extends RelativeLayout {
    public PlaceModel place;

    public ClimateTabView(Context context) {
        super(context);
    }

    public final void setPlaceModel(PlaceModel place) {
        this.place = place;
    }
}
