/*
 * Fills one horizontal home widget with cards built from the widget's item list, and the widget's
 * Type picks the card form. Type 1 gives a coloured place card with a bookmark toggle, Type 2 a
 * wide photo card with a heart toggle, and any other value a category card with a faded title.
 * onCreateViewHolder inflates one shared row layout into HomeWidgetViewHolder. onBindViewHolder
 * then sizes the card, sets which overlays show, wires the toggle, loads a thumbnail with Picasso
 * and adds a card click handler. Toggles and clicks read and change state held by the
 * ContentRepository singleton (places cache, saved photos, bucket list, favourites) and log
 * Firebase events through its analytics field. A card click opens place details, opens the
 * wallpaper screen, or posts the card's position on the default EventBus, again chosen by Type.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.google.firebase.analytics.FirebaseAnalytics;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.activities.PlaceDetailsActivity;
import helloworld.com.projecthelloworld.activities.WallpaperActivity;
import helloworld.com.projecthelloworld.components.CustomFontTextView;
import helloworld.com.projecthelloworld.data.AnalyticsLogger;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.ImageHelper;
import helloworld.com.projecthelloworld.event.IndexHolder;
import helloworld.com.projecthelloworld.model.HomeWidgetItemModel;
import helloworld.com.projecthelloworld.model.HomeWidgetModel;
import helloworld.com.projecthelloworld.model.ImageModel;
import helloworld.com.projecthelloworld.model.PlaceModel;

import org.greenrobot.eventbus.EventBus;

public final class HomeWidgetAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Its HomeWidgetItems list is the adapter's data, and its Type chooses the card form for every
     * row, so all rows of one adapter share one form.
     */
    HomeWidgetModel widget;
    Context context;
    /**
     * widgetIndex and totalWidgets are only read when a card click is logged; isHomeScreen decides
     * whether that event is sent and which content type the bookmark events carry.
     */
    int widgetIndex;
    int totalWidgets;
    boolean isHomeScreen;

    /**
     * Built once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater inflater;

    public HomeWidgetAdapter2(HomeWidgetModel widget, Context context, int widgetIndex, int totalWidgets, boolean isHomeScreen) {
        this.widget = widget;
        this.context = context;
        this.widgetIndex = widgetIndex;
        this.totalWidgets = totalWidgets;
        this.isHomeScreen = isHomeScreen;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // The row count is the list's size at call time, so changes to the list need a notify call
        // before they show.
        return widget.HomeWidgetItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is still
        // passed so the row gets layout params that the bind step can cast to
        // RecyclerView.LayoutParams.
        View rowView = inflater.inflate(R.layout.list_item_home_list_item, parent, false);
        return new HomeWidgetViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HomeWidgetItemModel item = widget.HomeWidgetItems.get(holder.getAdapterPosition());
        final HomeWidgetViewHolder viewHolder = (HomeWidgetViewHolder) holder;

        // Assigned in every branch and captured by the card click listener as the logged item_id:
        // the image id for Type 1 and category cards, the parent id for Type 2.
        final String itemId;
        if (widget.Type == 1) {
            itemId = item.getImageId();

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) viewHolder.cardView.getLayoutParams();
            // The cast binds tighter than the multiply, so the margin is truncated first. A 16.5px
            // margin gives 16 * 6 = 96, so a getScreenWidth() of 1080 makes the card 984px wide.
            params.width = ContentRepository.getScreenWidth() - (int) context.getResources().getDimension(R.dimen.home_widget_margin) * 6;
            params.height = (int) context.getResources().getDimension(R.dimen.home_widget_place_list_height);
            // Edge cards get the full margin on their outer side and half on the inner side, while
            // inner cards get half on both sides, so each gap between two cards is half plus half,
            // one full margin. With a 16px margin the first card has 16px at the start and 8px at
            // the end. A list of one item matches position 0 first, so its end margin is only
            // half.
            if (position == 0) {
                params.setMarginStart((int) context.getResources().getDimension(R.dimen.home_widget_margin));
                params.setMarginEnd((int) context.getResources().getDimension(R.dimen.home_widget_margin) / 2);
            } else if (position == getItemCount() - 1) {
                params.setMarginStart((int) context.getResources().getDimension(R.dimen.home_widget_margin) / 2);
                params.setMarginEnd((int) context.getResources().getDimension(R.dimen.home_widget_margin));
            } else {
                params.setMarginStart((int) context.getResources().getDimension(R.dimen.home_widget_margin) / 2);
                params.setMarginEnd((int) context.getResources().getDimension(R.dimen.home_widget_margin) / 2);
            }

            viewHolder.cardView.setLayoutParams(params);
            // Color.parseColor throws IllegalArgumentException when getMainColor() is not a colour
            // string it can parse, such as one in the form #RRGGBB.
            viewHolder.cardView.setCardBackgroundColor(Color.parseColor(item.getMainColor()));

            // Each form shows its own overlays and hides those of the other forms explicitly, so
            // the row shows only what belongs to this form.
            viewHolder.textLayout.setVisibility(View.VISIBLE);
            viewHolder.placeTextView.setText(item.getTitle());

            // Font size and typeface are only applied when the screen is not small. Text
            // size is getFontSizeModifier() + 30 sp, so a modifier of -4 gives 26sp.
            if (!ContentRepository.getInstance().isSmallScreen()) {
                viewHolder.placeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getFontSizeModifier() + 30);
                viewHolder.placeTextView.setCustomFont(item.getFontType());

                // The two listed font files get 4px of top padding; any other font resets the
                // padding to 0, so a recycled view does not keep the 4px from an earlier item.
                if (item.getFontType().equals("GreatVibes-Regular.otf") || item.getFontType().equals("Marguaritas.ttf")) {
                    viewHolder.placeTextView.setPadding(0,4,0,0);
                } else {
                    viewHolder.placeTextView.setPadding(0,0,0,0);
                }
            }

            // toUpperCase() uses the default locale, so the casing can depend on the device
            // language.
            viewHolder.countryTextView.setText(item.getCountry().toUpperCase());

            viewHolder.titleShader.setVisibility(View.GONE);
            viewHolder.imageTitle.setVisibility(View.GONE);

            viewHolder.categoryTitle.setVisibility(View.GONE);
            viewHolder.categoryFader.setVisibility(View.GONE);

            viewHolder.favouriteButton.setVisibility(View.VISIBLE);

            // Found by the item's parent id and kept final, so the bookmark listener toggles the
            // same PlaceModel that chose the icon.
            final PlaceModel place = ContentRepository.getInstance().placesCache.get(item.getParentId());

            // A red bookmark marks a place already on the bucket list, a white one a place that is
            // not.
            if (viewHolder.previewImage != null && place.isBucketListPlace) {
                viewHolder.favouriteButton.setImageDrawable(context.getDrawable(R.drawable.ic_bookmark_red_24dp));
            } else {
                viewHolder.favouriteButton.setImageDrawable(context.getDrawable(R.drawable.ic_bookmark_white_24dp));
            }

            viewHolder.favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The icon turns red first; each branch below then sets the icon for its own
                    // outcome.
                    viewHolder.favouriteButton.setImageDrawable(context.getDrawable(R.drawable.ic_bookmark_red_24dp));

                    // The branch follows isBucketListPlace at click time. A listed place logs
                    // VALUE false and is removed by parent id. An unlisted one is also logged
                    // through AnalyticsLogger, logs VALUE true and is added as the whole
                    // PlaceModel. CONTENT_TYPE is "homewidget" on the home screen and "bttg_list"
                    // elsewhere.
                    if (place.isBucketListPlace) {
                        Bundle params = new Bundle();
                        params.putString(FirebaseAnalytics.Param.ITEM_ID, place.Id);
                        params.putBoolean(FirebaseAnalytics.Param.VALUE, false);
                        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, isHomeScreen ? "homewidget" : "bttg_list");
                        ContentRepository.getInstance().analytics.logEvent("place_bucket_list_change", params);

                        viewHolder.favouriteButton.setImageDrawable(context.getDrawable(R.drawable.ic_bookmark_white_24dp));
                        ContentRepository.getInstance().removeBucketListPlace(item.getParentId());
                    } else {
                        AnalyticsLogger.getInstance().logPlaceBookmark(place.Name, place.Id);

                        Bundle params = new Bundle();
                        params.putString(FirebaseAnalytics.Param.ITEM_ID, place.Id);
                        params.putBoolean(FirebaseAnalytics.Param.VALUE, true);
                        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, isHomeScreen ? "homewidget" : "bttg_list");
                        ContentRepository.getInstance().analytics.logEvent("place_bucket_list_change", params);

                        viewHolder.favouriteButton.setImageDrawable(context.getDrawable(R.drawable.ic_bookmark_red_24dp));
                        ContentRepository.getInstance().addBucketListPlace(place);
                    }
                }
            });

        } else if (widget.Type == 2) {
            // Type 2 logs the parent id as item_id, while the favourite toggle and the wallpaper
            // lookup below use the image id.
            itemId = item.getParentId();

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) viewHolder.cardView.getLayoutParams();
            // The card spans the screen minus two margins: with a 16px margin and a
            // getScreenWidth() of 1080 it is 1048px wide.
            params.width = ContentRepository.getScreenWidth() - (int) context.getResources().getDimension(R.dimen.home_widget_margin) * 2;
            params.height = (int) context.getResources().getDimension(R.dimen.home_widget_image_list_height);
            // Unlike the other forms, the first card gets the full margin on both sides; later
            // cards follow the usual half-and-full pattern.
            if (position == 0) {
                params.setMarginStart((int) context.getResources().getDimension(R.dimen.home_widget_margin));
                params.setMarginEnd((int) context.getResources().getDimension(R.dimen.home_widget_margin));
            } else if (position == getItemCount() - 1) {
                params.setMarginStart((int) context.getResources().getDimension(R.dimen.home_widget_margin) / 2);
                params.setMarginEnd((int) context.getResources().getDimension(R.dimen.home_widget_margin));
            } else {
                params.setMarginStart((int) context.getResources().getDimension(R.dimen.home_widget_margin) / 2);
                params.setMarginEnd((int) context.getResources().getDimension(R.dimen.home_widget_margin) / 2);
            }

            viewHolder.cardView.setLayoutParams(params);
            // Passes null rather than the parsed item colour that place cards use.
            viewHolder.cardView.setCardBackgroundColor(null);

            viewHolder.textLayout.setVisibility(View.GONE);
            viewHolder.categoryTitle.setVisibility(View.GONE);
            viewHolder.categoryFader.setVisibility(View.GONE);

            viewHolder.titleShader.setVisibility(View.VISIBLE);
            viewHolder.imageTitle.setVisibility(View.VISIBLE);
            viewHolder.imageTitle.setText(item.getTitle());

            viewHolder.favouriteButton.setVisibility(View.VISIBLE);

            // Looked up in the saved photos by image id and kept for the listener; when it is null
            // the border icon is shown.
            final ImageModel imageModel = ContentRepository.getInstance().savedPhotos.get(item.getImageId());

            if (imageModel != null && imageModel.isFavourite) {
                viewHolder.favouriteButton.setImageDrawable(context.getDrawable(R.drawable.ic_favorite_red_24dp));
            } else {
                viewHolder.favouriteButton.setImageDrawable(context.getDrawable(R.drawable.ic_favorite_border));
            }

            viewHolder.favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a saved photo there is no image to favourite.
                    if (imageModel == null) {
                        return;
                    }
                    // The toggle follows imageModel.isFavourite at click time. Removal goes by
                    // image id, and adding passes the whole ImageModel. CONTENT_TYPE is
                    // "homewidget" here whatever isHomeScreen is.
                    if (imageModel.isFavourite) {
                        Bundle params = new Bundle();
                        params.putString(FirebaseAnalytics.Param.ITEM_ID, item.getImageId());
                        params.putBoolean(FirebaseAnalytics.Param.VALUE, false);
                        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "homewidget");
                        ContentRepository.getInstance().analytics.logEvent("image_favourite_change", params);

                        viewHolder.favouriteButton.setImageDrawable(context.getDrawable(R.drawable.ic_favorite_border));
                        ContentRepository.getInstance().removeFavourite(item.getImageId());
                    } else {
                        AnalyticsLogger.getInstance().logImageLike(item.getTitle(), item.getImageId());

                        Bundle params = new Bundle();
                        params.putString(FirebaseAnalytics.Param.ITEM_ID, item.getImageId());
                        params.putBoolean(FirebaseAnalytics.Param.VALUE, true);
                        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "homewidget");
                        ContentRepository.getInstance().analytics.logEvent("image_favourite_change", params);

                        viewHolder.favouriteButton.setImageDrawable(context.getDrawable(R.drawable.ic_favorite_red_24dp));
                        ContentRepository.getInstance().addFavourite(imageModel);
                    }
                }
            });

        } else {
            // Any Type other than 1 or 2 produces a category card, with its title over a fader and
            // no toggle.
            itemId = item.getImageId();

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) viewHolder.cardView.getLayoutParams();
            // With a 16px margin and a getScreenWidth() of 1080, the width is 1080 - 288 = 792px.
            params.width = ContentRepository.getScreenWidth() - (int) context.getResources().getDimension(R.dimen.home_widget_margin) * 18;
            params.height = (int) context.getResources().getDimension(R.dimen.home_widget_image_list_height);
            if (position == 0) {
                params.setMarginStart((int) context.getResources().getDimension(R.dimen.home_widget_margin));
                params.setMarginEnd((int) context.getResources().getDimension(R.dimen.home_widget_margin) / 2);
            } else if (position == getItemCount() - 1) {
                params.setMarginStart((int) context.getResources().getDimension(R.dimen.home_widget_margin) / 2);
                params.setMarginEnd((int) context.getResources().getDimension(R.dimen.home_widget_margin));
            } else {
                params.setMarginStart((int) context.getResources().getDimension(R.dimen.home_widget_margin) / 2);
                params.setMarginEnd((int) context.getResources().getDimension(R.dimen.home_widget_margin) / 2);
            }

            viewHolder.cardView.setLayoutParams(params);
            viewHolder.cardView.setCardBackgroundColor(null);

            // Every overlay is hidden first and only the category title and fader are shown again,
            // so this form hides the favourite button that the other two forms show.
            viewHolder.textLayout.setVisibility(View.GONE);
            viewHolder.categoryTitle.setVisibility(View.GONE);
            viewHolder.categoryFader.setVisibility(View.GONE);
            viewHolder.titleShader.setVisibility(View.GONE);
            viewHolder.imageTitle.setVisibility(View.GONE);
            viewHolder.favouriteButton.setVisibility(View.GONE);

            viewHolder.categoryTitle.setVisibility(View.VISIBLE);
            viewHolder.categoryFader.setVisibility(View.VISIBLE);

            viewHolder.categoryTitle.setText(item.getTitle());
        }

        // The two calls differ only in that the small-screen branch also passes Bitmap.Config.RGB_565.
        // The URL is the storage base string followed by the helper's "thumbnail" path.
        if (ContentRepository.getInstance().isSmallScreen()) {
            // The Picasso callback is null, so a failed load is not reported to this adapter.
            Picasso.with(context).load(context.getString(R.string.google_cloud_storage_base_url) + ImageHelper.getInstance().getImageUrl(item.getImageBaseUrl(), item.getImageId(), "thumbnail")).config(Bitmap.Config.RGB_565).into(viewHolder.previewImage, null);
        } else {
            Picasso.with(context).load(context.getString(R.string.google_cloud_storage_base_url) + ImageHelper.getInstance().getImageUrl(item.getImageBaseUrl(), item.getImageId(), "thumbnail")).into(viewHolder.previewImage, null);
        }

        // getAdapterPosition() is read when the card is clicked, so item_index gives where the
        // card sits then, not where it was when bound.
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle params = new Bundle();
                params.putInt("widget_type", widget.Type);
                params.putString("widget_title", widget.Title);
                params.putString("action_type", "click");
                params.putString("item_id", itemId);

                params.putInt("widget_index", widgetIndex);
                params.putInt("widget_total_num", totalWidgets);

                params.putInt("item_index", holder.getAdapterPosition());
                params.putInt("item_total_num", getItemCount());

                // The interaction event goes out only for home-screen widgets; the navigation
                // below happens either way.
                if (isHomeScreen) {
                    ContentRepository.getInstance().analytics.logEvent("home_widget_interaction", params);
                }

                if (widget.Type == 1) {
                    Intent intent = new Intent(context, PlaceDetailsActivity.class);
                    intent.putExtra("place", item.getParentId());
                    context.startActivity(intent);
                } else if (widget.Type == 2) {
                    Intent wallpaperIntent = new Intent(context, WallpaperActivity.class);
                    // The image is looked up again at click time and may be null, in which case
                    // the extra carries null.
                    final ImageModel image = ContentRepository.getInstance().savedPhotos.get(item.getImageId());
                    wallpaperIntent.putExtra("imageModel", image);
                    context.startActivity(wallpaperIntent);
                } else {
                    // Category cards start no activity; they post an IndexHolder with the card's
                    // current adapter position on the default EventBus.
                    EventBus.getDefault().post(new IndexHolder(holder.getAdapterPosition()));
                }
            }
        });
    }

    /**
     * Finds the row's views once per inflated row so binding never repeats findViewById; which of
     * them are visible depends on the widget Type.
     */
    protected final static class HomeWidgetViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private ImageView previewImage;
        private ImageView favouriteButton;
        private View titleShader;
        private TextView imageTitle;
        private LinearLayout textLayout;
        private CustomFontTextView placeTextView;
        private TextView countryTextView;
        private CustomFontTextView categoryTitle;
        private View categoryFader;

        private HomeWidgetViewHolder(View rootView) {
            super(rootView);
            cardView = (CardView) rootView.findViewById(R.id.card_view);
            previewImage = (ImageView) rootView.findViewById(R.id.preview_iv);
            favouriteButton = (ImageView) rootView.findViewById(R.id.favourite_bucket_list_iv);
            titleShader = rootView.findViewById(R.id.title_shader);
            imageTitle = (TextView) rootView.findViewById(R.id.image_tv);
            textLayout = (LinearLayout) rootView.findViewById(R.id.text_layout);
            placeTextView = (CustomFontTextView) rootView.findViewById(R.id.place_tv);
            countryTextView = (TextView) rootView.findViewById(R.id.country_tv);
            categoryTitle = (CustomFontTextView) rootView.findViewById(R.id.category_title);
            categoryFader = rootView.findViewById(R.id.category_fader);
        }
    }

}
