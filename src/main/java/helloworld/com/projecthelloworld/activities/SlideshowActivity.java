/*
 * Shows the images of one place, wildlife entry or cuisine entry as a full-screen, horizontally
 * swiped pager, with overlay buttons to go back, favourite, open as wallpaper and share the
 * current image. onCreate resolves the parent item from intent extras, fills the RecyclerView and
 * wires every button, and each button acts on the image the layout manager reports as visible.
 * Sharing runs in two steps: the tap stores the image in sharedModel and asks DynamicLinkShare for
 * a link, and onShareLinkAvailable, fed by EventBus between onStart and onStop, builds and
 * launches the chooser. Most actions also log Firebase events through ContentRepository.
 */
package helloworld.com.projecthelloworld.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.adapters.FullscreenPreviewAdapter;
import helloworld.com.projecthelloworld.data.AnalyticsLogger;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.DynamicLinkShare;
import helloworld.com.projecthelloworld.data.ImageHelper;
import helloworld.com.projecthelloworld.event.TitleHolder;
import helloworld.com.projecthelloworld.model.BaseModel;
import helloworld.com.projecthelloworld.model.ImageModel;
import helloworld.com.projecthelloworld.model.PlaceModel;
import helloworld.com.projecthelloworld.receivers.ShareBroadcastReceiver;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SlideshowActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * Images of the parent item, read by every listener below; stays null when no parent id or
     * item was found.
     */
    ArrayList<ImageModel> images;
    /**
     * Index to open at, taken from the "position" extra, defaulting to 0.
     */
    private int position = 0;
    /**
     * Kept after onCreate because sharing a place image appends links read from it as a
     * PlaceModel.
     */
    private BaseModel parentItem;
    /**
     * The true default is never used on the full path, because onCreate overwrites it with the
     * "shouldShowTitle" extra, which defaults to false.
     */
    private boolean showTitle = true;
    LinearLayoutManager layoutManager;

    private ImageView backButton,wallpaperButton;
    ImageView shareButton, favouriteButton;
    ProgressBar shareProgressBar;
    /**
     * Null until a share tap stores the chosen image; onShareLinkAvailable ignores links while it
     * is null.
     */
    private ImageModel sharedModel;

    /**
     * Shows the filled icon for a favourite image and the outline icon otherwise; -1 arrives when
     * the layout manager finds no fully visible item, and both -1 and out-of-range indexes leave
     * the icon unchanged.
     */
    final void updateFavouriteIcon(int itemPosition)
    {
        if(itemPosition == -1 || itemPosition >= images.size())
        {
            return;
        }
        if(!images.get(itemPosition).isFavourite)
            favouriteButton.setImageDrawable(this.getDrawable(R.drawable.ic_favorite_border));
        else
            favouriteButton.setImageDrawable(this.getDrawable(R.drawable.ic_favorite_white_24dp));
    }

    private void hideSystemUi() {
        // Immersive sticky mode hides the status and navigation bars, and an edge swipe shows them
        // only briefly; the LAYOUT flags lay the content out as if the bars were absent, so it
        // does not resize when they appear.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slideshow);

        String parentId = getIntent().getStringExtra("parentId");

        if (parentId == null || parentId.equals("")) { //no parent given: only the back button is wired up
            backButton = (ImageView) findViewById(R.id.back_iv);
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            return;
        }

        // Picks the lookup: 1 searches wildlife, 2 searches cuisine, and any other value,
        // including the missing-extra default 0, reads placeDetails by id.
        byte type = getIntent().getByteExtra("imageType", (byte) 0);
        position = getIntent().getIntExtra("position", 0);
        showTitle = getIntent().getBooleanExtra("shouldShowTitle", false);

        switch (type)
        {
            case 1:
                parentItem = ContentRepository.getInstance().findWildlife(parentId);
                break;
            case 2:
                parentItem = ContentRepository.getInstance().findCuisineById(parentId);
                break;
            default:
                parentItem = ContentRepository.getInstance().placeDetails.get(parentId);
        }

        if(parentItem != null)
            images = parentItem.getImageModels();

        // With no images the activity returns before any view is wired, including the back button.
        if(images == null || images.size() == 0)
            return;

        recyclerView = (RecyclerView) findViewById(R.id.horizontal_recycler_view);
        recyclerView.setHasFixedSize(true);
        final FullscreenPreviewAdapter fullscreenAdapter = new FullscreenPreviewAdapter(this,images,showTitle);
        recyclerView.setAdapter(fullscreenAdapter);

        layoutManager
                = new LinearLayoutManager(SlideshowActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // PagerSnapHelper.attachToRecyclerView throws if an OnFlingListener is already set, so any
        // existing one is cleared first.
        recyclerView.setOnFlingListener(null);
        // Snapping makes each fling stop on exactly one full-screen image, so the first visible
        // item is the image the buttons act on.
        PagerSnapHelper helper = new PagerSnapHelper();
        helper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Work waits until the swipe has settled, so the icon and the analytics event
                // describe the page that finally landed rather than pages passed on the way.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int itemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    updateFavouriteIcon(itemPosition);
                    // Resets the adapter's controlsVisible flag to true after each settled swipe.
                    fullscreenAdapter.controlsVisible = true;
                    //log scroll listener
                    Bundle params = new Bundle();
                    params.putInt(FirebaseAnalytics.Param.VALUE, itemPosition);
                    // The logged value is the settled index, or -1 when no item is fully visible.
                    ContentRepository.getInstance().analytics.logEvent("slideshow_swipe",params);
                }

            }
        });


        backButton = (ImageView)findViewById(R.id.back_iv);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        }
        );

        favouriteButton = (ImageView)findViewById(R.id.favourite_iv);
        favouriteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                // Removing a favourite logs VALUE false and calls removeFavourite with the id,
                // while adding logs VALUE true and hands the whole model to addFavourite; the
                // model's flag and the icon are updated in both cases.
                ImageModel selectedModel = images.get(layoutManager.findFirstVisibleItemPosition());
                if(selectedModel.isFavourite)
                {
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, selectedModel.Id);
                    params.putBoolean(FirebaseAnalytics.Param.VALUE,false);
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"slideshow");
                    ContentRepository.getInstance().analytics.logEvent("image_favourite_change",params);

                    selectedModel.isFavourite = false;
                    favouriteButton.setImageDrawable(SlideshowActivity.this.getDrawable(R.drawable.ic_favorite_border));
                    ContentRepository.getInstance().removeFavourite(selectedModel.Id);
                }
                else
                {
                    // Only adding a favourite is also recorded as a like through AnalyticsLogger.
                    AnalyticsLogger.getInstance().logImageLike(selectedModel.Name,selectedModel.Id);

                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, selectedModel.Id);
                    params.putBoolean(FirebaseAnalytics.Param.VALUE,true);
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"slideshow");
                    ContentRepository.getInstance().analytics.logEvent("image_favourite_change",params);

                    selectedModel.isFavourite = true;
                    favouriteButton.setImageDrawable(SlideshowActivity.this.getDrawable(R.drawable.ic_favorite_white_24dp));
                    ContentRepository.getInstance().addFavourite(selectedModel);
                }
            }
        });

        wallpaperButton = (ImageView)findViewById(R.id.wallpaper_iv);
        wallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ImageModel selectedImage = images.get(layoutManager.findFirstVisibleItemPosition());
                //log wallpaper opened
                String contentType = "image_" + String.valueOf(selectedImage.Type);
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, selectedImage.Id);
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
                params.putString("location","SlideShow");
                ContentRepository.getInstance().analytics.logEvent("select_content",params);

                Intent intent = new Intent(SlideshowActivity.this, WallpaperActivity.class);
                // The whole model goes as an extra, which the putExtra overload accepts only if
                // ImageModel is Serializable or Parcelable.
                intent.putExtra("imageModel",selectedImage);
                startActivity(intent);
            }
        });

        shareProgressBar = (ProgressBar)findViewById(R.id.share_progressbar);
        shareButton = (ImageView) findViewById(R.id.share_iv);
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The button swaps to a spinner until the link event or the next onStart restores
                // it.
                shareButton.setVisibility(View.INVISIBLE);
                shareProgressBar.setVisibility(View.VISIBLE);
                if(images == null || images.size() == 0)
                    return;
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, images.get(layoutManager.findFirstVisibleItemPosition()).Id);
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "place");
                ContentRepository.getInstance().analytics.logEvent("content_share_clicked", params);

                ImageModel selectedModel = images.get(layoutManager.findFirstVisibleItemPosition());
                // Kept so the event handler builds the text for this image even if the pager moves
                // before the link arrives.
                sharedModel = selectedModel;
                String description = "Check out this amazing image! Hello World is a free travel app with thousands of free HD wallpapers and hundreds of unique places around the world!";
                String title = selectedModel.Name;
                // The image URL is the configured storage base URL plus the path ImageHelper
                // builds from BaseUrl, Id and the "full_width" variant.
                String imageLink = getString(R.string.google_cloud_storage_base_url) + ImageHelper.getInstance().getImageUrl(selectedModel.BaseUrl,selectedModel.Id,"full_width");
                String postUrl  = "https://app-site.example/images/"+selectedModel.Id;
                DynamicLinkShare.getInstance().createShareLink(selectedModel.Id,description,title,imageLink,postUrl,"image");
            }
        }
        );

        // The pager opens at the requested index, and the icon is set for it directly, because the
        // scroll listener only runs after a swipe settles.
        recyclerView.scrollToPosition(position);
        updateFavouriteIcon(position);
        hideSystemUi();
    }

    @Override
    public void onResume() {
        super.onResume();
        ContentRepository.getInstance().analytics.setCurrentScreen(this,"SlideShow",null);
        // Immersive mode is applied again on each return to the foreground, not only at creation.
        hideSystemUi();
    }

    /**
     * Runs only while the activity is between onStart and onStop; the link arrives as
     * TitleHolder.url and the share text is built for the image that share was tapped on.
     */
    @Subscribe
    public void onShareLinkAvailable(TitleHolder shareLink) {
        // A link that no share tap here asked for belongs to another screen.
        if (sharedModel == null) {
            return;
        }
        shareProgressBar.setVisibility(View.GONE);
        shareButton.setVisibility(View.VISIBLE);
        String extraText = "I found this free HD wallpaper of " + sharedModel.Name + " in Hello World Android app - download it now to unlock thousands of premium HD wallpapers and start discovering unique places around the world: "+ shareLink.url + " ";
        try
        {
            // Only images of Type 0 get the place links, and parentItem is cast to PlaceModel for
            // them.
            if(sharedModel.Type == 0)
            {
                // Hotel info is split on ";" and the second field is shared, so "a;b" gives "b";
                // text with no ";" throws on the index and is caught below.
                if(!((PlaceModel)parentItem).getHotelInfo().equals(""))
                    extraText += "\n\nStart searching for places to stay in "+parentItem.Name+": "
                            + ((PlaceModel) parentItem).getHotelInfo().split(";")[1];
                if(!((PlaceModel)parentItem).getAllActivitiesUrl().equals(""))
                    extraText += "\n\nFind Tours and Activities in "+ parentItem.Name + " via Viator: " + ((PlaceModel) parentItem).getAllActivitiesUrl();
            }
        }
        catch (Exception ex)
        {
            // Any failure in the cast, split or getters is logged to Crashlytics, and the share
            // goes ahead with the base text only.
            Crashlytics.logException(ex);
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, extraText);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, sharedModel.Name+" HD Wallpaper + Thousands of Free Premium Wallpapers");
        shareIntent.setType("text/plain");
        Intent intentClicked = new Intent(this, ShareBroadcastReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every share, so
        // ShareBroadcastReceiver is told when the user picks a target.
        PendingIntent callBack = PendingIntent.getBroadcast(this, 0, intentClicked, PendingIntent.FLAG_UPDATE_CURRENT);
        // The createChooser overload that takes an IntentSender exists only from API 22, so API 21
        // and below open the chooser without the callback.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            startActivity(Intent.createChooser(shareIntent, "Share it via...", callBack.getIntentSender()));
        } else {
            startActivity(Intent.createChooser(shareIntent, "Share it via..."));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here and unregistration in onStop limit event delivery to the visible
        // period.
        EventBus.getDefault().register(this);
        // A link that arrived while stopped was missed, so the share button comes back.
        if (shareButton != null) {
            // shareButton is non-null only if onCreate reached the share setup, and the progress
            // bar is assigned just before it, so both views exist here.
            shareProgressBar.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        recyclerView = null;
        super.onStop();
    }
}
