/*
 * Picks a random image from the user's auto-wallpaper categories, then applies a loaded bitmap as
 * the device wallpaper and records it in history. pickRandomWallpaper draws a category from
 * PreferencesManager and picks an entry string from the matching TravelPhotoCatalog array. It
 * splits that entry on '|' into an ImageModel and stores the model in currentItem. When a bitmap
 * reaches bitmapCallback, SetWallpaperTask runs on the thread-pool executor and currentItem is
 * serialised into the history. So currentItem must still refer to the loaded image when the
 * callback fires, and context must be set by then.
 */
package helloworld.com.projecthelloworld.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import helloworld.com.projecthelloworld.TravelPhotoCatalog;
import helloworld.com.projecthelloworld.model.ImageModel;
import helloworld.com.projecthelloworld.wallpaper.SetWallpaperTask;

import java.util.List;
import java.util.Random;

// Wallpaper manager
public final class WallpaperManager2 {

    // Current context
    public Context context;

    // Bitmap callback for setting the device wallpaper
    public Target bitmapCallback = new Target() {
        // Empty, so nothing is done while a load is pending.
        @Override
        public final void onPrepareLoad(android.graphics.drawable.Drawable d) {}
        // Empty, so a failed load changes neither the wallpaper nor the history.
        @Override
        public final void onBitmapFailed(android.graphics.drawable.Drawable d) {}
        @Override
        public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Setting the wallpaper runs on AsyncTask's thread pool, off the calling thread. The
            // history entry below is written at once, without waiting for the task.
            new SetWallpaperTask(context, bitmap).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // Add wallpaper to history
            PreferencesManager.getInstance().addAutoWallpaperHistory(ImageHelper.getInstance().serializeImageItem(currentItem));
        }
    };

    // Current image model for auto-wallpaper bitmap callback
    public ImageModel currentItem;

    // Id of the wallpaper last set from AutoWallpaperActivity
    public String currentWallpaperId;

    // Singleton instance
    private static WallpaperManager2 instance;

    /**
     * Creates the instance on first use and returns the same object afterwards.
     */
    public static WallpaperManager2 getInstance() {
        if (instance == null) {
            instance = new WallpaperManager2();
        }
        return instance;
    }

    // Pick a random wallpaper
    public final ImageModel pickRandomWallpaper() {
        // A new Random is created on each call.
        Random rand = new Random();

        // Pick a random wallpaper category
        String wallpaperImage;
        // Falls back to the built-in category list, with "favourites" added when any favourite
        // photos are loaded, unless a stored list exists.
        List<String> categories = PreferencesManager.getInstance().getAutoWallpaperCategories();
        // Each category in the list is equally likely; with nine categories, each has a one in
        // nine chance.
        String randomCategory = categories.get(rand.nextInt(categories.size()));
        final ImageModel item = new ImageModel();
        // currentItem is set to the same object that is filled in below, so the bitmap callback
        // sees the completed fields.
        currentItem = item;

        // Pick a random item from the category
        switch (randomCategory) {
            case "featured":
                // Each case picks an entry uniformly from its catalog array.
                wallpaperImage = TravelPhotoCatalog.placeEntriesPrimary[rand.nextInt(TravelPhotoCatalog.placeEntriesPrimary.length)];
                break;
            case "mountain":
                wallpaperImage = TravelPhotoCatalog.placeEntriesSecondary[rand.nextInt(TravelPhotoCatalog.placeEntriesSecondary.length)];
                break;
            case "sea":
                wallpaperImage = TravelPhotoCatalog.placeEntriesTertiary[rand.nextInt(TravelPhotoCatalog.placeEntriesTertiary.length)];
                break;
            case "ancient":
                wallpaperImage = TravelPhotoCatalog.heritageSiteEntries[rand.nextInt(TravelPhotoCatalog.heritageSiteEntries.length)];
                break;
            case "town":
                wallpaperImage = TravelPhotoCatalog.townEntries[rand.nextInt(TravelPhotoCatalog.townEntries.length)];
                break;
            case "other_nature":
                wallpaperImage = TravelPhotoCatalog.natureParkEntries[rand.nextInt(TravelPhotoCatalog.natureParkEntries.length)];
                break;
            case "wildlife":
                wallpaperImage = TravelPhotoCatalog.wildlifeEntries[rand.nextInt(TravelPhotoCatalog.wildlifeEntries.length)];
                break;
            case "cuisine":
                wallpaperImage = TravelPhotoCatalog.cuisineEntries[rand.nextInt(TravelPhotoCatalog.cuisineEntries.length)];
                break;
            default:
                // Covers "favourites" and any unrecognised category name, both of which draw from
                // the featured places array.
                wallpaperImage = TravelPhotoCatalog.placeEntriesPrimary[rand.nextInt(TravelPhotoCatalog.placeEntriesPrimary.length)];
        }

        // Convert image properties from string to ImageModel
        String[] imageProperties = wallpaperImage.split("\\|");
        // Entries hold the parent id, image id and base URL at indices 0, 1 and 2.
        item.ParentId = imageProperties[0];
        item.Id = imageProperties[1];
        item.BaseUrl = imageProperties[2];

        // The type is chosen from the parent id prefix: wildlife gives 1, cuisine gives 2 and
        // anything else gives 0.
        if (item.ParentId.startsWith("wildlife_")) {
            // Wildlife has the name in index 3
            item.Type = 1;
            item.Name = imageProperties[3];
        } else if (item.ParentId.startsWith("cuisine_")) {

            // Cuisine has the name in index 3
            item.Type = 2;
            item.Name = imageProperties[3];
        } else {
            // All other places have the name in index 4
            item.Type = 0;
            item.Name = imageProperties[4];
        }
        // Returns the same object now held in currentItem.
        return item;
    }
}
