/*
 * Runs on the UI thread to style the wallpaper screen and start the image load. It colors the
 * status bar and action bar with the parent's MainColor, starts the display trace, and loads the
 * full image through Picasso into the activity's imageTarget, whose callback stops that trace.
 * Then it sets the title text, the region or country line, and the tap-for-more link. It reads the
 * activity's fields directly, so setUpViews must bind parentModel, imageModel, imageTarget and the
 * text views before it is queued.
 */
package helloworld.com.projecthelloworld.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.squareup.picasso.Picasso;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.components.CustomFontTextView;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.ImageHelper;

// Styles the screen for the image's place and starts loading the wallpaper
final class WallpaperDetailsRunnable
  implements Runnable
{
  final WallpaperActivity activity;
  final String title;
  final DisplayMetrics metrics;
  final int textSize;
  final boolean hideTapForMore;

  WallpaperDetailsRunnable(WallpaperActivity activity, String title, DisplayMetrics metrics, int textSize, boolean hideTapForMore)
  {
    this.activity = activity;
    this.title = title;
    this.metrics = metrics;
    this.textSize = textSize;
    this.hideTapForMore = hideTapForMore;
  }

  @Override
  public final void run()
  {
    this.activity.getWindow().setStatusBarColor(Color.parseColor(this.activity.parentModel.MainColor));
    this.activity.setTitle(this.title);
    this.activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    this.activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(this.activity.parentModel.MainColor)));
    this.activity.displayTrace = FirebasePerformance.getInstance().newTrace("display_wallpaper");
    this.activity.displayTrace.start();
    // Width 0 keeps the aspect ratio while the height is the screen minus 80 dp. For example, 1920
    // px at density 3 gives 1920 - 240 = 1680 px.
    Picasso.with(this.activity).load(this.activity.getString(R.string.google_cloud_storage_base_url) + ImageHelper.getInstance().getImageUrl(this.activity.imageModel.BaseUrl, this.activity.imageModel.Id, "full")).resize(0, this.metrics.heightPixels - (int)(this.metrics.density * 80.0F)).into(this.activity.imageTarget);
    this.activity.placeTextView.setText(this.title);
    this.activity.placeTextView.setTextColor(Color.parseColor(this.activity.parentModel.MainColor));
    // textSize is in sp.
    this.activity.placeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
    this.activity.placeTextView.setCustomFont(this.activity.parentModel.FontType);

    CustomFontTextView countryView;
    String countryText;
    // The region is shown when present; an empty Region falls back to Country. Either one is
    // upper-cased.
    if (this.activity.parentModel.Region.equals("")) {
      countryView = this.activity.countryTextView;
      countryText = this.activity.parentModel.Country;
    } else {
      countryView = this.activity.countryTextView;
      countryText = this.activity.parentModel.Region;
    }
    countryView.setText(countryText.toUpperCase());

    // Set for non-place images: the link is hidden and no click handler is attached.
    if (this.hideTapForMore) {
      // Returning here leaves non-place images without a details link.
      this.activity.tapForMoreLayout.setVisibility(View.GONE);
      return;
    }

    // Tapping the link logs a select_content event, with any logging failure recorded to
    // Crashlytics, then opens PlaceDetailsActivity with the parent id as the "place" extra.
    this.activity.tapForMoreLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        try
        {
          Bundle bundle = new Bundle();
          bundle.putString("item_id", WallpaperDetailsRunnable.this.activity.parentModel.Id);
          bundle.putString("content_type", "place_details");
          bundle.putString("location", "Image");
          ContentRepository.getInstance().analytics.logEvent("select_content", bundle);
        }
        catch (Exception e)
        {
          Crashlytics.logException(e);
        }

        Intent intent = new Intent(WallpaperDetailsRunnable.this.activity, PlaceDetailsActivity.class);
        intent.putExtra("place", WallpaperDetailsRunnable.this.activity.parentModel.Id);
        WallpaperDetailsRunnable.this.activity.startActivity(intent);
      }
    });
  }
}
