/*
 * Shows a list of ImageModel items as full-screen pages, each with an image loaded through Picasso
 * and a title overlay pinned to one of four corners. Binding positions the overlay from the item's
 * TextPosition, fills the title and, if enabled, the description, then builds the image URL. A tap
 * on the image or the overlay fades the overlay out or back in. The faded state is one
 * adapter-wide flag, and the two fade animations are built once in the constructor and shared by
 * every page.
 */
package helloworld.com.projecthelloworld.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.components.CustomFontTextView;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.ImageHelper;
import helloworld.com.projecthelloworld.model.ImageModel;

import java.util.ArrayList;

public final class FullscreenPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;

    /**
     * A single flag for the whole adapter, not one per page, so a tap on one page decides whether
     * the next tap on any page fades out or fades in.
     */
    public boolean controlsVisible = true;
    private boolean showDescription;

    private ArrayList<ImageModel> items;

    /**
     * setFillAfter(true) keeps the end alpha once the 200 ms animation finishes, so after fadeOut
     * the overlay stays at alpha 0 instead of snapping back to visible.
     */
    Animation fadeOut;
    Animation fadeIn;

    public FullscreenPreviewAdapter(final Context context, final ArrayList<ImageModel> items, final boolean showDescription) {
        this.context = context;
        // The list is stored by reference, so getItemCount follows any later changes the caller
        // makes to it.
        this.items = items;
        this.showDescription = showDescription;

        this.inflater = LayoutInflater.from(this.context);

        fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(200);
        fadeOut.setFillAfter(true);
        fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(200);
        fadeIn.setFillAfter(true);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView attaches the returned view itself. The parent
        // is still passed so the layout's root layout parameters are resolved.
        final View layoutView = inflater.inflate(R.layout.image_fullscreen_preview, parent, false);
        return new FullscreenViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int _position) {
        final FullscreenViewHolder viewHolder = (FullscreenViewHolder) holder;
        final RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) viewHolder.titleLayout.getLayoutParams();

        final int textPosition = this.items.get(_position).TextPosition;
        final String title = this.items.get(_position).Name;
        final String caption = this.items.get(_position).Description;

        // TextPosition 1 means bottom-right, 2 top-left and 3 top-right. 0 and any unknown value
        // mean bottom-left.
        // A recycled page first drops the rules of the position it showed before.
        titleLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        titleLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        switch (textPosition) {
            case 1:
                titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case 2:
                titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case 3:
                titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case 0:
            default:
                titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
        }
        // Setting the edited params again requests a new layout, so the moved rules take effect on
        // a recycled view.
        viewHolder.titleLayout.setLayoutParams(titleLayoutParams);

        // A new listener is built on each bind and captures this holder. setOnClickListener
        // replaces the one left by the holder's previous binding.
        final View.OnClickListener toggleControls = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (controlsVisible) {
                    viewHolder.titleLayout.startAnimation(fadeOut);
                    controlsVisible = false;
                } else {
                    viewHolder.titleLayout.startAnimation(fadeIn);
                    controlsVisible = true;
                }
            }
        };

        viewHolder.image.setOnClickListener(toggleControls);
        viewHolder.titleLayout.setOnClickListener(toggleControls);

        viewHolder.title.setText(title);

        // showDescription is only set in the constructor, so every bind takes the same branch. The
        // GONE state is never undone within this adapter.
        if (showDescription) {
            viewHolder.description.setText(caption);
        } else {
            viewHolder.description.setVisibility(View.GONE);
        }

        // ImageHelper builds the relative path from the item's BaseUrl, Id and the
        // "full_landscape" size key. The storage base URL string resource is prepended below.
        final String imageUrl = ImageHelper.getInstance()
                .getImageUrl(this.items.get(_position).BaseUrl, this.items.get(_position).Id, "full_landscape");

        // In resize, a height of 0 lets Picasso keep the aspect ratio, so the target width equals
        // the screen height. The null callback means load failures are not handled here.
        Picasso.with(this.context)
                .load(this.context.getString(R.string.google_cloud_storage_base_url) + imageUrl)
                .resize(ContentRepository.getScreenHeight(), 0)
                .into(viewHolder.image, null);
    }

    /**
     * Looks up the four views once per inflated page, so binding does no findViewById calls.
     */
    static final class FullscreenViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private LinearLayout titleLayout;
        private CustomFontTextView title;
        private CustomFontTextView description;

        private FullscreenViewHolder(final View v) {
            super(v);
            this.image = v.findViewById(R.id.image_preview);
            this.titleLayout = v.findViewById(R.id.title_ll);
            this.title = v.findViewById(R.id.title_tv);
            this.description = v.findViewById(R.id.description_tv);
        }
    }
}
