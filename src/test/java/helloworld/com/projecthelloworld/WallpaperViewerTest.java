/*
 * Robolectric tests that drive WallpaperActivity end to end, from the shown image to setting it as
 * the device wallpaper. Before each test a small JSON snapshot is loaded into FirebaseDatabase,
 * and the test waits until ContentRepository has parsed it. Each test then opens the viewer with
 * an image model or a view intent and waits for its progress bar to go. The helpers search the
 * whole window tree for views by text or type, and they walk the crop screen and hand its result
 * back through onActivityResult. The DecodingMediaStore shadow is registered for the class through
 * @Config, so the real cropped pixels reach WallpaperManager and can be compared with sameAs.
 */
package helloworld.com.projecthelloworld;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.provider.FirebaseInitProvider;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import helloworld.com.projecthelloworld.activities.PlaceDetailsActivity;
import helloworld.com.projecthelloworld.activities.WallpaperActivity;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.ImageHelper;
import helloworld.com.projecthelloworld.model.ImageModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallpaper viewer (issue 9, J18): image, overlay, showcase hint, crop and set, share, deep links. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperViewerTest.DecodingMediaStore.class)
public class WallpaperViewerTest {

    /** Robolectric's MediaStore answers getBitmap with a blank 100x100 bitmap; the platform decodes the file. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMediaStore {
        /**
         * Replaces the blank bitmap by opening the uri through the given resolver and decoding its
         * bytes. The try-with-resources closes the stream even when decoding throws. Undecodable
         * data comes back as null from decodeStream and is returned as is.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * A small database under a "v121" root with two places, one cuisine and one image. Portofino's
     * Images field holds the one pipe-separated entry whose id, s_448762501, the first test later
     * expects in the share link. The s_406445356 image under place_bagan is what the deep-link
     * test looks up.
     */
    private static final String DATA = """
            {"v121": {
              "Place": {
                "0": {"Id": "place_portofino", "Name": "Portofino", "Region": "Liguria", "Country": "Italy", "Status": "LIVE",
                      "MainColor": "#1565C0", "FontType": "Lobster_1.3.otf", "FontSizeModifier": 5,
                      "CoverImageBaseUrl": "Places/Europe/Italy/Portofino/", "Images": "s_448762501|1|Portofino harbour|Boats|0"},
                "1": {"Id": "place_bagan", "Name": "Bagan", "Region": "", "Country": "Myanmar", "Status": "LIVE",
                      "MainColor": "#C0392B", "FontType": "KaushanScript-Regular.otf"}},
              "Cuisine": {"0": {"Id": "cuisine_italian", "Name": "Italian cuisine", "Region": "", "Country": "Italy", "Status": "LIVE",
                      "MainColor": "#B71C1C", "FontType": "OldStandard-Regular.ttf"}},
              "Image": {"s_406445356": {"Id": "s_406445356", "Status": "LIVE", "ParentId": "place_bagan", "Type": 0,
                      "Name": "Sunrise with hot air balloons", "BaseUrl": "Places/Asia/Myanmar/Bagan/"}}}}""";

    @Before
    public void loadContent() {
        // Runs the provider's onCreate before FirebaseDatabase.load, so the database is
        // initialised before data is fed to it.
        Robolectric.setupContentProvider(FirebaseInitProvider.class); // as the system does at app start
        AppRun.serveSampleImages();
        FirebaseDatabase.load(DATA);
        // Both conditions are awaited because the tests need places and the cuisine, and
        // placesLoaded alone does not show that the cuisine has been parsed.
        assertTrue(AppRun.waitFor(() -> ContentRepository.getInstance().placesLoaded
                && ContentRepository.getInstance().findCuisineById("cuisine_italian") != null));
    }

