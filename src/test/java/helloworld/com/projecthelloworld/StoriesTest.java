/*
 * Robolectric tests of the stories list on MainActivity's Stories page and of StoryActivity, the
 * story viewer. The inline JSON holds three stories that share the BAGAN style fields: two live
 * ones with different Order and price, and a NEW draft. setUp serves sample images, loads the
 * data, waits until the repository has the two live stories and only then builds MainActivity
 * through a controller, so the test can pause and resume it. The helpers lay out RecyclerViews by
 * hand to reach their rows, read TextView text and find the last analytics event of a name. The
 * tests cover sorting, locks and the feedback mail, paging, rating, the parallax toggle, learn
 * more, more stories and an unknown story id.
 */
package helloworld.com.projecthelloworld;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import helloworld.com.projecthelloworld.activities.MainActivity;
import helloworld.com.projecthelloworld.activities.PlaceDetailsActivity;
import helloworld.com.projecthelloworld.activities.StoryActivity;
import helloworld.com.projecthelloworld.components.ParallaxImageView;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.PreferencesManager;
import helloworld.com.projecthelloworld.fragments.StoriesFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12 stories list (drawer nav_stories) and J13 story viewer. */
@RunWith(RobolectricTestRunner.class)
public class StoriesTest {

    /**
     * Appended to every story record. It sets Status LIVE; the draft then repeats Status as NEW,
     * and the tests expect that later value to take effect.
     */
    private static final String BAGAN = "\"CoverImageBaseUrl\":\"Places/Asia/Myanmar/Bagan/\",\"CoverImageId\":\"s_406445356\","
            + "\"MainColor\":\"#C0392B\",\"FontType\":\"Lobster_1.3.otf\",\"Status\":\"LIVE\"";
    /**
     * Pages is a ';'-separated list of kind|imageId|text. story_bagan has a cover, two pages and a
     * page_feedback page, which makes the four strip entries. Its Order 1 lists it before
     * story_chile with Order 2, and its "paid" price shows the lock.
     */
    private static final String DATA = "{\"v121\":{\"Homev2\":{},\"Story\":{"
            + "\"s1\":{\"Id\":\"story_chile\",\"Order\":2,\"Title\":\"Second tale\",\"Subtitle\":\"Chile\",\"PlaceId\":\"place_x\","
            + "\"PlaceName\":\"X\",\"Price\":\"free\",\"Pages\":\"cover|s_406445356\"," + BAGAN + "},"
            + "\"s2\":{\"Id\":\"story_bagan\",\"Order\":1,\"Title\":\"A morning in Bagan\",\"Subtitle\":\"Myanmar\","
            + "\"PlaceId\":\"place_bagan\",\"PlaceName\":\"Bagan\",\"Price\":\"paid\",\"Pages\":\"cover|s_406445356;"
            + "page|s_398477695|Before dawn.;page|s_499200352|Mount Popa.;page_feedback|s_406445356|Enjoyed it?\"," + BAGAN + "},"
            + "\"s3\":{\"Id\":\"story_draft\",\"Order\":0,\"Title\":\"Draft\",\"Price\":\"free\",\"Pages\":\"\"," + BAGAN
            + ",\"Status\":\"NEW\"}}}}";

