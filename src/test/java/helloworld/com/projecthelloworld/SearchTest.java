/*
 * Robolectric tests that drive MainActivity's floating search from typing to the screens a result
 * opens. Each test loads a small fixed database, skips onboarding, starts main and waits until
 * places are loaded. Queries are typed into the overlay search view's text field; the tests then
 * let the debounce run and read the suggestion rows back as plain strings. All views are found by
 * walking the view tree, so a row is any TextView in the overlay other than its query field. The
 * checks cover score order, rows from the Search index, the intents and analytics a tap produces,
 * the empty query, and the Sort and filter drawer.
 */
package helloworld.com.projecthelloworld;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.google.firebase.database.FirebaseDatabase;

import helloworld.com.projecthelloworld.activities.MainActivity;
import helloworld.com.projecthelloworld.activities.PlaceDetailsActivity;
import helloworld.com.projecthelloworld.activities.WallpaperActivity;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.PreferencesManager;
import helloworld.com.projecthelloworld.model.ImageModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search (issue 8): the floating search of MainActivity, scored places and the search index. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Filled by String.format in this order: record key, Id, Name, Region, Country, Continent,
     * cover image id, cover base URL, then the Images string. Every place here is LIVE.
     */
    private static final String PLACE = """
            "%s": {"Id": "%s", "Name": "%s", "Region": "%s", "Country": "%s", "Continent": "%s", "Status": "LIVE",
                   "CoverImageId": "%s", "CoverImageBaseUrl": "%s", "MainColor": "#336699", "DateAdded": "12/03/2018 10:00:00",
                   "Images": "%s"}""";
    /**
     * Three places under keys "0" to "2". Cinque Terre has no cover and no images. The single
     * Search entry is keyed by the lower-case query "portofino liguria"; its Result holds
     * ';'-separated records, and the last record, "broken", has no '|' fields. The first test
     * expects only two rows from this entry, and the Portofino image appears only once.
     */
    private static final String DATA = "{\"v121\": {\"Place\": {"
            + String.format(PLACE, "0", "place_bagan", "Bagan", "", "Myanmar", "asia", "s_406445356",
                    "Places/Asia/Myanmar/Bagan/", "s_406445356|1|Sunrise with hot air balloons|Balloons|0") + ","
            + String.format(PLACE, "1", "place_portofino", "Portofino", "Liguria", "Italy", "europe", "s_448762501",
                    "Places/Europe/Italy/Portofino/", "s_448762501|1|Portofino harbour|Boats|0") + ","
            + String.format(PLACE, "2", "place_cinque_terre", "Cinque Terre", "Liguria", "Italy", "europe", "", "", "")
            + """
            }, "Search": {"0": {"Query": "portofino liguria", "Result":
                "cuisine_italian|s_249396208|Caprese salad|Cuisines/Italian/;place_portofino|s_448762501|Portofino harbour|Places/Europe/Italy/Portofino/;broken"}}}}""";

    /**
     * The activity under test, started again for every test.
     */
    private MainActivity main;
    /**
     * The second search view, floating_search_view2, is the overlay that shows the query field and
     * the rows; floating_search_view is the bar in the app bar that opens it.
     */
    private ViewGroup overlay;

    @Before
    public void openMain() {
        // The data must be loaded before MainActivity starts so the repository reads it. The false
        // first-launch flag sends the launch straight to main instead of onboarding. Waiting for
        // placesLoaded ensures every query below is scored against all three places.
        FirebaseDatabase.load(DATA);
        PreferencesManager.getInstance().editor.putBoolean("isFirstTimeLaunch", false).commit();
        main = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertTrue(AppRun.waitFor(() -> ContentRepository.getInstance().placesLoaded));
        overlay = main.findViewById(R.id.floating_search_view2);
    }

    private void tap(int searchViewId, String title) {
        ArrayList<View> found = new ArrayList<>();
        // Menu items are matched by content description, and only inside the given search view.
        main.findViewById(searchViewId).findViewsWithText(found, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Exactly one match is required, so a missing or duplicated item fails with its title as
        // the message.
        assertEquals(title, 1, found.size());
        found.get(0).performClick();
        AppRun.idle();
    }

    private static EditText queryField(View searchView) {
        // Takes the first EditText in tree order; get() throws if the view has no text field.
        return (EditText) views(searchView).stream().filter(v -> v instanceof EditText).findFirst().get();
    }

    private List<String> search(String query) {
        // The text watcher reacts to setText; awaitRows does the rest.
        queryField(overlay).setText(query);
        return awaitRows();
    }

    /** Lets the 400 ms debounce pass and waits for the spinner to give way to the rows. */
    private List<String> awaitRows() {
        ProgressBar spinner = ((FloatingSearchView) overlay).mSearchProgress;
        // Right after the text changes the spinner must already show, which proves a search was
        // scheduled.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // Moves the main looper clock past the 400 ms debounce so the pending search runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Results are in once the spinner is GONE.
        assertTrue(AppRun.waitFor(() -> spinner.getVisibility() == View.GONE));
        return rows();
    }

    /** The suggestion rows: the overlay's TextViews other than its query field. */
    private List<TextView> rowViews() {
        // Rows come back in pre-order tree order, which is the order the list assertions compare.
        return views(overlay).stream().filter(v -> v instanceof TextView && !(v instanceof EditText))
                .map(v -> (TextView) v).collect(Collectors.toList());
    }

    private List<String> rows() {
        return rowViews().stream().map(v -> v.getText().toString()).collect(Collectors.toList());
    }

    private void tapRow(String text) {
        // Exact text match on the first such row; get() throws if no row shows that text.
        rowViews().stream().filter(v -> v.getText().toString().equals(text)).findFirst().get().performClick();
        AppRun.idle();
    }

    private static List<View> views(View view) {
        // Pre-order traversal: a view comes before its children, and children follow in index
        // order.
        List<View> found = new ArrayList<>(List.of(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    @Test
    public void typingShowsScoredSuggestionsThatOpenPlacesAndImages() {
        // Home at launch: its search item opens the search.
        tap(R.id.floating_search_view, "Search");
        AppRun.idle();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(queryField(overlay).hasFocus());

        // Portofino: name 4 + region 3; Cinque Terre: region 3; the index image scores 1 and the place's
        // own image 0 (the index copy of it is dropped); Bagan's empty region matches nothing.
        assertEquals(List.of("Portofino", "Cinque Terre", "Caprese salad", "Portofino harbour"),
                search("Portofino Liguria"));

        // A place row opens PlaceDetailsActivity with the place Id under "place" and hides the
        // overlay as INVISIBLE, not GONE.
        tapRow("Portofino");
        Intent place = shadowOf(main).getNextStartedActivity();
        assertEquals(PlaceDetailsActivity.class.getName(), place.getComponent().getClassName());
        assertEquals("place_portofino", place.getStringExtra("place"));
        assertEquals(View.INVISIBLE, overlay.getVisibility());

        // Tapping the search bar again searches the query still in the field.
        queryField(main.findViewById(R.id.floating_search_view)).requestFocus();
        AppRun.idle();
        // Focusing the bar reopens the overlay and runs the old query again, so the spinner shows
        // and the same four rows return.
        assertEquals(4, awaitRows().size());
        // An index row opens WallpaperActivity. Its ImageModel comes from the record
        // "cuisine_italian|s_249396208|Caprese salad|Cuisines/Italian/", read in the order
        // ParentId, Id, Name, BaseUrl.
        tapRow("Caprese salad");
        Intent image = shadowOf(main).getNextStartedActivity();
        assertEquals(WallpaperActivity.class.getName(), image.getComponent().getClassName());
        ImageModel model = (ImageModel) image.getSerializableExtra("imageModel");
        assertEquals("s_249396208 cuisine_italian Caprese salad Cuisines/Italian/ 2",
                model.Id + " " + model.ParentId + " " + model.Name + " " + model.BaseUrl + " " + model.Type);
        // reduce((a, b) -> b) keeps the last search_hit, so the hit logged for the earlier
        // Portofino tap is passed over.
        Pair<String, android.os.Bundle> hit = ContentRepository.getInstance().analytics.loggedEvents.stream()
                .filter(e -> e.first.equals("search_hit")).reduce((a, b) -> b).get();
        assertEquals("s_249396208 image", hit.second.getString("item_id") + " " + hit.second.getString("content_type"));
    }

    @Test
    public void queryRulesAndSortAndFilterDrawer() {
        // Places page (from the drawer): its search bar has "Search" and "Sort and filter" items.
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_place, 0);
        AppRun.idle();
        tap(R.id.floating_search_view, "Search");
        // Fills the index rows for "portofino liguria" so the next query can show they are not
        // carried over.
        search("portofino liguria");
        // Upper case and spaces are dropped; the continent scores 1 for both European places, and the
        // previous query's index results are not merged in (this query has no index entry).
        List<String> europe = search("  EUROPE ");
        // Both places tie at 1, so their order is left open and they are compared as a set.
        assertEquals(Set.of("Cinque Terre", "Portofino"), Set.copyOf(europe.subList(0, 2)));
        // Only the images of places that matched follow them: Cinque Terre has none and Bagan did
        // not match.
        assertEquals(List.of("Portofino harbour"), europe.subList(2, europe.size()));

        // An empty query cancels a pending search and clears the list.
        queryField(overlay).setText("bagan");
        queryField(overlay).setText("");
        // 500 ms is past the 400 ms debounce, so a "bagan" search still pending would have run by
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // searchQuery still holds the trimmed, lower-cased query that last ran, which shows
        // "bagan" was cancelled.
        assertEquals("europe", ContentRepository.getInstance().searchQuery);
        assertEquals(List.of(), rows());

        // The left button leaves the search.
        ((FloatingSearchView) overlay).mLeftAction.performClick();
        AppRun.idle();
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.appbar_layout).getVisibility());

        tap(R.id.floating_search_view, "Sort and filter");
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Sixty 16 ms steps move the clock by 960 ms, and computeScroll advances the drawer's
        // scroller at each step.
        for (int frame = 0; frame < 60; frame++) { // the drawer slides as frames are drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        // Sort and filter opens the END drawer only; the START navigation drawer stays shut.
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }
}
