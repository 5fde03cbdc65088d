/*
 * Carries the PlaceModel that ActivitiesClickListener reads through the public place field;
 * setPlaceModel only stores the reference and draws nothing.
 */
package helloworld.com.projecthelloworld.widgets;

import android.content.Context;
import android.widget.RelativeLayout;

import helloworld.com.projecthelloworld.model.PlaceModel;

public final class ActivitiesWidget extends RelativeLayout {

    public ActivitiesWidget(Context context) { super(context); }

    public final void setPlaceModel(PlaceModel place) { this.place = place; }

    public PlaceModel place;
}
