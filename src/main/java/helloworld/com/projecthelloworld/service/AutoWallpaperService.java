/*
 * Job entry point: when the auto-wallpaper preference is on, it picks a wallpaper from
 * WallpaperManager2, builds its full-size URL from the storage base URL, and hands the Picasso
 * load to WallpaperManager2's bitmap callback.
 */
package helloworld.com.projecthelloworld.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.squareup.picasso.Picasso;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.data.ImageHelper;
import helloworld.com.projecthelloworld.data.PreferencesManager;
import helloworld.com.projecthelloworld.data.WallpaperManager2;
import helloworld.com.projecthelloworld.model.ImageModel;

/**
 * The periodic auto-wallpaper job (id 7, scheduled by AutoWallpaperActivity). Each run picks the
 * next wallpaper and loads it into WallpaperManager2's bitmap callback, which sets it and records
 * it in the history.
 */
public final class AutoWallpaperService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        if (PreferencesManager.getInstance().prefs.getBoolean("isAutoWallpaperEnabled", false)) {
            WallpaperManager2 wallpaperManager = WallpaperManager2.getInstance();
            ImageModel item = wallpaperManager.pickRandomWallpaper();
            String photoUrl = getString(R.string.google_cloud_storage_base_url) + ImageHelper.getImageUrl(item.BaseUrl, item.Id, "full");
            Picasso.with(wallpaperManager.context).load(photoUrl).into(wallpaperManager.bitmapCallback);
        }
        // The job is reported finished at once, before the download ends; the load carries on in
        // Picasso, and the callback applies it. The false argument asks for no retry.
        jobFinished(params, false);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the scheduler to reschedule the job when it is stopped.
        return true;
    }
}
