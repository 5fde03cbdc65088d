/*
 * Opens PlaceDetailsActivity on places from a JSON fixture and checks the widgets each place gets,
 * the taps on them, deep links, bucket list toggling and sharing. setUp loads the fixture through
 * FirebaseDatabase.load and waits until the repository holds the places and the cuisine and
 * wildlife records the tests use. The static page field holds the one controller that open()
 * created. open() first pauses and stops the previous page, so only one page is in the foreground.
 * Widgets are found by class among the direct children of R.id.ll, and a null result means that
 * section was not added for the place. Started activities and analytics events are read from
 * Robolectric's queue and from the repository's log.
 */
package helloworld.com.projecthelloworld;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import helloworld.com.projecthelloworld.activities.ImageListActivity;
import helloworld.com.projecthelloworld.activities.MainActivity;
import helloworld.com.projecthelloworld.activities.PlaceDetailsActivity;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.PreferencesManager;
import helloworld.com.projecthelloworld.widgets.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16 place details and its widgets, and its share: J20 link, J21 chooser receiver. */
@RunWith(RobolectricTestRunner.class)
public class PlaceDetailsTest {

    /**
     * The controller of the page opened last, or null. It is static so that the static helpers
     * share it.
     */
    private static ActivityController<PlaceDetailsActivity> page;

    @Before
    public void setUp() throws Exception {
        loadPlaces();
    }

    static void loadPlaces() throws Exception {
        // Cleared so that a controller left over from an earlier test is never paused or stopped
        // by leave().
        page = null;
        // As on a phone, the manifest's init provider starts Firebase (performance traces).
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        // The path is relative to the working directory, and the bytes are decoded as UTF-8.
        FirebaseDatabase.load(new String(Files.readAllBytes(Paths.get("src/test/resources/placedetails/db.json")), "UTF-8"));
        ContentRepository cr = ContentRepository.getInstance();
        // The assertion fails if waitFor gives up before the places and both detail records are
        // there.
        assertTrue(AppRun.waitFor(() -> cr.placesLoaded && cr.findCuisineById("cuisine_italian") != null
                && cr.findWildlife("wildlife_south_africa") != null));
    }

