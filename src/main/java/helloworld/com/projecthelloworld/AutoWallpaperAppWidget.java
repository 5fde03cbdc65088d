/*
 * Runs a home-screen widget that previews a randomly picked wallpaper, shows its name rendered as
 * a bitmap, and offers four buttons that broadcast custom actions back to this provider. Each
 * broadcast first caches the context, the widget ids and a fresh RemoteViews in fields, then lets
 * the base class dispatch standard events, then handles the custom actions. loadPreview saves the
 * picked wallpaper to preferences, so the later set and open actions act on that same image.
 * Thumbnails load through Picasso, either straight into the RemoteViews or through a Target that
 * pushes the views to every instance.
 */
package helloworld.com.projecthelloworld;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import helloworld.com.projecthelloworld.activities.AutoWallpaperActivity;
import helloworld.com.projecthelloworld.activities.WallpaperActivity;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.ImageHelper;
import helloworld.com.projecthelloworld.data.PreferencesManager;
import helloworld.com.projecthelloworld.data.WallpaperManager2;
import helloworld.com.projecthelloworld.model.ImageModel;

/**
 * Implementation of App Widget functionality.
 */
public class AutoWallpaperAppWidget extends AppWidgetProvider {

    /**
     * These actions are set on the button intents built in onUpdate and matched again in
     * onReceive.
     */
    public static String ACTION_UPDATE_PREVIEW = "action_update_wallpaper_preview";
    public static String ACTION_SET_WALLPAPER = "action_set_wallpaper";
    public static String ACTION_OPEN_WALLPAPER = "action_open_wallpaper";
    public static String ACTION_OPEN_AUTO_WALLPAPER_SETTINGS = "action_open_auto_wallpaper_settings";