    /**
     * Kept as a controller, not an activity, so a test can pause and resume main around the
     * viewer.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        AppRun.serveSampleImages();
        FirebaseDatabase.load(DATA);
        PreferencesManager.getInstance().editor.putBoolean("isFirstTimeLaunch", false).commit();
        // Stories must be in the repository before main is built, so the list has them when it is
        // first created.
        assertTrue(waitFor(() -> ContentRepository.getInstance().stories.size() == 2));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        AppRun.idle();
    }

    private RecyclerView openStories() {
        NavigationView nav = main.get().findViewById(R.id.nav_view);
        // Calls the navigation handler directly with the menu item instead of tapping inside the
        // drawer.
        main.get().onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_stories));
        AppRun.idle();
        return main.get().findViewById(R.id.stories_recycler_view);
    }

    /** AppRun.waitFor, with the clock moving on so Picasso's delayed batches (200 ms) are delivered. */
    static boolean waitFor(BooleanSupplier condition) {
        return AppRun.waitFor(() -> {
            // Each poll moves the clock 50 ms, so a 200 ms Picasso batch is delivered within four
            // polls.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    private static View row(RecyclerView list, int position) {
        // An unspecified measure followed by a fixed 1080 x 1920 layout creates view holders.
        // Without it, findViewHolderForAdapterPosition returns null and itemView throws.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Reads through the decor view, so any view in the window can be found by id.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static Bundle lastEvent(String name) {
        Bundle found = null;
        // Scans every event and keeps overwriting, so the latest match wins; null means none was
        // logged.
        for (Pair<String, Bundle> event : ContentRepository.getInstance().analytics.loggedEvents) {
            if (event.first.equals(name)) {
                found = event.second;
            }
        }
        return found;
    }

    @Test
    public void storiesListShowsFeedbackHeaderAndSortedCardsThatOpenTheStory() {
        RecyclerView list = openStories();
        // The draft (Status NEW) is left out: header + two stories.
        assertEquals(3, list.getAdapter().getItemCount());

        // The header's feedback button opens a mailto intent with a Feedback subject.
        row(list, 0).findViewById(R.id.feedback_button).performClick();
        Intent mail = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:support@roamly.example?subject=Feedback"));

        View first = row(list, 1);
        View second = row(list, 2);
        assertEquals("A morning in Bagan", text(first, R.id.item_title));
        assertEquals("Myanmar", text(first, R.id.item_subtitle));
        // The paid story shows its lock and the free one hides it.
        assertEquals(View.VISIBLE, first.findViewById(R.id.lock_layout).getVisibility());
        assertEquals("Second tale", text(second, R.id.item_title));
        assertEquals(View.GONE, second.findViewById(R.id.lock_layout).getVisibility());

        // A paid, locked story still opens.
        first.findViewById(R.id.card_view).performClick();
        Intent story = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(StoryActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("story_bagan", story.getStringExtra("storyId"));
    }

    @Test
    public void storyViewerPagesRatingParallaxAndLearnMore() {
        RecyclerView list = openStories();
        row(list, 1).findViewById(R.id.card_view).performClick();
        StoryActivity story = AppRun.next(main.get());
        // The viewer fills in asynchronously, so the title is awaited.
        assertTrue(waitFor(() -> "A morning in Bagan".equals(text(story, R.id.title_tv))));
        assertEquals("Myanmar", text(story, R.id.subtitle_tv));
        RecyclerView strip = story.findViewById(R.id.pages_index_recyclerview);
        assertEquals(4, strip.getAdapter().getItemCount());
        assertTrue(row(strip, 0).findViewById(R.id.page_num_text).isSelected());
        // Strip labels are one-based and zero-padded to two digits.
        assertEquals("01", text(row(strip, 0), R.id.page_num_text));

        // Previous on the first page does nothing.
        story.findViewById(R.id.previous_btn).performClick();
        // No page change is logged on the first page.
        assertNull(lastEvent("story_page_num_change"));

        story.findViewById(R.id.next_btn).performClick();
        assertTrue(waitFor(() -> "Before dawn.".equals(text(story, R.id.page_content))));
        story.findViewById(R.id.next_btn).performClick();
        assertTrue(waitFor(() -> "Mount Popa.".equals(text(story, R.id.page_content))));
        // The strip's selection follows the page shown: entry 2 selected, entry 0 cleared.
        assertTrue(row(strip, 2).findViewById(R.id.page_num_text).isSelected());
        assertFalse(row(strip, 0).findViewById(R.id.page_num_text).isSelected());
        story.findViewById(R.id.previous_btn).performClick();
        assertTrue(waitFor(() -> "Before dawn.".equals(text(story, R.id.page_content))));

        // Tapping "04" in the strip jumps to the feedback page; next there does nothing.
        row(strip, 3).findViewById(R.id.page_num_text).performClick();
        assertTrue(waitFor(() -> "Enjoyed it?".equals(text(story, R.id.page_content))));
        // The feedback page shows the rating layout and hides the page text.
        assertTrue(waitFor(() -> story.findViewById(R.id.story_feedback_layout).getVisibility() == View.VISIBLE));
        assertTrue(waitFor(() -> story.findViewById(R.id.page_content).getVisibility() == View.GONE));
        int changes = ContentRepository.getInstance().analytics.loggedEvents.size();
        story.findViewById(R.id.next_btn).performClick();
        // An unchanged event count shows that next on the last page did nothing.
        assertEquals(changes, ContentRepository.getInstance().analytics.loggedEvents.size());

        // A rating of 4 logs story_rated with the value and the story id, then swaps the rating
        // row for the thank-you text.
        story.findViewById(R.id.rate_4).performClick();
        assertEquals(4, lastEvent("story_rated").getInt(FirebaseAnalytics.Param.VALUE));
        assertEquals("story_bagan", lastEvent("story_rated").getString(FirebaseAnalytics.Param.ITEM_ID));
        assertEquals(View.GONE, story.findViewById(R.id.rating_ll).getVisibility());
        assertEquals(View.VISIBLE, story.findViewById(R.id.thank_you).getVisibility());

        // The "more" popup toggles the image movement.
        SensorManager sensors = (SensorManager) story.getSystemService(Context.SENSOR_SERVICE);
        ParallaxImageView image = story.findViewById(R.id.parallax_image_view);
        // The sensor listener is registered when the story opens. The first toggle removes it with
        // a "stopped" toast, and the second adds it back with "restarted".
        for (String expected : new String[]{"Image movement stopped", "Image movement restarted"}) {
            assertEquals(expected.endsWith("stopped"), shadowOf(sensors).hasListener(image));
            story.findViewById(R.id.more_iv).performClick();
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(popup).getOnMenuItemClickListener()
                    .onMenuItemClick(popup.getMenu().findItem(R.id.parallax_movement));
            assertEquals(expected, ShadowToast.getTextOfLatestToast());
        }
        assertTrue(shadowOf(sensors).hasListener(image));
        // The final toggle logs stories_parallax with enabled true.
        assertTrue(lastEvent("stories_parallax").getBoolean("enabled"));

        TextView learnMore = story.findViewById(R.id.open_place);
        assertEquals("LEARN MORE ABOUT BAGAN", learnMore.getText().toString());
        // Learn more opens the story's place and finishes the viewer.
        learnMore.performClick();
        Intent place = shadowOf(story).getNextStartedActivity();
        assertEquals(PlaceDetailsActivity.class.getName(), place.getComponent().getClassName());
        assertEquals("place_bagan", place.getStringExtra("place"));
        assertTrue(story.isFinishing());
    }

    @Test
    public void moreStoriesLandsOnTheStoriesPageAndUnknownIdsShowNothing() {
        // Opened from Home as a Home story card does; "More stories" then shows the Stories page.
        StoryActivity story = AppRun.start(new Intent(main.get(), StoryActivity.class).putExtra("storyId", "story_chile"));
        // Pausing main means its onResume runs again once the viewer is done.
        main.pause();
        story.findViewById(R.id.open_stories).performClick();
        assertTrue(story.isFinishing());
        main.resume();
        AppRun.idle();
        // On resume main uses up the flag set by "More stories": the flag is false again and the
        // Stories fragment is shown.
        assertFalse(ContentRepository.getInstance().openStoriesOnResume);
        assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof StoriesFragment);

        // An unknown story id leaves the bare viewer and logs nothing.
        int events = ContentRepository.getInstance().analytics.loggedEvents.size();
        // The unknown id is started only to check that no events are logged.
        AppRun.start(new Intent(main.get(), StoryActivity.class).putExtra("storyId", "story_gone"));
        assertEquals(events, ContentRepository.getInstance().analytics.loggedEvents.size());
    }
}
