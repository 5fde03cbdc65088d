package helloworld.com.projecthelloworld.widgets;

import android.content.Context;
import android.widget.RelativeLayout;

import helloworld.com.projecthelloworld.model.PlaceModel;

/**
 * Holds the PlaceModel passed to setWallpaper; the field stays null until that call.
 */
public final class ClimateHostView extends RelativeLayout {
    public PlaceModel climateData;

    public ClimateHostView(Context context) {
        super(context);
    }

    public final void setWallpaper(PlaceModel climateData) {
        this.climateData = climateData;
    }
}
