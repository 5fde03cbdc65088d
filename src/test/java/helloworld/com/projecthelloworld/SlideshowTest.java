/*
 * Robolectric tests of the image grid (ImageListActivity) and the slideshow (SlideshowActivity)
 * that a grid row opens. They reuse PlaceDetailsTest's loaded places and its helpers: open shows a
 * place page, a widget view is tapped to open a grid, and tapping a grid row gives the intent that
 * is then started as the slideshow. Rows and pages are read through the RecyclerViews' view
 * holders, so only laid-out positions can be reached. The checks cover grid titles and counts, the
 * intent extras, when captions show, a page rebound for another image, screens without a known
 * parent, and the favourite, wallpaper and share buttons on the page shown.
 */
package helloworld.com.projecthelloworld;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import helloworld.com.projecthelloworld.activities.ImageListActivity;
import helloworld.com.projecthelloworld.activities.PlaceDetailsActivity;
import helloworld.com.projecthelloworld.activities.SlideshowActivity;
import helloworld.com.projecthelloworld.activities.WallpaperActivity;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.PreferencesManager;
import helloworld.com.projecthelloworld.model.ImageModel;
import helloworld.com.projecthelloworld.widgets.EatAndDrinkWidget;
import helloworld.com.projecthelloworld.widgets.ImagesWidget;
import helloworld.com.projecthelloworld.widgets.WildlifeWidget;

