/*
 * Robolectric tests of AutoWallpaperAppWidget, the home-screen widget. Each test narrows the
 * auto-wallpaper catalogue, then creates a widget instance through ShadowAppWidgetManager and
 * keeps its inflated view. Creating the widget already shows the "Searching" toast and stores a
 * preview pick in PreferencesManager. Tests tap buttons whose PendingIntents broadcast back to the
 * provider, then check toasts, the stored preview, the device wallpapers, the history and the
 * activities started.
 */
package helloworld.com.projecthelloworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import helloworld.com.projecthelloworld.activities.AutoWallpaperActivity;
import helloworld.com.projecthelloworld.activities.WallpaperActivity;
import helloworld.com.projecthelloworld.data.ImageHelper;
import helloworld.com.projecthelloworld.data.PreferencesManager;
import helloworld.com.projecthelloworld.model.ImageModel;

import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/** J26 the home-screen widget: preview, find new, set, open wallpaper, open settings. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The preferences singleton, read and written both by the tests and by the widget's provider.
     */
    private final PreferencesManager prefs = PreferencesManager.getInstance();
    private ShadowAppWidgetManager widgets;
    /**
     * The inflated view of the widget; it is replaced after an update that rebuilds the views.
     */
    private View widget;
    private int widgetId;

    @Before
    public void addWidget() {
        // Must run before createWidget, because creating the widget already picks a preview from
        // the catalogue.
        AutoWallpaperTest.narrowCatalogue();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        widgetId = widgets.createWidget(AutoWallpaperAppWidget.class, R.layout.auto_wallpaper_app_widget);
        widget = widgets.getViewFor(widgetId);
    }

    /** Taps a widget button, whose PendingIntent broadcasts to the widget. */
    private void tap(int id) {
        widget.findViewById(id).performClick();
        // The click sends a broadcast, and idling the main looper lets the provider receive and
        // handle it before the test checks anything.
        AppRun.idle();
    }

    private ImageModel preview() {
        // Reads back the pick the provider stored in the pipe-separated image format.
        return ImageHelper.parseImageItem(prefs.getAppWidgetPreviewImage());
    }

    @Test
    public void addingShowsPreviewAndFindNewPicksAgain() {
        // The toast comes from the update that creating the widget triggers.
        assertEquals("Searching for new image", ShadowToast.getTextOfLatestToast());
        assertTrue(preview().Name.matches("Caprese salad|Cicchetti"));
        assertNotNull(((ImageView) widget.findViewById(R.id.appwidget_title_iv)).getDrawable());
        // The title image is set at once, while the preview is loaded asynchronously and so is
        // awaited.
        assertTrue(AutoWallpaperTest.loaded(() -> ((ImageView) widget.findViewById(R.id.wallpaper_preview)).getDrawable() != null));

        prefs.setAppWidgetPreviewImage("");
        tap(R.id.find_new);
        // Two toasts: the one from adding the widget and one from "find new".
        assertEquals(2, ShadowToast.shownToastCount());
        // Clearing the stored preview first shows that "find new" stores a fresh pick from the
        // narrowed catalogue.
        assertTrue(preview().Id.matches("s_249396208|s_284974544"));
    }

    @Test
    public void setAppliesLockScreenAndOpenStartsScreens() {
        // With screen option 2 the set goes to the lock screen only, as the toast and the two
        // bitmaps below show.
        prefs.setAutoWallpaperScreenOption(2);
        ImageModel shown = preview();
        tap(R.id.set_wallpaper);
        assertEquals("Please standby wallpaper is updating", ShadowToast.getTextOfLatestToast());
        assertTrue(AutoWallpaperTest.loaded(() -> "Lock screen wallpaper is now updated".equals(ShadowToast.getTextOfLatestToast())));
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_LOCK));
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // A successful set records the pick's id in the auto-wallpaper history.
        assertTrue(prefs.getAutoWallpaperHistory().toString().contains(shown.Id));

        tap(R.id.open_wallpaper);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WallpaperActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(shown.Id, ((ImageModel) opened.getSerializableExtra("imageModel")).Id);
        // The widget starts the viewer from outside an activity, so FLAG_ACTIVITY_NEW_TASK must be
        // set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        tap(R.id.auto_wallpaper_settings);
        opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AutoWallpaperActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** The system's update broadcast; the launcher builds the widget again from the views it last got. */
    @Test
    public void anUpdateBroadcastKeepsTheButtons() {
        // The shadow rebuilds the widget from the last views it received. A partial update without
        // click intents would therefore show up as dead buttons.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // a new pick, not yet in Picasso's memory, as on a phone
        for (String pick : AutoWallpaperTest.PICKS) {
            // Evicts every pick's thumbnail, built from the entry's second and third fields, so
            // the preview load in the update is not served from memory.
            Picasso.with(app).invalidate(app.getString(R.string.google_cloud_storage_base_url)
                    + ImageHelper.getImageUrl(pick.split("\\|")[2], pick.split("\\|")[1], "thumbnail"));
        }
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, AutoWallpaperAppWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId}));
        assertTrue(AutoWallpaperTest.loaded(() -> ((ImageView) widgets.getViewFor(widgetId).findViewById(R.id.wallpaper_preview)).getDrawable() != null));
        // The view is fetched again because the update replaced it.
        widget = widgets.getViewFor(widgetId);
        tap(R.id.auto_wallpaper_settings);
        assertEquals(AutoWallpaperActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNoStoredPickSetAndOpenDoNothing() {
        prefs.setAppWidgetPreviewImage("");
        tap(R.id.set_wallpaper);
        tap(R.id.open_wallpaper);
        // The only toast is the one from adding the widget. With no stored pick, neither button
        // shows a toast, starts an activity or records history.
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, prefs.getAutoWallpaperHistory().length());
    }
}