    /**
     * These three fields are written by onReceive and onUpdate and read by loadPreview and the
     * Target callback. Those fields must be set before either of them runs.
     */
    private Context context;
    private RemoteViews previewViews;
    private int[] appWidgetIds;
    /**
     * Picasso keeps only a weak reference to a Target, so this field holds the strong reference
     * that keeps the callback alive. If the load fails, the widget keeps its current image.
     */
    private final Target wallpaperCallback = new Target() {
        @Override
        public void onPrepareLoad(android.graphics.drawable.Drawable d) {}
        @Override
        public void onBitmapFailed(android.graphics.drawable.Drawable d) {}
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            previewViews.setImageViewBitmap(R.id.wallpaper_preview, bitmap);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context.getPackageName(), AutoWallpaperAppWidget.class.getName());
            // The ids are read again when the bitmap arrives, so the update reaches every instance
            // that exists at that moment.
            appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            appWidgetManager.updateAppWidget(appWidgetIds, previewViews);
        }

    };

    /**
     * Creates a bitmap with the given text drawn in white.
     *
     * @param context: Used for fetching a Typeface from the assets directory.
     */
    private static Bitmap createTitleBitmap(Context context, String text) {
        // 880 by 84 pixels. ARGB_4444 uses 2 bytes per pixel, so the bitmap takes about 148 KB.
        Bitmap newBitmap = Bitmap.createBitmap(
                440 * 2,
                252 / 3,
                Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(newBitmap);
        Paint drawPaint = new Paint();
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Lobster_1.3.otf");
        drawPaint.setAntiAlias(true);
        drawPaint.setSubpixelText(true);
        drawPaint.setTypeface(font);

        drawPaint.setStyle(Paint.Style.FILL);
        drawPaint.setColor(0xffffffff);
        drawPaint.setTextSize(65);
        drawPaint.setTextAlign(Paint.Align.LEFT);

        // The baseline is at y = 60, which leaves 24 pixels below it for descenders. Text wider
        // than 880 pixels is clipped.
        canvas.drawText(text, 0, 60, drawPaint);
        return newBitmap;
    }

    /**
     * Picks a random wallpaper, saves it, sets the title bitmap and starts an asynchronous
     * thumbnail load. With loadIntoCallback false, Picasso updates the given widget ids itself.
     * With true, wallpaperCallback pushes the views to all instances.
     */
    private void loadPreview(int[] appWidgetIds, boolean loadIntoCallback) {

        Toast.makeText(context, "Searching for new image", Toast.LENGTH_SHORT).show();

        final String baseUrl = context.getString(R.string.google_cloud_storage_base_url);
        ImageModel wallpaper = WallpaperManager2.getInstance().pickRandomWallpaper();


        // The pick is saved before its thumbnail loads, so set and open act on it even if the
        // thumbnail never arrives.
        PreferencesManager.getInstance().setAppWidgetPreviewImage(ImageHelper.getInstance().serializeImageItem(wallpaper));

        previewViews.setImageViewBitmap(R.id.appwidget_title_iv, createTitleBitmap(context, wallpaper.Name));
        // The full address is the configured base string plus a path built from the model's
        // BaseUrl and Id and the "thumbnail" size.
        String url = baseUrl + ImageHelper.getInstance().getImageUrl(wallpaper.BaseUrl, wallpaper.Id, "thumbnail");

        if (!loadIntoCallback) {
            Picasso.with(context).load(url).into(previewViews, R.id.wallpaper_preview, appWidgetIds);
        } else {
            Picasso.with(context).load(url).into(wallpaperCallback);
        }
    }


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // The event has no parameters, so the bundle stays empty.
        Bundle bundle = new Bundle();
        ContentRepository.getInstance().analytics.logEvent("app_widget_removed", bundle);
    }

    @Override
    public void onEnabled(Context context) {
        Bundle bundle = new Bundle();
        ContentRepository.getInstance().analytics.logEvent("app_widget_added", bundle);
    }

    @Override
    public void onDisabled(Context context) {

    }

    @Override
    public void onReceive(Context context, Intent intent){
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context.getPackageName(), AutoWallpaperAppWidget.class.getName());
        this.context = context;
        this.appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        previewViews = new RemoteViews(context.getPackageName(), R.layout.auto_wallpaper_app_widget);
        // The base class dispatches the standard widget broadcasts, such as onUpdate and
        // onDeleted, before the custom actions below are checked. It comes after the fields above,
        // so the views that onUpdate builds are the ones its pending load pushes.
        super.onReceive(context, intent);
        boolean shouldLogEvent = false;

        // At most one branch runs. Standard widget actions match none of them, so they log no
        // interaction event.
        if (intent.getAction().equals(ACTION_UPDATE_PREVIEW)) {
            loadPreview(appWidgetIds, false);
            shouldLogEvent = true;
        }else if(intent.getAction().equals(ACTION_SET_WALLPAPER)){
            ImageModel wallpaper = ImageHelper.getInstance().parseImageItem(PreferencesManager.getInstance().getAppWidgetPreviewImage());
            if(wallpaper == null){
                // no preview image stored yet
                return;
            }
            // The image is downloaded and applied asynchronously, so this message shows before the
            // wallpaper actually changes.
            Toast.makeText(this.context, "Please standby wallpaper is updating", Toast.LENGTH_SHORT).show();
            final String baseUrl = context.getString(R.string.google_cloud_storage_base_url);
            // The image is requested at "full" size here, while the preview uses "thumbnail".
            String url = baseUrl + ImageHelper.getInstance().getImageUrl(wallpaper.BaseUrl, wallpaper.Id, "full");
            // The full-size bitmap goes to the repository's shared callback, not to this widget's
            // Target.
            Picasso.with(context).load(url).into(ContentRepository.getInstance().bitmapCallback);
            // The history entry is added when the download starts, not when it succeeds.
            PreferencesManager.getInstance().addAutoWallpaperHistory(ImageHelper.getInstance().serializeImageItem(wallpaper));
            shouldLogEvent = true;


        }else if(intent.getAction().equals(ACTION_OPEN_WALLPAPER)){
            ImageModel wallpaper = ImageHelper.getInstance().parseImageItem(PreferencesManager.getInstance().getAppWidgetPreviewImage());
            if(wallpaper == null){
                // no preview image stored yet
                return;
            }
            Intent openWallpaperIntent = new Intent(this.context, WallpaperActivity.class);
            // Passing the model as an extra requires ImageModel to be Serializable or Parcelable.
            openWallpaperIntent.putExtra("imageModel", wallpaper);
            // A receiver context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            openWallpaperIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(openWallpaperIntent);
            shouldLogEvent = true;
        }
        else if(intent.getAction().equals(ACTION_OPEN_AUTO_WALLPAPER_SETTINGS)) {
            Intent openSettingsIntent = new Intent(this.context, AutoWallpaperActivity.class);
            openSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(openSettingsIntent);
            shouldLogEvent = true;
        }
        if(shouldLogEvent){
            Bundle bundle = new Bundle();
            // The value parameter records which of the four actions ran.
            bundle.putString("value", intent.getAction());
            ContentRepository.getInstance().analytics.logEvent("app_widget_interaction", bundle);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each instance gets a fresh layout, four button intents, a title and a thumbnail load.
        for (int appWidgetId : appWidgetIds) {

            previewViews = new RemoteViews(context.getPackageName(), R.layout.auto_wallpaper_app_widget);

            Intent setAutoWallpaperIntent = new Intent(context,AutoWallpaperAppWidget.class );
            setAutoWallpaperIntent.setAction(ACTION_SET_WALLPAPER);
            // All four PendingIntents use request code 0, but their actions differ, so the system
            // keeps them as separate entries.
            PendingIntent setAutoWallpaperPendingIntent = PendingIntent.getBroadcast(context,0,setAutoWallpaperIntent, 0);
            previewViews.setOnClickPendingIntent(R.id.set_wallpaper, setAutoWallpaperPendingIntent);

            Intent findNewIntent = new Intent(context,AutoWallpaperAppWidget.class );
            findNewIntent.setAction(ACTION_UPDATE_PREVIEW);
            PendingIntent findNewPendingIntent = PendingIntent.getBroadcast(context,0,findNewIntent, 0);
            previewViews.setOnClickPendingIntent(R.id.find_new, findNewPendingIntent);

            Intent openWallpaperIntent = new Intent(context,AutoWallpaperAppWidget.class );
            openWallpaperIntent.setAction(ACTION_OPEN_WALLPAPER);
            PendingIntent openWallPaperPendingIntent = PendingIntent.getBroadcast(context,0,openWallpaperIntent, 0);
            previewViews.setOnClickPendingIntent(R.id.open_wallpaper, openWallPaperPendingIntent);

            Intent openAutoWallpaperSettingsIntent = new Intent(context,AutoWallpaperAppWidget.class );
            openAutoWallpaperSettingsIntent.setAction(ACTION_OPEN_AUTO_WALLPAPER_SETTINGS);
            PendingIntent openAutoWallpaperSettingsPendingIntent = PendingIntent.getBroadcast(context,0,openAutoWallpaperSettingsIntent, 0);
            previewViews.setOnClickPendingIntent(R.id.auto_wallpaper_settings, openAutoWallpaperSettingsPendingIntent);
            // loadPreview reads this field for Toasts, strings and Picasso, so it must be set
            // first.
            this.context = context;
            loadPreview(new int[appWidgetId], true);
            // Pushing the views now shows the buttons and title right away. The thumbnail follows
            // when wallpaperCallback fires.
            appWidgetManager.updateAppWidget(appWidgetId, previewViews);
        }
    }
}
