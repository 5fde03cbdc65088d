/*
 * Robolectric tests of what a process start sets up and of where the launcher leads on the first
 * and on later launches. Before each test the content JSON from the test resources is loaded into
 * FirebaseDatabase and earlier analytics events are cleared. The application's onCreate, which
 * Robolectric runs for each test and which two tests call again to act as a new start, counts
 * sessions and records the start time, screen size, version and country, and fills the
 * ContentRepository singleton. The tests check what is kept or dropped from the content, the
 * onboarding flow, the home screen's image, and a one-time move of old favourites and wallpaper
 * history into the current format. The static helpers are also used by other tests.
 */
package helloworld.com.projecthelloworld;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import helloworld.com.projecthelloworld.activities.MainActivity;
import helloworld.com.projecthelloworld.activities.OnboardingActivity;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.fragments.HomeFragment;
import helloworld.com.projecthelloworld.model.HomeWidgetModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1, J3, J4: what the process start sets up and loads, onboarding on the first launch, home on a later one. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /**
     * The app's own singleton, so the tests read the very state the screens use.
     */
    private final ContentRepository repo = ContentRepository.getInstance();

    /** The small test content (two of each kind, plus drafts and sections the app must leave out). */
    static void loadContent() {
        // The "\A" delimiter makes the whole stream one token, read as UTF-8. A missing resource
        // gives a null stream, and the Scanner then fails.
        InputStream in = StartUpTest.class.getResourceAsStream("/startup/content.json");
        FirebaseDatabase.load(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
    }

    static SharedPreferences prefs() {
        // The file name must match the one the app writes; mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("helloworld.com.projecthelloworld.preferences", 0);
    }

    static Intent launcher() {
        // An implicit launcher intent limited to this package, so AppRun.start reaches the app's
        // launcher activity.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    static List<String> events() {
        // Event names in logged order, duplicates kept, so two page turns show up twice.
        List<String> names = new ArrayList<>();
        ContentRepository.getInstance().analytics.loggedEvents.forEach(e -> names.add(e.first));
        return names;
    }

    @Before
    public void setUp() {
        loadContent();
        // Anything logged before the test, such as during start-up, is dropped so each test counts
        // only its own events.
        repo.analytics.loggedEvents.clear();
    }

    /** A new process starts with the static flag unset; tests share one. */
    @After
    public void tearDown() {
        ContentRepository.smallScreen = false;
    }

    @Test
    @Config(qualifiers = "de-rCH-w480dp-h800dp-mdpi")
    public void processStartSetsUpAndLoadsTheContent() {
        long now = System.currentTimeMillis();
        assertEquals(1, prefs().getInt("sessionNum", 0));
        // The recorded start time must fall within the last minute.
        assertTrue(now - prefs().getLong("lastAppStartDate", 0) < 60_000);
        // 480 x 800 is the largest screen counted as small
        assertEquals(480, ContentRepository.screenWidth);
        assertEquals(800, ContentRepository.screenHeight);
        assertTrue(ContentRepository.smallScreen);
        assertEquals(1, ContentRepository.appVersion);
        assertEquals("CH", repo.countryCode);

        assertTrue(loaded());
        // the flag section (101) and the one for app version 2 are left out
        List<String> titles = new ArrayList<>();
        for (HomeWidgetModel section : repo.homeSections) {
            titles.add(section.Title);
        }
        assertEquals(Arrays.asList("Place of the week", "Images of the week"), titles);
        // The first section keeps one item.
        assertEquals(1, repo.homeSections.get(0).HomeWidgetItems.size());
        // drafts (Status NEW) are left out
        assertEquals(new TreeSet<>(Arrays.asList("place_bagan", "place_portofino")), new TreeSet<>(repo.placeDetails.keySet()));
        assertEquals(new TreeSet<>(Arrays.asList("s_406445356", "s_448762501")), new TreeSet<>(repo.photos.keySet()));
        assertEquals(new TreeSet<>(Arrays.asList("story_bagan", "story_portofino")), new TreeSet<>(repo.stories.keySet()));
        // The content has no explore sections that the app keeps.
        assertTrue(repo.exploreSections.isEmpty());
    }

    @Test
    public void firstLaunchShowsOnboardingWhoseSkipAndStartOpenMain() {
        // On a first launch main finishes at once and starts onboarding, and the first-launch flag
        // is already false, so the next launch skips it.
        Activity main = AppRun.start(launcher());
        assertTrue(main.isFinishing());
        OnboardingActivity onboarding = AppRun.next(main);
        assertFalse(prefs().getBoolean("isFirstTimeLaunch", true));

        ViewPager pager = onboarding.findViewById(R.id.view_pager);
        View startButton = onboarding.findViewById(R.id.start_btn);
        // Three pages: the start button shows only on the last page, and dot3 is hidden there.
        // Each page change logs one onboarding_next_page.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals(View.INVISIBLE, startButton.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, startButton.getVisibility());
        assertEquals(View.INVISIBLE, onboarding.findViewById(R.id.dot3).getVisibility());
        assertEquals(Arrays.asList("onboarding_next_page", "onboarding_next_page"), events());

        // Start finishes onboarding and opens main on HomeFragment.
        startButton.performClick();
        assertTrue(onboarding.isFinishing());
        MainActivity home = AppRun.next(onboarding);
        assertFalse(home.isFinishing());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);

        // A second onboarding opened directly: skip also goes to MainActivity, and by now
        // onboarding_get_started has been logged.
        OnboardingActivity again = AppRun.start(new Intent(main, OnboardingActivity.class));
        again.findViewById(R.id.skip_btn).performClick();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(events().contains("onboarding_get_started"));
    }

    @Test
    public void laterLaunchOpensHomeWithItsImageFromStorage() {
        assertTrue(loaded());
        // With first launch already done and onCreate called again, this acts as the next start,
        // and sessionNum goes from 1 to 2.
        prefs().edit().putBoolean("isFirstTimeLaunch", false).commit();
        // the next process start
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(2, prefs().getInt("sessionNum", 0));
        // Lets image requests resolve so the home card can get a bitmap.
        AppRun.serveSampleImages();
        MainActivity main = AppRun.start(launcher());
        assertFalse(main.isFinishing());
        // No onboarding was started on this launch.
        assertNull(shadowOf(main).getNextStartedActivity());
        RecyclerView list = main.findViewById(R.id.home_recycler_view);
        // The first home card's preview must end up with a decoded bitmap.
        assertTrue(AppRun.waitFor(() -> list.getChildCount() > 0 && hasBitmap(list.getChildAt(0).findViewById(R.id.preview_iv))));
    }

    @Test
    public void firstStartAfterAnUpdateMovesOldFavouritesAndHistoryOnce() {
        assertTrue(loaded());
        // Removing the marker makes the start migrate again. The old favourite is a boolean keyed
        // by image id, and the old history lists one loaded image id among ids that match no
        // loaded photo.
        prefs().edit().putBoolean("isFirstTimeLaunch", false).remove("favourites_and_auto_wallpaper_regenerated")
                .putBoolean("s_406445356", true)
                .putString("autoWallpaperHistoryArray", "[\"s_448762501\",\"s_2\",\"s_unknown\"]").commit();
        RuntimeEnvironment.getApplication().onCreate();
        // Waits until the favourite is in the repository and both photos are loaded.
        assertTrue(AppRun.waitFor(() -> repo.favouritePhotos.size() == 1 && repo.photos.size() == 2));
        assertTrue(prefs().getBoolean("favourites_and_auto_wallpaper_regenerated", false));
        assertFalse(prefs().contains("s_406445356"));
        // The favourite is stored again as a JSON array of parentId|id|name|baseUrl strings with
        // escaped slashes, and the old key is gone.
        assertEquals("[\"place_bagan|s_406445356|Sunrise|Places\\/Asia\\/Myanmar\\/Bagan\\/\"]", prefs().getString("favouriteImages", ""));
        assertEquals("[\"place_portofino|s_448762501|Road|Places\\/Europe\\/Italy\\/Portofino\\/\"]",
                prefs().getString("autoWallpaperHistoryArray", ""));
        assertTrue(repo.photos.get("s_406445356").isFavourite);
        assertFalse(repo.photos.get("s_448762501").isFavourite);
        // Running onCreate again leaves two home sections, not four.
        assertEquals(2, repo.homeSections.size());
    }

    /** Picasso hands decoded images over in 200 ms batches, so the test clock has to move on. */
    private static boolean hasBitmap(ImageView view) {
        // Each poll moves the clock 100 ms, so a 200 ms batch arrives within two polls.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return view.getDrawable() instanceof BitmapDrawable;
    }

    /** Waits until everything the start loads has arrived. */
    private boolean loaded() {
        // wildlife and cuisines are private lists, so they are read by reflection.
        return AppRun.waitFor(() -> repo.placesLoaded && repo.weeklyImagesLoaded && repo.stories.size() == 2
                && field("wildlife").size() == 1 && field("cuisines").size() == 2);
    }

    @SuppressWarnings("unchecked")
    private List<Object> field(String name) {
        try {
            // A renamed or missing field fails the test as an AssertionError instead of a checked
            // exception.
            java.lang.reflect.Field field = ContentRepository.class.getDeclaredField(name);
            field.setAccessible(true);
            return (List<Object>) field.get(repo);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
