/*
 * Opens the place's image list from the images widget: it logs an analytics interaction for the
 * widget's place, then starts ImageListActivity with that place's id as parentId and a title made
 * from its name. widget.place must be set before any click.
 */
package helloworld.com.projecthelloworld.widgets;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import helloworld.com.projecthelloworld.activities.ImageListActivity;
import helloworld.com.projecthelloworld.data.ContentRepository;

public final class FirstImageTypeClickListener implements View.OnClickListener {

    final ImagesWidget widget;
    public FirstImageTypeClickListener(ImagesWidget imagesWidget) {
        widget = imagesWidget;
    }

    @Override
    public final void onClick(View v) {
        widget.place.getImageModels();

        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_ID, widget.place.Id);
        analyticsBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "widget_images");
        // VALUE 0 is shared with the fourth listener; the second and third send 1 and 2, and the
        // launch itself is the same in all four.
        analyticsBundle.putInt(FirebaseAnalytics.Param.VALUE, 0);
        ContentRepository.getInstance().analytics.logEvent("place_details_widget_interaction", analyticsBundle);

        Intent intent = new Intent(widget.getContext(), ImageListActivity.class);
        intent.putExtra("parentId", widget.place.Id);
        intent.putExtra("imageType", (byte)0);
        intent.putExtra("title", "Images for " + widget.place.Name);
        widget.getContext().startActivity(intent);
    }
}
