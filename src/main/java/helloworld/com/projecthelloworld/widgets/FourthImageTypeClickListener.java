/*
 * Logs an images-widget interaction for the widget's place and then starts ImageListActivity for
 * that place's images, using its id as parentId and its name in the title; every step reads
 * widget.place, so it must be set first.
 */
package helloworld.com.projecthelloworld.widgets;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import helloworld.com.projecthelloworld.activities.ImageListActivity;
import helloworld.com.projecthelloworld.data.ContentRepository;

public final class FourthImageTypeClickListener implements View.OnClickListener {

    final ImagesWidget widget;
    public FourthImageTypeClickListener(ImagesWidget imagesWidget) {
        widget = imagesWidget;
    }

    @Override
    public final void onClick(View v) {
        widget.place.getImageModels();

        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_ID, widget.place.Id);
        analyticsBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "widget_images");
        // Same value as the first listener, so analytics cannot tell these two click targets
        // apart.
        analyticsBundle.putInt(FirebaseAnalytics.Param.VALUE, 0);
        ContentRepository.getInstance().analytics.logEvent("place_details_widget_interaction", analyticsBundle);

        Intent intent = new Intent(widget.getContext(), ImageListActivity.class);
        intent.putExtra("parentId", widget.place.Id);
        // imageType is written as a byte extra, so it has to be read back as a byte.
        intent.putExtra("imageType", (byte)0);
        intent.putExtra("title", "Images for " + widget.place.Name);
        widget.getContext().startActivity(intent);
    }
}
