/*
 * Binds ImageModel items to tiles in a staggered grid: a preview image, a label, a favourite
 * toggle and a click callback. For each item, a parent model is looked up in ContentRepository
 * according to Type. That parent supplies the placeholder color and, for place images, the country
 * label. Each tile's height is picked randomly once and then stored on the model. addLoadingItem
 * appends a blank item and raises the loading flag, so the last position renders as a loading row.
 * removeLoadingItem drops that row again and must run before more items are appended.
 */
package helloworld.com.projecthelloworld.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.data.AnalyticsLogger;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.ImageHelper;
import helloworld.com.projecthelloworld.listener.OnItemClickListener;
import helloworld.com.projecthelloworld.model.BaseModel;
import helloworld.com.projecthelloworld.model.ImageModel;

import java.util.List;

public final class StaggeredImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * True only between addLoadingItem and removeLoadingItem. While it is set, getItemViewType
     * reports the last position as the loading row.
     */
    private boolean loading = false;
    /**
     * When true, place images (Type 0) show their own Name instead of the parent place's country.
     */
    private boolean hideCountry = false;
    Context context;

    public List<ImageModel> items;

    /**
     * Must be assigned before a tile is tapped, because the click handler calls it without a null
     * check.
     */
    public OnItemClickListener listener;

    public StaggeredImagesAdapter(final Context context, final List<ImageModel> items, final boolean hideCountry) {
        this.context = context;
        this.items = items;
        this.hideCountry = hideCountry;
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final RecyclerView.ViewHolder viewHolder;
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // View type 0 is an image tile and 1 is the loading row. getItemViewType yields only these
        // two values.
        switch (viewType) {
            case 0:
                final View layoutView = inflater.inflate(R.layout.staggered_list_images_layout, parent, false);
                viewHolder = new StaggeredImageViewHolder(layoutView);
                break;
            case 1:
                final View loadingView = inflater.inflate(R.layout.staggered_list_images_loading_layout, parent, false);
                viewHolder = new LoadingViewHolder(loadingView);
                break;
            default:
                viewHolder = null;
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The loading row has no data to show, so binding stops here.
        if (getItemViewType(position) == 1) {
            return;
        }

        final StaggeredImageViewHolder image_holder = (StaggeredImageViewHolder) holder;
        final ImageModel item = this.items.get(position);

        BaseModel relatedItem = null;
        // Type 1 resolves the parent through findWildlife and Type 2 through findCuisine. Every
        // other Type, 0 included, is looked up in the placeDetails map by ParentId. Any of these
        // may give null.
        switch (item.Type) {
            default:
                relatedItem = ContentRepository.getInstance().placeDetails.get(item.ParentId);
                break;
            case 1:
                relatedItem = ContentRepository.getInstance().findWildlife(item.ParentId);
                break;
            case 2:
                relatedItem = ContentRepository.getInstance().findCuisine(item.ParentId);
                break;
        }

        image_holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the item together with the position it had when this holder was bound.
                listener.onItemClick(item, position);
            }
        });

        if (item.isFavourite) {
            image_holder.favouriteIcon.setImageDrawable(this.context.getDrawable(R.drawable.ic_favorite_red_24dp));
        } else {
            image_holder.favouriteIcon.setImageDrawable(this.context.getDrawable(R.drawable.ic_favorite_border));
        }

        image_holder.favouriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The branch follows item.isFavourite at tap time. This handler never sets the
                // flag itself.
                if (!item.isFavourite) {
                    AnalyticsLogger.getInstance().logImageLike(item.Name, item.Id);

                    Bundle analytics_params = new Bundle();
                    analytics_params.putString("item_id", item.Id);
                    analytics_params.putBoolean("value", true);
                    analytics_params.putString("content_type", "imagelist");
                    ContentRepository.getInstance().analytics.logEvent("image_favourite_change", analytics_params);

                    image_holder.favouriteIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_red_24dp));
                    ContentRepository.getInstance().addFavourite(item);
                } else {
                    Bundle analytics_params = new Bundle();
                    analytics_params.putString("item_id", item.Id);
                    analytics_params.putBoolean("value", false);
                    analytics_params.putString("content_type", "imagelist");
                    ContentRepository.getInstance().analytics.logEvent("image_favourite_change", analytics_params);

                    image_holder.favouriteIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_border));
                    ContentRepository.getInstance().removeFavourite(item.Id);
                }
            }
        });

        ColorDrawable cd;
        // Color.parseColor throws IllegalArgumentException if the parent's MainColor is not a
        // valid color string. Without a parent, colorPrimary is used.
        if (relatedItem != null) {
            cd = new ColorDrawable(Color.parseColor(relatedItem.MainColor));
        } else {
            cd = new ColorDrawable(this.context.getResources().getColor(R.color.colorPrimary));
        }

        // The country label is used only for a place image whose parent was found and when
        // hideCountry is off. Every other case shows the image's own Name.
        if (item.Type == 0 && !hideCountry && relatedItem != null) {
            image_holder.name.setText(relatedItem.Country);
        } else {
            image_holder.name.setText(item.Name);
        }

        final ViewGroup.LayoutParams lp = image_holder.preview.getLayoutParams();
        // A height of -1 means none has been chosen yet. The factor 0.36 * random + 0.64 lies in
        // [0.64, 1.0). For example, a 250 px dimension with random 0.5 gives (0.18 + 0.64) × 250 =
        // 205 px. The height is stored on the model, so later binds of the same item reuse it and
        // the grid doesn't jump.
        if (item.imageHeight == -1) {
            item.imageHeight = (int) ((0.36 * Math.random() + 0.64) * this.context.getResources().getDimension(R.dimen.staggered_image_list_image_height));
        }
        lp.height = item.imageHeight;
        image_holder.preview.setLayoutParams(lp);

        Picasso.with(context)
                .load(this.context.getString(R.string.google_cloud_storage_base_url)
                        + ImageHelper.getInstance().getImageUrl(item.BaseUrl, item.Id, "full_width"))
                .placeholder(cd)
                .into(image_holder.preview, null);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position while loading is type 1. With an empty list, size − 1 is −1, so
        // no position matches.
        return (position == this.items.size() - 1 && this.loading) ? 1 : 0;
    }

    public void addLoadingItem() {
        this.loading = true;

        // The blank ImageModel only reserves a row. For example, with 20 items it sits at index 20
        // and the size becomes 21.
        this.items.add(new ImageModel());
        final int index = this.items.size() - 1;
        this.notifyItemInserted(index);
    }

    /**
     * Assumes the last element is the placeholder from addLoadingItem. If real items were appended
     * first, the last real item is removed instead. On an empty list, get throws
     * IndexOutOfBoundsException.
     */
    public void removeLoadingItem() {
        this.loading = false;

        final int index = this.items.size() - 1;
        final ImageModel item = this.items.get(index);
        if (item != null) {
            this.items.remove(index);
            this.notifyItemRemoved(index);
        }
    }


    static final class StaggeredImageViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private ImageView preview;
        private TextView name;
        private ImageView favouriteIcon;

        private StaggeredImageViewHolder(final View v) {
            super(v);
            this.container = v.findViewById(R.id.list_item_layout);
            this.preview = v.findViewById(R.id.preview_iv);
            this.favouriteIcon = v.findViewById(R.id.favourite_iv);
            this.name = v.findViewById(R.id.image_tv);
        }
    }

    /**
     * The loading row holds no views, since nothing in it is bound.
     */
    static final class LoadingViewHolder extends RecyclerView.ViewHolder {

        private LoadingViewHolder(final View v) {
            super(v);
        }
    }

}
