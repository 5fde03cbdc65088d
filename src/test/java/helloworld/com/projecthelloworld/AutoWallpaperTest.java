/*
 * Exercises the auto-wallpaper feature through its screens and its job under Robolectric, on a
 * catalogue cut down to two served cuisine photos so that random picks stay predictable. Before
 * each test, setUp seeds the database, narrows the catalogue and marks the app as already
 * launched. The helpers start screens, tap views, open option dialogs, read job 7 from the
 * JobScheduler shadow and wait for Picasso loads. Each test then checks the resulting views,
 * toasts, preferences, scheduled job and wallpaper bitmaps.
 */
package helloworld.com.projecthelloworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.WallpaperManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import helloworld.com.projecthelloworld.activities.AutoWallpaperActivity;
import helloworld.com.projecthelloworld.activities.AutoWallpaperHistoryActivity;
import helloworld.com.projecthelloworld.activities.MainActivity;
import helloworld.com.projecthelloworld.activities.WallpaperActivity;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.PreferencesManager;
import helloworld.com.projecthelloworld.data.WallpaperManager2;
import helloworld.com.projecthelloworld.model.ImageModel;
import helloworld.com.projecthelloworld.service.AutoWallpaperService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

/** J22 settings screen, J23 scheduled job, J24 setting the bitmap, J25 history. */
@RunWith(RobolectricTestRunner.class)
public class AutoWallpaperTest {

    /** The two cuisine photos the sample storage holds. */
    static final String[] PICKS = {"cuisine_italian|s_249396208|Cuisines/Italian/|Caprese salad",
            "cuisine_italian|s_284974544|Cuisines/Italian/|Cicchetti"};

    /**
     * The application context, used for intents and system services, including the JobScheduler
     * that job reads.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same PreferencesManager singleton the app uses, so the tests read and change the app's
     * own settings.
     */
    private final PreferencesManager prefs = PreferencesManager.getInstance();

    /** Only cuisine is picked, and the cuisine list holds just the two served photos. */
    static void narrowCatalogue() {
        AppRun.serveSampleImages();
        // commit writes synchronously, so the choice is stored before any screen reads it.
        PreferencesManager.getInstance().editor.putString("autoWallpaperCategories", "cuisine").commit();
        // Every slot is overwritten, alternating the two picks (index 5 gets PICKS[1]), so a pick
        // from any index is one of the two served photos. The last field of each entry is the
        // title the preview shows.
        for (int i = 0; i < TravelPhotoCatalog.cuisineEntries.length; i++) {
            TravelPhotoCatalog.cuisineEntries[i] = PICKS[i % 2];
        }
    }

    @Before
    public void setUp() {
        // Seeds the database with an empty Homev2 node and a single Cuisine entry whose Id,
        // cuisine_italian, matches the photos in PICKS; the history test waits until findCuisine
        // returns this entry.
        com.google.firebase.database.FirebaseDatabase.load("{\"v121\":{\"Homev2\":{},\"Cuisine\":{\"0\":{\"Id\":\"cuisine_italian\","
                + "\"Name\":\"Italian cuisine\",\"Region\":\"\",\"Country\":\"Italy\",\"Status\":\"LIVE\",\"MainColor\":\"#B71C1C\","
                + "\"FontType\":\"OldStandard-Regular.ttf\",\"FontSizeModifier\":0}}}}");
        narrowCatalogue();
        // Makes screens start as on a later launch rather than a first one.
        prefs.editor.putBoolean("isFirstTimeLaunch", false).commit();
    }

