/*
 * Shows the detail screen for one travel place and lets the user bookmark and share it. onCreate
 * resolves a place id from the launching intent or a deep-link URI and looks it up in the
 * ContentRepository cache. A full record is rendered at once by loadPlaceDetails. A missing or
 * summary-only record starts a repository load and shows a progress bar, and the result arrives
 * later through EventBus as a PlaceDetailLoadedEvent. Sharing is two-step: the share menu item
 * asks DynamicLinkShare for a link, and a TitleHolder event delivers the URL that is then offered
 * through a system chooser. The EventBus subscription exists only between onStart and onStop, so
 * both events are received only while the screen is started.
 */
package helloworld.com.projecthelloworld.activities;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.adapters.ActivitiesAdapter;
import helloworld.com.projecthelloworld.data.AnalyticsLogger;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.DynamicLinkShare;
import helloworld.com.projecthelloworld.data.ImageHelper;
import helloworld.com.projecthelloworld.event.PlaceDetailLoadedEvent;
import helloworld.com.projecthelloworld.event.TitleHolder;
import helloworld.com.projecthelloworld.model.PlaceModel;
import helloworld.com.projecthelloworld.model.RegionModel;
import helloworld.com.projecthelloworld.widgets.ActivitiesClickListener;
import helloworld.com.projecthelloworld.widgets.ActivitiesWidget;
import helloworld.com.projecthelloworld.widgets.ClimateChartWidget;
import helloworld.com.projecthelloworld.widgets.ClimateHostView;
import helloworld.com.projecthelloworld.widgets.ClimateTabView;
import helloworld.com.projecthelloworld.widgets.EatAndDrinkWidget;
import helloworld.com.projecthelloworld.widgets.FirstImageTypeClickListener;
import helloworld.com.projecthelloworld.widgets.FourthImageTypeClickListener;
import helloworld.com.projecthelloworld.widgets.HotelsWidget;
import helloworld.com.projecthelloworld.widgets.ImagesWidget;
import helloworld.com.projecthelloworld.widgets.LocalClickListener;
import helloworld.com.projecthelloworld.widgets.MonthlyChartWidget;
import helloworld.com.projecthelloworld.widgets.NearbyPlacesWidget;
import helloworld.com.projecthelloworld.widgets.SecondImageTypeClickListener;
import helloworld.com.projecthelloworld.widgets.ThirdImageTypeClickListener;
import helloworld.com.projecthelloworld.widgets.TopImageWidget;
import helloworld.com.projecthelloworld.widgets.WildlifeWidget;
import helloworld.com.projecthelloworld.widgets.WorldClickListener;
import helloworld.com.projecthelloworld.receivers.ShareBroadcastReceiver;

