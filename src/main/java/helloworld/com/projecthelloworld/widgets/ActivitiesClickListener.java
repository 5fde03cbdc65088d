/*
 * Handles a click on the activities widget by logging an analytics event with the place id and
 * opening the place's all-activities URL in whatever app handles ACTION_VIEW.
 */
package helloworld.com.projecthelloworld.widgets;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import helloworld.com.projecthelloworld.data.ContentRepository;

public final class ActivitiesClickListener implements View.OnClickListener {

    final ActivitiesWidget widget;
    public ActivitiesClickListener(ActivitiesWidget activitiesWidget) {
        widget = activitiesWidget;
    }

    @Override
    public final void onClick(View v) {
        // Any exception here, such as a null place or no app able to view the URL, is logged to
        // Crashlytics instead of escaping the click handler.
        try {
            Bundle analyticsBundle = new Bundle();
            analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_ID, widget.place.Id);
            analyticsBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "widget_activities");
            analyticsBundle.putInt(FirebaseAnalytics.Param.VALUE, -1);
            ContentRepository.getInstance().analytics.logEvent("place_details_widget_interaction", analyticsBundle);

            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(widget.place.getAllActivitiesUrl()));
            widget.getContext().startActivity(viewIntent);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }
}