    /** Waits with the clock moving, as Picasso batches its results 200 ms apart. */
    static boolean loaded(BooleanSupplier condition) {
        // Each round advances the clock by 250 ms here plus 25 ms in waitFor, so a batch held for
        // 200 ms is delivered within one round; there are up to 200 rounds.
        return AppRun.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return condition.getAsBoolean();
        });
    }

    private JobInfo job() {
        // Null while no job 7 is pending, which the tests use to check that the switch cancelled
        // the job.
        return shadowOf((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(7);
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void tap(View root, int id) {
        // Idling afterwards runs whatever the click posted before the test looks at the result.
        root.findViewById(id).performClick();
        AppRun.idle();
    }

    /** The option dialog opened by the given button. */
    private static View dialog(Activity a, int button) {
        tap(a.getWindow().getDecorView(), button);
        // Showing a DialogFragment commits its transaction later; running the pending transactions
        // now makes the fragment findable by the tag dialog.
        a.getFragmentManager().executePendingTransactions();
        // Returns the dialog's own view, so later taps search inside it.
        return ((DialogFragment) a.getFragmentManager().findFragmentByTag("dialog")).getView();
    }

    private static AutoWallpaperActivity openSettings() {
        MainActivity main = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Acts as if the drawer item had been chosen; the 500 ms of clock lets delayed posts run
        // before the started activity is taken.
        nav.getMenu().performIdentifierAction(R.id.nav_auto_wallpaper, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return AppRun.next(main);
    }

    /** The clear item of the menu the history screen creates. */
    private static MenuItem clearItem(Activity a) {
        // A fresh menu filled by the activity's own onCreateOptionsMenu, so the item's visibility
        // reflects the activity's state at the moment of the call.
        Menu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.action_clear_history);
    }

    @Test
    public void drawerOpensSettingsWithPreviewAndSwitchSchedulesJob() {
        AutoWallpaperActivity a = openSettings();
        assertNotNull(a);
        // The preview title is one of the two names, since only those photos remain in the
        // catalogue.
        assertTrue(text(a, R.id.next_wallpaper_preview_title).matches("Caprese salad|Cicchetti"));
        ImageView preview = a.findViewById(R.id.next_wallpaper_preview_image);
        // Picasso loads on another thread, so the test waits for the drawable to appear.
        assertTrue(loaded(() -> preview.getDrawable() != null));
        ImageModel first = WallpaperManager2.getInstance().currentItem;
        tap(a.getWindow().getDecorView(), R.id.next_wallpaper);
        // assertNotSame checks identity: the tap must have stored a different ImageModel object,
        // whichever photo it holds.
        assertNotSame(first, WallpaperManager2.getInstance().currentItem);
        assertEquals(WallpaperManager2.getInstance().currentItem.Name, text(a, R.id.next_wallpaper_preview_title));
        // Before the feature is enabled, the options stay hidden and no job is scheduled.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.auto_wallpaper_options_rl).getVisibility());
        assertNull(job());

        tap(a.getWindow().getDecorView(), R.id.enable_auto_wallpaper_rl);
        JobInfo job = job();
        assertEquals(AutoWallpaperService.class.getName(), job.getService().getClassName());
        // 1440 minutes × 60000 ms = 86,400,000 ms, which is one day.
        assertEquals(1440 * 60000L, job.getIntervalMillis());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());
        assertTrue(prefs.prefs.getBoolean("isAutoWallpaperEnabled", false));
        assertEquals(View.VISIBLE, a.findViewById(R.id.auto_wallpaper_options_rl).getVisibility());
        // The stored category cuisine is shown as Food.
        assertEquals("Categories selected: Food", text(a, R.id.selected_categories));

        prefs.setAutoWallpaperScreenOption(3);
        tap(a.getWindow().getDecorView(), R.id.enable_auto_wallpaper_rl);
        assertNull(job());
        // The default of true means this passes only if false was actually stored.
        assertFalse(prefs.prefs.getBoolean("isAutoWallpaperEnabled", true));
        // Turning the feature off put the screen option, set to 3 just before, back to 1.
        assertEquals(1, prefs.getAutoWallpaperScreenOption());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.auto_wallpaper_options_rl).getVisibility());
    }

    @Test
    public void optionDialogsChangeJobAndTexts() {
        AutoWallpaperActivity a = AppRun.start(new Intent(app, AutoWallpaperActivity.class));
        tap(dialog(a, R.id.pick_frequency), R.id.three_hours);
        // 180 minutes × 60000 ms: the interval of job 7 follows the picked frequency.
        assertEquals(180 * 60000L, job().getIntervalMillis());
        assertEquals("New wallpaper will be set in every 3 hours", text(a, R.id.selected_frequency));
        assertEquals("Frequency was changed to 3 hours", ShadowToast.getTextOfLatestToast());

        tap(a.getWindow().getDecorView(), R.id.download_over_wifi_rl);
        // Wi-Fi only changes the job's network requirement to unmetered.
        assertEquals(JobInfo.NETWORK_TYPE_UNMETERED, job().getNetworkType());
        assertEquals("Auto Wallpaper will download new wallpapers only over WiFi.", text(a, R.id.over_wifi_hint));

        tap(dialog(a, R.id.pick_screens), R.id.lock_ll);
        assertEquals(2, prefs.getAutoWallpaperScreenOption());
        assertEquals("Lock screen will be updated with the new wallpaper", text(a, R.id.screens_selected));

        View categories = dialog(a, R.id.pick_categories);
        // Food was the only category, so unticking it leaves none and the save is refused.
        tap(categories, R.id.cb_food);
        tap(categories, R.id.save);
        assertEquals("Please select at least one category", ShadowToast.getTextOfLatestToast());
        // Favourites alone is also refused while no favourite exists. The dialog stays open, so
        // the same view takes the next taps.
        tap(categories, R.id.cb_favourites);
        tap(categories, R.id.save);
        assertEquals("You don't have any favourite image, please pick at least one first", ShadowToast.getTextOfLatestToast());
        tap(categories, R.id.cb_favourites);
        tap(categories, R.id.cb_sea);
        tap(categories, R.id.cb_towns);
        tap(categories, R.id.save);
        // The categories are stored comma-joined with no spaces, while the label uses the display
        // names Sea and Towns.
        assertEquals("sea,town", prefs.prefs.getString("autoWallpaperCategories", ""));
        assertEquals("Categories selected: Sea, Towns", text(a, R.id.selected_categories));
        assertEquals("Selected categories were updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setNowAppliesBothScreensAndRecordsHistory() {
        // Option 3 covers both screens, as the toast later confirms.
        prefs.setAutoWallpaperScreenOption(3);
        prefs.setAutoWallpaperEnabled(true);
        AutoWallpaperActivity a = AppRun.start(new Intent(app, AutoWallpaperActivity.class));
        String picked = text(a, R.id.next_wallpaper_preview_title);
        tap(a.getWindow().getDecorView(), R.id.set_wallpaper);
        assertEquals("Please stand by wallpaper is updating", ShadowToast.getTextOfLatestToast());
        // While the wallpaper is being set, the progress bar shows; afterwards the button returns
        // and the bar is GONE.
        assertEquals(View.VISIBLE, a.findViewById(R.id.set_wallpaper_progress_bar).getVisibility());
        ShadowWallpaperManager wallpapers = shadowOf(WallpaperManager.getInstance(app));
        assertTrue(loaded(() -> "Both wallpapers are now updated".equals(ShadowToast.getTextOfLatestToast())));
        assertNotNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNotNull(wallpapers.getBitmap(WallpaperManager.FLAG_LOCK));
        assertEquals(View.VISIBLE, a.findViewById(R.id.set_wallpaper).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.set_wallpaper_progress_bar).getVisibility());
        // Setting the wallpaper also records the picked title in the history.
        assertTrue(prefs.getAutoWallpaperHistory().toString().contains(picked));

        tap(a.getWindow().getDecorView(), R.id.set_wallpaper);
        // A second tap with the same pick is refused.
        assertEquals("Wallpaper is already set!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scheduledJobSetsHomeWallpaperOnlyWhenEnabled() {
        AutoWallpaperService service = Robolectric.buildService(AutoWallpaperService.class).create().get();
        ShadowWallpaperManager wallpapers = shadowOf(WallpaperManager.getInstance(app));
        // With the preference off, the job finishes at once and does nothing else.
        service.onStartJob(null);
        assertTrue(shadowOf(service).getIsJobFinished());
        // Waits all 200 rounds and expects neither a toast nor a history entry, which shows the
        // disabled run started no load.
        assertFalse(loaded(() -> ShadowToast.shownToastCount() > 0 || prefs.getAutoWallpaperHistory().length() > 0));
        assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM));

        prefs.setAutoWallpaperEnabled(true);
        service.onStartJob(null);
        assertTrue(loaded(() -> "Home screen wallpaper is now updated".equals(ShadowToast.getTextOfLatestToast())));
        assertNotNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Only the home bitmap is set, which matches the home-screen toast.
        assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_LOCK));
        assertEquals(1, prefs.getAutoWallpaperHistory().length());
        // The history entry holds one of the two photo ids.
        assertTrue(prefs.getAutoWallpaperHistory().toString().matches(".*s_(249396208|284974544).*"));
    }

    @Test
    public void historyListsNewestFirstOpensWallpaperAndClears() {
        AutoWallpaperActivity settings = AppRun.start(new Intent(app, AutoWallpaperActivity.class));
        tap(settings.getWindow().getDecorView(), R.id.check_history);
        AutoWallpaperHistoryActivity empty = AppRun.next(settings);
        // An empty history shows the notice, attaches no adapter and hides the clear item.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_history_tv).getVisibility());
        assertNull(((RecyclerView) empty.findViewById(R.id.images_recycler_view)).getAdapter());
        assertFalse(clearItem(empty).isVisible());

        // These entries put the name before the path, the reverse of the order in PICKS.
        prefs.addAutoWallpaperHistory("cuisine_italian|s_249396208|Caprese salad|Cuisines/Italian/");
        prefs.addAutoWallpaperHistory("cuisine_italian|s_284974544|Cicchetti|Cuisines/Italian/");
        AutoWallpaperHistoryActivity a = AppRun.start(new Intent(app, AutoWallpaperHistoryActivity.class));
        RecyclerView list = a.findViewById(R.id.images_recycler_view);
        // Waits until the seeded cuisine entry can be found before checking the list.
        assertTrue(AppRun.waitFor(() -> ContentRepository.getInstance().findCuisine("cuisine_italian") != null));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.no_history_tv).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // Measuring and laying out the RecyclerView makes it create child views, so there is a
        // first row to click.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(WallpaperActivity.class.getName(), opened.getComponent().getClassName());
        // The first row is the entry added last, so the history lists the newest entry first.
        assertEquals("s_284974544", ((ImageModel) opened.getSerializableExtra("imageModel")).Id);

        assertTrue(clearItem(a).isVisible());
        // Clearing asks for confirmation first; the positive button of that dialog is what clears
        // the history.
        shadowOf(a).clickMenuItem(R.id.action_clear_history);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertEquals(0, prefs.getAutoWallpaperHistory().length());
        // After clearing, the list is GONE and the notice shows.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_history_tv).getVisibility());
    }
}
