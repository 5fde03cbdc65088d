/*
 * Builds the eat-and-drink section of a place details screen from a cuisine looked up by parentId:
 * it fills the hint, title, description and a counted see-all line, loads the cuisine's cover
 * image, and makes both the see-all text and the cover open ImageListActivity for that cuisine's
 * images. Wording uses the cuisine's Region when one is set and its Country otherwise. Each click
 * logs an analytics event keyed by itemId before launching the activity.
 */
package helloworld.com.projecthelloworld.widgets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.activities.ImageListActivity;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.ImageHelper;
import helloworld.com.projecthelloworld.model.GuideModel;

public final class EatAndDrinkWidget extends RelativeLayout {

    /**
     * Id sent as the analytics item id on clicks; the cuisine itself is found through parentId.
     */
    private String itemId;
    private String parentId;
    private GuideModel cuisine;

    public EatAndDrinkWidget(Context ctx, String itemId, String parentId) {
        super(ctx);

        this.itemId = itemId;
        this.parentId = parentId;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.widget_pd_eat_and_drink, this, true);

        // The lookup result is dereferenced straight away, so parentId must name a cuisine the
        // repository knows.
        cuisine = ContentRepository.getInstance().findCuisineById(parentId);
        // Images are generated at most once per cuisine object, and this runs before
        // getImageModels().size() is read for the see-all count.
        if(!cuisine.isImagesGenerated()) {
            cuisine.generateImages();
        }

        StringBuilder builder;

        TextView eatAndDrinkText = (TextView) v.findViewById(R.id.eat_and_drink_hint);
        TextView cuisineDescriptionText = (TextView) v.findViewById(R.id.cuisine_description_tv);
        TextView titleText = (TextView) v.findViewById(R.id.title);
        TextView subtitleText = (TextView) v.findViewById(R.id.subtitle);
        TextView seeAllText = (TextView) v.findViewById(R.id.see_all);
        // An empty Region selects Country wording; e.g. Country "Peru" with 8 image models gives
        // title "PERU CUISINE" and see-all "8 PERU FOODS YOU MUST TRY".
        if(cuisine.Region.equals(""))
        {
            eatAndDrinkText.setText("Find out more about " + cuisine.Country + " cuisine");
            titleText.setText(cuisine.Country.toUpperCase() + " CUISINE");
            builder = new StringBuilder();
            builder.append(cuisine.getImageModels().size());
            builder.append(" ");
            builder.append(cuisine.Country.toUpperCase());
            seeAllText.setText(builder.append(" FOODS YOU MUST TRY").toString());
        }
        else
        {
            eatAndDrinkText.setText("Find out more about " + cuisine.Region + " cuisine");
            titleText.setText(cuisine.Region.toUpperCase() + " CUISINE");
            builder = new StringBuilder();
            builder.append(cuisine.getImageModels().size());
            builder.append(" ");
            builder.append(cuisine.Region.toUpperCase());
            seeAllText.setText(builder.append(" FOODS YOU MUST TRY").toString());
        }

        cuisineDescriptionText.setText(cuisine.Description);
        subtitleText.setText("(tap to see)");

        // Both click targets run the same steps: log VALUE 0 under content type widget_cuisine,
        // then open ImageListActivity with the cuisine id, imageType 2 as a byte extra, and a
        // title built from Country even when Region drove the texts above.
        seeAllText.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                Bundle analyticsBundle = new Bundle();
                analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
                analyticsBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "widget_cuisine");
                analyticsBundle.putInt(FirebaseAnalytics.Param.VALUE, 0);
                ContentRepository.getInstance().analytics.logEvent("place_details_widget_interaction", analyticsBundle);

                Intent intent = new Intent(getContext(), ImageListActivity.class);
                intent.putExtra("parentId", parentId);
                intent.putExtra("imageType", (byte)2);
                intent.putExtra("title", cuisine.Country + " cuisine");
                intent.putExtra("shouldShowTitle",true);
                getContext().startActivity(intent);
            }
        });

        ImageView coverImage = (ImageView) v.findViewById(R.id.cover_iv);
        // Same handler body as the see-all text, so a change to one must be copied to the other.
        coverImage.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                Bundle analyticsBundle = new Bundle();
                analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
                analyticsBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "widget_cuisine");
                analyticsBundle.putInt(FirebaseAnalytics.Param.VALUE, 0);
                ContentRepository.getInstance().analytics.logEvent("place_details_widget_interaction", analyticsBundle);

                Intent intent = new Intent(getContext(), ImageListActivity.class);
                intent.putExtra("parentId", parentId);
                intent.putExtra("imageType", (byte)2);
                intent.putExtra("title", cuisine.Country + " cuisine");
                intent.putExtra("shouldShowTitle",true);
                getContext().startActivity(intent);
            }
        });

        // The Google Cloud Storage base URL from resources is prefixed to the path ImageHelper
        // builds for the full_width variant; resize with height 0 lets Picasso keep the aspect
        // ratio while the target width is the screen height value.
        com.squareup.picasso.Picasso.with(getContext())
                .load(getContext().getString(R.string.google_cloud_storage_base_url) +
                ImageHelper.getInstance().getImageUrl(
                        cuisine.CoverImageBaseUrl,
                        cuisine.CoverImageId,
                        "full_width"))
                .resize(ContentRepository.getScreenHeight(), 0)
                .into(coverImage, null);
    }
}
