/*
 * Robolectric tests that drive MainActivity's places, bucket-list, favourites and image pages
 * through the BrowseRun and AppRun helpers, then check the listed names, icons, visibilities,
 * logged events and started intents. Each test sets main from BrowseRun.launch or BrowseRun.open,
 * switches pages with page(), and reads the page's RecyclerView by id. The @After hook calls
 * BrowseRun.close after every test. Two tests hold AsyncTask's serial executor with a latch so the
 * places load finishes at a chosen point in the page's lifecycle. Saved data is passed to
 * BrowseRun.open as two arrays of pipe-separated records, bucket list first and favourites second.
 */
package helloworld.com.projecthelloworld;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import helloworld.com.projecthelloworld.activities.MainActivity;
import helloworld.com.projecthelloworld.activities.PlaceDetailsActivity;
import helloworld.com.projecthelloworld.activities.WallpaperActivity;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.model.ImageModel;

import static helloworld.com.projecthelloworld.BrowseRun.BAGAN;
import static helloworld.com.projecthelloworld.BrowseRun.NOVICE;
import static helloworld.com.projecthelloworld.BrowseRun.icon;
import static helloworld.com.projecthelloworld.BrowseRun.names;
import static helloworld.com.projecthelloworld.BrowseRun.page;
import static helloworld.com.projecthelloworld.BrowseRun.saved;
import static helloworld.com.projecthelloworld.BrowseRun.started;
import static helloworld.com.projecthelloworld.BrowseRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J8 places with sort and filter, J9 bucket list, J10 favourites, J11 the image tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PlacesTest {
    /**
     * Set at the start of every test; list, click, openSortAndFilter and grid all read it, so none
     * of them can run before a launch.
     */
    private MainActivity main;

    /**
     * Runs after every test, failed or not, so no test starts from the state the previous one left
     * behind.
     */
    @After
    public void close() throws Exception {
        BrowseRun.close();
    }

    /**
     * findViewById infers the RecyclerView type from the return type; an id missing from the
     * current page gives null.
     */
    private RecyclerView list(int id) {
        return main.findViewById(id);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    /** Opens the right drawer from the toolbar's "Sort and filter" item. */
    private void openSortAndFilter() {
        // Matches by content description, because the toolbar item is found by its label rather
        // than by an id.
        ArrayList<View> found = new ArrayList<>();
        main.findViewById(R.id.floating_search_view).findViewsWithText(found, "Sort and filter", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // If nothing matches, get(0) throws and the test fails there; AppRun.idle then lets the
        // drawer finish opening.
        found.get(0).performClick();
        AppRun.idle();
    }

    @Test
    public void placesPageOpenedBeforePlacesLoadFillsWhenTheyArrive() {
        // The places loader runs on AsyncTask's serial executor: hold it until the page is open.
        CountDownLatch hold = new CountDownLatch(1);
        // The blocking task takes the only slot of the serial executor, so the loader queued by
        // the launch waits behind it until hold is counted down.
        AsyncTask.execute(() -> await(hold));
        main = BrowseRun.launch(null, null);
        page(main, R.id.nav_place);
        RecyclerView places = list(R.id.places_recycler_view);
        // While the loader is held, the repository reports nothing loaded and the page shows its
        // progress bar.
        assertFalse(ContentRepository.getInstance().placesLoaded);
        assertEquals(View.VISIBLE, main.findViewById(R.id.progressbar).getVisibility());
        // Frees the executor, so the queued places loader can now run.
        hold.countDown();
        // PlacesAvailableEvent reaches the page, which then lists the places.
        assertTrue(AppRun.waitFor(() -> places.getAdapter() != null && places.getAdapter().getItemCount() == 3));
        assertEquals(Arrays.asList("Portofino", "Bagan", "Moeraki"), names(places));
    }

    @Test
    public void placesThatLoadAfterThePageIsBuiltButBeforeItStartsAreListed() {
        CountDownLatch hold = new CountDownLatch(1);
        AsyncTask.execute(() -> await(hold));
        main = BrowseRun.launch(null, null);
        // Lets the launch settle before the callback is registered, so the callback fires for the
        // places page and not for an earlier fragment.
        AppRun.idle();
        // The held places loader runs to its end between the page's onCreateView and onStart.
        main.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager manager, Fragment fragment, View view, Bundle state) {
                // Counting hold down lets the loader run. The second task queues behind it on the
                // same serial executor, so awaiting it blocks the main thread until the loader's
                // background work is done, before the fragment can reach onStart.
                CountDownLatch loaded = new CountDownLatch(1);
                hold.countDown();
                AsyncTask.execute(loaded::countDown);
                await(loaded);
            }
        }, false);
        page(main, R.id.nav_place);
        RecyclerView places = list(R.id.places_recycler_view);
        assertTrue(AppRun.waitFor(() -> places.getAdapter() != null && places.getAdapter().getItemCount() == 3));
        // GONE means the page found the places already loaded when it started, instead of waiting
        // for a later event.
        assertEquals(View.GONE, main.findViewById(R.id.progressbar).getVisibility());
    }

    /**
     * Blocks the calling thread until the latch reaches zero; an interrupt ends the wait without
     * failing the test.
     */
    private static void await(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException ignored) {
        }
    }

    @Test
    public void placesSortByDateOrNameAndFilterByContinent() {
        main = BrowseRun.open();
        page(main, R.id.nav_place);
        RecyclerView places = list(R.id.places_recycler_view);
        // Newest first; the place with Status NEW is left out.
        assertEquals(Arrays.asList("Portofino", "Bagan", "Moeraki"), names(places));
        openSortAndFilter();
        ((Spinner) main.findViewById(R.id.sort_spinner)).setSelection(1);
        AppRun.idle();
        assertEquals(Arrays.asList("Bagan", "Moeraki", "Portofino"), names(places));
        // Unticking Europe and tapping the Asia row both hide a continent, which leaves only
        // Oceania's Moeraki.
        click(R.id.cb_europe);
        click(R.id.filter_asia);
        assertEquals(Arrays.asList("Moeraki"), names(places));
        click(R.id.cb_europe);
        assertEquals(Arrays.asList("Moeraki", "Portofino"), names(places));

        // In the name-sorted list with Europe back, position 1 is Portofino, so its id goes out as
        // the "place" extra.
        places.getChildAt(1).performClick();
        assertEquals("place_portofino", started(main, PlaceDetailsActivity.class).getStringExtra("place"));
    }

    @Test
    public void aContinentRowAndItsCheckboxAgree() {
        main = BrowseRun.open();
        page(main, R.id.nav_place);
        openSortAndFilter();
        RecyclerView places = list(R.id.places_recycler_view);
        // Tapping the row toggles the same state as its checkbox, so Oceania's Moeraki drops out
        // and then comes back.
        click(R.id.filter_oceania);
        assertEquals(Arrays.asList("Portofino", "Bagan"), names(places));
        click(R.id.filter_oceania);
        assertEquals(Arrays.asList("Portofino", "Bagan", "Moeraki"), names(places));
        // Unticking the box itself after the row ticked it hides the continent again.
        click(R.id.cb_oceania);
        assertEquals(Arrays.asList("Portofino", "Bagan"), names(places));
    }

    @Test
    public void bucketListShowsPlacesBookmarkedInThePlacesList() throws Exception {
        // With nothing saved, both pages show their empty text and attach no adapter.
        main = BrowseRun.open();
        page(main, R.id.nav_bucket_list);
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_bucket_tv).getVisibility());
        assertNull(list(R.id.images_recycler_view).getAdapter());
        page(main, R.id.nav_favourites);
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_favourite_tv).getVisibility());
        assertNull(list(R.id.images_recycler_view).getAdapter());

        page(main, R.id.nav_place);
        RecyclerView places = list(R.id.places_recycler_view);
        // Moeraki (position 2) is bookmarked before Portofino (position 0), yet the bucket list
        // below shows Portofino first.
        places.getChildAt(2).findViewById(R.id.bucket_list_iv).performClick();
        places.getChildAt(0).findViewById(R.id.bucket_list_iv).performClick();
        page(main, R.id.nav_bucket_list);
        assertEquals(View.GONE, main.findViewById(R.id.empty_bucket_tv).getVisibility());
        RecyclerView bucket = list(R.id.images_recycler_view);
        assertEquals(Arrays.asList("Portofino", "Moeraki"), names(bucket));
        // Row 1 of the bucket list is Moeraki, so its id is the extra on the details intent.
        bucket.getChildAt(1).performClick();
        assertEquals("place_moeraki", started(main, PlaceDetailsActivity.class).getStringExtra("place"));
        // Un-bookmarking here drops the row and the saved entry.
        bucket.getChildAt(0).findViewById(R.id.bucket_list_iv).performClick();
        assertEquals(Arrays.asList("Moeraki"), names(bucket));
        // Reads back the stored bucket-list entries, which shows the removal was also saved, not
        // only shown.
        assertEquals(1, saved("bucketListPlaces").size());
    }

    @Test
    public void itemsSavedInAnEarlierRunShowOnTheirPages() throws Exception {
        // Entries with missing fields are dropped when read back.
        main = BrowseRun.open(new String[] {BAGAN, "place_gone|s_1",
                "place_portofino|s_448762501|Portofino|Italy|Places/Europe/Italy/Portofino/|#1F6FA8|GreatVibes-Regular.otf|-4"},
                new String[] {NOVICE, "place_gone|s_1|Gone", "place_portofino|s_448762501|Road|Places/Europe/Italy/Portofino/"});
        // The first home row shows the filled bookmark because a saved bucket-list entry matches
        // its place.
        assertEquals(R.drawable.ic_bookmark_red_24dp, icon(list(R.id.home_recycler_view).getChildAt(0), R.id.bucket_list_iv));
        page(main, R.id.nav_place);
        RecyclerView places = list(R.id.places_recycler_view);
        assertEquals(Arrays.asList("Portofino", "Bagan", "Moeraki"), names(places));
        // In places order Portofino, Bagan, Moeraki, Bagan (row 1) is filled and Moeraki (row 2)
        // is white, matching the saved entries.
        assertEquals(R.drawable.ic_bookmark_red_24dp, icon(places.getChildAt(1), R.id.bucket_list_iv));
        assertEquals(R.drawable.ic_bookmark_white_24dp, icon(places.getChildAt(2), R.id.bucket_list_iv));
        page(main, R.id.nav_bucket_list);
        // The short place_gone record is left out, so only the two complete records are listed.
        assertEquals(Arrays.asList("Portofino", "Bagan"), names(list(R.id.images_recycler_view)));

        page(main, R.id.nav_favourites);
        // An empty text that is INVISIBLE rather than GONE confirms the page took its non-empty
        // path.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.no_favourite_tv).getVisibility());
        RecyclerView favourites = list(R.id.images_recycler_view);
        // Three favourites were saved but the short place_gone record is not shown, leaving 2.
        assertEquals(2, favourites.getAdapter().getItemCount());
        // The caption comes from the saved record's third field, "Road", not from the place's own
        // name.
        assertEquals("Road", text(favourites.getChildAt(0), R.id.place_tv));
        assertEquals("BAGAN, MYANMAR", text(favourites.getChildAt(1), R.id.country_tv));
        favourites.getChildAt(1).performClick();
        ImageModel image = (ImageModel) started(main, WallpaperActivity.class).getSerializableExtra("imageModel");
        // Row 1, captioned for Bagan, opens the viewer with this ImageModel.
        assertEquals("s_398477695", image.Id);
        // Un-hearting here drops the row and the saved entry.
        favourites.getChildAt(0).findViewById(R.id.favourite_iv).performClick();
        AppRun.idle();
        assertEquals(1, favourites.getAdapter().getItemCount());
        // Only the un-hearted Portofino record is removed from storage; the place_gone record,
        // though not shown, stays saved.
        assertEquals(Arrays.asList(NOVICE, "place_gone|s_1|Gone"), saved("favouriteImages"));
    }

    @Test
    public void aPlaceWithoutColourIsListedAndAnImageOfAnUnlistedPlaceShowsNoOther() throws Exception {
        // The bucket-list record leaves its colour field empty between two pipes. The favourites
        // include a record for a place the places list does not hold.
        main = BrowseRun.open(new String[] {"place_moeraki|s_185680952|Moeraki|New Zealand|Places/Oceania/NewZealand/MoerakiBoulders/||Marguaritas.ttf|-2"},
                new String[] {NOVICE, "place_torres|s_571008061|Paine|Places/SouthAmerica/Chile/TorresdelPaine/",
                        "place_portofino|s_448762501|Road|Places/Europe/Italy/Portofino/"});
        // A bucket-list place saved without a main colour is listed.
        page(main, R.id.nav_bucket_list);
        assertEquals(Arrays.asList("Moeraki"), names(list(R.id.images_recycler_view)));

        // Road, Paine (its place is not listed), Novice, Novice. Un-hearting Road binds Paine again on the row that showed Road.
        page(main, R.id.nav_favourites);
        RecyclerView favourites = list(R.id.images_recycler_view);
        favourites.getChildAt(0).findViewById(R.id.favourite_iv).performClick();
        AppRun.idle();
        // Paine is now bound at position 0, and its row is hidden rather than removed because its
        // place is not listed.
        assertEquals(View.INVISIBLE, favourites.findViewHolderForAdapterPosition(0).itemView.getVisibility());
        // The rows after it still bind normally.
        assertEquals("Novice", text(favourites.findViewHolderForAdapterPosition(1).itemView, R.id.place_tv));
    }

    /** The grid of the tab the image pager shows. */
    private RecyclerView grid() {
        // The image pager sits in fragment_container. Its ViewPager's current item is used as an
        // index into the child fragments, so this assumes they are listed in tab order.
        Fragment pager = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        int tab = ((ViewPager) pager.getView().findViewById(R.id.viewpager)).getCurrentItem();
        return pager.getChildFragmentManager().getFragments().get(tab).getView().findViewById(R.id.images_recycler_view);
    }

    /** A finger drags up across the view. */
    private static void swipeUp(View view) {
        // All three events share the same down time and come 20 ms apart, moving from y 600 to y
        // 100. Dragging the finger up scrolls the grid toward its end, where the next page is
        // requested.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 100, 0));
        // Lets the scroll listener and any posted loading work run before the caller checks the
        // grid.
        AppRun.idle();
    }

    private static boolean loadingRowShown(RecyclerView grid) {
        // Treats view type 1 at the last adapter position as the loading row.
        return grid.getAdapter().getItemViewType(grid.getAdapter().getItemCount() - 1) == 1;
    }

    /**
     * Counts every "image_list_next_page" event logged so far, so a request made by scrolling
     * shows up as a rise in this count.
     */
    private static long pageRequests() {
        return ContentRepository.getInstance().analytics.loggedEvents.stream()
                .filter(event -> event.first.equals("image_list_next_page")).count();
    }

    @Test
    public void imageTabsShowTheirImagesGrowWhenScrolledAndOpenTheViewer() {
        main = BrowseRun.open();
        page(main, R.id.nav_images);
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Eight tabs, with "FOOD" at index 7.
        assertEquals(8, tabs.getTabCount());
        assertEquals("FOOD", tabs.getTabAt(7).getText().toString());
        // The first page is ImageWeeklyLight's one featured image, captioned with its place's
        // country, then the loading row.
        RecyclerView featured = grid();
        // Two items: the one featured image and the loading row after it.
        assertEquals(2, featured.getAdapter().getItemCount());
        assertTrue(loadingRowShown(featured));
        assertEquals("Myanmar", text(featured.getChildAt(0), R.id.image_tv));

        // Scrolling to the end pages in ImageWeekly's featured images by rank, without the NEW
        // draft; a short page ends the paging, so a second scroll asks for nothing.
        swipeUp(featured);
        // Waits for the loaded page to replace the loading row. The extra idle lets the new rows
        // bind before their text is read.
        assertTrue(AppRun.waitFor(() -> !loadingRowShown(featured)));
        AppRun.idle();
        assertEquals("Italy", text(featured.getChildAt(0), R.id.image_tv));
        assertEquals("Myanmar", text(featured.getChildAt(1), R.id.image_tv));
        // Still 2 items: the two fetched images, with no loading row after the short page.
        assertEquals(2, featured.getAdapter().getItemCount());
        long asked = pageRequests();
        swipeUp(featured);
        // An unchanged count proves the second scroll requested no further page.
        assertEquals(asked, pageRequests());
        featured.getChildAt(0).performClick();
        ImageModel image = (ImageModel) started(main, WallpaperActivity.class).getSerializableExtra("imageModel");
        // Row 0, captioned Italy, opens the viewer with this image id.
        assertEquals("s_448762501", image.Id);

        // An image of a place that is not listed is captioned with its own name.
        tabs.getTabAt(1).select();
        AppRun.idle();
        assertEquals("Paine", text(grid().getChildAt(0), R.id.image_tv));
    }
}
