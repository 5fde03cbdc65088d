/*
 * Runs MainActivity under Robolectric on the browse/db.json fixture and reads back what the browse
 * pages show and what they save. open and launch load the fixture into FirebaseDatabase, mark
 * onboarding as done, can seed the saved bucket list and favourites, and then build the activity.
 * open also blocks until the repository reports places and weekly images loaded and no AsyncTask
 * pool thread is busy. The static controller is shared state, so close must run after each test:
 * it tears the activity down and drops the ContentRepository singleton, and the next open then
 * starts on a new repository.
 */
package helloworld.com.projecthelloworld;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import org.json.JSONArray;
import org.json.JSONException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.ThreadPoolExecutor;

import helloworld.com.projecthelloworld.activities.MainActivity;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.PreferencesManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test helper for the home, places, bucket list, favourites and images pages (HomeTest, PlacesTest). */
final class BrowseRun {
    /** Saved forms of a bucket-list place and of a favourite image from browse/db.json. */
    static final String BAGAN = "place_bagan|s_406445356|Bagan|Myanmar|Places/Asia/Myanmar/Bagan/|#C0392B|KaushanScript-Regular.otf|0";
    static final String NOVICE = "place_bagan|s_398477695|Novice|Places/Asia/Myanmar/Bagan/";
    /**
     * Set by launch and used by open and close. It holds only the activity launched most recently,
     * so close ends only that one.
     */
    private static ActivityController<MainActivity> controller;

    /** A second launch (onboarding done) of MainActivity on the test data, once it is loaded. */
    static MainActivity open() {
        // A null bucketList skips the preference seeding entirely, and favourites is then not
        // read.
        return open(null, null);
    }

    /**
     * As open(), on a later start whose preferences hold these saved bucketListPlaces and
     * favouriteImages entries: the app's start-up load (ContentRepository.reset) runs again on them.
     */
    static MainActivity open(String[] bucketList, String[] favourites) {
        launch(bucketList, favourites);
        // Places and the weekly images are in, and their loaders have posted their events.
        AppRun.waitFor(() -> ContentRepository.getInstance().placesLoaded && ContentRepository.getInstance().weeklyImagesLoaded
                && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        return controller.get();
    }

    /** As open(), without waiting for the content to load. */
    static MainActivity launch(String[] bucketList, String[] favourites) {
        // The \A delimiter matches only at the start of input, so next() returns the whole
        // resource as one string.
        FirebaseDatabase.load(new Scanner(BrowseRun.class.getResourceAsStream("/browse/db.json"), "UTF-8").useDelimiter("\\A").next());
        PreferencesManager preferences = PreferencesManager.getInstance();
        // commit writes synchronously, so the flag is stored before MainActivity reads it during
        // setup. false sends the launch past onboarding.
        preferences.editor.putBoolean("isFirstTimeLaunch", false).commit();
        if (bucketList != null) {
            // Seeding waits for the places first, so the seeded preferences are written, and reset
            // is run on them, with the places already in the repository.
            AppRun.waitFor(() -> ContentRepository.getInstance().placesLoaded);
            // Each entry is stored as one JSON string, the same form saved() reads back.
            // favourites must be non-null whenever bucketList is, since Arrays.asList on a null
            // array throws.
            preferences.editor.putString("bucketListPlaces", new JSONArray(Arrays.asList(bucketList)).toString())
                    .putString("favouriteImages", new JSONArray(Arrays.asList(favourites)).toString()).commit();
            ContentRepository.getInstance().reset();
        }
        // setup() takes the activity through create, start and resume and makes it visible, so
        // callers can look up its views at once.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Picks a drawer entry as the drawer does. */
    static void page(MainActivity main, int itemId) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // Calls the activity's selection listener directly rather than tapping the menu. The idle
        // that follows runs the work the selection queued, so the new page's views exist when this
        // returns.
        main.onNavigationItemSelected(drawer.getMenu().findItem(itemId));
        AppRun.idle();
    }

    static String text(View parent, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if
        // parent has no view with that id.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The drawable resource an image view shows. */
    static int icon(View parent, int id) {
        // Reads the resource id the drawable was created from, so a bookmark or heart state can be
        // compared with R.drawable constants.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The place names a places grid shows, in order. */
    static List<String> names(RecyclerView list) {
        // Idles first so the latest data is bound. findViewHolderForAdapterPosition returns null
        // for rows that are not laid out, so this only works when the grid has every item on
        // screen.
        AppRun.idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(list.findViewHolderForAdapterPosition(i).itemView, R.id.place_tv));
        }
        return names;
    }

    /** The next activity the given one started, checked to be of the given type. */
    static Intent started(Activity from, Class<?> type) {
        // The shadow hands out each started intent once, in order. If nothing was started it
        // returns null, and the class-name check then throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The entries of a JSON-array preference (bucketListPlaces, favouriteImages). */
    static List<String> saved(String key) throws JSONException {
        // A missing key reads as an empty array, so a list that was never saved gives an empty
        // result.
        JSONArray array = new JSONArray(PreferencesManager.getInstance().prefs.getString(key, "[]"));
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            entries.add(array.getString(i));
        }
        return entries;
    }

    /** Ends the run as the process would end: the activity, and the repository with its state. */
    static void close() throws ReflectiveOperationException {
        // Runs the activity's closing callbacks in the order the system would.
        controller.pause().stop().destroy();
        // Clearing the static field makes the next getInstance build a new repository, with its
        // loaded flags and lists empty again. Without this, one test's bookmarks and loaded
        // content would carry into the next.
        Field repository = ContentRepository.class.getDeclaredField("instance");
        repository.setAccessible(true);
        repository.set(null, null);
    }
}
