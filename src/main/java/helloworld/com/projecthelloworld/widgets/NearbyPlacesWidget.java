/*
 * Builds the nearby-places section of a place details screen: the semicolon-separated id string is
 * split, each id is looked up in the repository's placeDetails map, and a card with cover image,
 * styled name and region/country text is added to the list for every id found. Tapping a card's
 * image logs an analytics event and opens PlaceDetailsActivity for that place.
 */
package helloworld.com.projecthelloworld.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.activities.PlaceDetailsActivity;
import helloworld.com.projecthelloworld.components.CustomFontTextView;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.ImageHelper;
import helloworld.com.projecthelloworld.model.PlaceModel;

public final class NearbyPlacesWidget extends RelativeLayout {

    private String location;
    private String country;
    private String placeIds;

    public NearbyPlacesWidget(Context ctx, String location, String country, String placeIds) {
        super(ctx);

        this.location = location;
        this.country = country;
        this.placeIds = placeIds;

        addNearbyPlaces();
    }

    private void addNearbyPlaces() {
        // If the id string splits into no parts, nothing is inflated and the widget stays empty.
        if (placeIds.split(";").length == 0) return;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_pd_nearby, this, true);

        TextView hint = (TextView) findViewById(R.id.nearby_hint);
        hint.setText("Places to visit near " + location);

        LinearLayout nearbyLayout = (LinearLayout) findViewById(R.id.nearby_places_layout);

        String[] nearbyPlacesIds = placeIds.split(";");
        for (int i = 0; i < nearbyPlacesIds.length; i++) {
            // Each card is inflated without a parent and attached by addView below, only once its
            // place is known to exist.
            View v = inflater.inflate(R.layout.component_nearby_place_item, null, false);
            ImageView previewImage = (ImageView) v.findViewById(R.id.wallpaper_preview_iv);
            CustomFontTextView placeTV = (CustomFontTextView) v.findViewById(R.id.place_tv);
            TextView countryTV = (TextView) v.findViewById(R.id.country_tv);

            // Ids with no entry in placeDetails are skipped, so the list can hold fewer cards than
            // ids.
            final PlaceModel place = ContentRepository.getInstance().placeDetails.get(nearbyPlacesIds[i]);
            if (place != null) {
                // Height is fixed by the nearby_widget_image_height dimension, and width 0 lets
                // Picasso keep the image's aspect ratio.
                com.squareup.picasso.Picasso.with(getContext())
                        .load(getContext().getString(R.string.google_cloud_storage_base_url) +
                        ImageHelper.getInstance().getImageUrl(
                                place.CoverImageBaseUrl,
                                place.CoverImageId,
                                "full_width"))
                        .resize(0, (int) getContext().getResources().getDimension(R.dimen.nearby_widget_image_height))
                        .into(previewImage, null);

                // For these two fonts the padding becomes 0, 4, 0, 4 in px; other fonts keep the
                // layout's padding.
                if(place.FontType.equals(getContext().getString(R.string.font_greatvibes_regular)) ||
                   place.FontType.equals(getContext().getString(R.string.font_marguaritas_regular)))
                {
                    placeTV.setPadding(0,4,0,4);
                }

                // The three script fonts get a trailing space appended to the name; any other font
                // shows the name as is.
                placeTV.setText(
                        place.FontType.equals(getContext().getString(R.string.font_kaushanscript_regular)) ||
                        place.FontType.equals(getContext().getString(R.string.font_marguaritas_regular))      ||
                        place.FontType.equals(getContext().getString(R.string.font_greatvibes_regular))       ? place.Name + " " : place.Name);
                // MainColor must be a string Color.parseColor accepts, such as "#528800";
                // otherwise it throws IllegalArgumentException.
                placeTV.setTextColor(Color.parseColor(place.MainColor));
                // Base size 32 sp shifted by the place's FontSizeModifier, e.g. a modifier of -4
                // gives 28 sp.
                placeTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32 + place.FontSizeModifier);
                placeTV.setCustomFont(place.FontType);

                String countryText = "";
                // A non-empty Region is put on its own line above the country, and both are
                // upper-cased.
                if(!place.Region.equals("")) {
                    // The region line is paired with the place's own Country, as in the other
                    // branch.
                    countryText = place.Region.toUpperCase() + "\n" + place.Country.toUpperCase();
                } else {
                    countryText = place.Country.toUpperCase();
                }

                countryTV.setText(countryText);

                // The listener captures the final place, so each card opens its own place id under
                // the "place" extra.
                previewImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        Bundle analyticsBundle = new Bundle();
                        analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_ID, place.Id);
                        analyticsBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "widget_nearby");
                        ContentRepository.getInstance().analytics.logEvent("place_details_widget_interaction", analyticsBundle);

                        Intent intent = new Intent(getContext(), PlaceDetailsActivity.class);
                        intent.putExtra("place", place.Id);
                        getContext().startActivity(intent);
                    }
                });

                nearbyLayout.addView(v);
            }
        }
    }
}