import org.joda.time.DateTimeZone;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PlaceDetailsActivity extends AppCompatActivity {

    /**
     * Detail record from the repository cache; null until a record for placeId is found there, and
     * every menu action checks it first.
     */
    private PlaceModel place;
    private AppBarLayout appBar;
    private MenuItem bucketListItem;
    private ProgressBar progressBar;
    private MenuItem shareItem;
    private View.OnClickListener shareClickListener;
    /**
     * Cache key of the place, either the "place" intent extra or "place_" plus the last segment of
     * a deep-link URI.
     */
    private String placeId;
    /**
     * True when onCreate has already built the toolbar and top image from a summary record, so
     * loadPlaceDetails must not add that header a second time.
     */
    private boolean minimalLayout = false;
    /**
     * Set when the activity was opened from a URI; back navigation then rebuilds the parent stack
     * instead of just finishing.
     */
    private boolean fromDeepLink =false;

    /**
     * The share listener is created here because it is attached to the share item's custom action
     * view each time that view is inflated.
     */
    public PlaceDetailsActivity(){
        shareClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A custom action view consumes its own clicks, so the click is forwarded to make
                // tapping it behave like selecting the share menu item.
                onOptionsItemSelected(shareItem);
            }
        };
    }

    /**
     * Sends a "place_bucket_list_change" analytics event; added is true when the place was
     * bookmarked and false when it was removed.
     */
    static private void logBucketListChange(String id, boolean added) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", id);
        bundle.putBoolean("value", added);
        bundle.putString("content_type", "place_details");
        ContentRepository.getInstance().analytics.logEvent("place_bucket_list_change", bundle);
    }

    /**
     * Up and back share this logic, because the home item calls onBackPressed.
     */
    @Override
    public void onBackPressed() {

        Intent upIntent = NavUtils.getParentActivityIntent(this);
        // When the screen came from a deep link, the app's own parent screen may not be in the
        // back stack, so the parent and its declared ancestors are started as a new task stack
        // rather than leaving the app.
        if (NavUtils.shouldUpRecreateTask(this, upIntent) || fromDeepLink) {
            TaskStackBuilder.create(this)
                    .addNextIntentWithParentStack(upIntent)
                    .startActivities();
        } else {
            this.finish();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_details);

        // The extra is read first and then overridden below when the intent carries a URI.
        placeId = getIntent().getStringExtra("place");
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        progressBar = (ProgressBar)findViewById(R.id.progressbar);

        Intent intent = getIntent();
        intent.getAction();
        Uri data = intent.getData();



        // A data URI marks a deep link: a URI whose last path segment is "rome" gives placeId
        // "place_rome", the form the repository cache keys use.
        if (data != null) {
            fromDeepLink = true;
            String idSegment = data.getLastPathSegment();
            placeId =   "place_" + idSegment;
            Bundle bundle = new Bundle();
            bundle.putString("item_id", placeId);
            bundle.putString("content_type", "place");
            ContentRepository.getInstance().analytics.logEvent("deeplink_opened", bundle);
        }


        place = ContentRepository.getInstance().placeDetails.get(placeId);



        // With no cached record the app bar is hidden until the detail load completes, and only
        // the progress bar is visible.
        if (place == null) {
            ContentRepository.getInstance().loadPlaceDetail(placeId);
            this.appBar.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);

        } else {
            // A cached record with an empty description is treated as a summary. The header can be
            // drawn from it right away while the full record loads.
            if (place.Description.equals("")) {
                ContentRepository.getInstance().loadPlaceDetail(placeId);
                minimalLayout = true;

                // MainColor must be a string Color.parseColor accepts, such as "#1A2B3C";
                // otherwise this line throws.
                getWindow().setStatusBarColor(Color.parseColor(place.MainColor));

                setTitle(place.Name);

                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);

                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(place.MainColor)));
                }

                LinearLayout ll = (LinearLayout)findViewById(R.id.ll);

                TopImageWidget topImagesWidget = new TopImageWidget(this);
                topImagesWidget.setPlaceModel(place);
                topImagesWidget.bind();
                ll.addView(topImagesWidget);


                // The spinner is tinted with the place colour so that it matches the toolbar drawn
                // above it.
                progressBar = (ProgressBar)findViewById(R.id.progressbar);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(place.MainColor), android.graphics.PorterDuff.Mode.SRC_IN);
            } else {
                // The cached record is already complete, so the full layout is built without
                // waiting for an event.
                loadPlaceDetails();
            }

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_place_details_activity, menu);
        // The menu is kept in fields so the bucket-list icon and the share action view can be
        // swapped later.
        bucketListItem = menu.findItem(R.id.action_bucket_list);

        // The red bookmark icon marks a place already on the list; the menu's default icon is used
        // otherwise.
        if ((place != null) && (place.isBucketListPlace)) {
            bucketListItem.setIcon(R.drawable.ic_bookmark_red_24dp);
        }

        shareItem = menu.findItem(R.id.action_share);
        // The share item uses a custom layout whose clicks go to shareClickListener rather than to
        // onOptionsItemSelected directly.
        shareItem.setActionView(R.layout.actionbar_share);
        (shareItem.getActionView()).setOnClickListener(shareClickListener);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        // The icon is switched here from the current flag before the repository add or remove is
        // called.
        if (id == R.id.action_bucket_list) {


            if (place == null) {
                return true;
            }
            if (place.isBucketListPlace) {
                bucketListItem.setIcon(R.drawable.ic_bookmark_white_24dp);
                // A removal is logged only as a bucket-list change, while an addition below also
                // logs a bookmark through AnalyticsLogger.
                logBucketListChange(place.Id, false);
                ContentRepository.getInstance().removeBucketListPlace(place.Id);
                Toast.makeText(this, place.Name + " got removed from your Travel Bucket List", Toast.LENGTH_SHORT).show();
            } else {
                AnalyticsLogger.getInstance().logPlaceBookmark(place.Name, placeId );
                bucketListItem.setIcon(R.drawable.ic_bookmark_red_24dp);
                logBucketListChange(place.Id, true);
                ContentRepository.getInstance().addBucketListPlace(place);
                Toast.makeText(this, place.Name + " is now in your Travel Bucket List", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        if (id == R.id.action_share) {
            // Sharing is ignored until place details are available.
            if (place == null) {
                return true;
            }
            Bundle bundle = new Bundle();
            bundle.putString("item_id", placeId);
            bundle.putString("content_type", "place");
            ContentRepository.getInstance().analytics.logEvent("content_share_clicked", bundle);

            // The title names the region only when one is present, for example "Things to see in
            // Rome, Lazio, Italy", and otherwise "Things to see in Rome, Italy".
            String title = (!place.Region.equals("")?
                    "Things to see in " + place.Name + ", " + place.Region :
                    "Things to see in " + place.Name) + ", " + place.Country;
            // This reverses the deep-link mapping in onCreate: Id "place_rome" gives the slug
            // "rome" used in the web URL.
            String placeSlug = place.Id.replace("place_","");
            // Link creation does not return here. The finished link arrives later as a TitleHolder
            // event handled by onShareLinkAvailable.
            DynamicLinkShare.getInstance().createShareLink(placeId, "Explore " + place.Name + ": its most popular " +
                    "sights, activities and amazing HD images - you can use any of them as your next wallpaper!",
                    title,getString(R.string.google_cloud_storage_base_url) + ImageHelper.getInstance().getImageUrl(place.CoverImageBaseUrl,place.CoverImageId, "full_width"), "https://travel-guide.example/places/"+placeSlug,"place");


            // A spinner replaces the share button until the link arrives. This also drops the
            // click listener, which onShareLinkAvailable attaches again.
            shareItem.setActionView(R.layout.actionbar_indeterminate_progress);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The cache is read again for this activity's own id rather than taken from the event. An
     * event that leaves that entry empty is ignored.
     */
    @Subscribe
    public void onPlaceDetailAvailable(PlaceDetailLoadedEvent event) {
        place = ContentRepository.getInstance().placeDetails.get(placeId);
        if (place == null) {
            return;
        }
        loadPlaceDetails();
    }

    private void loadPlaceDetails() {
        // EventBus can call subscribers off the main thread, so all view work is posted to the UI
        // thread. When onCreate calls this, the runnable runs at once.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {


                // Times how long building the widget list takes; the trace is stopped after the
                // last widget is added.
                Trace myTrace = FirebasePerformance.getInstance().newTrace("load_place_details");
                myTrace.start();

                progressBar.setVisibility(View.GONE);
                LinearLayout ll = (LinearLayout)findViewById(R.id.ll);


                // When onCreate already drew the header from a summary record, only the app bar
                // setup and the top image are skipped. The sections below are always rebuilt from
                // the full record.
                if (!minimalLayout) {

                    appBar.setVisibility(View.VISIBLE);

                    getWindow().setStatusBarColor(Color.parseColor(place.MainColor));

                    setTitle(place.Name);

                    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                    setSupportActionBar(toolbar);

                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(place.MainColor)));
                    }

                    TopImageWidget topImagesWidget = new TopImageWidget(PlaceDetailsActivity.this);
                    topImagesWidget.setPlaceModel(place);
                    topImagesWidget.bind();
                    ll.addView(topImagesWidget);
                }



                // Each section below is constructed, filled, and appended to ll in order, so the
                // order of these blocks is the order on screen.
                if (!place.Description.equals("")) {
                    ClimateHostView  quickFactsView = new ClimateHostView(PlaceDetailsActivity.this);
                    quickFactsView.setPlaceModel(place);
                    if (quickFactsView.place!= null) {
                        LayoutInflater inflater = (LayoutInflater) quickFactsView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // attachToRoot is true, so the layout becomes children of the widget
                        // itself and is found through the widget's findViewById.
                        inflater.inflate(R.layout.widget_wp_quick_facts, quickFactsView, true);

                        TextView description  = (TextView) quickFactsView.findViewById(R.id.quick_facts_description);
                        description.setText(quickFactsView.place.Description);

                    }
                    ll.addView(quickFactsView);
                }

                ImagesWidget imagesWidget = new ImagesWidget(PlaceDetailsActivity.this);
                imagesWidget.setPlaceModel(place);
                if (imagesWidget.place != null) {
                    LayoutInflater inflater = (LayoutInflater) imagesWidget.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    inflater.inflate(R.layout.widget_pd_images, imagesWidget, true);

                    ImageView firstImage = (ImageView) imagesWidget.findViewById(R.id.preview_1);
                    ImageView secondImage = (ImageView) imagesWidget.findViewById(R.id.preview_2);
                    ImageView thirdImage = (ImageView) imagesWidget.findViewById(R.id.preview_3);
                    // Thumbnails load only when there are at least three images. With two images
                    // the previews stay empty, yet the count still reads "2 images in total" and
                    // the listeners are still attached.
                    if (imagesWidget.place.getImageModels().size() >= 3) {
                        // A target width of 0 lets Picasso scale by height alone and keep the
                        // aspect ratio. The first preview uses the big height and the other two
                        // use the small one.
                        Picasso.with(imagesWidget.getContext())
                                .load(imagesWidget.getContext().getString(R.string.google_cloud_storage_base_url) +
                                        ImageHelper.getInstance().getImageUrl(imagesWidget.place.CoverImageBaseUrl, imagesWidget.place.getImageModels().get(0).Id, "thumbnail"))
                                .resize(0, (int) imagesWidget.getContext().getResources().getDimension(R.dimen.images_widget_big_image_height))
                                .into(firstImage, null);
                        Picasso.with(imagesWidget.getContext())
                                .load(imagesWidget.getContext().getString(R.string.google_cloud_storage_base_url) +
                                        ImageHelper.getInstance().getImageUrl(imagesWidget.place.CoverImageBaseUrl, imagesWidget.place.getImageModels().get(1).Id, "thumbnail"))
                                .resize(0, (int) imagesWidget.getContext().getResources().getDimension(R.dimen.images_widget_small_image_height))
                                .into(secondImage, null);
                        Picasso.with(imagesWidget.getContext())
                                .load(imagesWidget.getContext().getString(R.string.google_cloud_storage_base_url) +
                                        ImageHelper.getInstance().getImageUrl(imagesWidget.place.CoverImageBaseUrl, imagesWidget.place.getImageModels().get(2).Id, "thumbnail"))
                                .resize(0, (int) imagesWidget.getContext().getResources().getDimension(R.dimen.images_widget_small_image_height))
                                .into(thirdImage, null);
                    }

                    TextView imagesHint = (TextView) imagesWidget.findViewById(R.id.images_hint);
                    imagesHint.setText("More images of " + imagesWidget.place.Name);

                    TextView totalImages = (TextView) imagesWidget.findViewById(R.id.total_images_tv);
                    totalImages.setText(imagesWidget.place.getImageModels().size() + " images in total");

                    // Each preview and the "see all" link gets its own listener class built from
                    // the same widget.
                    firstImage.setOnClickListener(new FirstImageTypeClickListener(imagesWidget));
                    secondImage.setOnClickListener(new SecondImageTypeClickListener(imagesWidget));
                    thirdImage.setOnClickListener(new ThirdImageTypeClickListener(imagesWidget));

                    TextView seeAll = (TextView) imagesWidget.findViewById(R.id.see_all);
                    seeAll.setOnClickListener(new FourthImageTypeClickListener(imagesWidget));

                }
                ll.addView(imagesWidget);

                // The activities section is added only when the list has at least one entry, and
                // it shows as a horizontal scrolling row.
                if (place.getActivitiesList().size() > 0) {
                    ActivitiesWidget activitiesWidget = new ActivitiesWidget(PlaceDetailsActivity.this);
                    activitiesWidget.setPlaceModel(place);
                    if (activitiesWidget.place != null) {
                        LayoutInflater inflater = (LayoutInflater) activitiesWidget.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        inflater.inflate(R.layout.widget_pd_activities, activitiesWidget, true);

                        RecyclerView topActivitiesList = (RecyclerView) activitiesWidget.findViewById(R.id.top_activities_list);
                        topActivitiesList.setLayoutManager(new LinearLayoutManager(activitiesWidget.getContext(), LinearLayoutManager.HORIZONTAL, false));
                        topActivitiesList.setAdapter(new ActivitiesAdapter(activitiesWidget.getContext(), activitiesWidget.place.Id, activitiesWidget.place.getActivitiesList()));

                        TextView browseAll = (TextView) activitiesWidget.findViewById(R.id.browse_all);
                        browseAll.setOnClickListener(new ActivitiesClickListener(activitiesWidget));

                    }
                    ll.addView(activitiesWidget);
                }

                ClimateTabView locationWidget = new ClimateTabView(PlaceDetailsActivity.this);
                locationWidget.setPlaceModel(place);
                if (locationWidget.place != null) {
                    LayoutInflater inflater = (LayoutInflater) locationWidget.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    inflater.inflate(R.layout.widget_wp_location, locationWidget, true);

                    TextView locationHint = (TextView) locationWidget.findViewById(R.id.location_hint);
                    locationHint.setText("More information about " + locationWidget.place.Name + "'s location");

                    TextView locationFacts = (TextView) locationWidget.findViewById(R.id.location_facts);

                    // An unknown timezone id makes DateTimeZone.forID throw; the exception is
                    // reported to Crashlytics and the location facts text keeps its layout
                    // default.
                    try {

                        org.joda.time.DateTime now = new org.joda.time.DateTime();
                        if (!locationWidget.place.getTimezoneCanonicalId().equals("")) {
                            org.joda.time.DateTime nowInZone = now.withZone(DateTimeZone.forID(locationWidget.place.getTimezoneCanonicalId()));
                            org.joda.time.format.DateTimeFormatter fmt;
                            // The clock follows the device setting: a local time of 14:05 prints
                            // as "14:05" in 24-hour mode and "02:05 PM" otherwise.
                            if (DateFormat.is24HourFormat(locationWidget.getContext())) {
                                fmt = org.joda.time.format.DateTimeFormat.forPattern("HH:mm");
                            } else {
                                fmt = org.joda.time.format.DateTimeFormat.forPattern("hh:mm a");
                            }

                            locationFacts.setText("The local time in " + locationWidget.place.Name + ", " + locationWidget.place.Country + " is " + fmt.print(nowInZone));
                        } else {
                            locationFacts.setVisibility(View.GONE);
                        }
                    } catch (Exception e)
                    {
                        Crashlytics.logException(e);
                    }

                    LinearLayout worldButton = (LinearLayout) locationWidget.findViewById(R.id.world_ll);
                    TextView worldTxt = (TextView) locationWidget.findViewById(R.id.world_tv);
                    View worldIndicator = locationWidget.findViewById(R.id.world_indicator);
                    ImageView worldMap = (ImageView) locationWidget.findViewById(R.id.world_map);
                    LinearLayout localButton = (LinearLayout) locationWidget.findViewById(R.id.local_ll);
                    TextView localTxt = (TextView) locationWidget.findViewById(R.id.local_tv);
                    View localIndicator = locationWidget.findViewById(R.id.local_indicator);
                    ImageView localMap = (ImageView) locationWidget.findViewById(R.id.local_map);
                    // Both listeners get the same six views so that either button can switch which
                    // map and indicator are shown.
                    worldButton.setOnClickListener(new WorldClickListener(locationWidget, worldTxt, worldIndicator, worldMap, localTxt, localIndicator, localMap));
                    localButton.setOnClickListener(new LocalClickListener(locationWidget, worldTxt, worldIndicator, worldMap, localTxt, localIndicator, localMap));


                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    WindowManager wm = (WindowManager)locationWidget.getContext().getSystemService(WINDOW_SERVICE);
                    wm.getDefaultDisplay().getMetrics(displaymetrics);
                    int width = displaymetrics.widthPixels;
                    // Maps are requested at full screen width with a 0.6 height ratio, truncated
                    // to int: a width of 1080 gives 1080x648.
                    int height =(int) (width * 0.6);


                    String centerLat = String.valueOf(locationWidget.place.getLocationLat());
                    String centerLng = String.valueOf(locationWidget.place.getLocationLng());
                    // The world map uses a fixed zoom of 2, while the local map below uses the
                    // zoom level stored with the place; both are centred on the same coordinates.
                    String globalMapUrl = "http://maps.google.com/maps/api/staticmap?center="+centerLat+","+centerLng+"&zoom=2&size="+width+"x" + height + "&sensor=false&key=YOUR_MAPS_API_KEY";
                    Picasso.with(locationWidget.getContext())
                            .load(globalMapUrl)
                            .into(worldMap, null);

                    String localMapUrl = "http://maps.google.com/maps/api/staticmap?center="+centerLat+","+centerLng+"&zoom="+String.valueOf(locationWidget.place.getLocationZoomLevel())+"&size="+width+"x" + height + "&sensor=false&key=YOUR_MAPS_API_KEY";
                    Picasso.with(locationWidget.getContext())
                            .load(localMapUrl)
                            .into(localMap, null);
                }

                ll.addView(locationWidget);


                // The sections from here on appear only when their data is present: a non-empty
                // string, or a cuisine or wildlife entry that the repository finds.
                if (!place.getBestTimeToGo().equals("")) {
                    MonthlyChartWidget monthlyChartWidget = new MonthlyChartWidget(PlaceDetailsActivity.this, place);
                    ll.addView(monthlyChartWidget);
                }

                if (!place.getHotelInfo().equals("")) {
                    HotelsWidget hotelsWidget = new HotelsWidget(PlaceDetailsActivity.this, place.Id, place.Name, place.getHotelInfo());
                    ll.addView(hotelsWidget);
                }

                if (ContentRepository.getInstance().findCuisineById(place.getCuisine()) != null) {
                    EatAndDrinkWidget eatDrinkWidget = new EatAndDrinkWidget(PlaceDetailsActivity.this, place.Id, place.getCuisine());
                    ll.addView(eatDrinkWidget);
                }

                RegionModel wildlife = ContentRepository.getInstance().findWildlife(place.getWildlife());
                if (wildlife != null) {
                    WildlifeWidget wildlifeWidget = new WildlifeWidget(PlaceDetailsActivity.this, place.Id, wildlife);
                    ll.addView(wildlifeWidget);
                }

                // This outer check decides whether the climate card appears. Inside it, each chart
                // series is drawn independently when its own string is non-empty.
                if (!place.getAverageTemperatures().equals("")) {
                    ClimateChartWidget climateChartWidget = new ClimateChartWidget(PlaceDetailsActivity.this);
                    climateChartWidget.setPlaceModel(place);
                    if (climateChartWidget.place!= null) {
                        LayoutInflater inflater = (LayoutInflater) climateChartWidget.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        inflater.inflate(R.layout.widget_wp_climate, climateChartWidget, true);

                        TextView climateHint = (TextView)climateChartWidget.findViewById(R.id.climate_hint);
                        climateHint.setText("More information about " + climateChartWidget.place.Name + "'s weather");

                        // Screen metrics are passed to each chart so it can size itself to the
                        // display.
                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        WindowManager wm = (WindowManager)climateChartWidget.getContext().getSystemService(WINDOW_SERVICE);
                        wm.getDefaultDisplay().getMetrics(displaymetrics);

                        if (!climateChartWidget.place.getAverageTemperatures().equals("")) {
                            climateChartWidget.showTemperature(displaymetrics);
                        }
                        if (!climateChartWidget.place.getChanceOfPrecipitation().equals("")) {
                            climateChartWidget.showPrecipitation(displaymetrics);
                        }
                        if (!climateChartWidget.place.getAverageRainfalls().equals("")) {
                            climateChartWidget.showRainfall(displaymetrics);
                        }
                        if (!climateChartWidget.place.getAverageDailySunshine().equals("")) {
                            climateChartWidget.showSunshine(displaymetrics);
                        }
                        if (!climateChartWidget.place.getAverageSeaTemperature().equals("")) {
                            climateChartWidget.showSeaTemperature(displaymetrics);
                        }
                    }

                    ll.addView(climateChartWidget);
                }
                if (!place.getNearbyPlaces().equals("")) {
                    NearbyPlacesWidget nearbyPlacesWidget = new NearbyPlacesWidget(PlaceDetailsActivity.this, place.Name, place.Country, place.getNearbyPlaces());
                    ll.addView(nearbyPlacesWidget);
                }
                myTrace.stop();
            }
        });
    }

    /**
     * Reports the screen as "PlaceDetails" to analytics each time it returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();

        ContentRepository.getInstance().analytics.setCurrentScreen(this, "PlaceDetails", null);
    }

    /**
     * Handles the link created by the share action. setActionView inflates a fresh share view, so
     * the click listener must be attached again.
     */
    @Subscribe
    public void onShareLinkAvailable(TitleHolder event) {
        shareItem.setActionView(R.layout.actionbar_share);
        (shareItem.getActionView()).setOnClickListener(shareClickListener);

        // The subject uses the same region rule as the share title, without the "Things to see in"
        // prefix.
        String title = (!place.Region.equals("")?
                place.Name + ", " + place.Region :
                place.Name) + ", " + place.Country;

        String message = "Check out the photos and info about " + place.Name + ", " + place.Country + ": " + event.url + " ";
        if (!place.getHotelInfo().equals("")) {
            // The hotel info is split on ';' and only its second field goes into the message, so
            // it needs at least one ';' followed by text.
            message += "\n\nStart searching for places to stay: " + place.getHotelInfo().split(";")[1];
        }

        if (!place.getAllActivitiesUrl().equals("")) {
            message += "\n\nFind Tours and Activities via Viator: " + place.getAllActivitiesUrl();
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Discover " + title);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.setType("text/plain");
        Intent broadcastIntent = new Intent(this, ShareBroadcastReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single pending intent across shares,
        // and the receiver is told which target the user picked.
        PendingIntent broadcastPendingIntent = PendingIntent.getBroadcast(this, 0, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent chooserIntent = null;

        // The IntentSender form of createChooser is available only above API 21, so older devices
        // get a plain chooser that reports no choice.
        if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ){
            chooserIntent = Intent.createChooser(intent, "Share it via...", broadcastPendingIntent.getIntentSender());
        }else{
            chooserIntent = Intent.createChooser(intent, "Share it via...");
        }

        startActivity(chooserIntent);
    }

    /**
     * Registration happens here and unregistration in onStop, so load and share events posted
     * while the screen is stopped are not delivered to it.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        if (place != null) {
            // The view is logged as started here and as ended in onStop, but each only when a
            // place record is loaded at that moment.
            AnalyticsLogger.getInstance().logPlaceView(place.Name, placeId, true);
        }

    }

    @Override
    public void onStop() {
        // The end of the view is logged before unregistering and before the superclass call, while
        // the place record is still available.
        if (place != null ) {
            AnalyticsLogger.getInstance().logPlaceView(place.Name, placeId, false);
        }
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
