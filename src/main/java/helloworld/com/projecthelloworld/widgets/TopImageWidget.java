/*
 * Renders the header of a place details screen: the place's cover image at a fixed 256 dp height,
 * its name styled with the place's font, color and size modifier, and its region and country.
 * setPlaceModel must be called before bind, which does all the work and does nothing while the
 * place is null.
 */
package helloworld.com.projecthelloworld.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.components.CustomFontTextView;
import helloworld.com.projecthelloworld.data.ImageHelper;
import helloworld.com.projecthelloworld.model.PlaceModel;

public final class TopImageWidget extends RelativeLayout {

    private PlaceModel place;

    public TopImageWidget(Context context) { super(context); }

    public final void bind() {
        if (place == null) return;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflation attaches to this view, so every call to bind appends another copy of the
        // layout.
        inflater.inflate(R.layout.widget_pd_top_image, this, true);

        ImageView previewImage = (ImageView) findViewById(R.id.wallpaper_preview_iv);
        CustomFontTextView placeTV = (CustomFontTextView) findViewById(R.id.place_tv);
        TextView countryTV = (TextView) findViewById(R.id.country_tv);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        // Converted to pixels with the display metrics above; e.g. at density 3 the image is
        // resized to 768 px high, with width 0 letting Picasso keep the aspect ratio.
        float topImageHeight = 256;

        com.squareup.picasso.Picasso.with(getContext())
                .load(getContext().getString(R.string.google_cloud_storage_base_url) +
                ImageHelper.getInstance().getImageUrl(
                        this.place.CoverImageBaseUrl,
                        this.place.CoverImageId,
                        "full_width"))
                .resize(0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topImageHeight, metrics))
                .into(previewImage, null);

        // Same font handling as the nearby cards: greatvibes and marguaritas get 0, 4, 0, 4 px
        // padding, and the three script fonts get a trailing space after the name.
        if(place.FontType.equals(getContext().getString(R.string.font_greatvibes_regular)) ||
           place.FontType.equals(getContext().getString(R.string.font_marguaritas_regular)))
        {
            placeTV.setPadding(0,4,0,4);
        }

        placeTV.setText(
                place.FontType.equals(getContext().getString(R.string.font_kaushanscript_regular)) ||
                place.FontType.equals(getContext().getString(R.string.font_marguaritas_regular))      ||
                place.FontType.equals(getContext().getString(R.string.font_greatvibes_regular))       ? place.Name + " " : place.Name);
        placeTV.setTextColor(Color.parseColor(place.MainColor));
        // Base size here is 28 sp, four less than the nearby cards, plus the place's
        // FontSizeModifier.
        placeTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28 + place.FontSizeModifier);
        placeTV.setCustomFont(place.FontType);

        String countryText = "";
        // Region, when not empty, goes on a first line above the country, both upper-cased.
        if(!place.Region.equals("")) {
            countryText = place.Region.toUpperCase() + "\n" + place.Country.toUpperCase();
        } else {
            countryText = place.Country.toUpperCase();
        }

        countryTV.setText(countryText);
    }

    public final void setPlaceModel(PlaceModel place) {
        this.place = place;
    }
}
