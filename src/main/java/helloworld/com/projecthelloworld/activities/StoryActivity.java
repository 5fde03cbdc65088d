/*
 * Shows one story as a run of full-screen page images with overlaid text, looked up by the
 * "storyId" intent extra in the shared ContentRepository. onCreate builds the page list from the
 * story, fills a horizontal page-number strip, and wires previous and next buttons, the strip, a
 * popup menu, five rating icons and two exit buttons. Every page change updates currentPage and
 * then calls loadCurrentPageImage. That method loads the page image with Picasso and, once it is
 * shown, fades the title, subtitle, page text and feedback overlays in or out by page type. Most
 * user actions also log a Firebase Analytics event.
 */
package helloworld.com.projecthelloworld.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.google.firebase.analytics.FirebaseAnalytics;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.adapters.PageNumAdapter;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.ImageHelper;
import helloworld.com.projecthelloworld.components.ParallaxImageView;
import helloworld.com.projecthelloworld.model.PageInfo;
import helloworld.com.projecthelloworld.model.StoryModel;
import helloworld.com.projecthelloworld.model.StoryPageModel;

import java.util.ArrayList;
import java.util.List;

public class StoryActivity extends AppCompatActivity {

    /**
     * Zero-based position in storyPages of the page on screen; the previous and next buttons keep
     * it between 0 and storyPages.size() - 1.
     */
    private int currentPage = 0;
    private RecyclerView pagesIndexRecycler;
    private PageNumAdapter pageIndexAdapter;
    /**
     * One entry per story page, filled once by buildPageIndex and handed to PageNumAdapter to back
     * the page-number strip.
     */
    private List<PageInfo> pageIndexItems = new ArrayList<>();
    private List<StoryPageModel> storyPages = new ArrayList<>();
    /**
     * Set only by the popup menu toggle; it picks the menu item title and which way the next
     * toggle goes.
     */
    private boolean parallaxMovementEnabled = true;
    /**
     * Loop counter for buildPageIndex; after that call it holds storyPages.size().
     */
    private int pageIndex;
    private String storyId;
    private TextView titleView;
    private TextView subtitleView;
    private TextView pageContentView;
    private StoryModel story;
    /**
     * Copied from the story in buildPageIndex and passed to ImageHelper to build each page's image
     * URL.
     */
    private String coverImageBaseUrl;
    private RelativeLayout feedbackLayout;
    private ParallaxImageView parallaxImageView;
    private LinearLayout ratingLayout;
    private TextView thankYouView;
    /**
     * Set by any rating icon; the "page_feedback" branch reads it, so coming back to that page
     * shows the thank-you text rather than the rating row.
     */
    private boolean rated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_story);

        storyId = getIntent().getStringExtra("storyId");

        parallaxImageView = (ParallaxImageView)findViewById(R.id.parallax_image_view);
        // The lookup misses when the id is not in the repository's story map; the guard below then
        // leaves the screen with its layout and image view but no click handlers.
        story = ContentRepository.getInstance().stories.get(storyId);

        if(story == null)
            return;

        // Logged before the rest of the setup, with the story id as item id, once per creation of
        // this activity.
        Bundle b = new Bundle();
        b.putString(FirebaseAnalytics.Param.ITEM_ID, storyId);
        ContentRepository.getInstance().analytics.logEvent("story_open", b);

        // Pages must exist before buildPageIndex, which sizes the strip from storyPages.
        storyPages = story.generateStoryPages();
        buildPageIndex();

        titleView = (TextView) findViewById(R.id.title_tv);
        subtitleView = (TextView) findViewById(R.id.subtitle_tv);
        pageContentView = (TextView) findViewById(R.id.page_content);

        pagesIndexRecycler = (RecyclerView) findViewById(R.id.pages_index_recyclerview);
        pagesIndexRecycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false));
        // Tapping a number jumps straight to that page; holder.index comes from the adapter, and
        // loadCurrentPageImage ignores any value outside the page range.
        pageIndexAdapter = new PageNumAdapter(this, pageIndexItems, new PageNumAdapter.OnPageNumClickListener() {
            @Override
            public void onPageClick(PageNumAdapter.PageNumViewHolder holder) {

                Bundle b = new Bundle();
                b.putString("type", "bottom_scroll");
                // Logged before currentPage changes, so fromPageNum is the page being left.
                b.putInt("fromPageNum", currentPage);
                b.putInt("toPageNum", holder.index);
                ContentRepository.getInstance().analytics.logEvent("story_page_num_change", b);

                currentPage = holder.index;
                loadCurrentPageImage();
            }
        });
        pagesIndexRecycler.setAdapter(pageIndexAdapter);

        findViewById(R.id.previous_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Already on the first page: nothing is logged and the page stays put.
                if(currentPage == 0)
                    return;

                Bundle b = new Bundle();
                b.putString("type", "tap");
                b.putInt("fromPageNum", currentPage);
                b.putInt("toPageNum", currentPage - 1);
                ContentRepository.getInstance().analytics.logEvent("story_page_num_change", b);

                currentPage -= 1;
                loadCurrentPageImage();
            }
        });
        findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 5 pages and currentPage 4, 5 <= 5 holds and the tap is ignored, so the last
                // index is never passed.
                if(storyPages.size() <= currentPage + 1)
                    return;


                Bundle b = new Bundle();
                b.putString("type", "tap");
                b.putInt("fromPageNum", currentPage);
                b.putInt("toPageNum", currentPage + 1);
                ContentRepository.getInstance().analytics.logEvent("story_page_num_change", b);

                currentPage += 1;
                loadCurrentPageImage();
            }
        });
        ((ImageView) findViewById(R.id.more_iv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new menu is built on each tap, so the item title is recomputed from the
                // current parallaxMovementEnabled value.
                PopupMenu popup = new PopupMenu(StoryActivity.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_story_more, popup.getMenu());
                popup.show();
                final MenuItem item = popup.getMenu().findItem(R.id.parallax_movement);
                item.setTitle( parallaxMovementEnabled ? "Stop image movement" : "Restart image movement");
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Only the parallax item acts; any other item is still reported as handled
                        // by returning true.
                        if (menuItem.getItemId() == R.id.parallax_movement) {
                            if (parallaxMovementEnabled) {
                                parallaxImageView.stopListening();
                                parallaxMovementEnabled = false;
                                Toast.makeText(StoryActivity.this, "Image movement stopped", Toast.LENGTH_SHORT).show();
                            } else {
                                parallaxImageView.startListening();
                                parallaxMovementEnabled = true;
                                Toast.makeText(StoryActivity.this, "Image movement restarted", Toast.LENGTH_SHORT).show();
                            }

                            Bundle b = new Bundle();
                            // Logs the state after the toggle, not before.
                            b.putBoolean("enabled", parallaxMovementEnabled);
                            ContentRepository.getInstance().analytics.logEvent("stories_parallax", b);
                        }
                        return true;
                    }
                });
            }
        });

        // These views are shared by the rating handlers below and by the "page_feedback" branch of
        // loadCurrentPageImage.
        feedbackLayout = (RelativeLayout)findViewById(R.id.story_feedback_layout);
        ratingLayout = (LinearLayout)findViewById(R.id.rating_ll);
        thankYouView = (TextView)findViewById(R.id.thank_you);

        ((ImageView) findViewById(R.id.rate_1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each of the five rating icons runs the same steps with its own value from 1 to
                // 5: log it under "story_rated", set rated, then swap the rating row for the
                // thank-you text.
                Bundle b = new Bundle();
                b.putString(FirebaseAnalytics.Param.ITEM_ID, storyId);
                b.putInt(FirebaseAnalytics.Param.VALUE, 1);
                ContentRepository.getInstance().analytics.logEvent("story_rated", b);

                rated = true;
                ratingLayout.setVisibility(View.GONE);
                thankYouView.setVisibility(View.VISIBLE);
            }
        });
        ((ImageView) findViewById(R.id.rate_2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString(FirebaseAnalytics.Param.ITEM_ID, storyId);
                b.putInt(FirebaseAnalytics.Param.VALUE, 2);
                ContentRepository.getInstance().analytics.logEvent("story_rated", b);

                rated = true;
                ratingLayout.setVisibility(View.GONE);
                thankYouView.setVisibility(View.VISIBLE);
            }
        });
        ((ImageView) findViewById(R.id.rate_3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString(FirebaseAnalytics.Param.ITEM_ID, storyId);
                b.putInt(FirebaseAnalytics.Param.VALUE, 3);
                ContentRepository.getInstance().analytics.logEvent("story_rated", b);

                rated = true;
                ratingLayout.setVisibility(View.GONE);
                thankYouView.setVisibility(View.VISIBLE);
            }
        });
        ((ImageView) findViewById(R.id.rate_4)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString(FirebaseAnalytics.Param.ITEM_ID, storyId);
                b.putInt(FirebaseAnalytics.Param.VALUE, 4);
                ContentRepository.getInstance().analytics.logEvent("story_rated", b);

                rated = true;
                ratingLayout.setVisibility(View.GONE);
                thankYouView.setVisibility(View.VISIBLE);
            }
        });
        ((ImageView) findViewById(R.id.rate_5)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString(FirebaseAnalytics.Param.ITEM_ID, storyId);
                b.putInt(FirebaseAnalytics.Param.VALUE, 5);
                ContentRepository.getInstance().analytics.logEvent("story_rated", b);

                rated = true;
                ratingLayout.setVisibility(View.GONE);
                thankYouView.setVisibility(View.VISIBLE);
            }
        });

        Button openPlace = (Button)findViewById(R.id.open_place);
        // The label is built from the story's place name and upper-cased as a whole.
        openPlace.setText(("Learn more about " + story.PlaceName).toUpperCase());
        openPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString(FirebaseAnalytics.Param.ITEM_ID, storyId);
                ContentRepository.getInstance().analytics.logEvent("story_open_place", b);

                // The place screen gets story.PlaceId under the "place" key; this activity
                // finishes before starting it, so leaving the place screen does not return to this
                // story.
                Intent intent = new Intent(StoryActivity.this, PlaceDetailsActivity.class);
                intent.putExtra("place", story.PlaceId);
                StoryActivity.this.finish();
                StoryActivity.this.startActivity(intent);
            }
        });


        ((Button) findViewById(R.id.open_stories)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString(FirebaseAnalytics.Param.ITEM_ID, storyId);
                ContentRepository.getInstance().analytics.logEvent("story_open_stories", b);
                // The flag is left on the shared repository rather than returned as a result; this
                // activity only sets it and finishes.
                ContentRepository.getInstance().openStoriesOnResume = true;
                StoryActivity.this.finish();
            }
        });

        // Shows the first page once every view and the adapter exist, since loadCurrentPageImage
        // touches all of them.
        loadCurrentPageImage();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the image view's listening while the screen is not in the foreground.
        parallaxImageView.stopListening();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Calls startListening on every resume, whatever parallaxMovementEnabled holds.
        parallaxImageView.startListening();
    }

    private void loadCurrentPageImage(){
        // Returns early for an empty story (size 0) and for any position outside 0 to size - 1, so
        // callers need not check bounds.
        if(storyPages.size() <= currentPage || currentPage < 0)
            return;

        // Keeps the strip scrolled to and highlighting the page being loaded.
        pagesIndexRecycler.smoothScrollToPosition(currentPage);
        pageIndexAdapter.selectPage(currentPage);

        // The URL joins the storage base URL string resource with the path ImageHelper builds from
        // the cover base URL, the page's image id and the "full_landscape" size name; the current
        // drawable serves as placeholder so the old image stays until the new one arrives.
        Picasso.with(this)
                .load(getString(R.string.google_cloud_storage_base_url) +
                        ImageHelper.getInstance().getImageUrl(coverImageBaseUrl, storyPages.get(currentPage).getImageId(), "full_landscape"))
                .placeholder(parallaxImageView.getDrawable())
                .into(parallaxImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Once the image is shown, switch the overlays to match the page type
                        if(storyPages.size() <= currentPage)
                            return;
                        // currentPage is read when the load finishes, not when it started, so
                        // after quick taps the overlays follow the latest page; types other than
                        // the three below leave the overlays as they are.
                        switch (storyPages.get(currentPage).getType()){
                            case "cover":
                                // Each fade runs only when the view is not already in its target
                                // state; fadeIn and fadeOut set VISIBLE and GONE, which these
                                // tests read.
                                if(pageContentView.getVisibility() == View.VISIBLE)
                                    fadeOut(pageContentView);
                                if(titleView.getVisibility() == View.GONE)
                                    fadeIn(titleView);
                                titleView.setText(story.Title);
                                if(subtitleView.getVisibility() == View.GONE)
                                    fadeIn(subtitleView);
                                subtitleView.setText(story.Subtitle);
                                if(feedbackLayout.getVisibility() == View.VISIBLE)
                                    fadeOut(feedbackLayout);
                                break;
                            case "page":
                                if(pageContentView.getVisibility() == View.GONE)
                                    fadeIn(pageContentView);
                                pageContentView.setText(storyPages.get(currentPage).getText());
                                if(titleView.getVisibility() == View.VISIBLE)
                                    fadeOut(titleView);
                                if(subtitleView.getVisibility() == View.VISIBLE)
                                    fadeOut(subtitleView);
                                if(feedbackLayout.getVisibility() == View.VISIBLE)
                                    fadeOut(feedbackLayout);
                                break;
                            // The feedback page hides the text view and shows the feedback layout;
                            // the page text is still set on the hidden view.
                            case "page_feedback":
                                if(pageContentView.getVisibility() == View.VISIBLE)
                                    fadeOut(pageContentView);
                                pageContentView.setText(storyPages.get(currentPage).getText());
                                if(titleView.getVisibility() == View.VISIBLE)
                                    fadeOut(titleView);
                                if(subtitleView.getVisibility() == View.VISIBLE)
                                    fadeOut(subtitleView);
                                if(feedbackLayout.getVisibility() == View.GONE)
                                    fadeIn(feedbackLayout);

                                // A rating made earlier is kept when returning here, so the row
                                // stays replaced by the thank-you text.
                                if(rated){
                                    ratingLayout.setVisibility(View.GONE);
                                    thankYouView.setVisibility(View.VISIBLE);
                                }
                                break;
                        }
                    }

                    // On failure the placeholder image and the previous page's overlays stay as
                    // they were.
                    @Override
                    public void onError() {

                    }
                });


    }



    private void buildPageIndex(){
        // Stored here so it is set before the first loadCurrentPageImage call at the end of
        // onCreate.
        coverImageBaseUrl = story.CoverImageBaseUrl;

        for(pageIndex = 0; pageIndex < storyPages.size(); pageIndex++){
            PageInfo pageInfo = new PageInfo();
            pageInfo.index = pageIndex;

            // Page labels are padded to two digits
            pageInfo.pageNum = String.valueOf(pageIndex+1);
            // Index 0 gives "01", index 8 gives "09", index 9 gives "10" with no padding, and
            // index 99 gives "100".
            if(pageIndex + 1 < 10){
                pageInfo.pageNum = "0" + pageInfo.pageNum;
            }
            pageIndexItems.add(pageInfo);
        }
    }


    /**
     * Fades the view in over 600 ms after a 400 ms delay; it becomes VISIBLE only when the
     * animation starts, so it stays GONE during the delay.
     */
    private void fadeIn(final View view) {
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        fadeIn.setDuration(600);
        fadeIn.setStartOffset(400);

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

        });
        view.startAnimation(fadeIn);
    }

    /**
     * Fades the view out over 200 ms and marks it GONE at the end; since this is shorter than
     * fadeIn's 400 ms delay, an outgoing overlay is gone before an incoming one shows.
     */
    private void fadeOut(final View view) {
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(200);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        view.startAnimation(fadeOut);
    }
}
