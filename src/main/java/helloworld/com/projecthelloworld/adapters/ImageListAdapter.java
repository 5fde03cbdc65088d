/*
 * Shows a vertical list of photos, each styled from the model it belongs to. Binding looks up that
 * parent in ContentRepository by the photo's Type (1 wildlife, 2 cuisine, anything else place
 * details) and hides the row if none is found. Otherwise it styles the title, builds a caption,
 * wires a heart toggle and loads a full-width image. Row clicks go to the public listener with the
 * ImageModel. listType only matters when a heart is cleared: in the "favourites" list the adapter
 * re-reads the repository's favouritePhotos and rebinds every row.
 */
package helloworld.com.projecthelloworld.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.google.firebase.analytics.FirebaseAnalytics;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.components.CustomFontTextView;
import helloworld.com.projecthelloworld.data.AnalyticsLogger;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.ImageHelper;
import helloworld.com.projecthelloworld.listener.OnItemClickListener;
import helloworld.com.projecthelloworld.model.BaseModel;
import helloworld.com.projecthelloworld.model.ImageModel;

import java.util.List;

public final class ImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<ImageModel> items;
    /**
     * Compared with "favourites" when a heart is cleared; any other value leaves the list as it
     * is.
     */
    String listType;
    /**
     * Called on every row click with 0 as the second argument, so it has to be set before a row
     * can be clicked.
     */
    public OnItemClickListener listener;
    /**
     * When true, getItemViewType marks the last position as type 1, and binding leaves that row
     * untouched.
     */
    private boolean showLoadingFooter = false;

    public ImageListAdapter(Context context, List<ImageModel> items, String listType) {
        this.context = context;
        this.items = items;
        this.listType = listType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context; viewType is not consulted, so every row uses the
        // same layout and holder.
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_images_layout, parent, false);
        return new ImageListViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            return;
        }

        final ImageListViewHolder viewHolder = (ImageListViewHolder) holder;

        final ImageModel image = items.get(position);
        BaseModel item;
        // Type picks the lookup by parent id: 1 searches wildlife, 2 cuisine, and any other value
        // the placeDetails map.
        switch (image.Type) {
            case 1:
                item = ContentRepository.getInstance().findWildlife(image.ParentId);
                break;
            case 2:
                item = ContentRepository.getInstance().findCuisine(image.ParentId);
                break;
            default:
                item = ContentRepository.getInstance().placeDetails.get(image.ParentId);
                break;
        }

        // Rows whose parent cannot be found are hidden, so they show nothing of an earlier bind.
        viewHolder.itemView.setVisibility(item == null ? View.INVISIBLE : View.VISIBLE);
        if (item == null) {
            return;
        }

        // The listener is set again on each bind, so it reports the photo bound now and not one
        // from before the view was recycled.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(image, 0);
            }
        });

        // The parent's font modifier is added to 30sp on every screen size, so a modifier of 2
        // gives 32sp.
        viewHolder.placeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.FontSizeModifier + 30);
        // MainColor is parsed here and again for the placeholder, and a string that cannot be
        // parsed throws IllegalArgumentException.
        viewHolder.placeTextView.setTextColor(Color.parseColor(item.MainColor));
        viewHolder.placeTextView.setCustomFont(item.FontType);

        // The caption depends on Type, and a region is used only when it is not the empty string.
        // 0 and unknown values give NAME, COUNTRY or NAME, REGION, COUNTRY. 1 gives the region, or
        // else the country. 2 adds " CUISINE", so an empty region with country Peru gives "PERU
        // CUISINE".
        switch (image.Type) {
            case 0:
                if (item.Region.equals("")) {
                    viewHolder.countryTextView.setText(item.Name.toUpperCase() + ", " + item.Country.toUpperCase());
                } else {
                    viewHolder.countryTextView.setText(item.Name.toUpperCase() + ", " + item.Region.toUpperCase() + ", " + item.Country.toUpperCase());
                }

                break;
            case 1:
                if (item.Region.equals("")) {
                    viewHolder.countryTextView.setText(item.Country.toUpperCase());
                } else {
                    viewHolder.countryTextView.setText(item.Region.toUpperCase());
                }

                break;
            case 2:
                if (item.Region.equals("")) {
                    viewHolder.countryTextView.setText(item.Country.toUpperCase() + " CUISINE");
                } else {
                    viewHolder.countryTextView.setText(item.Region.toUpperCase() + " CUISINE");
                }

                break;
            default:
                if (item.Region.equals("")) {
                    viewHolder.countryTextView.setText(item.Name.toUpperCase() + ", " + item.Country.toUpperCase());
                } else {
                    viewHolder.countryTextView.setText(item.Name.toUpperCase() + ", " + item.Region.toUpperCase() + ", " + item.Country.toUpperCase());
                }

                break;
        }

        if (image.isFavourite) {
            viewHolder.favouriteIcon.setImageDrawable(context.getDrawable(R.drawable.ic_favorite_red_24dp));
        } else {
            viewHolder.favouriteIcon.setImageDrawable(context.getDrawable(R.drawable.ic_favorite_border));
        }

        viewHolder.favouriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle follows image.isFavourite at click time.
                if (image.isFavourite) {
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, image.Id);
                    params.putBoolean(FirebaseAnalytics.Param.VALUE, false);
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "imagelist");
                    ContentRepository.getInstance().analytics.logEvent("image_favourite_change", params);

                    viewHolder.favouriteIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_border));
                    ContentRepository.getInstance().removeFavourite(image.Id);

                    // Only the favourites list swaps its data for the repository's favouritePhotos
                    // and rebinds all rows; adding a favourite never reloads the list.
                    if (listType.equals("favourites")) {
                        items = ContentRepository.getInstance().favouritePhotos;
                        notifyDataSetChanged();
                    }
                } else {
                    AnalyticsLogger.getInstance().logImageLike(image.Name, image.Id);

                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, image.Id);
                    params.putBoolean(FirebaseAnalytics.Param.VALUE, true);
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "imagelist");
                    ContentRepository.getInstance().analytics.logEvent("image_favourite_change", params);

                    viewHolder.favouriteIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_red_24dp));
                    ContentRepository.getInstance().addFavourite(image);
                }
            }
        });

        viewHolder.placeTextView.setText(image.Name);

        // The display's density turns 256dp into pixels: at a density of 3.0 the image is resized
        // to 768px high.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);

        ColorDrawable cd = new ColorDrawable(Color.parseColor(item.MainColor));

        // A width of 0 makes Picasso keep the aspect ratio while it meets the target height; a
        // drawable in the parent's colour shows until the image arrives.
        Picasso.with(context).load(context.getString(R.string.google_cloud_storage_base_url) + ImageHelper.getInstance().getImageUrl(image.BaseUrl, image.Id, "full_width")).
                resize(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 256, dm)).placeholder(cd).into(viewHolder.previewImage, null);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 needs both the last position and showLoadingFooter; every other row is type 0.
        if (position == items.size() - 1 && showLoadingFooter) {
            return 1; // Showing footer view
        }

        return 0;
    }

    /**
     * Finds the row's views once per inflated row, so binding only updates their content.
     */
    protected final static class ImageListViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;
        private ImageView previewImage;
        private CustomFontTextView placeTextView;
        private TextView countryTextView;
        private ImageView favouriteIcon;

        private ImageListViewHolder(View rootView) {
            super(rootView);
            itemLayout = (RelativeLayout) rootView.findViewById(R.id.list_item_layout);
            previewImage = (ImageView) rootView.findViewById(R.id.preview_iv);
            placeTextView = (CustomFontTextView) rootView.findViewById(R.id.place_tv);
            countryTextView = (TextView) rootView.findViewById(R.id.country_tv);
            favouriteIcon = (ImageView) rootView.findViewById(R.id.favourite_iv);
        }
    }

}
