/*
 * Checks the home feed that MainActivity opens on, using the browse/db.json data through
 * BrowseRun. Each test opens a fresh activity in openHome and closes it in close, together with
 * the repository singleton, so bookmarks and hearts never carry between tests. Helpers address a
 * section by its position in the home list and a card by its position in that section's
 * places_pager list. findViewHolderForAdapterPosition only returns rows that are laid out, so the
 * tall screen qualifier keeps all six sections bound at once. Tests tap views, then check the
 * started intent, the icon resource and the saved preference entries.
 */
package helloworld.com.projecthelloworld;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import helloworld.com.projecthelloworld.activities.MainActivity;
import helloworld.com.projecthelloworld.activities.PlaceDetailsActivity;
import helloworld.com.projecthelloworld.activities.StoryActivity;
import helloworld.com.projecthelloworld.activities.WallpaperActivity;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.fragments.ExploreFragment;
import helloworld.com.projecthelloworld.fragments.HomeFragment;
import helloworld.com.projecthelloworld.fragments.StoriesFragment;
import helloworld.com.projecthelloworld.model.ImageModel;

import static helloworld.com.projecthelloworld.BrowseRun.BAGAN;
import static helloworld.com.projecthelloworld.BrowseRun.NOVICE;
import static helloworld.com.projecthelloworld.BrowseRun.icon;
import static helloworld.com.projecthelloworld.BrowseRun.saved;
import static helloworld.com.projecthelloworld.BrowseRun.started;
import static helloworld.com.projecthelloworld.BrowseRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J6: the home feed's sections and what their cards do. The tall screen binds every section. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class HomeTest {
    private MainActivity main;
    /**
     * Looked up again after each back press, because returning to the home page builds a new view
     * for it.
     */
    private RecyclerView home;

    @Before
    public void openHome() {
        main = BrowseRun.open();
        home = main.findViewById(R.id.home_recycler_view);
    }

    @After
    public void close() throws Exception {
        BrowseRun.close();
    }

    private View section(int position) {
        // Throws if the section at that position is not laid out.
        return home.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Item i of the section's horizontal list. */
    private View item(int position, int i) {
        return ((RecyclerView) section(position).findViewById(R.id.places_pager)).findViewHolderForAdapterPosition(i).itemView;
    }

    /** The item the section's horizontal list shows first in full. */
    private int shown(int position) {
        RecyclerView list = section(position).findViewById(R.id.places_pager);
        // Counts only a card that is fully on screen, so a neighbour card peeking in at the edge
        // is ignored.
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }

    /** A finger swipes the section's horizontal list a card on (back when dx is negative); it settles. */
    private void swipe(int position, int dx) {
        RecyclerView list = section(position).findViewById(R.id.places_pager);
        long t = SystemClock.uptimeMillis();
        // Down at 180+dx, move to 180, up at 180-dx: a 2*dx drag to the left when dx is positive,
        // which scrolls forward. The assertion fails the test if the list never settles.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 180 + dx, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 180, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 180 - dx, 50, 0));
        assertTrue(AppRun.waitFor(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE));
    }

    /** The home list binds its sections again, as it does when they scroll out and back in. */
    private void rebind() {
        // Rebinding is what the last swipe test relies on to show that a list keeps the position
        // it was swiped to.
        home.getAdapter().notifyDataSetChanged();
        AppRun.idle();
    }

    private Fragment page() {
        // Whatever fragment is in the container now, not just the home page.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void homeIsTheStartPageAndShowsEverySectionType() {
        assertTrue(page() instanceof HomeFragment);
        assertEquals(View.GONE, main.findViewById(R.id.progressbar).getVisibility());
        // Types 0 to 5 in order; the 101 flag and the section for a newer app version are left out.
        assertEquals(6, home.getAdapter().getItemCount());
        // Each section's view type equals its position, so section i has type i.
        for (int i = 0; i < 6; i++) {
            assertEquals(i, home.getAdapter().getItemViewType(i));
        }
        assertEquals("Place of the week", text(section(0), R.id.title));
        assertEquals("MYANMAR", text(section(0), R.id.country_tv));
        // The malformed item between the two places is skipped.
        assertEquals(2, ((RecyclerView) section(1).findViewById(R.id.places_pager)).getAdapter().getItemCount());
        // The card shows the short title Moeraki, and the bucket list later saves it under that
        // title too.
        assertEquals("Moeraki", text(item(1, 1), R.id.place_tv));
        // Carousel cards are sized from the screen's width.
        assertTrue(item(1, 0).getWidth() < home.getWidth() && item(2, 0).getWidth() < home.getWidth());
        assertEquals("Novice", text(item(2, 0), R.id.image_tv));
        ViewGroup dots = section(2).findViewById(R.id.image_indicators_rl);
        assertEquals(View.VISIBLE, dots.getVisibility());
        // Two indicator children, one per card in the featured images list.
        assertEquals(2, dots.getChildCount());
        assertEquals("Find adventure", text(section(3), R.id.item_title));
        assertEquals(View.GONE, section(3).findViewById(R.id.see_all).getVisibility());
        assertEquals("Mountains", text(item(4, 1), R.id.category_title));
        assertEquals("A morning in Bagan", text(section(5), R.id.item_title));
    }

    @Test
    public void placeCardsOpenTheirPlaceAndBookmarkToggles() throws Exception {
        // The featured section opens its place from the whole item layout, while in the carousel
        // the card view itself is tapped.
        section(0).findViewById(R.id.list_featured_item_layout).performClick();
        assertEquals("place_bagan", started(main, PlaceDetailsActivity.class).getStringExtra("place"));
        View moeraki = item(1, 1);
        moeraki.performClick();
        assertEquals("place_moeraki", started(main, PlaceDetailsActivity.class).getStringExtra("place"));

        // Bookmarks Bagan in the featured section, then Moeraki's card. Both are saved in tap
        // order, and each icon turns red.
        section(0).findViewById(R.id.bucket_list_iv).performClick();
        moeraki.findViewById(R.id.favourite_bucket_list_iv).performClick();
        assertEquals(R.drawable.ic_bookmark_red_24dp, icon(section(0), R.id.bucket_list_iv));
        assertEquals(R.drawable.ic_bookmark_red_24dp, icon(moeraki, R.id.favourite_bucket_list_iv));
        assertEquals(Arrays.asList(BAGAN,
                "place_moeraki|s_185680952|Moeraki|New Zealand|Places/Oceania/NewZealand/MoerakiBoulders/|#8D6E63|Marguaritas.ttf|-2"),
                saved("bucketListPlaces"));

        // A second tap on Bagan removes only Bagan, and its icon goes back to white.
        section(0).findViewById(R.id.bucket_list_iv).performClick();
        assertEquals(R.drawable.ic_bookmark_white_24dp, icon(section(0), R.id.bucket_list_iv));
        assertEquals(1, saved("bucketListPlaces").size());
        assertTrue(saved("bucketListPlaces").get(0).startsWith("place_moeraki|"));
    }

    @Test
    public void featuredImageHeartTogglesFavouriteAndTapOpensTheViewer() throws Exception {
        View novice = item(2, 0);
        assertEquals(R.drawable.ic_favorite_border, icon(novice, R.id.favourite_bucket_list_iv));
        novice.findViewById(R.id.favourite_bucket_list_iv).performClick();
        // The first tap turns the heart red and saves the image entry in the same form as NOVICE.
        assertEquals(R.drawable.ic_favorite_red_24dp, icon(novice, R.id.favourite_bucket_list_iv));
        assertEquals(Arrays.asList(NOVICE), saved("favouriteImages"));

        novice.performClick();
        // The viewer gets the ImageModel as a serializable extra that carries the current
        // favourite flag, true after the heart tap.
        ImageModel image = (ImageModel) started(main, WallpaperActivity.class).getSerializableExtra("imageModel");
        assertEquals("s_398477695", image.Id);
        assertTrue(image.isFavourite);

        novice.findViewById(R.id.favourite_bucket_list_iv).performClick();
        assertEquals(R.drawable.ic_favorite_border, icon(novice, R.id.favourite_bucket_list_iv));
        assertEquals(0, saved("favouriteImages").size());

        // A card whose photo is not in the saved photos: its heart does nothing.
        ContentRepository.getInstance().savedPhotos.remove("s_398477695");
        // Rebinds so the card is drawn again without the removed photo.
        rebind();
        item(2, 0).findViewById(R.id.favourite_bucket_list_iv).performClick();
        assertEquals(0, saved("favouriteImages").size());
    }

    @Test
    public void aListSwipedBackToItsFirstItemKeepsIt() {
        // A +100 swipe moves each list one card on, so card 1 becomes the first one fully visible.
        swipe(1, 100);
        swipe(2, 100);
        assertEquals(1, shown(1));
        assertEquals(1, shown(2));
        swipe(1, -100);
        swipe(2, -100);
        ViewGroup dots = section(2).findViewById(R.id.image_indicators_rl);
        // Back on card 0, the first indicator is wider than the second: the dot for the current
        // card is the wide one.
        assertTrue(dots.getChildAt(0).getLayoutParams().width > dots.getChildAt(1).getLayoutParams().width);
        rebind();
        // After a rebind both lists still start at card 0, the position they were swiped back to,
        // not card 1.
        assertEquals(0, shown(1));
        assertEquals(0, shown(2));
    }

    @Test
    public void storyExploreAndCategoryCardsSwitchThePage() {
        section(5).findViewById(R.id.card_view).performClick();
        // The story card starts StoryActivity with the story's id, while see_all switches the page
        // to the stories list.
        assertEquals("story_bagan", started(main, StoryActivity.class).getStringExtra("storyId"));
        section(5).findViewById(R.id.see_all).performClick();
        AppRun.idle();
        assertTrue(page() instanceof StoriesFragment);

        main.onBackPressed();
        AppRun.idle();
        // Back returns to the home page with a fresh view, so the old RecyclerView no longer
        // belongs to it.
        home = main.findViewById(R.id.home_recycler_view);
        section(3).findViewById(R.id.card_view).performClick();
        AppRun.idle();
        assertTrue(page() instanceof ExploreFragment);

        main.onBackPressed();
        AppRun.idle();
        home = main.findViewById(R.id.home_recycler_view);
        // Taps the third card of the categories section, which should open Images at that
        // category.
        item(4, 2).performClick();
        AppRun.idle();
        // The Images tabs, at the tapped category.
        assertEquals(2, ((ViewPager) page().getView().findViewById(R.id.viewpager)).getCurrentItem());
    }
}
