/*
 * Drives MainActivity under Robolectric through the drawer pages, the no-connection snackbar, and
 * the return to the foreground after a time away. State is shared through the ContentRepository
 * singleton and the preferences reached through StartUpTest. setUp reloads content, stores the
 * first-launch flag as false and clears the logged analytics events before each test. Navigation
 * goes through select(), which calls the activity's listener and then runs the main looper.
 * assertPage() checks the fragment in the container together with the toolbar and status bar
 * colours.
 */
package helloworld.com.projecthelloworld;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import helloworld.com.projecthelloworld.activities.AutoWallpaperActivity;
import helloworld.com.projecthelloworld.activities.MainActivity;
import helloworld.com.projecthelloworld.activities.SupportUsActivity;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.fragments.BucketListFragment;
import helloworld.com.projecthelloworld.fragments.ExploreFragment;
import helloworld.com.projecthelloworld.fragments.FavouritesFragment;
import helloworld.com.projecthelloworld.fragments.HomeFragment;
import helloworld.com.projecthelloworld.fragments.ImagesPagerFragment;
import helloworld.com.projecthelloworld.fragments.PlacesFragment;
import helloworld.com.projecthelloworld.fragments.StoriesFragment;
import helloworld.com.projecthelloworld.model.HomeWidgetModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5 and J2: the main screen's drawer, colours, back, no-connection snackbar and the 3-hour refresh. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    /**
     * Milliseconds in an hour: 60 * 60 * 1000 = 3,600,000.
     */
    private static final long HOUR = 60 * 60 * 1000;
    /**
     * One instance is shared by every test, which is why setUp clears its logged events.
     */
    private final ContentRepository repo = ContentRepository.getInstance();

    @Before
    public void setUp() {
        StartUpTest.loadContent();
        // commit() writes synchronously, so the flag is stored before any activity in the test
        // starts.
        StartUpTest.prefs().edit().putBoolean("isFirstTimeLaunch", false).commit();
        repo.analytics.loggedEvents.clear();
    }

    @Test
    public void drawerOpensEveryPageInItsColoursAndBackReturnsHome() {
        MainActivity main = AppRun.start(StartUpTest.launcher());
        // Each row holds a menu item id, the expected fragment class, the status bar colour and
        // the toolbar colour. Home comes last, so the loop ends back on the home page.
        Object[][] pages = {
                {R.id.nav_bucket_list, BucketListFragment.class, R.color.colorBucketListDark, R.color.colorBucketList},
                {R.id.nav_place, PlacesFragment.class, R.color.colorPlaceDark, R.color.colorPlace},
                {R.id.nav_explore, ExploreFragment.class, R.color.colorBestTimeToGoDark, R.color.colorBestTimeToGo},
                {R.id.nav_stories, StoriesFragment.class, R.color.colorPlaceDark, R.color.colorPlace},
                {R.id.nav_favourites, FavouritesFragment.class, R.color.colorAccentDark, R.color.colorAccent},
                {R.id.nav_images, ImagesPagerFragment.class, R.color.colorSecondaryDark, R.color.colorSecondary},
                {R.id.nav_home, HomeFragment.class, R.color.colorPrimaryDark, R.color.colorPrimary},
        };
        for (Object[] page : pages) {
            select(main, (Integer) page[0]);
            assertPage(main, (Class<?>) page[1], (Integer) page[2], (Integer) page[3]);
        }
        // the explore page loads its sections
        assertEquals(2, repo.exploreSections.size());
        List<String> logged = new ArrayList<>();
        // Keeps only "navigation" events and their item_id, in logged order, which must follow the
        // row order above.
        repo.analytics.loggedEvents.stream().filter(e -> e.first.equals("navigation"))
                .forEach(e -> logged.add(e.second.getString("item_id")));
        assertEquals(List.of("bucket_list", "places", "explore", "stories", "favourites", "images", "home"), logged);

        // Items that leave the main screen start another activity instead of swapping the
        // fragment. getNextStartedActivity takes each started intent off the queue.
        select(main, R.id.nav_auto_wallpaper);
        assertEquals(AutoWallpaperActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        select(main, R.id.nav_support_us);
        assertEquals(SupportUsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        select(main, R.id.nav_privacy);
        // The privacy item opens a view intent carrying the custom tabs session and toolbar colour
        // extras.
        Intent tab = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://app.example/privacy_policy.html", tab.getDataString());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        assertEquals(0xFF607D8B, tab.getIntExtra("android.support.customtabs.extra.TOOLBAR_COLOR", 0));

        // Goes to a non-home page first, so back has to return to home instead of closing the
        // activity.
        select(main, R.id.nav_place);
        main.onBackPressed();
        AppRun.idle();
        assertPage(main, HomeFragment.class, R.color.colorPrimaryDark, R.color.colorPrimary);
        // Home's search bar has its own menu again: "Search", not the places page's "Sort and filter".
        ArrayList<View> items = new ArrayList<>();
        // Both searches append to the same list. Ending with exactly one item, "Search", shows
        // that the places page's menu item is gone.
        main.findViewById(R.id.floating_search_view).findViewsWithText(items, "Sort and filter", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        main.findViewById(R.id.floating_search_view).findViewsWithText(items, "Search", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals("Search", items.get(0).getContentDescription());
        assertEquals(1, items.size());
        assertFalse(main.isFinishing());
        // A second back press on home finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void noConnectionShowsSnackbarWhoseRetryChecksAgain() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device read as offline from launch.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = AppRun.start(StartUpTest.launcher());
        // Runs one second of main looper time so posted work, including the snackbar, takes place.
        settle();
        TextView retry = main.findViewById(R.id.snackbar_action);
        assertEquals("RETRY", retry.getText().toString());
        assertEquals("No connection", ((TextView) main.findViewById(R.id.snackbar_text)).getText().toString());

        // still offline: the check runs again and shows the message again
        retry.performClick();
        settle();
        // lastEvent returns the most recent matching event. If no such event was logged, it is
        // null and getBoolean would throw.
        assertEquals(Boolean.TRUE, lastEvent("no_internet_connection").getBoolean("value"));
        // Looked up again, because the snackbar shown after the retry can be a new view.
        retry = main.findViewById(R.id.snackbar_action);
        assertTrue(retry.isShown());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Cleared so that the events checked below come only from this retry.
        repo.analytics.loggedEvents.clear();
        retry.performClick();
        settle();
        // The snackbar has gone, so its action id is no longer found in the activity.
        assertNull(main.findViewById(R.id.snackbar_action));
        assertEquals(List.of("no_internet_connection_retry"), StartUpTest.events());
    }

    @Test
    public void returningAfterThreeHoursReloadsHome() {
        // setup() runs create, start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(AppRun.waitFor(() -> repo.placesLoaded));
        // Both references are kept so the assertions can tell whether home and its sections were
        // replaced (new objects) or kept (same objects).
        Fragment home = container(main);
        List<HomeWidgetModel> sections = repo.homeSections;

        // away for 11 s, started 2 h 59 min ago: nothing reloads
        putStartDate(System.currentTimeMillis() - 3 * HOUR + 60_000);
        controller.pause().stop();
        // Written after stop(), so it replaces any background date stored while stopping. The
        // background time is 11,000 ms ago.
        StartUpTest.prefs().edit().putLong("lastAppBackgroundDate", System.currentTimeMillis() - 11_000).commit();
        controller.restart().resume();
        AppRun.idle();
        // The foreground event reports the time away in whole seconds: 11,000 ms gives 11.
        assertEquals(11, lastEvent("app_went_to_foreground").getLong("value"));
        assertSame(home, container(main));
        assertSame(sections, repo.homeSections);

        // started 3 h 1 min ago: the repository is reset and home rebuilt
        putStartDate(System.currentTimeMillis() - 3 * HOUR - 60_000);
        controller.pause().stop().restart().resume();
        AppRun.idle();
        // The refreshing flag must be cleared once the reload has finished.
        assertFalse(repo.refreshing);
        assertNotSame(home, container(main));
        assertTrue(container(main) instanceof HomeFragment);
        assertNotSame(sections, repo.homeSections);
        assertEquals(2, repo.homeSections.size());
        // The reload stores a new start date, checked here as less than 1,000 ms before now.
        assertTrue(System.currentTimeMillis() - StartUpTest.prefs().getLong("lastAppStartDate", 0) < 1000);
    }

    /**
     * Calls the activity's selection listener directly instead of tapping the drawer. It then runs
     * 500 ms of looper time so the fragment change and its events finish.
     */
    private static void select(MainActivity main, int id) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(id));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /**
     * Both backgrounds are cast to ColorDrawable, so any other drawable type fails with
     * ClassCastException instead of an assertion.
     */
    private static void assertPage(MainActivity main, Class<?> fragment, int statusColor, int toolbarColor) {
        assertEquals(fragment, container(main).getClass());
        assertEquals(ContextCompat.getColor(main, toolbarColor),
                ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor());
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertEquals(ContextCompat.getColor(main, statusColor),
                ((ColorDrawable) drawer.getStatusBarBackgroundDrawable()).getColor());
    }

    private static Fragment container(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void putStartDate(long time) {
        StartUpTest.prefs().edit().putLong("lastAppStartDate", time).commit();
    }

    /**
     * Scans every event and keeps the last one with the given name. It returns null when none
     * matches.
     */
    private android.os.Bundle lastEvent(String name) {
        android.os.Bundle found = null;
        for (android.util.Pair<String, android.os.Bundle> event : repo.analytics.loggedEvents) {
            if (event.first.equals(name)) {
                found = event.second;
            }
        }
        return found;
    }

    private static void settle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
