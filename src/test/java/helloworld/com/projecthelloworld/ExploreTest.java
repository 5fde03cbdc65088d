/*
 * Checks the Explore page and the results screen it launches, on a small inline dataset that has
 * two Explore sections. setUp serves sample images, loads DATA, skips onboarding and starts
 * MainActivity, so each test begins on a running main screen. Tests reach Explore through the
 * drawer listener and force a RecyclerView layout so that rows exist. They then read the
 * explore_type extra from each ExploreResultsActivity intent the page launches. Analytics are
 * checked through the repository's logged events, filtered by name.
 */
package helloworld.com.projecthelloworld;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import helloworld.com.projecthelloworld.activities.ExploreResultsActivity;
import helloworld.com.projecthelloworld.activities.MainActivity;
import helloworld.com.projecthelloworld.activities.PlaceDetailsActivity;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.PreferencesManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14 Explore page (drawer nav_explore) and J15 Explore results. */
@RunWith(RobolectricTestRunner.class)
public class ExploreTest {

    /**
     * Two sections: date_jan with Bagan and Moeraki, and travel_romantic with Portofino. Homev2 is
     * present but empty. Items is one string: entries are split by semicolons and fields by pipes.
     * The last two fields come back on the results cards, for example Bagan's 4 and Nov - Feb.
     */
    private static final String DATA = "{\"v121\":{\"Homev2\":{},\"Explore\":{"
            + "\"e1\":{\"Id\":\"date_jan\",\"Title\":\"Best in January\",\"Items\":\""
            + "place_bagan|s_406445356|Bagan|Myanmar|Places/Asia/Myanmar/Bagan/|#C0392B|KaushanScript-Regular.otf|0|4|Nov - Feb;"
            + "place_moeraki|s_185680952|Moeraki Boulders|New Zealand|Places/Oceania/NewZealand/MoerakiBoulders/|#8D6E63|Marguaritas.ttf|-2|14|Dec - Mar\"},"
            + "\"e2\":{\"Id\":\"travel_romantic\",\"Title\":\"Romantic\",\"Items\":\""
            + "place_portofino|s_448762501|Portofino|Italy|Places/Europe/Italy/Portofino/|#2E86C1|GreatVibes-Regular.otf|0|2|May - Sep\"}}}}";

