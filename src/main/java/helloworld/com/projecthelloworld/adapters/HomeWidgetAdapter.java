/*
 * Turns a list of home-feed widget models into a vertical feed where each row's Type picks one of
 * three layouts: a single place card (0), a horizontal snapping list (1, 2, 4), or a single
 * explore or story card (3, 5). Each horizontal row gets a fresh nested HomeWidgetAdapter2 and
 * layout manager on every bind, and all nested lists share one RecycledViewPool. The card a row
 * was left on is saved through ContentRepository.setSectionOffset when a swipe settles and read
 * back with getSectionOffset on the next bind, so rows reopen where the user left them. Card
 * clicks and settled swipes build a "home_widget_interaction" bundle holding the row index, row
 * count and item index, log it when tracking is on, then open an activity or post an EventBus
 * event. Dot LayoutParams for the featured list are built once in the constructor and shared by
 * every dot view.
 */
package helloworld.com.projecthelloworld.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.activities.PlaceDetailsActivity;
import helloworld.com.projecthelloworld.activities.StoryActivity;
import helloworld.com.projecthelloworld.components.CustomFontTextView;
import helloworld.com.projecthelloworld.data.AnalyticsLogger;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.ImageHelper;
import helloworld.com.projecthelloworld.event.OpenExploreEvent;
import helloworld.com.projecthelloworld.event.OpenStoriesEvent;
import helloworld.com.projecthelloworld.model.HomeWidgetItemModel;
import helloworld.com.projecthelloworld.model.HomeWidgetModel;
import helloworld.com.projecthelloworld.model.PlaceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One adapter serves all row kinds; view types are the raw Type values of the models, so adding a
 * new Type needs a case both in onCreateViewHolder and in onBindViewHolder.
 */
