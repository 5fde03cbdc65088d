/*
 * Fills one card for each entry in an ExploreModel's ExploreResultItems. Each card is sized and
 * spaced from the screen width and a margin dimension, then gets its colour, font, text and a
 * Picasso thumbnail. Each item's parent place is read from ContentRepository's places cache by
 * parent id, so that entry must exist before binding. The place decides the bookmark icon and
 * feeds both click handlers. Tapping the bookmark logs an analytics event and adds the place to
 * the bucket list or removes it. Tapping the card logs an interaction event and opens
 * PlaceDetailsActivity with the parent id.
 */
package helloworld.com.projecthelloworld.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.google.firebase.analytics.FirebaseAnalytics;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.activities.PlaceDetailsActivity;
import helloworld.com.projecthelloworld.components.CustomFontTextView;
import helloworld.com.projecthelloworld.data.AnalyticsLogger;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.ImageHelper;
import helloworld.com.projecthelloworld.model.ExploreItemModel;
import helloworld.com.projecthelloworld.model.ExploreModel;
import helloworld.com.projecthelloworld.model.PlaceModel;

public final class ExploreResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    private LayoutInflater inflater;
    /**
     * Its ExploreResultItems list supplies the count and each item by position, and its Title is
     * sent with card-click analytics.
     */
    ExploreModel exploreResults;


    public ExploreResultsAdapter(Context context, ExploreModel exploreResults) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.exploreResults = exploreResults;
    }

    @Override
    public final int getItemCount() {
        return exploreResults.ExploreResultItems.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout params, but attachToRoot is false because RecyclerView
        // attaches the view itself.
        View currentItemView = inflater.inflate(R.layout.list_explore_result_list_item, parent, false);
        ExploreResultViewHolder holder = new ExploreResultViewHolder(currentItemView);

        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Declared final so the click listeners below can use the item bound at this position.
        final ExploreItemModel item = exploreResults.ExploreResultItems.get(position);
        final ExploreResultViewHolder itemViewHolder = (ExploreResultViewHolder) holder;

        // The card's params are cast to RecyclerView.LayoutParams, so card_view must be the root
        // of the item layout, whose parent is the RecyclerView.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)itemViewHolder.card.getLayoutParams();

        // Card width is getScreenWidth() minus six margins. The margin is cut to an int before
        // multiplying, so 1080 with a 16.5 margin gives 1080 - 16*6 = 984.
        int width = ContentRepository.getScreenWidth() - (int)(context.getResources().getDimension(R.dimen.home_widget_margin)) * 6;
        params.width =width;

        // With margin m, the first card gets m at start and m/2 at end, and middle cards get m/2
        // on both sides, so neighbours sit m apart. The last card gets m/2 at start and m at end.
        // A single-item list takes only the first branch.
        if(position == 0) {
            // Every branch sets both start and end margins, so a reused holder keeps none of the
            // spacing from a position it showed before.
            params.setMarginStart((int) context.getResources().getDimension(R.dimen.home_widget_margin));
            params.setMarginEnd((int) context.getResources().getDimension(R.dimen.home_widget_margin)/2);
        } else if (position == getItemCount()-1) {
            params.setMarginStart((int) context.getResources().getDimension(R.dimen.home_widget_margin)/2);
            params.setMarginEnd((int) context.getResources().getDimension(R.dimen.home_widget_margin));
        }
        else {
            params.setMarginStart((int) context.getResources().getDimension(R.dimen.home_widget_margin)/2);
            params.setMarginEnd((int) context.getResources().getDimension(R.dimen.home_widget_margin)/2);
        }

        // The changed params are set back on the card so the new width and margins are applied.
        itemViewHolder.card.setLayoutParams(params);

        // A main colour that Color.parseColor cannot read throws IllegalArgumentException during
        // binding.
        itemViewHolder.card.setCardBackgroundColor(Color.parseColor(item.getMainColor()));

        itemViewHolder.placeTitle.setText(item.getTitle());
        if(!ContentRepository.getInstance().isSmallScreen()) {
            // Title size is 28sp plus the item's modifier, so a modifier of -4 gives 24sp. These
            // font settings run only when the screen is not small.
            itemViewHolder.placeTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28 + item.getFontSizeModifier());
            itemViewHolder.placeTitle.setCustomFont(item.getFontType());
            // These two font files get 4 px of top padding. Every other font resets the padding to
            // zero, which clears the 4 px a reused holder may carry from an earlier item.
            if(item.getFontType().equals("GreatVibes-Regular.otf") || item.getFontType().equals("Marguaritas.ttf")) {
                itemViewHolder.placeTitle.setPadding(0,4,0,0);
            }
            else {
                itemViewHolder.placeTitle.setPadding(0,0,0,0);
            }
        }
        itemViewHolder.location.setText(item.getCountry());
        // Lengths outside the listed cases keep this default, so a length of 8 or 0 still shows "3
        // days recommended".
        String recommendedText = "3 days recommended";
        switch (item.getRecommendedTravelLength()) {
            case 1:
                recommendedText = "1 day recommended";
                break;
            case 2:
                recommendedText = "2 days recommended";
                break;
            case 3:
                recommendedText = "3 days recommended";
                break;
            case 4:
                recommendedText = "4 days recommended";
                break;
            case 5:
                recommendedText = "5 days recommended";
                break;
            case 6:
                recommendedText = "6 days recommended";
                break;
            case 7:
                recommendedText = "1 week recommended";
                break;
            case 10:
                recommendedText = "10 days recommended";
                break;
            case 14:
                recommendedText = "2+ week recommended";
                break;
        }
        itemViewHolder.travelLength.setText(recommendedText);
        itemViewHolder.bestTimeToGo.setText("Best Time to Go: " + item.getBestTimeToGo());

        // place is used below without a null check, so the cache must hold an entry for this
        // item's parent id.
        final PlaceModel place = ContentRepository.getInstance().placesCache.get(item.getParentId());

        // The red bookmark shows only when the preview image view exists and the place is flagged
        // as a bucket-list place; every other case shows white.
        if(itemViewHolder.previewImage != null) {
            if (place.isBucketListPlace) {
                itemViewHolder.bucketListIcon.setImageDrawable(context.getDrawable(R.drawable.ic_bookmark_red_24dp));
            } else {
                itemViewHolder.bucketListIcon.setImageDrawable(context.getDrawable(R.drawable.ic_bookmark_white_24dp));
            }
        }
        else {
            itemViewHolder.bucketListIcon.setImageDrawable(context.getDrawable(R.drawable.ic_bookmark_white_24dp));
        }

        // The branch is chosen by the place's flag at the moment of the tap, not at bind time.
        // Removing ends with the white icon, and adding ends with the red one.
        itemViewHolder.bucketListIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemViewHolder.bucketListIcon.setImageDrawable(context.getDrawable(R.drawable.ic_bookmark_red_24dp));

                if(place.isBucketListPlace)
                {
                    Bundle bucketListBundle = new Bundle();
                    // VALUE is false for a removal and true for an addition, and both carry the
                    // content type "explore" under the same event name.
                    bucketListBundle.putString(FirebaseAnalytics.Param.ITEM_ID, place.Id);
                    bucketListBundle.putBoolean(FirebaseAnalytics.Param.VALUE, false);
                    bucketListBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "explore");
                    ContentRepository.getInstance().analytics.logEvent("place_bucket_list_change", bucketListBundle);

                    itemViewHolder.bucketListIcon.setImageDrawable(context.getDrawable(R.drawable.ic_bookmark_white_24dp));
                    ContentRepository.getInstance().removeBucketListPlace(item.getParentId());
                }
                else {
                    // Only the adding branch also logs through AnalyticsLogger, with the place's
                    // name and id.
                    AnalyticsLogger.getInstance().logPlaceBookmark(place.Name, place.Id);
                    Bundle bucketListBundle = new Bundle();
                    bucketListBundle.putString(FirebaseAnalytics.Param.ITEM_ID, place.Id);
                    bucketListBundle.putBoolean(FirebaseAnalytics.Param.VALUE, true);
                    bucketListBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "explore");
                    ContentRepository.getInstance().analytics.logEvent("place_bucket_list_change", bucketListBundle);

                    itemViewHolder.bucketListIcon.setImageDrawable(context.getDrawable(R.drawable.ic_bookmark_red_24dp));
                    ContentRepository.getInstance().addBucketListPlace(place);
                }
            }
        });

        // Both branches load the same thumbnail URL: the storage base URL string followed by the
        // path ImageHelper builds. Only the small-screen branch passes Bitmap.Config.RGB_565.
        if(ContentRepository.getInstance().isSmallScreen())
        {
            // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, so thumbnails
            // take about half the memory on small screens. No callback is passed.
            Picasso.with(context).load(context.getString(R.string.google_cloud_storage_base_url) + ImageHelper.getInstance().getImageUrl(item.getImageBaseUrl(), item.getImageId(), "thumbnail"))
                    .config(Bitmap.Config.RGB_565)
                    .into(itemViewHolder.previewImage, null);
        } else {
            Picasso.with(context).load(context.getString(R.string.google_cloud_storage_base_url) + ImageHelper.getInstance().getImageUrl(item.getImageBaseUrl(), item.getImageId(), "thumbnail"))
                    .into(itemViewHolder.previewImage, null);
        }

        itemViewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                {
                    Bundle placeClickBundle = new Bundle();
                    // The event carries the list title, place id, "click", and the item's index
                    // with the list size. For example, the third card of five logs index 2 and
                    // total 5.
                    placeClickBundle.putString("explore_type_title", exploreResults.Title);
                    placeClickBundle.putString(FirebaseAnalytics.Param.ITEM_ID, place.Id);
                    placeClickBundle.putString("action_type", "click");

                    placeClickBundle.putInt("item_index", position);
                    placeClickBundle.putInt("item_total_num", getItemCount());
                    ContentRepository.getInstance().analytics.logEvent("explore_results_interaction", placeClickBundle);
                }

                Intent intent = new Intent(context, PlaceDetailsActivity.class);
                // Only the parent id is passed, under the key "place", not the PlaceModel itself.
                intent.putExtra("place", item.getParentId());

                context.startActivity(intent);
            }
        });
    }


    /**
     * Looks up all seven views once per inflated card, so binding only sets their values.
     */
    protected final static class ExploreResultViewHolder extends RecyclerView.ViewHolder {
        private CardView card;
        private ImageView previewImage;
        private ImageView bucketListIcon;
        private CustomFontTextView placeTitle;
        private TextView location;
        private TextView travelLength;
        private TextView bestTimeToGo;

        private ExploreResultViewHolder(View itemView) {
            super(itemView);
            this.card = itemView.findViewById(R.id.card_view);
            this.previewImage = itemView.findViewById(R.id.preview_iv);
            this.bucketListIcon = itemView.findViewById(R.id.favourite_bucket_list_iv);
            this.placeTitle = itemView.findViewById(R.id.place_tv);
            this.location = itemView.findViewById(R.id.location_tv);
            this.travelLength = itemView.findViewById(R.id.travel_length_tv);
            this.bestTimeToGo = itemView.findViewById(R.id.best_time_to_go_tv);
        }
    }
}