    /**
     * Rebuilt in setUp for every test. The results screens in the third test are started with it
     * as their context.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        AppRun.serveSampleImages();
        FirebaseDatabase.load(DATA);
        PreferencesManager.getInstance().editor.putBoolean("isFirstTimeLaunch", false).commit();
        // An explicit MAIN intent naming MainActivity in the app's own package.
        main = AppRun.start(new Intent(Intent.ACTION_MAIN).setClassName(
                "helloworld.com.projecthelloworld", MainActivity.class.getName()));
    }

    private View openExplore() {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Goes through the same listener the drawer calls, then idles so the fragment switch has
        // happened.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_explore));
        AppRun.idle();
        // Returns the page's root view, reached from a month button, so callers can look up any
        // Explore view from it.
        return main.findViewById(R.id.month_jan).getRootView();
    }

    private static View row(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        // Measuring with a zero spec (unspecified) and laying out into a 1080 by 1920 frame makes
        // the list create its view holders. Before a layout pass, findViewHolderForAdapterPosition
        // returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String nextExploreType() {
        // Each call takes the next started intent, so successive checks see the launches in the
        // order they happened.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ExploreResultsActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("explore_type");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<Bundle> events(String name) {
        List<Bundle> found = new ArrayList<>();
        // Keeps the bundle of every logged event with that name, in the order logged, so tests can
        // index the first or second occurrence.
        for (Pair<String, Bundle> event : ContentRepository.getInstance().analytics.loggedEvents) {
            if (event.first.equals(name)) {
                found.add(event.second);
            }
        }
        return found;
    }

    @Test
    public void explorePageButtonsSeekBarAndCardsOpenResults() {
        View page = openExplore();
        // The page asks for the Explore sections.
        assertEquals(2, ContentRepository.getInstance().exploreSections.size());

        // Six month buttons fit in one row of the screen.
        assertTrue(6 * page.findViewById(R.id.month_jun).getLayoutParams().width < ContentRepository.getScreenWidth());
        // Worked pairs: month_jan launches date_jan and month_dec launches date_dec.
        page.findViewById(R.id.month_jan).performClick();
        assertEquals("date_jan", nextExploreType());
        page.findViewById(R.id.month_dec).performClick();
        assertEquals("date_dec", nextExploreType());

        SeekBar seekBar = page.findViewById(R.id.seekBar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        // A release before the bar ever moved sends the starting mark, 1 day.
        listener.onStopTrackingTouch(seekBar);
        // The test idles the main looper 200 ms after each release, so it expects the results
        // launch within that time rather than at once.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("length_1", nextExploreType());
        // Worked values: progress 50 launches length_5 and progress 90 launches length_14.
        seekBar.setProgress(50);
        listener.onStopTrackingTouch(seekBar);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("length_5", nextExploreType());
        seekBar.setProgress(90);
        listener.onStopTrackingTouch(seekBar);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("length_14", nextExploreType());

        // The click goes to card_view inside the row, and that is where the results launch is
        // expected.
        View romantic = row(page, R.id.travel_type_list, 0);
        assertEquals("Romantic", text(romantic, R.id.title));
        romantic.findViewById(R.id.card_view).performClick();
        assertEquals("travel_romantic", nextExploreType());
        View europe = row(page, R.id.continent_list, 1);
        assertEquals("Europe", text(europe, R.id.title));
        europe.findViewById(R.id.card_view).performClick();
        assertEquals("continent_europe", nextExploreType());
    }

    @Test
    public void resultsShowTheSectionsPlacesWithBookmarkAndDetails() {
        openExplore().findViewById(R.id.month_jan).performClick();
        // The results activity for the intent the January tap started.
        ExploreResultsActivity results = AppRun.next(main);
        assertEquals("Best in January", text(results.getWindow().getDecorView(), R.id.explore_title));
        // Explore was already loaded when the page opened, so the results are filled at once and
        // the spinner is hidden.
        assertEquals(View.GONE, results.findViewById(R.id.progressbar).getVisibility());
        View root = results.getWindow().getDecorView();
        RecyclerView list = results.findViewById(R.id.explore_results_recycler_view);
        // The date_jan section in DATA has two entries, Bagan and Moeraki.
        assertEquals(2, list.getAdapter().getItemCount());
        View bagan = row(root, R.id.explore_results_recycler_view, 0);
        assertEquals("Bagan", text(bagan, R.id.place_tv));
        // A card is narrower than the screen, so the next one peeks in.
        assertTrue(bagan.getLayoutParams().width < ContentRepository.getScreenWidth());
        assertEquals("Myanmar", text(bagan, R.id.location_tv));
        // Traced from DATA: Bagan's 4 shows as 4 days, and Moeraki's 14 shows below as a 2+ week
        // recommendation.
        assertEquals("4 days recommended", text(bagan, R.id.travel_length_tv));
        assertEquals("Best Time to Go: Nov - Feb", text(bagan, R.id.best_time_to_go_tv));
        View moeraki = row(root, R.id.explore_results_recycler_view, 1);
        assertEquals("2+ week recommended", text(moeraki, R.id.travel_length_tv));

        // The bookmark adds the place to the bucket list, a second tap takes it out again.
        ContentRepository repository = ContentRepository.getInstance();
        // Each tap updates the repository list and the saved preference, and logs
        // place_bucket_list_change with the new state in value: true on the first tap, false on
        // the second.
        bagan.findViewById(R.id.favourite_bucket_list_iv).performClick();
        assertEquals("place_bagan", repository.bucketListPlaces.get(0).Id);
        assertTrue(PreferencesManager.getInstance().getBucketListPlaces().toString().contains("place_bagan"));
        bagan.findViewById(R.id.favourite_bucket_list_iv).performClick();
        assertTrue(repository.bucketListPlaces.isEmpty());
        assertFalse(PreferencesManager.getInstance().getBucketListPlaces().toString().contains("place_bagan"));
        List<Bundle> changes = events("place_bucket_list_change");
        assertEquals(2, changes.size());
        assertTrue(changes.get(0).getBoolean("value"));
        assertFalse(changes.get(1).getBoolean("value"));

        moeraki.findViewById(R.id.card_view).performClick();
        // The place extra carries the Id of the tapped item in DATA.
        Intent details = shadowOf(results).getNextStartedActivity();
        assertEquals(PlaceDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("place_moeraki", details.getStringExtra("place"));
    }

    @Test
    public void resultsWaitForExploreToLoadAndIgnoreUnknownTypes() {
        // Started before anything loaded Explore: the screen asks for it and fills on ExploreLoadedEvent.
        assertTrue(ContentRepository.getInstance().exploreSections.isEmpty());
        ExploreResultsActivity results = AppRun.start(new Intent(main, ExploreResultsActivity.class)
                .putExtra("explore_type", "travel_romantic"));
        RecyclerView list = results.findViewById(R.id.explore_results_recycler_view);
        // assertTrue on waitFor makes a timeout fail the test instead of falling through to a null
        // adapter.
        assertTrue(AppRun.waitFor(() -> list.getAdapter() != null));
        // Only Portofino is in travel_romantic.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Romantic", text(results.getWindow().getDecorView(), R.id.explore_title));
        // With one result there is no blend, so the window's dark background stays behind the white title.
        assertEquals(results.getColor(R.color.colorPrimaryDark), ((ColorDrawable) results.getWindow().getDecorView().getBackground()).getColor());
        assertEquals(View.GONE, results.findViewById(R.id.progressbar).getVisibility());

        // An unknown type keeps the spinner and shows no list.
        ExploreResultsActivity unknown = AppRun.start(new Intent(main, ExploreResultsActivity.class)
                .putExtra("explore_type", "date_never"));
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.progressbar).getVisibility());
        assertEquals("", text(unknown.getWindow().getDecorView(), R.id.explore_title));
        assertNull(((RecyclerView) unknown.findViewById(R.id.explore_results_recycler_view)).getAdapter());
        // Index 1 is the second explore_start; the first came from the travel_romantic screen
        // above. Its value holds the requested type even though no section matched it.
        assertEquals("date_never", events("explore_start").get(1).getString("value"));
        // An empty type (the seek bar released unmoved) leaves the bare screen and logs nothing.
        AppRun.start(new Intent(main, ExploreResultsActivity.class).putExtra("explore_type", ""));
        // Still two events: the empty type added no explore_start.
        assertEquals(2, events("explore_start").size());
    }
}
