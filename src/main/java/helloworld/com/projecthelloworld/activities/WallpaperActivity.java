/*
 * Shows one wallpaper image full screen and lets the user crop it, set it as the home or lock
 * screen wallpaper, or share a link to it. The image comes either from the "imageModel" extra or,
 * for a deep link, from the repository cache or a database query whose answer arrives later as an
 * EventBus event. Once both the image and its parent model are known, setUpViews builds the views
 * and hands off to WallpaperDetailsRunnable, which starts the Picasso load into imageTarget. The
 * set-wallpaper flow runs UCrop, then onActivityResult, then sometimes a dialog and
 * onSetWallpaper, and finally setWallpaper. EventBus delivery is limited to the span between
 * onStart and onStop.
 */
package helloworld.com.projecthelloworld.activities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.yalantis.ucrop.UCrop;

import uk.co.deanwild.materialshowcaseview.PrefsManager;
import uk.co.deanwild.materialshowcaseview.ShowcaseRevealRunnable;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.target.ViewTarget;
import uk.co.deanwild.materialshowcaseview.shape.CircleShape;
import uk.co.deanwild.materialshowcaseview.shape.NoShape;
import uk.co.deanwild.materialshowcaseview.shape.RectangleShape;
import uk.co.deanwild.materialshowcaseview.shape.Shape;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.components.CustomFontTextView;
import helloworld.com.projecthelloworld.data.AnalyticsLogger;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.DynamicLinkShare;
import helloworld.com.projecthelloworld.data.ImageHelper;
import helloworld.com.projecthelloworld.data.PhotoEventListener;
import helloworld.com.projecthelloworld.event.ObjectHolder;
import helloworld.com.projecthelloworld.event.PlacesAvailableEvent;
import helloworld.com.projecthelloworld.event.SizeHolder;
import helloworld.com.projecthelloworld.event.TitleHolder;
import helloworld.com.projecthelloworld.fragments.dialogs.SetWallpaperDialog;
import helloworld.com.projecthelloworld.model.BaseModel;
import helloworld.com.projecthelloworld.model.ImageModel;
import helloworld.com.projecthelloworld.model.PlaceModel;
import helloworld.com.projecthelloworld.receivers.ShareBroadcastReceiver;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WallpaperActivity extends AppCompatActivity {

    private GestureDetector gestureDetector;
    /**
     * Started by WallpaperDetailsRunnable just before the Picasso load and stopped in
     * imageTarget's onBitmapLoaded, so it times how long the image takes to display.
     */
    Trace displayTrace;

    /**
     * Showcase id, stored in the showcase preferences so the hint about hiding the big circle is
     * shown once per install.
     */
    public static String SHOWCASE_HIDE_TITLE = "showcase_hide_title";
    /**
     * Set to false only when a deep-linked image is not cached yet; onCreateOptionsMenu then keeps
     * the set-wallpaper item hidden until showContent reveals it.
     */
    private boolean canSetWallpaper = true;
    private MenuItem setWallpaperItem;
    private MenuItem shareItem;
    /**
     * Toggled by each confirmed single tap; true means the next tap fades componentsLayout out.
     */
    private boolean controlsVisible = true;
    /**
     * Set by imageTarget when the image loads, then replaced by the decoded crop before
     * setWallpaper runs; onPostExecute clears it after each attempt.
     */
    private Bitmap wallpaperBitmap;
    /**
     * Crop result written by onActivityResult and read again by onSetWallpaper, so it must outlive
     * the round trip through the dialog.
     */
    private Uri outputUri;
    /**
     * Set in onStop and cleared in onStart; onImageLoaded ignores events while it is true.
     */
    private boolean stopped = false;
    /**
     * True when the activity was opened from a URI; onBackPressed then rebuilds the parent task
     * instead of just finishing.
     */
    private boolean fromDeeplink = false;

    BaseModel parentModel;
    ImageModel imageModel;
    private RelativeLayout componentsLayout;
    private ImageViewTouch wallpaperImageView;
    CustomFontTextView placeTextView;
    CustomFontTextView countryTextView;
    RelativeLayout tapForMoreLayout;
    private ProgressBar deeplinkProgressBar;
    private ProgressBar progressBar;

    private ObjectAnimator fadeOutAnimator;
    private ObjectAnimator fadeInAnimator;

    private String imageId;

    /**
     * Held in a field so the Picasso target stays reachable while the load runs, since Picasso
     * keeps only a weak reference to targets.
     */
    Target imageTarget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        setTitle("");

        // Get the image model passed to this activity
        Intent intent = getIntent();
        // A normal launch passes the model directly; a deep link may leave this null and is
        // handled just below.
        imageModel = (ImageModel)intent.getSerializableExtra("imageModel");

        intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();

        // A data URI marks a deep link. Its last path segment is the image id, looked up first in
        // the repository's photo cache.
        if (data != null) {
            fromDeeplink = true;

            imageId = data.getLastPathSegment();
            imageModel = ContentRepository.getInstance().photos.get(imageId);
            if (imageModel == null) {
                // Not cached yet: query the image by its id
                ContentRepository repository = ContentRepository.getInstance();
                // Cache miss: queries the Image node for the single entry whose Id matches. The
                // answer is expected to come back later as an ObjectHolder event, handled in
                // onImageLoaded.
                repository.database.getReference("v121/Image").orderByChild("Id").equalTo(imageId).limitToFirst(1).addListenerForSingleValueEvent(new PhotoEventListener(repository));
            }

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, imageId);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
            ContentRepository.getInstance().analytics.logEvent("deeplink_opened", bundle);
        }

        deeplinkProgressBar = (ProgressBar) findViewById(R.id.deeplink_progressbar);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        componentsLayout = (RelativeLayout) findViewById(R.id.components_rl);

        // The Type value picks which repository lookup resolves ParentId: placeDetails for 0,
        // findWildlife for 1, findCuisineById for 2. Any other Type leaves parentModel null.
        if (imageModel != null) {
            switch (imageModel.Type) {
                case 0:
                    parentModel = ContentRepository.getInstance().placeDetails.get(imageModel.ParentId);
                    break;
                case 1:
                    parentModel = ContentRepository.getInstance().findWildlife(imageModel.ParentId);
                    break;
                case 2:
                    parentModel = ContentRepository.getInstance().findCuisineById(imageModel.ParentId);
                    break;
                default:
                    break;
            }

            if (parentModel == null) {
                // With no parent the views are not built yet; onPlacesLoaded retries the lookup
                // when a PlacesAvailableEvent arrives and then calls showContent.
                return;
            }

            setUpViews();
        }
        else { //deeplink, image not loaded yet
            // Deep link with nothing loaded yet: the controls stay hidden and a spinner tinted
            // with colorPrimary is shown until showContent swaps them.
            canSetWallpaper = false;
            componentsLayout.setVisibility(RelativeLayout.INVISIBLE);
            deeplinkProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            deeplinkProgressBar.setVisibility(RelativeLayout.VISIBLE);
        }
    }

    /**
     * Binds the views, builds the image target and gesture handling, then queues
     * WallpaperDetailsRunnable. It can be called from onCreate or from the ASYNC event handlers
     * through showContent, so view changes are wrapped in runOnUiThread. parentModel and
     * imageModel must both be non-null before the call.
     */
    private void setUpViews() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Tints the loading spinner with the parent's MainColor, which must be a string
                // Color.parseColor accepts.
                progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(parentModel.MainColor), PorterDuff.Mode.SRC_IN);
            }
        });
        final LinearLayout bigCircle = (LinearLayout)findViewById(R.id.big_circle_ll);
        wallpaperImageView = (ImageViewTouch)findViewById(R.id.wallpaper_iv);
        placeTextView = (CustomFontTextView)findViewById(R.id.place_tv);
        countryTextView = (CustomFontTextView)findViewById(R.id.country_tv);
        tapForMoreLayout = (RelativeLayout)findViewById(R.id.tap_for_more_rl);


        // Two 200 ms alpha animators on the whole controls layout, reused by the single-tap toggle
        // instead of being created on each tap.
        fadeOutAnimator = ObjectAnimator.ofFloat(componentsLayout, "alpha",1f, 0f);
        fadeOutAnimator.setDuration(200);
        fadeInAnimator = ObjectAnimator.ofFloat(componentsLayout, "alpha", 0f, 1f);
        fadeInAnimator.setDuration(200);

        final DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);

        // Picasso callback for the wallpaper bitmap. Failure and prepare are ignored, so on
        // failure the spinner stays and the menu items stay hidden.
        imageTarget = new Target() {
            @Override
            public void onPrepareLoad(android.graphics.drawable.Drawable d) {}
            @Override
            public void onBitmapFailed(android.graphics.drawable.Drawable d) {}
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // onDestroy nulls wallpaperImageView, so a load that finishes after the activity
                // is destroyed stops here.
                if (wallpaperImageView == null) {
                    return;
                }

                wallpaperBitmap = bitmap;
                wallpaperImageView.setImageBitmap(wallpaperBitmap);
                // A bitmap narrower than the screen is center-cropped to fill the width. For
                // example, a 720 px wide image on a 1080 px screen is scaled up until it covers
                // 1080 px, and the overflow is cut off.
                if (wallpaperBitmap.getWidth() < metrics.widthPixels) {
                    wallpaperImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                String transparency = "#BB";

                // Showcase explaining how to hide the big circle
                String highlightColor = transparency.concat(parentModel.MainColor.replace("#", ""));
                MaterialShowcaseView.Builder builder = new MaterialShowcaseView.Builder(WallpaperActivity.this);
                builder.showcaseView.setTarget(new ViewTarget(bigCircle));
                MaterialShowcaseView.setDismissText(builder.showcaseView, "GOT IT");
                MaterialShowcaseView.configureDismiss(builder.showcaseView);
                MaterialShowcaseView.setContentText(builder.showcaseView, "Tap on the image to hide the big circle and swipe left/right to see the whole image");
                MaterialShowcaseView.setMaskColour(builder.showcaseView, Color.parseColor(highlightColor));
                MaterialShowcaseView.configureMask(builder.showcaseView);
                MaterialShowcaseView.setSingleUse(builder.showcaseView, SHOWCASE_HIDE_TITLE);
                MaterialShowcaseView.configureSingleUse(builder.showcaseView);

                // A shape is picked from the builder's shapeType only when none is set yet. Values
                // 0, 1 and 2 map to circle, rectangle and no shape, and any other value throws.
                if (MaterialShowcaseView.getShape(builder.showcaseView) == null) {
                    Shape shape;
                    switch (builder.shapeType) {
                        case 0:
                            shape = new CircleShape(MaterialShowcaseView.getTarget(builder.showcaseView));
                            break;
                        case 1:
                            shape = new RectangleShape(MaterialShowcaseView.getTarget(builder.showcaseView).getBounds(), builder.fullWidth);
                            break;
                        case 2:
                            shape = new NoShape();
                            break;
                        default:
                            throw new IllegalArgumentException("Unsupported shape type: " + builder.shapeType);
                    }
                    builder.showcaseView.setShape(shape);
                }

                MaterialShowcaseView showcaseView = builder.showcaseView;
                Activity activity = builder.activity;

                // A single-use showcase is shown only once
                boolean alreadyShown = false;
                // The stored status under "status_" plus the showcase id decides visibility. If it
                // is already finished the showcase is skipped; otherwise it is marked finished
                // right away, before being shown, so it appears at most once even if this callback
                // runs again.
                if (showcaseView.singleUse) {
                    PrefsManager prefs = showcaseView.prefs;
                    if (prefs.context.getSharedPreferences("material_showcaseview_prefs", Context.MODE_PRIVATE)
                            .getInt("status_" + prefs.showcaseId, PrefsManager.STATUS_DEFAULT) == PrefsManager.STATUS_FINISHED) {
                        alreadyShown = true;
                    }
                    else {
                        prefs.context.getSharedPreferences("material_showcaseview_prefs", Context.MODE_PRIVATE).edit()
                                .putInt("status_" + prefs.showcaseId, PrefsManager.STATUS_FINISHED).apply();
                    }
                }

                if (!alreadyShown) {
                    ((ViewGroup) activity.getWindow().getDecorView()).addView(showcaseView);
                    showcaseView.setShouldRender(true);
                    showcaseView.handler = new Handler();
                    showcaseView.handler.postDelayed(new ShowcaseRevealRunnable(showcaseView), showcaseView.delay);
                    showcaseView.refreshViews();
                }

                // Hide progress bar
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                // The menu items are null if onCreateOptionsMenu has not run yet; in that case it
                // sets their visibility itself from wallpaperBitmap.
                if (setWallpaperItem != null) {
                    setWallpaperItem.setVisible(true);
                }

                if (shareItem != null) {
                    shareItem.setVisible(true);
                }

                displayTrace.stop();
            }
        };

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // DisplayType NONE shows the bitmap at its own scale rather than fitting it to the
                // view.
                wallpaperImageView.setDisplayType(ImageViewTouchBase.DisplayType.NONE);
                // Detector whose double-tap handlers return true. When the touch listener returns
                // that true, the event is consumed and ImageViewTouch never sees the double tap,
                // so it does not zoom.
                gestureDetector = new GestureDetector(WallpaperActivity.this, new GestureDetector.SimpleOnGestureListener() {
                    // ignore double tap
                    @Override
                    public boolean onDoubleTap(MotionEvent event) {
                        return true;
                    }

                    @Override
                    public boolean onDoubleTapEvent(MotionEvent event) {
                        return true;
                    }

                });

                wallpaperImageView.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
                    @Override
                    public void onSingleTapConfirmed() {
                        if (controlsVisible) {
                            fadeOutAnimator.start();
                        }
                        else {
                            fadeInAnimator.start();
                        }
                        controlsVisible = !controlsVisible;
                    }
                });

                wallpaperImageView.setOnTouchListener(new View.OnTouchListener() {  // Custom onTouchListener
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // Multi-touch events are consumed here, which blocks pinch zoom.
                        // Single-pointer events fall through to the view's own scrolling and tap
                        // handling whenever the detector returns false.
                        if (event.getPointerCount() > 1) {
                            return true; // disable zoom
                        }

                        // handle gesture detector
                        return gestureDetector.onTouchEvent(event);
                    }
                });

                // Type 1 and 2 images are titled with their own name at 30 sp and hide the
                // tap-for-more link. Places use the parent name at FontSizeModifier + 40 sp; a
                // modifier of -5, for example, gives 35 sp.
                if (imageModel.Type == 1 || imageModel.Type == 2) { //non-place images show their own name and no place details

                    WallpaperActivity.this.runOnUiThread(new WallpaperDetailsRunnable(WallpaperActivity.this, imageModel.Name, metrics, 30, true));

                }
                else {
                    WallpaperActivity.this.runOnUiThread(new WallpaperDetailsRunnable(WallpaperActivity.this, parentModel.Name, metrics, parentModel.FontSizeModifier + 40, false));
                }
            }
        });

    }
    /**
     * Applies wallpaperBitmap off the main thread. target 1 is home, 2 is lock and 3 is both, and
     * the same value also selects the toasts. The caller must set wallpaperBitmap and have the
     * menu built, since setWallpaperItem is used at once.
     */
    private void setWallpaper(final int target) {
        final String tag = "set_wallpaper";

        // Start a trace.
        final Trace trace = FirebasePerformance.getInstance().newTrace(tag);

        // Swaps the menu button for a spinner while the task runs. It is restored below whether
        // or not the update worked.
        setWallpaperItem.setActionView(R.layout.actionbar_indeterminate_progress);

        new AsyncTask() {
            @Override
            protected void onPreExecute() {
                // Start trace.
                trace.start();

                String message = "Please stand by wallpaper is updating";

                switch (target) {
                    case 1: //HOME
                        message = "Please stand by home screen wallpaper is updating";
                        break;
                    case 2: //LOCK
                        message = "Please stand by lock screen wallpaper is updating";
                        break;
                    case 3: // Both
                        message = "Please stand by wallpapers are updating";
                        break;
                }

                Toast.makeText(WallpaperActivity.this, message, Toast.LENGTH_SHORT).show();
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(Object[] params) {
                try {

                    // From Android 7.0 the which flag picks the screen. Targets 1 and 2 are passed
                    // straight through, matching FLAG_SYSTEM and FLAG_LOCK; null and true are no
                    // crop hint and allowing backup. Older versions get a single call that sets
                    // the system wallpaper whatever the target is.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //Supported from Android 7.0

                        // No single value here means both screens, so 3 becomes two calls, lock
                        // first and then system.
                        if (target == 3) { //Both
                            WallpaperManager.getInstance(getApplicationContext()).setBitmap(wallpaperBitmap, null, true, WallpaperManager.FLAG_LOCK);
                            WallpaperManager.getInstance(getApplicationContext()).setBitmap(wallpaperBitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                        } else {
                            WallpaperManager.getInstance(getApplicationContext()).setBitmap(wallpaperBitmap, null, true, target);
                        }
                    } else {
                        WallpaperManager.getInstance(getApplicationContext()).setBitmap(wallpaperBitmap);
                    }

                    return true;
                }
                catch(Exception e) {
                    Crashlytics.logException(e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Object flag) {
                // The raw AsyncTask passes the boolean from doInBackground back as an Object.
                boolean updateFlag = (boolean)flag;

                // Frees the decoded crop after every attempt, whether or not it succeeded.
                wallpaperBitmap = null;

                if (updateFlag) {
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, imageModel.Id);
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image_" + imageModel.Type);
                    bundle.putInt(FirebaseAnalytics.Param.VALUE, target);
                    ContentRepository.getInstance().analytics.logEvent("wallpaper_set", bundle);
                    String message = "Device wallpaper is now updated";
                    switch (target) {
                        case 1: //HOME
                            message = "Home screen wallpaper is now updated";
                            break;
                        case 2: //LOCK
                            message = "Lock screen wallpaper is now updated";
                            break;
                        case 3: // Both
                            message = "Both wallpapers are now updated";
                            break;
                    }

                    // Stop trace.
                    trace.stop();

                    Toast.makeText(WallpaperActivity.this, message, Toast.LENGTH_SHORT).show();
                }

                // Restores the normal button and its listener, because the spinner layout set at
                // the start replaced both.
                setWallpaperItem.setActionView(R.layout.actionbar_set_wallpaper);
                setWallpaperItem.getActionView().setOnClickListener(setWallpaperClickListener);
                super.onPostExecute(updateFlag);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_wallpaper_activity, menu);
        setWallpaperItem = menu.findItem(R.id.action_set_wallpaper);
        // A custom action view is used, and clicks on it do not reach onOptionsItemSelected by
        // themselves, so the listeners below forward them there.
        setWallpaperItem.setActionView(R.layout.actionbar_set_wallpaper);
        setWallpaperItem.getActionView().setOnClickListener(setWallpaperClickListener);
        // Both items start hidden and appear once the image loads or showContent runs. An image
        // found in Picasso's memory cache is loaded already, during onCreate, before this menu.
        setWallpaperItem.setVisible(wallpaperBitmap != null);

        // A deep link that has not loaded yet overrides the bitmap check and keeps the item
        // hidden.
        if (!canSetWallpaper) {
            setWallpaperItem.setVisible(false);
        }

        shareItem = menu.findItem(R.id.action_share);
        shareItem.setActionView(R.layout.actionbar_share);
        shareItem.getActionView().setOnClickListener(shareClickListener);
        shareItem.setVisible(wallpaperBitmap != null);

        return true;
    }

    /**
     * Forwards a click on the set-wallpaper action view to the same code path as a menu selection.
     */
    private View.OnClickListener setWallpaperClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onOptionsItemSelected(setWallpaperItem);
        }
    };

    /**
     * Forwards a click on the share action view to onOptionsItemSelected.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onOptionsItemSelected(shareItem);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_set_wallpaper:

                // Get the URL of the image
                Uri sourceUri = Uri.parse(getString(R.string.google_cloud_storage_base_url) + ImageHelper.getInstance().getImageUrl(imageModel.BaseUrl, imageModel.Id, "full"));
                // A fixed file in the cache directory, overwritten by each crop.
                Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "sampleCroppedImage"));

                UCrop.Options options = new UCrop.Options();
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(100);
                options.setMaxBitmapSize(1000000000);
                options.setToolbarTitle("Set as wallpaper");
                // The color options are skipped when MainColor is null or empty, since
                // Color.parseColor would throw on it.
                if (parentModel != null && parentModel.MainColor != null && !parentModel.MainColor.equals("")) {
                    options.setStatusBarColor(Color.parseColor(parentModel.MainColor));
                    options.setToolbarColor(Color.parseColor(parentModel.MainColor));
                }
                options.setFreeStyleCropEnabled(true);
                options.setLogoColor(Color.parseColor("#000000"));

                UCrop.of(sourceUri, destinationUri)
                        .withOptions(options)
                        .start(this);

                return true;
            case R.id.action_share:

                // Share logs the click and asks DynamicLinkShare for a link. The share button
                // stays a spinner until onShareLinkAvailable restores it and opens the chooser.
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, imageModel.Id);
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "place");
                ContentRepository.getInstance().analytics.logEvent("content_share_clicked", bundle);

                String shareImage = imageModel.Name;

                DynamicLinkShare.getInstance().createShareLink(imageModel.Id, "Check out this amazing image! Hello World is a free travel app with thousands of free HD wallpapers and hundreds of unique places around the world!", shareImage,
                        getString(R.string.google_cloud_storage_base_url) + ImageHelper.getInstance().getImageUrl(imageModel.BaseUrl, imageModel.Id, "full_width"),
                        "https://wallpapers.example/images/" + imageModel.Id, "image");

                shareItem.setActionView(R.layout.actionbar_indeterminate_progress);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onBackPressed() {
        Intent upIntent = NavUtils.getParentActivityIntent(this);

        // When opened from a deep link, or when the parent belongs to another task, the parent
        // activity stack is rebuilt so Back lands inside the app instead of leaving it.
        if (NavUtils.shouldUpRecreateTask(this, upIntent) || fromDeeplink) {

             TaskStackBuilder.create(this)
             .addNextIntentWithParentStack(upIntent)
             .startActivities();
        }
        else {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Successful crop: the result URI is kept in outputUri. From Android 7.0 a screen choice
        // dialog is shown and onSetWallpaper later reads the same outputUri; older versions set
        // the wallpaper at once with target 1.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            try {
                outputUri = UCrop.getOutput(data);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    new SetWallpaperDialog().show(this.getFragmentManager(), "dialog");
                }
               else {
                    try {
                        wallpaperBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), outputUri);
                        setWallpaper(1);
                    }
                   catch (OutOfMemoryError err) {
                        wallpaperBitmap = null;
                        System.gc();
                        Bundle bundle = new Bundle();
                        ContentRepository.getInstance().analytics.logEvent("wallpaper_oom_error", bundle);
                        Crashlytics.logException(err);
                   }
               }
            }
            catch (Exception e) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, e.getMessage());
                ContentRepository.getInstance().analytics.logEvent("wallpaper_crop_error", bundle);
                Crashlytics.logException(e);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering here and unregistering in onStop means the event handlers below only fire
        // while the activity is started.
        EventBus.getDefault().register(WallpaperActivity.this);
        stopped = false;

        if (imageModel != null) {
            // Logs the start of an image view; onStop logs the matching end. Both are skipped
            // while a deep-linked image is still unknown.
            AnalyticsLogger.getInstance().logImageView(imageModel.Name, imageModel.Id, true);
        }
    }

    @Override
    public void onStop() {
        if (imageModel != null) {
            AnalyticsLogger.getInstance().logImageView(imageModel.Name, imageModel.Id, false);
        }
        stopped = true;
        EventBus.getDefault().unregister(WallpaperActivity.this);

        super.onStop();
    }

    /**
     * ASYNC mode runs this on a background thread, which is why showContent posts its view changes
     * to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onImageLoaded(ObjectHolder eventHolder) {

        if (stopped) {
            return;
        }

        // Takes the image from the event, resolves its parent with the same Type mapping as
        // onCreate, and shows the content once both are known.
        imageModel = eventHolder.image;
        switch (imageModel.Type) {
            case 0:
                parentModel = ContentRepository.getInstance().placeDetails.get(imageModel.ParentId);
                break;
            case 1:
                parentModel = ContentRepository.getInstance().findWildlife(imageModel.ParentId);
                break;
            case 2:
                parentModel = ContentRepository.getInstance().findCuisineById(imageModel.ParentId);
                break;
            default:
                break;
        }


        if (imageModel != null && parentModel != null) {
            showContent();
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onPlacesLoaded(final PlacesAvailableEvent status) {

        // Only needed when the image is known but its parent was not found earlier, for example a
        // place whose details had not loaded at onCreate.
        if (imageModel == null || parentModel != null) {
            return;
        }
        switch (imageModel.Type) {
            case 0:
                parentModel = ContentRepository.getInstance().placeDetails.get(imageModel.ParentId);
                break;
            case 1:
                parentModel = ContentRepository.getInstance().findWildlife(imageModel.ParentId);
                break;
            case 2:
                parentModel = ContentRepository.getInstance().findCuisineById(imageModel.ParentId);
                break;
            default:
                break;
        }

        if (imageModel != null && parentModel != null) {
            showContent();
        }
    }

    /**
     * Replaces the deep-link spinner with the controls, reveals the menu items, then builds the
     * views through setUpViews.
     */
    private void showContent() {

        // show content if available
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                deeplinkProgressBar.setVisibility(RelativeLayout.GONE);
                componentsLayout.setVisibility(RelativeLayout.VISIBLE);

                if (setWallpaperItem != null) {
                    setWallpaperItem.setVisible(true);
                }

                if (shareItem != null) {
                    shareItem.setVisible(true);
                }
            }
        });
        setUpViews();
    }

    /**
     * Restores the share button from its spinner and opens the share chooser with the link taken
     * from uriHolder.url.
     */
    @Subscribe
    public void onShareLinkAvailable(TitleHolder uriHolder) {
        // Puts back the share button that onOptionsItemSelected swapped for a spinner.
        shareItem.setActionView(R.layout.actionbar_share);
        shareItem.getActionView().setOnClickListener(shareClickListener);
        String url = uriHolder.url;

        // Create the text message with a string
        String wallpaperMessage = "I found this free HD wallpaper of " + imageModel.Name +
                " in Hello World Android app - download it now to unlock thousands of premium HD wallpapers and start discovering unique places around the world: " + url + " ";

        try {

            // Only place images (Type 0) have a parent that is cast to PlaceModel, and they get
            // hotel and activity links appended. A failed cast or a lookup that throws is logged
            // and the base message is still shared.
            if (imageModel.Type == 0) {
                if (!((PlaceModel) parentModel).getHotelInfo().equals("")) {
                    // Uses the second ";"-separated field of the hotel info. Info with no ";"
                    // throws, and the catch below drops the hotel line.
                    wallpaperMessage = wallpaperMessage + "\n\nStart searching for places to stay in " + parentModel.Name + ": " + ((PlaceModel) parentModel).getHotelInfo().split(";")[1];
                }

                if (!((PlaceModel) parentModel).getAllActivitiesUrl().equals("")) {
                    wallpaperMessage = wallpaperMessage + "\n\nFind Tours and Activities in " + parentModel.Name + " via Viator: " + ((PlaceModel) parentModel).getAllActivitiesUrl();
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        // Create the intent.
        Intent shareIntent = new Intent();

        // Set the action. This time, with ACTION_SEND.
        shareIntent.setAction(Intent.ACTION_SEND);

        // Provide a subject.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, imageModel.Name +  " HD Wallpaper + Thousands of Free Premium Wallpapers");

        // Provide the wallpaperMessage.
        shareIntent.putExtra(Intent.EXTRA_TEXT, wallpaperMessage);

        // Set the type... not a URI, a normal wallpaperMessage. So we have to set type to "text/plain".
        shareIntent.setType("text/plain");

        // A broadcast to ShareBroadcastReceiver, passed to the chooser as a callback.
        // FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent across shares.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, ShareBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

        // Show the dialog.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            // API 22 or later.
            startActivity(Intent.createChooser(shareIntent, "Share it via...", pendingIntent.getIntentSender()));
        }
        else
        {
            // API 21 or earlier.
            startActivity(Intent.createChooser(shareIntent, "Share it via..."));
        }
    }

    /**
     * Decodes the crop saved in outputUri and sets it on the screen given by screenOption, with
     * the same out-of-memory and error handling as onActivityResult.
     */
    @Subscribe
    public void onSetWallpaper(SizeHolder size) {
        try {
            try {
                wallpaperBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), outputUri);
                setWallpaper(size.screenOption);
            }
            catch (OutOfMemoryError err) {
                wallpaperBitmap = null;
                System.gc();
                Bundle bundle = new Bundle();
                ContentRepository.getInstance().analytics.logEvent("wallpaper_oom_error", bundle);
                Crashlytics.logException(err);
            }
        }
        catch (Exception e) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, e.getMessage());
            ContentRepository.getInstance().analytics.logEvent("wallpaper_crop_error", bundle);
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        // Drops the touch listener and the view reference, which also makes a late imageTarget
        // callback return early.
        if (wallpaperImageView != null)
        {
            wallpaperImageView.setOnTouchListener(null);
            wallpaperImageView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Names the screen "Image" in analytics each time the activity comes to the foreground.
        ContentRepository.getInstance().analytics.setCurrentScreen(this, "Image", null);
    }

}