import static helloworld.com.projecthelloworld.PlaceDetailsTest.lastEvent;
import static helloworld.com.projecthelloworld.PlaceDetailsTest.open;
import static helloworld.com.projecthelloworld.PlaceDetailsTest.tap;
import static helloworld.com.projecthelloworld.PlaceDetailsTest.text;
import static helloworld.com.projecthelloworld.PlaceDetailsTest.widget;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17 image grid of a place, cuisine or wildlife, and J19 the slideshow it opens. */
@RunWith(RobolectricTestRunner.class)
public class SlideshowTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts from the places data that PlaceDetailsTest.loadPlaces loads.
        PlaceDetailsTest.loadPlaces();
    }

    static View row(ImageListActivity grid, int position) {
        RecyclerView list = grid.findViewById(R.id.images_recycler_view);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, and
        // itemView then throws, so only the first few rows are asked for.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The slideshow page the user sees. */
    static View page(SlideshowActivity show) {
        RecyclerView pager = show.findViewById(R.id.horizontal_recycler_view);
        // The first visible position of the horizontal layout manager is taken as the page on
        // screen.
        int shown = ((LinearLayoutManager) pager.getLayoutManager()).findFirstVisibleItemPosition();
        return pager.findViewHolderForAdapterPosition(shown).itemView;
    }

    /** Taps a view of a place-page widget; returns the image grid it opened. */
    static ImageListActivity grid(PlaceDetailsActivity a, Class<? extends View> type, int id) {
        // Views are looked up inside the widget of the given class, and AppRun.next returns the
        // activity that the tap started from the place page.
        widget(a, type).findViewById(id).performClick();
        return AppRun.next(a);
    }

    @Test
    public void placeGridOpensSlideshowAtTheTappedImage() {
        // Bagan's Images widget "see all" lists all three of the place's images.
        ImageListActivity grid = grid(open("place_bagan"), ImagesWidget.class, R.id.see_all);
        assertEquals("Images for Bagan", grid.getTitle().toString());
        assertEquals(3, ((RecyclerView) grid.findViewById(R.id.images_recycler_view)).getAdapter().getItemCount());
        assertEquals("Balloons", text(row(grid, 0), R.id.image_tv));
        assertEquals("Mount Popa", text(row(grid, 2), R.id.image_tv));

        // Tapping row 2 logs select_content with that image's id and builds the intent with
        // parentId and position 2.
        Intent intent = tap(grid, row(grid, 2).findViewById(R.id.list_item_layout));
        assertEquals("s_499200352", lastEvent("select_content").getString("item_id"));
        assertEquals("place_bagan", intent.getStringExtra("parentId"));
        assertEquals(2, intent.getIntExtra("position", -1));
        // The slideshow opens on the tapped position, and place images hide their description.
        SlideshowActivity show = AppRun.start(intent);
        assertEquals("Mount Popa", text(page(show), R.id.title_tv));
        assertEquals(View.GONE, page(show).findViewById(R.id.description_tv).getVisibility());
    }

    @Test
    public void cuisineSlideshowShowsCaptionsAndWildlifeDoesNot() {
        // The cuisine grid is titled with the place's country, not the place name.
        ImageListActivity cuisine = grid(open("place_portofino"), EatAndDrinkWidget.class, R.id.see_all);
        assertEquals("Italy cuisine", cuisine.getTitle().toString());
        // Row 1 is Cicchetti; cuisine pages show both the title and a visible description.
        SlideshowActivity show = AppRun.start(tap(cuisine, row(cuisine, 1).findViewById(R.id.list_item_layout)));
        assertEquals("Cicchetti", text(page(show), R.id.title_tv));
        assertEquals("Small snacks from a Venetian bar", text(page(show), R.id.description_tv));
        assertEquals(View.VISIBLE, page(show).findViewById(R.id.description_tv).getVisibility());

        // Here the grid opens from preview_2 instead of "see all", and it is titled with a country
        // other than the place name.
        ImageListActivity wildlife = grid(open("place_sossusvlei"), WildlifeWidget.class, R.id.preview_2);
        assertEquals("Wildlife in South Africa", wildlife.getTitle().toString());
        assertEquals("White Rhino", text(row(wildlife, 1), R.id.image_tv));
        // Row 0 is Lion; as with place images, wildlife pages hide the description.
        show = AppRun.start(tap(wildlife, row(wildlife, 0).findViewById(R.id.list_item_layout)));
        assertEquals("Lion", text(page(show), R.id.title_tv));
        assertEquals(View.GONE, page(show).findViewById(R.id.description_tv).getVisibility());
    }

    @Test
    public void unknownOrMissingParentLeavesEmptyScreens() {
        // The imageType extra is put as a byte. The parent id matches no loaded place.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), ImageListActivity.class)
                .putExtra("parentId", "place_atlantis").putExtra("imageType", (byte) 0).putExtra("title", "Images for Atlantis");
        ImageListActivity grid = AppRun.start(unknown);
        // With no images found, the grid sets no adapter and stays open instead of finishing.
        assertNull(((RecyclerView) grid.findViewById(R.id.images_recycler_view)).getAdapter());
        assertFalse(grid.isFinishing());

        // setClass retargets the same intent, so the slideshow gets the same unknown parent and
        // extras.
        SlideshowActivity show = AppRun.start(unknown.setClass(RuntimeEnvironment.getApplication(), SlideshowActivity.class));
        assertNull(((RecyclerView) show.findViewById(R.id.horizontal_recycler_view)).getAdapter());
        // Without a parent only the back button works.
        show = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), SlideshowActivity.class));
        show.findViewById(R.id.back_iv).performClick();
        assertTrue(show.isFinishing());
    }

    @Test
    public void aPageBoundAgainPlacesItsCaptionByItsOwnImage() {
        // Starts on position 1, Novice, of Bagan's images.
        SlideshowActivity show = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), SlideshowActivity.class)
                .putExtra("parentId", "place_bagan").putExtra("imageType", (byte) 0).putExtra("position", 1));
        RecyclerView pager = show.findViewById(R.id.horizontal_recycler_view);
        // With no spare pages kept, Novice's page (caption bottom right) is bound again for Balloons (bottom left).
        pager.setItemViewCacheSize(0);
        // Scrolling to 2 and back to 0 without cached views makes the holder that showed Novice
        // get bound for Balloons.
        pager.scrollToPosition(2);
        AppRun.idle();
        pager.scrollToPosition(0);
        AppRun.idle();
        assertEquals("Balloons", text(page(show), R.id.title_tv));
        RelativeLayout.LayoutParams caption = (RelativeLayout.LayoutParams) page(show).findViewById(R.id.title_ll).getLayoutParams();
        // getRule returns 0 when the rule is unset, so the right alignment from Novice's caption
        // must have been cleared on rebinding.
        assertEquals(0, caption.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
    }

    @Test
    public void heartWallpaperAndShareActOnTheShownImage() {
        open("place_bagan");  // the page loads the place's full record (hotels, tours)
        PlaceDetailsTest.leave();
        SlideshowActivity show = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), SlideshowActivity.class)
                .putExtra("parentId", "place_bagan").putExtra("imageType", (byte) 0).putExtra("position", 1));
        assertEquals("Novice", text(page(show), R.id.title_tv));

        // The first tap adds the shown image to favouritePhotos and to the stored favourites and
        // logs the change with value true; the second tap removes it from storage.
        show.findViewById(R.id.favourite_iv).performClick();
        assertEquals("s_398477695", ContentRepository.getInstance().favouritePhotos.get(0).Id);
        assertTrue(PreferencesManager.getInstance().getFavouriteImages().toString().contains("s_398477695"));
        assertTrue(lastEvent("image_favourite_change").getBoolean("value"));
        show.findViewById(R.id.favourite_iv).performClick();
        assertFalse(PreferencesManager.getInstance().getFavouriteImages().toString().contains("s_398477695"));

        // The wallpaper button sends the shown image's ImageModel to WallpaperActivity.
        Intent wallpaper = tap(show, show.findViewById(R.id.wallpaper_iv));
        assertEquals(WallpaperActivity.class.getName(), wallpaper.getComponent().getClassName());
        assertEquals("s_398477695", ((ImageModel) wallpaper.getSerializableExtra("imageModel")).Id);

        show.findViewById(R.id.share_iv).performClick();
        // While the share text is built the progress bar shows. After idling, the button returns
        // and the bar is GONE.
        assertEquals(View.VISIBLE, show.findViewById(R.id.share_progressbar).getVisibility());
        AppRun.idle();
        assertEquals(View.VISIBLE, show.findViewById(R.id.share_iv).getVisibility());
        assertEquals(View.GONE, show.findViewById(R.id.share_progressbar).getVisibility());
        // Sharing opens a chooser that carries a result IntentSender and wraps the send intent.
        Intent chooser = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertNotNull(chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The subject is the image name with a fixed suffix.
        assertEquals("Novice HD Wallpaper + Thousands of Free Premium Wallpapers", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // PlaceDetailsTest.link picks the share link out of the text; its query holds the image
        // page, the campaign "image" and the image name.
        Uri link = PlaceDetailsTest.link(text);
        assertEquals("https://app-site.example/images/s_398477695", link.getQueryParameter("link"));
        assertEquals("image", link.getQueryParameter("utm_campaign"));
        assertEquals("Novice", link.getQueryParameter("st"));
        // The closing stay and tour lines come from the place's full record, loaded by opening the
        // place page at the start of this test.
        assertTrue(text, text.endsWith("\n\nStart searching for places to stay in Bagan: https://hotels.example/bagan"
                + "\n\nFind Tours and Activities in Bagan via Viator: https://tours.example/bagan"));
    }
}
