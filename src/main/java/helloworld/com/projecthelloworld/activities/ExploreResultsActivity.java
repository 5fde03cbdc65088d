/*
 * Shows one explore section's results as a horizontally paged carousel whose window background
 * blends between the main colours of neighbouring items as the user scrolls. onCreate reads the
 * explore_type extra and sets up a snapping horizontal RecyclerView. It then loads results at once
 * if ContentRepository already holds explore sections, or calls loadExplore; an ExploreLoadedEvent
 * received while the activity is started then runs loadExploreResults. loadExploreResults splits
 * each item's colour into three parallel component lists and then, on the UI thread, sets the
 * title, hides the progress bar and attaches the adapter. The scroll callbacks and
 * updateBackgroundColor share colorIndex and those lists.
 */
package helloworld.com.projecthelloworld.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.adapters.ExploreResultsAdapter;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.event.ExploreLoadedEvent;
import helloworld.com.projecthelloworld.model.ExploreItemModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExploreResultsActivity extends AppCompatActivity {
    private TextView            titleView;
    private ProgressBar         progressBar;
    private RecyclerView        recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Key into ContentRepository's exploreSections map, taken from the explore_type extra.
     */
    private String              exploreType = "";
    private String              title = "";
    private ExploreResultsAdapter adapter;

    /**
     * Number of results in the section; used to keep colorIndex + 1 inside the colour lists.
     */
    private int                 itemCount = 0;

    // colour components of each result's main colour, in item order
    private ArrayList<Integer>  redValues = new ArrayList<>();
    private ArrayList<Integer>  greenValues = new ArrayList<>();
    private ArrayList<Integer>  blueValues = new ArrayList<>();


    /**
     * Index of the item whose colour is the starting end of the current blend; the blend always
     * runs from item colorIndex to item colorIndex + 1.
     */
    private int                 colorIndex = 0;


    /**
     * Drops '#', parses the rest as hex into a long and narrows it to int, so both RRGGBB and
     * AARRGGBB parse, and the masks discard any alpha. Example: "#FF8000" gives r=255, g=128, b=0.
     * A non-hex string throws NumberFormatException to the caller.
     */
    private void addHexColor(String colorStr)
    {
        int color = (int) Long.parseLong(colorStr.replace("#", ""), 16);

        int r = (color >> 16) & 0xff;
        int g = (color >>  8) & 0xff;
        int b = (color >>  0) & 0xff;

        redValues.add(r);
        greenValues.add(g);
        blueValues.add(b);
    }

    // blends the background between the colours of the current and the next item by scroll position
    private void updateBackgroundColor() {
        // Nothing is painted until loadExploreResults has filled the colour lists.
        if (redValues.size() == 0 || greenValues.size() == 0 || blueValues.size() == 0) {
            return;
        }
        try {
            int screenWidth = ContentRepository.getScreenWidth();
            int padding = (int) getResources().getDimension(R.dimen.home_widget_margin);
            // Width of one page, taken as the screen width minus five margins. Example: a 1080 px
            // screen with a 16 px margin gives 1000.
            int itemWidth = screenWidth - padding*5;

            // Fraction of the way from page colorIndex to the next one. Example: offset 1500,
            // colorIndex 1, itemWidth 1000 gives 0.5, an even mix of items 1 and 2.
            float ratio = (recyclerView.computeHorizontalScrollOffset() - colorIndex*itemWidth) / (itemWidth * 1.0f);



            // Outside the band of -0.1 to 1.1 the scroll has left the current pair, so the index
            // shifts one page and the ratio is recomputed. There is only one step per call, so a
            // jump of several pages catches up over later callbacks.
            if (ratio < -0.1) {
                // moving back
                String debug = "UPDATING COLOR INDEX -1 " + colorIndex + " " + ratio;
                colorIndex--;
                ratio = (recyclerView.computeHorizontalScrollOffset() - colorIndex*itemWidth) / (itemWidth * 1.0f);
            } else if (ratio > 1.1) {
                String debug = "UPDATING COLOR INDEX +1 " + colorIndex + " " + ratio;
                colorIndex++;
                ratio = (recyclerView.computeHorizontalScrollOffset() - colorIndex*itemWidth) / (itemWidth * 1.0f);
            }

            // Keeps colorIndex + 1 a valid index. Example: with 5 items and colorIndex 4, the
            // index drops to 3 and the blend runs between items 3 and 4 with a ratio near 1.
            if (colorIndex + 1 == itemCount) {
                colorIndex--;
            }

            // Linear interpolation for each channel. Because the ratio can lie slightly outside 0
            // to 1, the result can dip below 0 or pass 255, so abs and the 255 cap bring it back
            // into range. Example: ratio 1.05 between 0 and 255 gives 267.75, which is capped to
            // 255.
            float red = redValues.get(colorIndex + 1) * ratio + redValues.get(colorIndex) * (1.0f - ratio);
            int r = (int)Math.abs(red);
            if (r > 255) { r = 255; }

            float green = greenValues.get(colorIndex + 1) * ratio + greenValues.get(colorIndex) * (1.0f - ratio);
            int g = (int)Math.abs(green);
            if (g > 255) { g = 255; }

            float blue = blueValues.get(colorIndex + 1) * ratio + blueValues.get(colorIndex) * (1.0f - ratio);
            int b = (int)Math.abs(blue);
            if (b > 255) { b = 255; }


            // COLOR DEBUGGING
            String debug = " COLOR INDEX " + colorIndex + " RATIO " + ratio +
                    "   SCROLL OFFSET " + recyclerView.computeHorizontalScrollOffset() +
                    " RED: " + r + " GREEN: " + g + " BLUE: " + b;

            getWindow().getDecorView().setBackgroundColor(Color.rgb(r, g, b));
        } catch (Exception e) {
            // Failures here, such as an index outside the colour lists, are reported to
            // Crashlytics and leave the background as it was.
            Crashlytics.logException(e);
        }
    }

    private void loadExploreResults() {
        // A missing or empty section returns early, leaving the progress bar visible and no
        // adapter attached.
        if (ContentRepository.getInstance().exploreSections.get(exploreType) == null ||
                ContentRepository.getInstance().exploreSections.get(exploreType).ExploreResultItems.size() == 0) {
            return;
        }

        title = ContentRepository.getInstance().exploreSections.get(exploreType).Title;
        itemCount = ContentRepository.getInstance().exploreSections.get(exploreType).ExploreResultItems.size();

        // Colours are appended in item order, so index i of each component list matches result i.
        for(ExploreItemModel item : ContentRepository.getInstance().exploreSections.get(exploreType).ExploreResultItems) {
            addHexColor(item.getMainColor());
        }

        // View changes go to the UI thread because this can run from the async EventBus handler.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleView.setText(ContentRepository.getInstance().exploreSections.get(exploreType).Title);
                // At scroll offset 0 with colorIndex 0 the ratio is 0, so the first paint is the
                // first item's colour.
                updateBackgroundColor();
                progressBar.setVisibility(View.GONE);
                adapter = new ExploreResultsAdapter(ExploreResultsActivity.this,
                        ContentRepository.getInstance().exploreSections.get(exploreType));
                recyclerView.setAdapter(adapter);
            }
        });
    }

    /**
     * Runs on an EventBus background thread whenever explore data finishes loading.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onBestTimeToGoDataAvailable(ExploreLoadedEvent event) {
        loadExploreResults();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_explore_results);

        // data
        exploreType = getIntent().getStringExtra("explore_type");

        // Without an explore type none of the views, listeners or data are set up.
        if (exploreType == null || exploreType.equals("")) {
            return;
        }

        // firebase analytics
        Bundle params = new Bundle();
        params.putString("value", exploreType);
        ContentRepository.getInstance().analytics.logEvent("explore_start", params);

        // ui
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        titleView = (TextView) findViewById(R.id.explore_title);

        ImageView backButton = (ImageView) findViewById(R.id.back_iv);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.explore_results_recycler_view);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // PagerSnapHelper.attachToRecyclerView throws if the RecyclerView already has a fling
        // listener, so any existing one is cleared first.
        recyclerView.setOnFlingListener(null);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling settles, colorIndex is resynced to the first fully visible item,
                // which corrects drift from the ratio-based stepping; -1 means no item is fully
                // visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (pos == -1) {
                        return;
                    }
                    String debug = "SCROLL IS IDLE " + pos + " "
                            + ExploreResultsActivity.this.recyclerView.computeHorizontalScrollOffset();

                    // The last item is skipped so that colorIndex + 1 stays valid. Example: with 5
                    // items, settling on position 4 leaves colorIndex unchanged.
                    if (itemCount - 1 > pos) {
                        colorIndex = pos;
                    }

                    updateBackgroundColor();
                    // Firebase analytics: swipe interaction
                    Bundle params = new Bundle();
                    params.putString("explore_type_title", title);
                    params.putString("item_id", ContentRepository.getInstance().exploreSections.get(exploreType).ExploreResultItems.get(pos).getParentId());
                    params.putString("action_type", "swipe");
                    params.putInt("item_index", pos);
                    params.putInt("item_total_num", itemCount);
                    ContentRepository.getInstance().analytics.logEvent("explore_results_interaction", params);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // On a small screen (isSmallScreen), per-scroll updates stop, and the colour
                // changes only when scrolling settles.
                if (ContentRepository.getInstance().isSmallScreen()) {
                    return;
                }
                updateBackgroundColor();
            }
        });

        // content
        if (ContentRepository.getInstance().exploreSections.size() > 0) {
            loadExploreResults();
        } else {
            ContentRepository.getInstance().loadExplore();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ContentRepository.getInstance().analytics.setCurrentScreen(this, "ExploreResults", null);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