    /**
     * Passes the model as the "imageModel" extra. It then asserts, rather than returns early,
     * until R.id.progressbar is GONE, which the tests take as the image having loaded.
     */
    private static WallpaperActivity open(ImageModel image) {
        WallpaperActivity viewer = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), WallpaperActivity.class)
                .putExtra("imageModel", image));
        assertTrue(waitFor(() -> viewer.findViewById(R.id.progressbar).getVisibility() == View.GONE));
        return viewer;
    }

    /** AppRun.waitFor with the clock moving on, so Picasso's delayed batches (200 ms) are delivered. */
    private static boolean waitFor(BooleanSupplier condition) {
        // Each poll first moves the main looper's clock on by 50 ms, so a batch delayed by 200 ms
        // is delivered by about the fourth poll.
        return AppRun.waitFor(() -> {
            idleFor(50);
            return condition.getAsBoolean();
        });
    }

    /**
     * Depth-first and pre-order: a parent is added before its children, so find returns the
     * outermost match first.
     */
    private static List<View> views(View view, List<View> found) {
        found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static View find(Activity activity, Predicate<View> wanted) {
        // Searches from the window's decor view, not the content view, and gives null when no view
        // matches.
        return views(activity.getWindow().getDecorView(), new ArrayList<>()).stream().filter(wanted).findFirst().orElse(null);
    }

    private static View withText(Activity activity, String text) {
        // isShown excludes views that are hidden or inside a hidden parent, so the deep-link test
        // sees no "SET" while components_rl is INVISIBLE. contentEquals compares against any
        // CharSequence, including styled text.
        return find(activity, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown());
    }

    private static View showcase(Activity activity) {
        return find(activity, v -> v instanceof MaterialShowcaseView);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idleFor(long millis) {
        // Runs every main-looper task that falls due within the given time, advancing the clock as
        // it goes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A down and an up at the same point 50 ms apart make a single tap. The 600 ms that follow let
     * whatever the tap starts, such as the overlay's alpha change, run to its end before alpha is
     * read.
     */
    private static void tapImage(WallpaperActivity viewer) {
        View image = viewer.findViewById(R.id.wallpaper_iv);
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        idleFor(600);
    }

    /** "SET", then the crop screen's CROP, and the result handed back as the system would. */
    private static Uri crop(WallpaperActivity viewer) {
        withText(viewer, "SET").performClick();
        // The SET click has to start the crop screen for a result with UCrop.REQUEST_CROP, or the
        // assertion fails here.
        ShadowActivity.IntentForResult started = shadowOf(viewer).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, started.requestCode);
        // The crop activity is built from the exact intent the viewer started, so it crops the
        // image and writes to the output the viewer asked for.
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, started.intent).setup().get();
        // CROP is awaited until enabled, since pressing it earlier would not produce a result.
        assertTrue(AppRun.waitFor(() -> withText(cropScreen, "CROP").isEnabled()));
        withText(cropScreen, "CROP").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        Intent result = shadowOf(cropScreen).getResultIntent();
        // The result is delivered by hand because the two activities are built separately and no
        // result is routed between them.
        viewer.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, result);
        AppRun.idle();
        // Returns the output uri from the result, so callers can decode the file the crop wrote
        // and compare it with the wallpaper.
        return UCrop.getOutput(result);
    }

    private static void choose(WallpaperActivity viewer, int option, String toast) {
        // The screen-choice dialog is found by its "dialog" tag. Waiting for the toast means the
        // wallpaper has been written before callers read it back.
        DialogFragment dialog = (DialogFragment) viewer.getFragmentManager().findFragmentByTag("dialog");
        dialog.getView().findViewById(option).performClick();
        assertTrue(AppRun.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
    }

    private static ShadowWallpaperManager wallpapers() {
        return shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void placeImageShowsAndIsSetAsWallpaperAndShared() throws Exception {
        // As the images tabs, favourites and the home list open it: the place's image model.
        ImageModel harbour = ContentRepository.getInstance().placeDetails.get("place_portofino").getImageModels().get(0);
        WallpaperActivity viewer = open(harbour);
        assertNotNull(((ImageView) viewer.findViewById(R.id.wallpaper_iv)).getDrawable());
        assertEquals("Portofino", text(viewer, R.id.place_tv));
        // With a non-empty Region the second line shows the region in upper case, "LIGURIA",
        // rather than the country.
        assertEquals("LIGURIA", text(viewer, R.id.country_tv));
        assertEquals("Portofino", viewer.getTitle().toString());

        // The one-time hint over the round button, dismissed by "GOT IT".
        assertNotNull(showcase(viewer));
        withText(viewer, "GOT IT").performClick();
        AppRun.idle();
        // The hint is gone from the window only after the main looper has run.
        assertNull(showcase(viewer));

        // A tap hides the overlay, another brings it back.
        View overlay = viewer.findViewById(R.id.components_rl);
        tapImage(viewer);
        // A tolerance of 0.01 allows for float rounding at the end of the alpha change.
        assertEquals(0f, overlay.getAlpha(), 0.01f);
        tapImage(viewer);
        assertEquals(1f, overlay.getAlpha(), 0.01f);

        viewer.findViewById(R.id.tap_for_more_rl).performClick();
        Intent place = shadowOf(viewer).getNextStartedActivity();
        // The place details screen gets the image's parent id in the "place" extra.
        assertEquals(PlaceDetailsActivity.class.getName(), place.getComponent().getClassName());
        assertEquals("place_portofino", place.getStringExtra("place"));

        // Set wallpaper: crop, then "Home screen"; the device wallpaper is the cropped image.
        Uri cropped = crop(viewer);
        choose(viewer, R.id.home_ll, "Home screen wallpaper is now updated");
        Bitmap expected = BitmapFactory.decodeFile(cropped.getPath());
        // sameAs compares pixels, so this only passes because DecodingMediaStore hands over the
        // real cropped file. The null lock bitmap shows that "Home screen" leaves the lock screen
        // untouched.
        assertTrue(expected.sameAs(wallpapers().getBitmap(WallpaperManager.FLAG_SYSTEM)));
        assertNull(wallpapers().getBitmap(WallpaperManager.FLAG_LOCK));

        // Share: a link to the image, and the chooser reports the picked app to ShareBroadcastReceiver.
        withText(viewer, "SHARE").performClick();
        AppRun.idle();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String message = share.getStringExtra(Intent.EXTRA_TEXT);
        // The text is decoded before the search, so a percent-encoded link still matches. Passing
        // the message to assertTrue prints it if the check fails.
        assertTrue(message, Uri.decode(message).contains("https://wallpapers.example/images/s_448762501"));
        IntentSender callback = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        // The test fires the chooser's callback itself, as the system does once an app is picked,
        // with the chosen component in EXTRA_CHOSEN_COMPONENT.
        callback.sendIntent(viewer, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName("com.example.mail", "com.example.mail.Compose")), null, null);
        AppRun.idle();
        Pair<String, Bundle> chosen = ContentRepository.getInstance().analytics.loggedEvents.stream()
                .filter(e -> e.first.equals("content_share_app_chosen")).findFirst().get();
        // The image id and the package of the chosen component are joined into one string, so a
        // failure shows both.
        assertEquals("s_448762501 com.example.mail", chosen.second.getString("item_id") + " " + chosen.second.getString("value"));
    }

    @Test
    public void cuisineImageCropCancelledFailedOrSetOnBothScreensAndHintShownOnce() {
        // As a search hit opens it: id, parent, name and folder, the type taken from the parent id.
        ImageModel salad = new ImageModel("s_249396208", "cuisine_italian", "Caprese salad", "Cuisines/Italian/");
        // Built with four fields, as a search hit gives them. The type is not part of the hit, so
        // it is derived from the parent id before opening.
        salad.Type = ImageHelper.getTypeForName(salad.ParentId);
        WallpaperActivity viewer = open(salad);
        assertNotNull(showcase(viewer));
        assertEquals("Caprese salad", text(viewer, R.id.place_tv));
        // The cuisine's Region is empty, so the country is shown instead, upper-cased as "ITALY".
        assertEquals("ITALY", text(viewer, R.id.country_tv));
        // Only place images offer the link to a place screen.
        assertEquals(View.GONE, viewer.findViewById(R.id.tap_for_more_rl).getVisibility());

        // A cancelled or failed crop sets nothing and asks nothing.
        withText(viewer, "SET").performClick();
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class,
                shadowOf(viewer).getNextStartedActivityForResult().intent).setup().get();
        withText(cropScreen, "CANCEL").performClick();
        // The cancel path passes the crop screen's own result code and intent back.
        viewer.onActivityResult(UCrop.REQUEST_CROP, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        // An error result carries its exception in the "com.yalantis.ucrop.Error" extra. The
        // viewer toasts the exception's message, "HTTP 404", shown below.
        viewer.onActivityResult(UCrop.REQUEST_CROP, UCrop.RESULT_ERROR,
                new Intent().putExtra("com.yalantis.ucrop.Error", new IOException("HTTP 404")));
        AppRun.idle();
        assertEquals("HTTP 404", ShadowToast.getTextOfLatestToast());
        assertNull(viewer.getFragmentManager().findFragmentByTag("dialog"));
        assertNull(wallpapers().getBitmap(WallpaperManager.FLAG_SYSTEM));

        // After a cancel and a failure, a full crop still leads to the dialog.
        Uri cropped = crop(viewer);
        choose(viewer, R.id.both_ll, "Both wallpapers are now updated");
        Bitmap expected = BitmapFactory.decodeFile(cropped.getPath());
        assertTrue(expected.sameAs(wallpapers().getBitmap(WallpaperManager.FLAG_SYSTEM)));
        // "Both" writes the same cropped bitmap to the home screen and the lock screen.
        assertTrue(expected.sameAs(wallpapers().getBitmap(WallpaperManager.FLAG_LOCK)));

        // Opened again: the hint is not shown twice; the image, from Picasso's memory cache, can be set.
        WallpaperActivity again = open(salad);
        // The hint is one-time across activity instances, so the second viewer opens without it.
        assertNull(showcase(again));
        assertNotNull(withText(again, "SET"));
    }

    @Test
    public void deepLinksLookTheImageUp() {
        // A view intent carries only the link, and the viewer looks the id up in the loaded data.
        WallpaperActivity viewer = AppRun.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://wallpapers.example/images/s_406445356")));
        // "SET" is found only when shown, so this waits until the lookup has finished and the
        // overlay has appeared.
        assertTrue(waitFor(() -> withText(viewer, "SET") != null));
        assertEquals("Bagan", text(viewer, R.id.place_tv));
        assertEquals("MYANMAR", text(viewer, R.id.country_tv));
        assertEquals(View.GONE, viewer.findViewById(R.id.deeplink_progressbar).getVisibility());
        Pair<String, Bundle> opened = ContentRepository.getInstance().analytics.loggedEvents.stream()
                .filter(e -> e.first.equals("deeplink_opened")).findFirst().get();
        // The deep-link event carries the looked-up image id as item_id.
        assertEquals("s_406445356", opened.second.getString("item_id"));

        // An id the database does not know: the link's spinner stays and nothing can be set.
        WallpaperActivity unknown = AppRun.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/images/s_1")));
        // After a second of idle time nothing has changed: the spinner keeps going, the overlay
        // stays INVISIBLE and "SET" cannot be found.
        idleFor(1000);
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.deeplink_progressbar).getVisibility());
        assertEquals(View.INVISIBLE, unknown.findViewById(R.id.components_rl).getVisibility());
        assertNull(withText(unknown, "SET"));
    }
}
