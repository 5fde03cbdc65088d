package helloworld.com.projecthelloworld.widgets;

import android.content.Context;
import android.widget.RelativeLayout;

import helloworld.com.projecthelloworld.model.PlaceModel;

/**
 * Holds the PlaceModel passed to setWallpaper; it is null until then.
 */
public final class ClimateTabView extends RelativeLayout {
    public PlaceModel climateData;

    public ClimateTabView(Context context) {
        super(context);
    }

    public final void setWallpaper(PlaceModel climateData) {
        this.climateData = climateData;
    }
}
