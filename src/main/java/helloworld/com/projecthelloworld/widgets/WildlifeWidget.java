/*
 * Builds a wildlife panel for one region when it is constructed. It inflates its layout into
 * itself, makes sure the region has image models, and loads the first three thumbnails with
 * Picasso when at least three exist. It also fills the hint and description text. Each of the
 * three previews and the "see all" text logs the same analytics event, with a different index,
 * before opening ImageListActivity for the region.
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

import com.squareup.picasso.Picasso;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.activities.ImageListActivity;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.ImageHelper;
import helloworld.com.projecthelloworld.model.RegionModel;

public final class WildlifeWidget extends RelativeLayout {
    /**
     * Sent as "item_id" with every analytics event, so interactions can be grouped by the item
     * this widget belongs to.
     */
    private String itemId;
    /**
     * The region is held for the lifetime of the widget and read again by each click listener.
     */
    private RegionModel wildlifeData;

    public WildlifeWidget(Context context, String itemId, RegionModel data) {
        super(context);
        this.itemId = itemId;
        this.wildlifeData = data;
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this widget and the
        // findViewById calls below can find them. They would return null if run before this line.
        inflater.inflate(R.layout.widget_pd_wildlife, this, true);

        // Image models are generated on first use only, so a region shared by several widgets is
        // not regenerated each time.
        if (!this.wildlifeData.isImagesGenerated()) {
            this.wildlifeData.generateImages();
        }

        ImageView imageView1 = (ImageView) this.findViewById(R.id.preview_1);
        ImageView imageView2 = (ImageView) this.findViewById(R.id.preview_2);
        ImageView imageView3 = (ImageView) this.findViewById(R.id.preview_3);

        // All three thumbnails need indices 0 to 2. With fewer than three models nothing is
        // loaded, but the click listeners below are still attached.
        if (this.wildlifeData.getImageModels().size() > 2) {
            // A width of 0 in resize lets Picasso keep the aspect ratio while matching the target
            // height. The first preview uses the big height, and the other two use the small
            // height.
            Picasso.with(this.getContext())
                    .load(this.getContext().getString(R.string.google_cloud_storage_base_url) + ImageHelper.getInstance().getImageUrl(this.wildlifeData.CoverImageBaseUrl, this.wildlifeData.getImageModels().get(0).Id, "thumbnail"))
                    .resize(0, (int) this.getContext().getResources().getDimension(R.dimen.wildlife_widget_big_image_height))
                    .into(imageView1, null);

            Picasso.with(this.getContext())
                    .load(this.getContext().getString(R.string.google_cloud_storage_base_url) + ImageHelper.getInstance().getImageUrl(this.wildlifeData.CoverImageBaseUrl, this.wildlifeData.getImageModels().get(1).Id, "thumbnail"))
                    .resize(0, (int) this.getContext().getResources().getDimension(R.dimen.wildlife_widget_small_image_height))
                    .into(imageView2, null);

            Picasso.with(this.getContext())
                    .load(this.getContext().getString(R.string.google_cloud_storage_base_url) + ImageHelper.getInstance().getImageUrl(this.wildlifeData.CoverImageBaseUrl, this.wildlifeData.getImageModels().get(2).Id, "thumbnail"))
                    .resize(0, (int) this.getContext().getResources().getDimension(R.dimen.wildlife_widget_small_image_height))
                    .into(imageView3, null);
        }

        TextView wildLifeHintTv = (TextView) this.findViewById(R.id.wildlife_hint);
        // An empty Region falls back to the country name. The click titles below always use
        // Country.
        if (this.wildlifeData.Region.equals(""))
            wildLifeHintTv.setText("Learn more about the wildlife in " + this.wildlifeData.Country);
        else
            wildLifeHintTv.setText("Learn more about the wildlife in " + this.wildlifeData.Region);

        imageView1.setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {

                WildlifeWidget.this.wildlifeData.getImageModels();

                //Analysis Code execute when each of the buttons are clicked
                Bundle bundle = new Bundle();
                // Each listener builds a fresh Bundle because logEvent receives it along with the
                // event name.
                bundle.putString("item_id", WildlifeWidget.this.itemId);
                bundle.putString("content_type", "widget_wildlife");
                // "value" records which preview was tapped: 0, 1 or 2 by position.
                bundle.putInt("value", 0);

                // The analytics object comes from the shared ContentRepository singleton.
                ContentRepository.getInstance().analytics.logEvent("place_details_widget_interaction", bundle);

                // Every click opens the same list, keyed by the region Id, whichever thumbnail was
                // pressed.
                Intent intent = new Intent(WildlifeWidget.this.getContext(), ImageListActivity.class);
                intent.putExtra("parentId", WildlifeWidget.this.wildlifeData.Id);
                // The extra is put as a byte, so the receiving activity has to read it back as a
                // byte rather than an int.
                intent.putExtra("imageType", (byte) 1);
                intent.putExtra("title", "Wildlife in " + WildlifeWidget.this.wildlifeData.Country);
                WildlifeWidget.this.getContext().startActivity(intent);
            }
        });
        imageView2.setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                WildlifeWidget.this.wildlifeData.getImageModels();

                //Analysis Code execute when each of the buttons are clicked
                Bundle bundle = new Bundle();
                bundle.putString("item_id", WildlifeWidget.this.itemId);
                bundle.putString("content_type", "widget_wildlife");
                bundle.putInt("value", 1);

                ContentRepository.getInstance().analytics.logEvent("place_details_widget_interaction", bundle);

                Intent intent = new Intent(WildlifeWidget.this.getContext(), ImageListActivity.class);
                intent.putExtra("parentId", WildlifeWidget.this.wildlifeData.Id);
                intent.putExtra("imageType", (byte) 1);
                intent.putExtra("title", "Wildlife in " + WildlifeWidget.this.wildlifeData.Country);
                WildlifeWidget.this.getContext().startActivity(intent);
            }
        });
        imageView3.setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {

                WildlifeWidget.this.wildlifeData.getImageModels();

                //Analysis Code execute when each of the buttons are clicked
                Bundle bundle = new Bundle();
                bundle.putString("item_id", WildlifeWidget.this.itemId);
                bundle.putString("content_type", "widget_wildlife");
                bundle.putInt("value", 2);

                ContentRepository.getInstance().analytics.logEvent("place_details_widget_interaction", bundle);

                Intent intent = new Intent(WildlifeWidget.this.getContext(), ImageListActivity.class);
                intent.putExtra("parentId", WildlifeWidget.this.wildlifeData.Id);
                intent.putExtra("imageType", (byte) 1);
                intent.putExtra("title", "Wildlife in " + WildlifeWidget.this.wildlifeData.Country);
                WildlifeWidget.this.getContext().startActivity(intent);
            }
        });

        TextView descriptionTv = (TextView) this.findViewById(R.id.wildlife_description_tv);
        descriptionTv.setText(this.wildlifeData.Description);

        TextView seeAllTv = (TextView) this.findViewById(R.id.see_all);
        // "See all" logs value 0, the same value as the first preview, so analytics cannot tell
        // those two taps apart.
        seeAllTv.setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {

                WildlifeWidget.this.wildlifeData.getImageModels();

                //Analysis Code execute when each of the buttons are clicked
                Bundle bundle = new Bundle();
                bundle.putString("item_id", WildlifeWidget.this.itemId);
                bundle.putString("content_type", "widget_wildlife");
                bundle.putInt("value", 0);

                ContentRepository.getInstance().analytics.logEvent("place_details_widget_interaction", bundle);

                Intent intent = new Intent(WildlifeWidget.this.getContext(), ImageListActivity.class);
                intent.putExtra("parentId", WildlifeWidget.this.wildlifeData.Id);
                intent.putExtra("imageType", (byte) 1);
                intent.putExtra("title", "Wildlife in " + WildlifeWidget.this.wildlifeData.Country);
                WildlifeWidget.this.getContext().startActivity(intent);
            }
        });
    }
}
