/*
 * Carries the PlaceModel that the four image click listeners read through the public place field;
 * setPlaceModel only stores the reference.
 */
package helloworld.com.projecthelloworld.widgets;

import android.content.Context;
import android.widget.RelativeLayout;

import helloworld.com.projecthelloworld.model.PlaceModel;

public final class ImagesWidget extends RelativeLayout {

    public PlaceModel place;

    public ImagesWidget(Context context) { super(context); }

    public final void setPlaceModel(PlaceModel place) { this.place = place; }
}