    /** Opens a place's page with extra "place", as the app's callers do; the page before it goes to the background. */
    static PlaceDetailsActivity open(String placeId) {
        // The previous page is paused and stopped before the new one starts, as when a page goes
        // to the background.
        leave();
        // The "place" extra carries the id, and setup() runs create through resume.
        page = Robolectric.buildActivity(PlaceDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlaceDetailsActivity.class).putExtra("place", placeId)).setup();
        AppRun.idle();
        return page.get();
    }

    static void leave() {
        if (page != null) {
            page.pause().stop();
            page = null;
        }
    }

    /**
     * Only direct children of R.id.ll are searched, and the first instance of the class wins.
     * Returns null when the place has no such widget, which is what the assertNull checks rely on.
     */
    static <T extends View> T widget(Activity a, Class<T> type) {
        ViewGroup ll = a.findViewById(R.id.ll);
        for (int i = 0; i < ll.getChildCount(); i++) {
            if (type.isInstance(ll.getChildAt(i))) {
                return type.cast(ll.getChildAt(i));
            }
        }
        return null;
    }

    /**
     * Throws NullPointerException if the id is missing under root, and ClassCastException if the
     * view is not a TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the view; returns the intent the app started. */
    static Intent tap(Activity a, View view) {
        view.performClick();
        // Takes the intent off the started-activity queue. It is null when the tap started
        // nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    static Bundle lastEvent(String name) {
        Bundle found = null;
        for (Pair<String, Bundle> e : ContentRepository.getInstance().analytics.loggedEvents) {
            // Keeps overwriting found, so the last matching event wins, and the result is null if
            // there is none.
            found = e.first.equals(name) ? e.second : found;
        }
        return found;
    }

    static Uri link(String sharedText) {
        // Cuts from the first occurrence of the share host up to the first whitespace. For text of
        // the form "intro: LINK more", it yields LINK. If the host is missing, indexOf gives -1
        // and substring throws.
        return Uri.parse(sharedText.substring(sharedText.indexOf("https://share.example/")).split("\\s")[0]);
    }

    static void assertBrowses(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    /**
     * imageType is read as a byte extra with -1 as the default, so an absent extra reads as -1 and
     * never matches a real type.
     */
    static void assertImageList(String parentId, int imageType, String title, Intent intent) {
        assertEquals(ImageListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(parentId, intent.getStringExtra("parentId"));
        assertEquals(imageType, intent.getByteExtra("imageType", (byte) -1));
        assertEquals(title, intent.getStringExtra("title"));
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void placeOpenedByIdShowsItsWidgetsInCelsius() {
        // The en-rGB qualifier gives the Celsius values checked below.
        PlaceDetailsActivity a = open("place_bagan");

        assertEquals("Bagan", a.getTitle().toString());
        assertEquals("MYANMAR", text(widget(a, TopImageWidget.class), R.id.country_tv));
        assertEquals("Over two thousand temples rise from the plain.", text(widget(a, ClimateHostView.class), R.id.quick_facts_description));
        assertEquals("3 images in total", text(widget(a, ImagesWidget.class), R.id.total_images_tv));
        RecyclerView activities = widget(a, ActivitiesWidget.class).findViewById(R.id.top_activities_list);
        assertEquals(2, activities.getAdapter().getItemCount());
        // The second row of the activities list, at index 1.
        assertEquals("Temple tour", text(activities.getChildAt(1), R.id.title));
        assertTrue(text(widget(a, ClimateTabView.class), R.id.location_facts).startsWith("The local time in Bagan, Myanmar is "));
        assertEquals(3, ((ViewGroup) widget(a, MonthlyChartWidget.class).findViewById(R.id.popularity_layout)).getChildCount());
        assertEquals("148 properties", text(widget(a, HotelsWidget.class), R.id.properties_num_text));
        assertEquals("Deals from $25 a night", text(widget(a, HotelsWidget.class), R.id.hotels_deals));
        ClimateChartWidget climate = widget(a, ClimateChartWidget.class);
        ViewGroup temperatures = climate.findViewById(R.id.temperature_layout);
        // The first and third month items of the temperature row are checked: a maximum of 30° and
        // a minimum of 22°.
        assertEquals("30°", text(temperatures.getChildAt(0), R.id.max_tv));
        assertEquals("22°", text(temperatures.getChildAt(2), R.id.min_tv));
        // Bagan has no sea temperatures, so that row is hidden.
        assertEquals(View.GONE, climate.findViewById(R.id.sea_layout).getVisibility());
        // place_atlantis among the nearby ids is unknown and left out.
        ViewGroup nearby = widget(a, NearbyPlacesWidget.class).findViewById(R.id.nearby_places_layout);
        assertEquals(1, nearby.getChildCount());
        assertEquals("Mandalay", text(nearby, R.id.place_tv));
        // Sections this place has no data for are never added as widgets.
        assertNull(widget(a, EatAndDrinkWidget.class));
        assertNull(widget(a, WildlifeWidget.class));
        // Up on a page opened from the app just finishes it.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    @Test
    public void widgetTapsOpenImagesLinksMapsAndNearbyPlace() {
        PlaceDetailsActivity a = open("place_bagan");

        // The images widget's third preview opens the image list for the place, with image type 0.
        assertImageList("place_bagan", 0, "Images for Bagan", tap(a, widget(a, ImagesWidget.class).findViewById(R.id.preview_3)));
        ActivitiesWidget activities = widget(a, ActivitiesWidget.class);
        RecyclerView list = activities.findViewById(R.id.top_activities_list);
        assertBrowses("https://tours.example/bagan/ebike", tap(a, list.getChildAt(1).findViewById(R.id.activity_layout)));
        assertBrowses("https://tours.example/bagan", tap(a, activities.findViewById(R.id.browse_all)));
        assertBrowses("https://hotels.example/bagan", tap(a, widget(a, HotelsWidget.class).findViewById(R.id.check_hotels)));

        ClimateTabView location = widget(a, ClimateTabView.class);
        // Choosing the local tab shows the local map and indicator and hides the world map.
        // Choosing the world tab brings the world map back.
        location.findViewById(R.id.local_ll).performClick();
        assertEquals(View.VISIBLE, location.findViewById(R.id.local_map).getVisibility());
        assertEquals(View.VISIBLE, location.findViewById(R.id.local_indicator).getVisibility());
        assertEquals(View.INVISIBLE, location.findViewById(R.id.world_map).getVisibility());
        location.findViewById(R.id.world_ll).performClick();
        assertEquals(View.VISIBLE, location.findViewById(R.id.world_map).getVisibility());

        // Mandalay has a summary but no detail record: its header shows, the spinner keeps going.
        Intent nearby = tap(a, widget(a, NearbyPlacesWidget.class).findViewById(R.id.wallpaper_preview_iv));
        assertEquals("place_mandalay", nearby.getStringExtra("place"));
        PlaceDetailsActivity mandalay = AppRun.start(nearby);
        assertEquals("Mandalay", mandalay.getTitle().toString());
        assertEquals(View.VISIBLE, mandalay.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void fahrenheitForUsAndOnlyTheSectionsAPlaceHas() {
        // No locale qualifier here, and the repository's country code is US, so Portofino's
        // temperatures come out in Fahrenheit.
        assertEquals("US", ContentRepository.getInstance().countryCode);
        PlaceDetailsActivity a = open("place_portofino");

        ClimateChartWidget climate = widget(a, ClimateChartWidget.class);
        assertEquals("68°", text(((ViewGroup) climate.findViewById(R.id.temperature_layout)).getChildAt(0), R.id.max_tv));
        // The sea row is shown for Portofino; its second month has a maximum of 77°.
        assertEquals("77°", text(((ViewGroup) climate.findViewById(R.id.sea_layout)).getChildAt(1), R.id.max_tv));
        // An empty time zone hides the local time.
        assertEquals(View.GONE, widget(a, ClimateTabView.class).findViewById(R.id.location_facts).getVisibility());
        // Portofino has no activities, popularity, hotels or nearby places, so none of those
        // widgets is added.
        assertNull(widget(a, ActivitiesWidget.class));
        assertNull(widget(a, MonthlyChartWidget.class));
        assertNull(widget(a, HotelsWidget.class));
        assertNull(widget(a, NearbyPlacesWidget.class));

        EatAndDrinkWidget eat = widget(a, EatAndDrinkWidget.class);
        // The see-all text counts the cuisine's foods: 2 here.
        assertEquals("2 ITALY FOODS YOU MUST TRY", text(eat, R.id.see_all));
        Intent cuisine = tap(a, eat.findViewById(R.id.cover_iv));
        // A cuisine opens the image list with type 2, and the intent asks for the title to be
        // shown.
        assertImageList("cuisine_italian", 2, "Italy cuisine", cuisine);
        assertTrue(cuisine.getBooleanExtra("shouldShowTitle", false));
    }

    /** Records the activities that TaskStackBuilder starts, which Robolectric's Instrumentation drops. */
    @Implements(Instrumentation.class)
    public static class StackRecordingInstrumentation extends ShadowInstrumentation {
        /**
         * Forwards the whole intent array to execStartActivities so each intent is queued in
         * order, then returns 0 as the start result.
         */
        @Implementation
        protected int execStartActivitiesAsUser(Context who, IBinder thread, IBinder token, Activity target, Intent[] intents, Bundle options, int userId) {
            execStartActivities(who, thread, token, target, intents, options);
            return 0;
        }
    }

    @Test
    @Config(shadows = StackRecordingInstrumentation.class)
    public void deepLinkLoadsAnUncachedPlaceAndAnUnknownOneKeepsWaiting() {
        // The link path's last segment is the place, logged as item id "place_sossusvlei". That
        // place is not in the loaded places and is fetched on demand.
        PlaceDetailsActivity a = AppRun.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://travel-guide.example/places/sossusvlei")));

        assertEquals("Sossusvlei", a.getTitle().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.appbar).getVisibility());
        assertEquals("place_sossusvlei", lastEvent("deeplink_opened").getString("item_id"));
        WildlifeWidget wildlife = widget(a, WildlifeWidget.class);
        assertEquals("Learn more about the wildlife in Southern Africa", text(wildlife, R.id.wildlife_hint));
        // Wildlife opens the image list with type 1.
        assertImageList("wildlife_south_africa", 1, "Wildlife in South Africa", tap(a, wildlife.findViewById(R.id.see_all)));
        // Up after a link starts the parent, MainActivity.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // No place matches this link, so the page keeps its spinner, keeps the app bar invisible
        // and adds no widgets.
        PlaceDetailsActivity unknown = AppRun.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://travel-guide.example/places/atlantis")));
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.progressbar).getVisibility());
        assertEquals(View.INVISIBLE, unknown.findViewById(R.id.appbar).getVisibility());
        assertEquals(0, ((ViewGroup) unknown.findViewById(R.id.ll)).getChildCount());
        // Share waits for the place too.
        shadowOf(unknown).clickMenuItem(R.id.action_share);
        // Share starts nothing while the place is still missing.
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }

    @Test
    public void bucketListItemTogglesWithToasts() {
        PlaceDetailsActivity a = open("place_bagan");
        // The first tap adds the place and toasts that it was added; the next tap on the same page
        // removes it.
        shadowOf(a).clickMenuItem(R.id.action_bucket_list);
        assertEquals("Bagan is now in your Travel Bucket List", ShadowToast.getTextOfLatestToast());
        assertTrue(PreferencesManager.getInstance().getBucketListPlaces().toString().contains("place_bagan"));

        // Opening Portofino sends Bagan's page to the background, yet its menu still toggles Bagan
        // below.
        shadowOf(open("place_portofino")).clickMenuItem(R.id.action_bucket_list);
        assertEquals("Portofino is now in your Travel Bucket List", ShadowToast.getTextOfLatestToast());
        shadowOf(a).clickMenuItem(R.id.action_bucket_list);
        assertEquals("Bagan got removed from your Travel Bucket List", ShadowToast.getTextOfLatestToast());
        String saved = PreferencesManager.getInstance().getBucketListPlaces().toString();
        assertFalse(saved.contains("place_bagan"));
        // Removing Bagan leaves Portofino in the saved list.
        assertTrue(saved.contains("place_portofino"));
    }

    /** Taps the page's share button; returns what it shares through the chooser. */
    static Intent share(PlaceDetailsActivity a) {
        // The share item has its own action view, so the click goes to that view and not to the
        // menu item.
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        toolbar.getMenu().findItem(R.id.action_share).getActionView().performClick();
        // Lets the link generation finish before the chooser is read.
        AppRun.idle();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share button is back (not the spinner) once the link arrived.
        assertTrue(toolbar.getMenu().findItem(R.id.action_share).getActionView() instanceof TextView);
        return chooser;
    }

    @Test
    public void shareSendsADynamicLinkThroughTheChooserAndLogsTheChosenApp() throws Exception {
        Intent chooser = share(open("place_bagan"));
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Discover Bagan, Myanmar", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text is an intro with the place and the link, then a line with the hotels link and a
        // line with the tours link.
        assertTrue(text, text.startsWith("Check out the photos and info about Bagan, Myanmar: https://share.example/?"));
        assertTrue(text, text.endsWith("\n\nStart searching for places to stay: https://hotels.example/bagan"
                + "\n\nFind Tours and Activities via Viator: https://tours.example/bagan"));
        Uri link = link(text);
        // "link" is the page's own deep link, in the same form the deep-link test opens. "apn" is
        // the package, and "afl" is the store fallback with its referrer percent-encoded.
        assertEquals("https://travel-guide.example/places/bagan", link.getQueryParameter("link"));
        assertEquals("helloworld.com.projecthelloworld", link.getQueryParameter("apn"));
        assertEquals("https://play.google.com/store/apps/details?id=helloworld.com.projecthelloworld"
                + "&referrer=utm_source%3Dapp_share%26utm_medium%3Dgoogle_play", link.getQueryParameter("afl"));
        assertEquals("app_share", link.getQueryParameter("utm_source"));
        assertEquals("social", link.getQueryParameter("utm_medium"));
        assertEquals("place", link.getQueryParameter("utm_campaign"));
        // "st", "sd" and "si" carry the social preview title, description and image. The image
        // comes from the local loopback server on any port.
        assertEquals("Things to see in Bagan, Myanmar", link.getQueryParameter("st"));
        assertTrue(link.getQueryParameter("sd").startsWith("Explore Bagan: its most popular sights"));
        assertTrue(link.getQueryParameter("si").matches("http://127\\.0\\.0\\.1:\\d+/Places/Asia/Myanmar/Bagan/s_406445356_\\d+w\\.jpg"));
        // The generated event logs the whole link as its item id.
        assertEquals(link.toString(), lastEvent("content_share_url_generated").getString("item_id"));

        // The user picks an app: the chooser reports it to the share receiver.
        IntentSender callback = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        // The test itself fires the chooser's result sender with a chosen component, as the
        // platform does when the user picks a target.
        callback.sendIntent(RuntimeEnvironment.getApplication(), 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName("com.example.mail", "com.example.mail.Compose")), null, null);
        AppRun.idle();
        Bundle chosen = lastEvent("content_share_app_chosen");
        // The logged value is the package of the chosen component, and the item id is the shared
        // place.
        assertEquals("com.example.mail", chosen.getString("value"));
        assertEquals("place_bagan", chosen.getString("item_id"));

        // A place with a region and no hotels or tours.
        send = share(open("place_portofino")).getParcelableExtra(Intent.EXTRA_INTENT);
        // A region is placed between the place and the country in the subject and the title.
        assertEquals("Discover Portofino, Liguria, Italy", send.getStringExtra(Intent.EXTRA_SUBJECT));
        text = send.getStringExtra(Intent.EXTRA_TEXT);
        link = link(text);
        assertEquals("https://travel-guide.example/places/portofino", link.getQueryParameter("link"));
        assertEquals("Things to see in Portofino, Liguria, Italy", link.getQueryParameter("st"));
        // With no hotels or tours, the text ends right after the link and a single space.
        assertTrue(text, text.endsWith(link + " "));
    }
}
