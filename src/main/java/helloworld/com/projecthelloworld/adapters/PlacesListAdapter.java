/*
 * Binds PlaceModel entries to list cards showing the name, region and country, tags, a cover
 * thumbnail, and a bookmark icon. Each card takes its styling from the model: MainColor for text
 * and placeholder, FontType, and FontSizeModifier. Tapping a card hands the place Id to the public
 * listener. Tapping the bookmark adds or removes the place in ContentRepository's bucket list and
 * logs an analytics event. When refreshOnChange is set, a removal swaps the adapter's list for the
 * repository's bucket list and redraws everything.
 */
package helloworld.com.projecthelloworld.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.components.CustomFontTextView;
import helloworld.com.projecthelloworld.data.AnalyticsLogger;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.ImageHelper;
import helloworld.com.projecthelloworld.listener.OnStringSelectedListener;
import helloworld.com.projecthelloworld.model.PlaceModel;

import java.util.List;

public final class PlacesListAdapter extends RecyclerView.Adapter {
    Context context;

    /**
     * Set this when the adapter shows only bookmarked places. Un-bookmarking then reloads places
     * from ContentRepository.bucketListPlaces, so the removed place disappears.
     */
    public boolean refreshOnChange = false;

    /**
     * Not set by the constructor. It must be assigned before any card is tapped, because the click
     * handler calls it without a null check.
     */
    public OnStringSelectedListener listener;

    /**
     * Public and reassigned inside the bookmark handler, so any reference a caller kept can stop
     * matching what is shown.
     */
    public List<PlaceModel> places;

    public PlacesListAdapter(final Context context, final List<PlaceModel> items) {
        this.context = context;
        this.places = items;
    }

    @Override
    public int getItemCount() {
        return this.places.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View layoutView = inflater.inflate(R.layout.list_places_layout, parent, false);
        return new PlaceViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int _position) {
        final PlaceViewHolder viewHolder = (PlaceViewHolder) holder;

        final PlaceModel place = this.places.get(_position);

        // A null entry returns early, leaving a recycled holder with whatever the previous binding
        // put in it.
        if (place == null) {
            return;
        }

        viewHolder.placeName.setText(place.Name);
        // equals is called on MainColor, so it must not be null. An empty MainColor keeps the
        // holder's previous text color. Anything else goes to Color.parseColor, which throws
        // IllegalArgumentException on an unparseable string.
        if (!place.MainColor.equals("")) {
            viewHolder.placeName.setTextColor(Color.parseColor(place.MainColor));
        }
        // The size in sp is the integer resource plus the modifier. For example, a resource of 20
        // and FontSizeModifier -2 gives 18sp.
        viewHolder.placeName.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.context.getResources()
                .getInteger(R.integer.places_list_item_title_size) + place.FontSizeModifier);

        // With a null FontType, both font and padding stay as the previous binding left them.
        if (place.FontType != null) {
            viewHolder.placeName.setCustomFont(place.FontType);
            if (place.FontType.equals("GreatVibes-Regular.otf") || place.FontType.equals("Marguaritas.ttf")) {
                // These two font files get 4 pixels of top padding, since setPadding takes pixels.
                // Every other font resets it to zero, so recycled views don't keep the offset.
                viewHolder.placeName.setPadding(0, 4, 0, 0);
            } else {
                viewHolder.placeName.setPadding(0, 0, 0, 0);
            }
        }

