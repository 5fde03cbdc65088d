/*
 * Applies a bitmap as the device wallpaper off the UI thread and, on success, shows a toast and
 * posts a WallpaperUpdatedEvent on the default EventBus. Which screens receive the bitmap comes
 * from the auto-wallpaper screen preference, read once when the task is built and reused by both
 * the background step and the result step.
 */
package helloworld.com.projecthelloworld.wallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import helloworld.com.projecthelloworld.data.PreferencesManager;
import helloworld.com.projecthelloworld.event.WallpaperUpdatedEvent;

import org.greenrobot.eventbus.EventBus;

public final class SetWallpaperTask extends AsyncTask<Void, Void, Boolean> {

    public SetWallpaperTask(Context context, Bitmap bitmap) {
        this.context = context;
        this.bitmap = bitmap;

        // Read here rather than in doInBackground, so a preference change after construction does
        // not affect this run.
        screenOption = PreferencesManager.getInstance().getAutoWallpaperScreenOption();
    }

    //region Background
    @Override
    protected final Boolean doInBackground(Void... params) {
        return applyWallpaper();
    }

    private Boolean applyWallpaper() {
        try {
            // Per-screen flags need API 24; below it the single-argument setBitmap is used
            // whatever the option, which sets the system wallpaper.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                // Option 3 makes two calls, one per flag; any value other than 1 or 3, including
                // 2, ends in the lock-screen branch.
                if (screenOption == 3) {
                    WallpaperManager.getInstance(context).setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                    WallpaperManager.getInstance(context).setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                } else if (screenOption == 1) {
                    WallpaperManager.getInstance(context).setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                } else {
                    WallpaperManager.getInstance(context).setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                }
            } else {
                WallpaperManager.getInstance(context).setBitmap(bitmap);
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    //endregion

    //region Pre / Post
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final void onPostExecute(Boolean success) {
        if (success) {
            String wallpaperMessage = "Device wallpaper is now updated";
            // Values outside 1 to 3 keep the generic device message.
            switch (screenOption) {
                case 1: wallpaperMessage = "Home screen wallpaper is now updated"; break;
                case 2: wallpaperMessage = "Lock screen wallpaper is now updated"; break;
                case 3: wallpaperMessage = "Both wallpapers are now updated"; break;
            }

            Toast.makeText(context, wallpaperMessage, Toast.LENGTH_SHORT).show();

            EventBus.getDefault().post(new WallpaperUpdatedEvent());
        }

        super.onPostExecute(success);
    }
    //endregion

    // 1 = home screen, 2 = lock screen, 3 = both
    private int screenOption;
    private Context context;
    private Bitmap bitmap;
}
