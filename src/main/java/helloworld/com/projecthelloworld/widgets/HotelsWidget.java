/*
 * Builds the hotels section of a place details screen from a semicolon-separated string: the first
 * part is shown as the property count, an optional third part as a deals line, and the second part
 * is the URL opened when the properties row or the check-hotels button is tapped. Each tap logs an
 * analytics event for the place before opening the URL.
 */
package helloworld.com.projecthelloworld.widgets;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.data.ContentRepository;

public final class HotelsWidget extends RelativeLayout {

    private String placeId;
    private String placeName;
    private String hotelsData;
    private Context context;

    public HotelsWidget(Context ctx, String placeId, String placeName, String hotelsData) {
        super(ctx);

        this.context = ctx;

        this.placeId = placeId;
        this.placeName = placeName;
        this.hotelsData = hotelsData;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.widget_pd_hotels, this, true);

        String[] hotelsInfo = null;

        // A null hotelsData throws here; the exception is logged and the constructor returns with
        // the layout inflated but no texts or listeners set.
        try {
            hotelsInfo = hotelsData.split(";");
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            return;
        }
        // format: properties count;hotels url[;deals text]
        if(hotelsInfo.length > 2)
        {
            // Made visible only when a third part exists; e.g. "120;URL;Free breakfast" splits
            // into three parts and shows "Free breakfast".
            TextView hotelsTV = (TextView) findViewById(R.id.hotels_deals);
            hotelsTV.setVisibility(VISIBLE);
            hotelsTV.setText(hotelsInfo[2]);
        }

        TextView hotelsHint = (TextView) findViewById(R.id.hotels_hint);
        hotelsHint.setText("Start searching to find the best hotel in " + this.placeName + "\nNo booking fees");

        TextView hotelsTV = (TextView) findViewById(R.id.properties_num_text);
        hotelsTV.setText(hotelsInfo[0]);

        // Final copy so the anonymous listener can capture the split parts; the URL is read from
        // index 1 on every click.
        final String[] hotels = hotelsInfo;
        OnClickListener propertiesListener = new OnClickListener() {
            @Override
            public final void onClick(View v) {
                Bundle analyticsBundle = new Bundle();
                analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_ID, placeId);
                analyticsBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "widget_hotels");
                ContentRepository.getInstance().analytics.logEvent("place_details_widget_interaction", analyticsBundle);

                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(hotels[1]));
                context.startActivity(viewIntent);
            }
        };

        RelativeLayout propertiesLayout = (RelativeLayout) findViewById(R.id.properties_layout);
        // One listener is shared by the row and the button, so both log the same event and open
        // the same URL.
        propertiesLayout.setOnClickListener(propertiesListener);

        TextView checkHotelsButton = (TextView) findViewById(R.id.check_hotels);
        checkHotelsButton.setOnClickListener(propertiesListener);
    }
}