        // Country is upper-cased unconditionally and must not be null. For example, Region
        // "Tuscany" and Country "Italy" gives "TUSCANY" and "ITALY" on two lines.
        if (place.Region == null || place.Region.equals("")) {
            viewHolder.countryName.setText(place.Country.toUpperCase());
        } else {
            viewHolder.countryName.setText(place.Region.toUpperCase() + "\n" + place.Country.toUpperCase());
        }

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlacesListAdapter.this.listener.onSelected(place.Id);
            }
        });

        // Uses the same color choice as the name text: MainColor, or colorPrimary when it is
        // empty. It fills the thumbnail until the image arrives.
        final ColorDrawable cd = new ColorDrawable(place.MainColor.equals("") ? this.context.getResources().getColor(R.color.colorPrimary) : Color.parseColor(place.MainColor));

        Picasso.with(this.context)
                .load(this.context.getString(R.string.google_cloud_storage_base_url)
                    + ImageHelper.getInstance().getImageUrl(place.CoverImageBaseUrl, place.CoverImageId, "thumbnail"))
                .placeholder(cd)
                .into(viewHolder.preview, null);

        viewHolder.tags.setText(place.getTags());

        // The red icon marks a bucket-list place. Both branches set an icon, so a recycled holder
        // never keeps the wrong one.
        if (viewHolder.preview != null && place.isBucketListPlace) {
            viewHolder.bucketListIcon.setImageDrawable(this.context.getDrawable(R.drawable.ic_bookmark_red_24dp));
        } else {
            viewHolder.bucketListIcon.setImageDrawable(this.context.getDrawable(R.drawable.ic_bookmark_white_24dp));
        }

        // The branch is chosen from place.isBucketListPlace at tap time. This handler never writes
        // that flag itself.
        viewHolder.bucketListIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!place.isBucketListPlace) {
                    viewHolder.bucketListIcon.setImageDrawable(context.getDrawable(R.drawable.ic_bookmark_red_24dp));

                    // Adding a place is logged twice: once through AnalyticsLogger, then as a
                    // place_bucket_list_change event with value true.
                    AnalyticsLogger.getInstance().logPlaceBookmark(place.Name, place.Id);

                    Bundle analytics_params = new Bundle();
                    analytics_params.putString("item_id", place.Id);
                    analytics_params.putBoolean("value", true);
                    analytics_params.putString("content_type", "places_list");
                    ContentRepository.getInstance().analytics.logEvent("place_bucket_list_change", analytics_params);

                    viewHolder.bucketListIcon.setImageDrawable(context.getDrawable(R.drawable.ic_bookmark_red_24dp));
                    ContentRepository.getInstance().addBucketListPlace(place);
                } else {
                    viewHolder.bucketListIcon.setImageDrawable(context.getDrawable(R.drawable.ic_bookmark_red_24dp));

                    // The removal path logs only the place_bucket_list_change event, with value
                    // false.
                    Bundle analytics_params = new Bundle();
                    analytics_params.putString("item_id", place.Id);
                    analytics_params.putBoolean("value", false);
                    analytics_params.putString("content_type", "places_list");
                    ContentRepository.getInstance().analytics.logEvent("place_bucket_list_change", analytics_params);

                    viewHolder.bucketListIcon.setImageDrawable(context.getDrawable(R.drawable.ic_bookmark_white_24dp));
                    ContentRepository.getInstance().removeBucketListPlace(place.Id);
                    if (refreshOnChange) {
                        // places now points at the repository's own list, not a copy.
                        // notifyDataSetChanged rebinds every visible row against it.
                        places = ContentRepository.getInstance().bucketListPlaces;
                        PlacesListAdapter.this.notifyDataSetChanged();
                    }
                }

            }
        });
    }


    /**
     * Holds the six views found once per inflated row. bucketListIcon is package-visible while the
     * others are private.
     */
    protected static final class PlaceViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private ImageView preview;
        ImageView bucketListIcon;
        private CustomFontTextView placeName;
        private TextView countryName;
        private TextView tags;


        private PlaceViewHolder(final View v) {
            super(v);

            this.container = v.findViewById(R.id.list_item_layout);
            this.preview = v.findViewById(R.id.preview_iv);
            this.bucketListIcon = v.findViewById(R.id.bucket_list_iv);
            this.placeName = v.findViewById(R.id.place_tv);
            this.countryName = v.findViewById(R.id.country_tv);
            this.tags = v.findViewById(R.id.tags_tv);
        }
    }

}