public final class HomeWidgetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for resources, drawables, Picasso and starting activities from click handlers.
     */
    Context context;
    /**
     * Held by reference and read again inside click and scroll listeners when they fire, not only
     * at bind time, so those listeners see the list as it is at that moment.
     */
    List<HomeWidgetModel> items;
    /**
     * Set to true in the constructor; gates interaction logging and the whole bookmark block of
     * the single place card.
     */
    private boolean trackingEnabled;
    /**
     * Filled with the default display's metrics in the constructor.
     */
    private DisplayMetrics displayMetrics;
    /**
     * Shared by every nested horizontal list so inner item views can move between rows instead of
     * being inflated per row.
     */
    private RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    /**
     * One LayoutParams object is given to every unselected dot, so changing it changes all
     * unselected dots at once.
     */
    LinearLayout.LayoutParams indicatorParams;
    /**
     * Likewise shared by whichever dot is currently selected; it differs from indicatorParams in
     * size and margins.
     */
    LinearLayout.LayoutParams selectedIndicatorParams;

    public HomeWidgetAdapter(List<HomeWidgetModel> items, Context context) {
        this.items = items;
        this.context = context;
        trackingEnabled = true;
        // Fills displayMetrics from the window manager's default display.
        displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(
                displayMetrics);
        recycledViewPool.clear();
        // Dot size is square: home_widget_indicator_height is used for width and height, and the
        // float pixel value from getDimension is truncated by the int cast.
        indicatorParams = new LinearLayout.LayoutParams(
                (int) context.getResources().getDimension(R.dimen.home_widget_indicator_height),
                (int) context.getResources().getDimension(R.dimen.home_widget_indicator_height));
        // Margins are left, top, right, bottom: the full indicator margin on both sides, the small
        // margin on top, none below.
        indicatorParams.setMargins(
                (int) context.getResources().getDimension(R.dimen.home_widget_indicator_margin),
                (int) context.getResources().getDimension(R.dimen.home_widget_indicator_small_margin),
                (int) context.getResources().getDimension(R.dimen.home_widget_indicator_margin),0);
        // The selected dot is a larger square from its own dimension, with only the small margin
        // on the sides and no top margin, so it sits differently from the unselected dots.
        selectedIndicatorParams = new LinearLayout.LayoutParams(
                (int) context.getResources().getDimension(R.dimen.home_widget_selected_indicator_height),
                (int) context.getResources().getDimension(R.dimen.home_widget_selected_indicator_height));
        selectedIndicatorParams.setMargins(
                (int) context.getResources().getDimension(R.dimen.home_widget_indicator_small_margin),0,
                (int) context.getResources().getDimension(R.dimen.home_widget_indicator_small_margin),0);
    }

    @Override
    public int getItemCount() {
        // One feed row per widget model.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, which is the model's Type; types 1, 2 and 4 share a
        // layout, as do 3 and 5.
        switch (viewType) {
            // single place card
            case 0:
                return new SinglePlaceViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.list_item_home_single_place, parent, false));
            // horizontal item lists
            case 1:
            case 2:
            case 4:
                return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.list_item_home_list, parent, false));
            // single explore or story card
            case 3:
            case 5:
                return new ExploreViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.list_item_home_single_explore, parent, false));
        }
        // Any Type outside 0 to 5 reaches this line and gets no holder.
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The holder's view type equals the Type of this position, so each cast below matches the
        // holder class that onCreateViewHolder made for that type.
        switch (holder.getItemViewType()) {
            case 0:
                // With no items the bind stops here, and a recycled holder keeps whatever an
                // earlier bind put in it.
                if(items.get(position).HomeWidgetItems.size() == 0){
                    break;
                }
                // Only the first item of the widget is shown on this card.
                final HomeWidgetItemModel singlePlace = items.get(position).HomeWidgetItems.get(0);
                final SinglePlaceViewHolder singlePlaceHolder = (SinglePlaceViewHolder) holder;
                // Color.parseColor throws IllegalArgumentException if the model's color string is
                // not a parsable color.
                singlePlaceHolder.cardView.setCardBackgroundColor(Color.parseColor(singlePlace.getMainColor()));
                singlePlaceHolder.title.setText(items.get(position).Title);
                singlePlaceHolder.placeName.setText(singlePlace.getTitle());
                singlePlaceHolder.placeName.setTextColor(Color.parseColor("#FFFFFF"));
                // Text size in sp is the model's modifier plus 30; a modifier of -4 gives 26sp and
                // 0 gives 30sp.
                singlePlaceHolder.placeName.setTextSize(TypedValue.COMPLEX_UNIT_SP, singlePlace.getFontSizeModifier() + 30);
                singlePlaceHolder.placeName.setCustomFont(singlePlace.getFontType());
                // These two font files get 4 pixels of top padding; every other font resets it to
                // zero, so a recycled card does not keep padding from an earlier bind.
                if(singlePlace.getFontType().equals("GreatVibes-Regular.otf") ||
                        singlePlace.getFontType().equals("Marguaritas.ttf")){
                    singlePlaceHolder.placeName.setPadding(0,4,0,0);
                } else {
                    singlePlaceHolder.placeName.setPadding(0,0,0,0);
                }
                // toUpperCase with no argument uses the device's default locale.
                singlePlaceHolder.countryName.setText(singlePlace.getCountry().toUpperCase());
                singlePlaceHolder.countryName.setTextColor(Color.parseColor("#FFFFFF"));
                // The listener captures the bind-time position and reads items.get(position) only
                // when tapped, so the logged widget type and title reflect the list at click time.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("widget_type", items.get(position).Type);
                        bundle.putString("widget_title", items.get(position).Title);
                        bundle.putString("action_type", "click");
                        // The parent id is both the logged item id and the place id passed to the
                        // details screen.
                        bundle.putString("item_id", singlePlace.getParentId());
                        bundle.putInt("widget_index", position);
                        bundle.putInt("widget_total_num", getItemCount());
                        // A single card is logged as item 0 of 1.
                        bundle.putInt("item_index", 0);
                        bundle.putInt("item_total_num", 1);
                        if(trackingEnabled){
                            ContentRepository.getInstance().analytics.logEvent("home_widget_interaction", bundle);
                        }
                        // Starts the details screen with the parent id under the "place" extra.
                        Intent intent = new Intent(context, PlaceDetailsActivity.class);
                        intent.putExtra("place", singlePlace.getParentId());
                        context.startActivity(intent);
                    }
                };
                singlePlaceHolder.featuredItemLayout.setOnClickListener(onClickListener);
                Picasso picasso = Picasso.with(context);
                // The full URL is the storage base URL resource followed by the path ImageHelper
                // builds from the base URL, image id and the "full_width" size name.
                String url = context.getString(R.string.google_cloud_storage_base_url) + ImageHelper.getInstance().getImageUrl(
                        singlePlace.getImageBaseUrl(),
                        singlePlace.getImageId(), "full_width");
                // A null callback means load success or failure is not reported back here.
                picasso.load(url)
                        .into(singlePlaceHolder.previewImage, null);
                // The bookmark state and its toggle are set up only while tracking is on;
                // otherwise the icon keeps its layout drawable and any listener from an earlier
                // bind.
                if (trackingEnabled) {
                    // The full place model is looked up in the repository cache by the item's
                    // parent id.
                    final PlaceModel place = ContentRepository.getInstance().placesCache.get(
                            singlePlace.getParentId());
                    // Red marks a place already on the bucket list and white one that is not; the
                    // previewImage check also has to pass for red.
                    if (singlePlaceHolder.previewImage != null && place.isBucketListPlace) {
                        singlePlaceHolder.bucketListIcon.setImageDrawable(context.getDrawable(R.drawable.ic_bookmark_red_24dp));
                    } else {
                        singlePlaceHolder.bucketListIcon.setImageDrawable(context.getDrawable(R.drawable.ic_bookmark_white_24dp));
                    }
                    // The branch depends on isBucketListPlace read when tapped, so the same icon
                    // removes on one tap and adds on another, depending on that flag.
                    singlePlaceHolder.bucketListIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The icon turns red first; each branch then sets the final drawable,
                            // so after a removal it ends white.
                            singlePlaceHolder.bucketListIcon.setImageDrawable(
                                    context.getDrawable(R.drawable.ic_bookmark_red_24dp));
                            // Removal logs a bucket-list change with value false before asking the
                            // repository to drop the place by id.
                            if (place.isBucketListPlace) {
                                Bundle bundle = new Bundle();
                                bundle.putString("item_id", place.Id);
                                bundle.putBoolean("value", false);
                                bundle.putString("content_type", "homewidget");
                                ContentRepository.getInstance().analytics.logEvent(
                                        "place_bucket_list_change",
                                        bundle);
                                singlePlaceHolder.bucketListIcon.setImageDrawable(
                                        context.getDrawable(R.drawable.ic_bookmark_white_24dp));
                                ContentRepository.getInstance().removeBucketListPlace(
                                        place.Id);
                            } else {
                                // Only the add path also reports through AnalyticsLogger, with the
                                // place name and id.
                                AnalyticsLogger.getInstance().logPlaceBookmark(place.Name, place.Id);
                                Bundle bundle = new Bundle();
                                bundle.putString("item_id", place.Id);
                                bundle.putBoolean("value", true);
                                bundle.putString("content_type", "homewidget");
                                // This event and the removal's event are logged even when tracking
                                // is off, since the whole listener sits inside the tracking check
                                // above.
                                ContentRepository.getInstance().analytics.logEvent(
                                        "place_bucket_list_change",
                                        bundle);
                                singlePlaceHolder.bucketListIcon.setImageDrawable(
                                        context.getDrawable(R.drawable.ic_bookmark_red_24dp));
                                ContentRepository.getInstance().addBucketListPlace(place);
                            }
                        }
                    });
                }
                break;
            // Plain horizontal list: a new inner adapter is built on every bind with this row's
            // model, its index, the row count and the tracking flag.
            case 1:
                final ListViewHolder listHolder = (ListViewHolder) holder;
                listHolder.title.setText(items.get(position).Title);
                HomeWidgetAdapter2 adapter = new HomeWidgetAdapter2(items.get(position), context, position, items.size(), trackingEnabled);
                // Inner item changes are not expected to resize the pager, which lets RecyclerView
                // skip a full relayout on adapter changes.
                listHolder.placesPager.setHasFixedSize(true);
                listHolder.placesPager.setAdapter(adapter);
                // A new manager on each bind starts at position 0, which is why the saved offset
                // is applied below.
                final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                listHolder.placesPager.setLayoutManager(linearLayoutManager);
                // When the outer feed prefetches this row, two inner items are also laid out ahead
                // of time.
                linearLayoutManager.setInitialPrefetchItemCount(2);
                // One pool is shared by every nested list in this adapter, so inner item views are
                // reused across rows. A view type from HomeWidgetAdapter2 must therefore mean
                // the same layout in every row.
                listHolder.placesPager.setRecycledViewPool(recycledViewPool);
                // A PagerSnapHelper from an earlier bind of this recycled holder is still set as
                // the fling listener; attachToRecyclerView throws IllegalStateException if one
                // exists, so it is cleared first.
                listHolder.placesPager.setOnFlingListener(null);
                PagerSnapHelper snapHelper = new PagerSnapHelper();
                snapHelper.attachToRecyclerView(listHolder.placesPager);
                // Restores the card the user last settled on; for example, a saved 3 with 5 items
                // scrolls to the fourth card, while a saved 3 after the row shrinks to 2 items
                // requests no scroll.
                int listSectionOffset = ContentRepository.getInstance().getSectionOffset(position);
                if (listSectionOffset < items.get(position).HomeWidgetItems.size()) {
                    listHolder.placesPager.scrollToPosition(listSectionOffset);
                }

                // Each bind adds a listener that reacts when the snapped pager comes to rest.
                listHolder.placesPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        // Only the idle state counts, so the in-between states of a drag and snap
                        // log nothing.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // Logging and saving happen once a card is fully in view, item 0 too. The
                            // same value indexes HomeWidgetItems and is stored with
                            // setSectionOffset for this position, which the next bind reads back.
                            if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() >= 0) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("widget_type", items.get(position).Type);
                                bundle.putString("widget_title", items.get(position).Title);
                                bundle.putString("action_type", "swipe");
                                bundle.putString("item_id",
                                        items.get(position).HomeWidgetItems.get(linearLayoutManager.findFirstCompletelyVisibleItemPosition()).getParentId());
                                bundle.putInt("widget_index", position);
                                bundle.putInt("widget_total_num", getItemCount());
                                bundle.putInt("item_index", linearLayoutManager.findFirstCompletelyVisibleItemPosition());
                                bundle.putInt("item_total_num", items.get(position).HomeWidgetItems.size());
                            // Logging depends on the tracking flag, but the offset below is saved
                            // either way.
                            if(trackingEnabled){
                                ContentRepository.getInstance().analytics.logEvent("home_widget_interaction", bundle);
                            }
                                ContentRepository.getInstance().setSectionOffset(position, linearLayoutManager.findFirstCompletelyVisibleItemPosition());
                            }
                        }
                    }
                });
                break;
            // Explore card: shows the first item's title and image on the shared card layout and
            // opens the explore screen through an event rather than an activity.
            case 3:
                if(items.get(position).HomeWidgetItems.size() == 0){
                    break;
                }
                final HomeWidgetItemModel explorePlace = items.get(position).HomeWidgetItems.get(0);
                final ExploreViewHolder exploreViewHolder = (ExploreViewHolder) holder;
                exploreViewHolder.title.setText(items.get(position).Title);
                // The "see all" link is for story cards only, so it is hidden here.
                exploreViewHolder.seeAll.setVisibility(View.GONE);
                exploreViewHolder.itemTitle.setText(explorePlace.getTitle());
                // Font, color and size come from resources, not from the item, so every explore
                // card looks the same whatever the item's main color.
                exploreViewHolder.itemTitle.setCustomFont(context.getResources().getString(R.string.font_montserrat_medium));
                exploreViewHolder.itemTitle.setTextColor(Color.parseColor("#edffffff"));
                exploreViewHolder.itemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.home_widget_explore_title_size));
                // The explore card has no subtitle, so any text from the layout or an earlier bind
                // is cleared.
                exploreViewHolder.itemSubtitle.setText("");
                exploreViewHolder.icon.setImageDrawable(context.getDrawable(R.drawable.ic_explore_semi_transparent_white_24dp));
                Picasso explorePicasso = Picasso.with(context);
                String exploreImageUrl = context.getString(R.string.google_cloud_storage_base_url) + ImageHelper.getInstance().getImageUrl(
                        explorePlace.getImageBaseUrl(),
                        explorePlace.getImageId(), "full_width");
                explorePicasso.load(exploreImageUrl)
                        .into(exploreViewHolder.previewImage, null);
                exploreViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("widget_type", items.get(position).Type);
                        bundle.putString("widget_title", items.get(position).Title);
                        bundle.putString("action_type", "click");
                        bundle.putString("item_id", explorePlace.getParentId());
                        bundle.putInt("widget_index", position);
                        bundle.putInt("widget_total_num", getItemCount());
                        bundle.putInt("item_index", 0);
                        bundle.putInt("item_total_num", 1);
                        if(trackingEnabled){
                            ContentRepository.getInstance().analytics.logEvent("home_widget_interaction", bundle);
                        }
                        // Opening explore is left to a subscriber of OpenExploreEvent on the
                        // default EventBus.
                        EventBus.getDefault().post(new OpenExploreEvent());
                    }
                });
                break;
            // Story card: same holder class as the explore card, but the item's main color drives
            // both the card background and the title color.
            case 5:
                if(items.get(position).HomeWidgetItems.size() == 0){
                    break;
                }
                final HomeWidgetItemModel storyItem = items.get(position).HomeWidgetItems.get(0);
                final ExploreViewHolder storyViewHolder = (ExploreViewHolder) holder;
                storyViewHolder.cardView.setCardBackgroundColor(Color.parseColor(storyItem.getMainColor()));
                storyViewHolder.title.setText(items.get(position).Title);
                storyViewHolder.seeAll.setVisibility(View.VISIBLE);
                // "See all" logs its event with an empty bundle whether or not tracking is on,
                // then posts OpenStoriesEvent for a subscriber to handle.
                storyViewHolder.seeAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        ContentRepository.getInstance().analytics.logEvent("stories_see_all", bundle);
                        EventBus.getDefault().post(new OpenStoriesEvent());
                    }
                });
                storyViewHolder.itemTitle.setText(storyItem.getTitle());
                storyViewHolder.itemTitle.setCustomFont(context.getResources().getString(R.string.font_lobster_regular));
                storyViewHolder.itemTitle.setTextColor(Color.parseColor(storyItem.getMainColor()));
                storyViewHolder.itemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.home_widget_story_title_size));
                // The subtitle shows the story's country as given, not upper-cased as on the place
                // card.
                storyViewHolder.itemSubtitle.setText(storyItem.getCountry());
                storyViewHolder.icon.setImageDrawable(context.getDrawable(R.drawable.ic_story_semi_transparent_white_24dp));
                Picasso storyPicasso = Picasso.with(context);
                String storyImageUrl = context.getString(R.string.google_cloud_storage_base_url) + ImageHelper.getInstance().getImageUrl(
                        storyItem.getImageBaseUrl(),
                        storyItem.getImageId(), "full_width");
                storyPicasso.load(storyImageUrl)
                        .into(storyViewHolder.previewImage, null);
                storyViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("widget_type", items.get(position).Type);
                        bundle.putString("widget_title", items.get(position).Title);
                        bundle.putString("action_type", "click");
                        bundle.putString("item_id", storyItem.getParentId());
                        bundle.putInt("widget_index", position);
                        bundle.putInt("widget_total_num", getItemCount());
                        bundle.putInt("item_index", 0);
                        bundle.putInt("item_total_num", 1);
                        if(trackingEnabled){
                            ContentRepository.getInstance().analytics.logEvent("home_widget_interaction", bundle);
                        }
                        // Opens the story with the item's parent id under the "storyId" extra.
                        Intent intent = new Intent(context, StoryActivity.class);
                        intent.putExtra("storyId", storyItem.getParentId());
                        context.startActivity(intent);
                    }
                });
                break;
            // Featured list: a horizontal pager like type 1, plus a row of dots marking the
            // current card.
            case 2:
                final ListViewHolder featuredListHolder = (ListViewHolder) holder;
                featuredListHolder.title.setText(items.get(position).Title);
                final HomeWidgetAdapter2 featuredListAdapter = new HomeWidgetAdapter2(items.get(position), context, position, items.size(), trackingEnabled);
                // The cast needs the pager's parent to be a LinearLayout; the height is changed on
                // the existing params object and takes effect at the next layout pass.
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) featuredListHolder.placesPager.getLayoutParams();
                linearLayoutParams.height = (int) context.getResources().getDimension(R.dimen.home_widget_image_list_height);
                featuredListHolder.placesPager.setHasFixedSize(true);
                featuredListHolder.placesPager.setAdapter(featuredListAdapter);
                final LinearLayoutManager featuredListManager = new LinearLayoutManager(context,
                        LinearLayoutManager.HORIZONTAL, false);
                featuredListHolder.placesPager.setLayoutManager(featuredListManager);
                featuredListHolder.placesPager.setRecycledViewPool(recycledViewPool);
                // Cleared for the same reason as in the plain list: the snap helper attached in an
                // earlier bind would make the new attach throw.
                featuredListHolder.placesPager.setOnFlingListener(null);
                PagerSnapHelper featuredListSnapHelper = new PagerSnapHelper();
                featuredListSnapHelper.attachToRecyclerView(featuredListHolder.placesPager);
                featuredListHolder.indicators.setVisibility(View.VISIBLE);
                // Dot views only ever grow: a holder with 3 dots binding a row of 5 items adds 2,
                // and after this indicatorViews has at least as many entries as the row has items.
                if (featuredListHolder.indicatorViews.size() < items.get(position).HomeWidgetItems.size()) {
                    int dif = items.get(position).HomeWidgetItems.size() - featuredListHolder.indicatorViews.size();
                    for (int i = 0; i < dif; i++) {
                        View indicator = new View(context);
                        indicator.setLayoutParams(indicatorParams);
                        indicator.setBackground(context.getDrawable(R.drawable.ic_dot_gray_24dp));
                        featuredListHolder.indicators.addView(indicator);
                        featuredListHolder.indicatorViews.add(indicator);
                    }
                }
                // ix counts dots as the loop goes; the post-increment compares the index before
                // advancing, so dot 0 is checked against the size first.
                int ix = 0;
                for (View indicator : featuredListHolder.indicatorViews) {
                    // Dots beyond the row's item count stay in the container but are hidden; a
                    // holder with 5 dots binding 3 items shows the first 3.
                    if (ix++ < items.get(position).HomeWidgetItems.size()) {
                        indicator.setVisibility(View.VISIBLE);
                    } else {
                        indicator.setVisibility(View.GONE);
                    }
                    // Every dot is reset to the unselected params so a selection left by an
                    // earlier bind of this holder is cleared.
                    indicator.setLayoutParams(indicatorParams);
                }

                // When the saved offset is within range, the pager scrolls there and that dot is
                // enlarged; an offset of 2 in a row of 4 selects the third dot.
                int sectionOffset = ContentRepository.getInstance().getSectionOffset(position);
                if (sectionOffset < items.get(position).HomeWidgetItems.size()) {
                    featuredListHolder.placesPager.scrollToPosition(sectionOffset);
                    featuredListHolder.indicatorViews.get(sectionOffset).setLayoutParams(selectedIndicatorParams);
                }

                featuredListHolder.placesPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // -1 when no card is fully in view, which the check below rules out
                            // before any indexing.
                            int currentPosition = featuredListManager.findFirstCompletelyVisibleItemPosition();
                            if (featuredListManager.findFirstCompletelyVisibleItemPosition() >= 0) {
                                // The loop runs over the item count, which the growth step above
                                // guarantees is no more than the number of dot views.
                                for (int j = 0; j <items.get(position).HomeWidgetItems.size(); j++) {
                                    featuredListHolder.indicatorViews.get(j).setLayoutParams(j == currentPosition ?
                                            selectedIndicatorParams : indicatorParams);
                                }
                                Bundle bundle = new Bundle();
                                bundle.putInt("widget_type", items.get(position).Type);
                                bundle.putString("widget_title", items.get(position).Title);
                                bundle.putString("action_type", "swipe");
                                bundle.putString("item_id",
                                        items.get(position).HomeWidgetItems.get(currentPosition).getParentId());
                                bundle.putInt("widget_index", position);
                                bundle.putInt("widget_total_num", getItemCount());
                                bundle.putInt("item_index", featuredListManager.findFirstCompletelyVisibleItemPosition());
                                bundle.putInt("item_total_num", items.get(position).HomeWidgetItems.size());
                                if(trackingEnabled){
                                    ContentRepository.getInstance().analytics.logEvent("home_widget_interaction", bundle);
                                }
                                // Saved even with tracking off, so the next bind of this row
                                // restores both the pager position and the selected dot.
                                ContentRepository.getInstance().setSectionOffset(position, currentPosition);
                            }
                        }
                    }
                });
                break;
            // Image list: like the plain list, but with the taller image-list height applied as in
            // the featured list and no dots.
            case 4:
                final ListViewHolder imageListHolder = (ListViewHolder) holder;
                imageListHolder.title.setText(items.get(position).Title);
                HomeWidgetAdapter2 imageListAdapter = new HomeWidgetAdapter2(items.get(position), context, position, items.size(), trackingEnabled);
                LinearLayout.LayoutParams imageListParams = (LinearLayout.LayoutParams) imageListHolder.placesPager.getLayoutParams();
                imageListParams.height = (int) context.getResources().getDimension(R.dimen.home_widget_image_list_height);
                imageListHolder.placesPager.setHasFixedSize(true);
                imageListHolder.placesPager.setAdapter(imageListAdapter);
                final LinearLayoutManager imageListManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                imageListHolder.placesPager.setLayoutManager(imageListManager);
                // As in the plain list, two inner items are prefetched when the outer feed
                // prefetches this row.
                imageListManager.setInitialPrefetchItemCount(2);
                imageListHolder.placesPager.setRecycledViewPool(recycledViewPool);
                // Cleared so the new snap helper can attach to a recycled pager that already has
                // one.
                imageListHolder.placesPager.setOnFlingListener(null);
                PagerSnapHelper imageListSnapHelper = new PagerSnapHelper();
                imageListSnapHelper.attachToRecyclerView(imageListHolder.placesPager);
                // Same restore rule as the other lists: only an offset smaller than the item count
                // triggers a scroll.
                int imageListSectionOffset = ContentRepository.getInstance().getSectionOffset(position);
                if (imageListSectionOffset < items.get(position).HomeWidgetItems.size()) {
                    imageListHolder.placesPager.scrollToPosition(imageListSectionOffset);
                }

                imageListHolder.placesPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // -1 means no card is fully visible, so nothing is logged or saved
                            // until a card fully settles in view.
                            if (imageListManager.findFirstCompletelyVisibleItemPosition() >= 0) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("widget_type", items.get(position).Type);
                                bundle.putString("widget_title", items.get(position).Title);
                                bundle.putString("action_type", "swipe");
                                bundle.putString("item_id",
                                        items.get(position).HomeWidgetItems.get(imageListManager.findFirstCompletelyVisibleItemPosition()).getParentId());
                                bundle.putInt("widget_index", position);
                                bundle.putInt("widget_total_num", getItemCount());
                                bundle.putInt("item_index", imageListManager.findFirstCompletelyVisibleItemPosition());
                                bundle.putInt("item_total_num", items.get(position).HomeWidgetItems.size());
                                if(trackingEnabled){
                                    ContentRepository.getInstance().analytics.logEvent("home_widget_interaction", bundle);
                                }
                                ContentRepository.getInstance().setSectionOffset(position, imageListManager.findFirstCompletelyVisibleItemPosition());
                            }
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The model's Type is used directly as the view type, which ties onCreateViewHolder and
        // onBindViewHolder to the same numbering.
        return items.get(position).Type;
    }

    /**
     * Holder for type 0; its views are looked up once here so binds do not search the tree again.
     */
    final class SinglePlaceViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private TextView title;
        private RelativeLayout featuredItemLayout;
        private ImageView previewImage;
        private ImageView bucketListIcon;
        private CustomFontTextView placeName;
        private TextView countryName;

        private SinglePlaceViewHolder(View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.card_view);
            title = (TextView) view.findViewById(R.id.title);
            featuredItemLayout = (RelativeLayout) view.findViewById(R.id.list_featured_item_layout);
            previewImage = (ImageView) view.findViewById(R.id.preview_iv);
            bucketListIcon = (ImageView) view.findViewById(R.id.bucket_list_iv);
            placeName = (CustomFontTextView) view.findViewById(R.id.place_tv);
            countryName = (TextView) view.findViewById(R.id.country_tv);
        }
    }

    /**
     * Holder for types 1, 2 and 4; only type 2 uses the indicator container and the dot list.
     */
    final class ListViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private RecyclerView placesPager;
        private LinearLayout indicators;
        /**
         * Tracks the dot views this holder has added to indicators, so later binds reuse them and
         * add only the shortfall.
         */
        private List<View> indicatorViews;

        private ListViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            placesPager = (RecyclerView) view.findViewById(R.id.places_pager);
            indicators = (LinearLayout) view.findViewById(R.id.image_indicators_rl);
            indicatorViews = new ArrayList<>();
        }
    }

    /**
     * Holder for types 3 and 5; seeAll visibility and subtitle text are set on every bind because
     * the two card kinds use them differently.
     */
    final class ExploreViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private TextView title;
        private TextView seeAll;
        private ImageView previewImage;
        private CustomFontTextView itemTitle;
        private CustomFontTextView itemSubtitle;
        private ImageView icon;

        private ExploreViewHolder(View v) {
            super(v);
            cardView = (CardView) v.findViewById(R.id.card_view);
            title = (TextView) v.findViewById(R.id.title);
            seeAll = (TextView) v.findViewById(R.id.see_all);
            previewImage = (ImageView) v.findViewById(R.id.preview_iv);
            itemTitle = (CustomFontTextView) v.findViewById(R.id.item_title);
            itemSubtitle = (CustomFontTextView) v.findViewById(R.id.item_subtitle);
            icon = (ImageView) v.findViewById(R.id.icon);
        }
    }
}
