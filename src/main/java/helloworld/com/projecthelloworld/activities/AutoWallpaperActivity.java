/*
 * Runs the auto-wallpaper settings screen. It restores the enable switch, the Wi-Fi-only switch,
 * the frequency, the categories and the screen choice from PreferencesManager, and writes each
 * change back. Changes to the network type, the frequency or the enable state all go through
 * setAutoWallpaperEnabled, which either registers a persisted periodic job with id 7 for
 * AutoWallpaperService or cancels it. Choices made in the dialogs come back as EventBus events, so
 * they reach the activity only between onStart and onStop. A random wallpaper preview loads on
 * creation and on request. The set button starts a full-size load through WallpaperManager2 and
 * stays hidden until a WallpaperUpdatedEvent arrives.
 */
package helloworld.com.projecthelloworld.activities;

import android.app.TaskStackBuilder;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.ImageHelper;
import helloworld.com.projecthelloworld.data.PreferencesManager;
import helloworld.com.projecthelloworld.data.WallpaperManager2;
import helloworld.com.projecthelloworld.event.CountHolder;
import helloworld.com.projecthelloworld.event.IntHolder;
import helloworld.com.projecthelloworld.event.TextHolder;
import helloworld.com.projecthelloworld.event.WallpaperUpdatedEvent;
import helloworld.com.projecthelloworld.fragments.dialogs.AutoWallpaperCategoriesDialog;
import helloworld.com.projecthelloworld.fragments.dialogs.AutoWallpaperFrequencyDialog;
import helloworld.com.projecthelloworld.fragments.dialogs.AutoWallpaperSelectScreenDialog;
import helloworld.com.projecthelloworld.model.ImageModel;
import helloworld.com.projecthelloworld.service.AutoWallpaperService;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AutoWallpaperActivity extends AppCompatActivity {

    /**
     * Kept as fields because the set-wallpaper click hides the button and shows the progress bar,
     * and onSetWallpaperFinished reverses this later from an event callback.
     */
    private Button setWallpaperButton;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_wallpaper);

        //region Initialize variables.
        //-------------------------------------------------------------------------------

        String title = "Auto Wallpaper";
        setTitle(title);
        // getSupportActionBar returns null when the theme provides no action bar, so the Up arrow
        // is enabled only when a bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        final RelativeLayout enableLayout = (RelativeLayout) findViewById(R.id.enable_auto_wallpaper_rl);
        final Switch enableSwitch = (Switch) findViewById(R.id.enable_auto_wallpaper_switch);
        final Button checkHistoryButton = (Button) findViewById(R.id.check_history);
        // These views are stored in fields because helper methods and EventBus callbacks update
        // them after onCreate has returned; the views kept in locals are only needed by listeners
        // created here.
        optionsLayout = (RelativeLayout) findViewById(R.id.auto_wallpaper_options_rl);
        previewImage = (ImageView) findViewById(R.id.next_wallpaper_preview_image);
        previewTitle = (TextView) findViewById(R.id.next_wallpaper_preview_title);
        Button findNewWallpaperButton = (Button) findViewById(R.id.next_wallpaper);
        progressBar = (ProgressBar) findViewById(R.id.set_wallpaper_progress_bar);
        setWallpaperButton = (Button) findViewById(R.id.set_wallpaper);
        Button pickCategoriesButton = (Button) findViewById(R.id.pick_categories);
        frequencyText = (TextView) findViewById(R.id.selected_frequency);
        Button pickFrequencyButton = (Button) findViewById(R.id.pick_frequency);
        RelativeLayout overWifiLayout = (RelativeLayout) findViewById(R.id.download_over_wifi_rl);
        final Switch overWifiSwitch = (Switch) findViewById(R.id.download_over_wifi_switch);
        wifiHint = (TextView) findViewById(R.id.over_wifi_hint);
        RelativeLayout screensLayout = (RelativeLayout) findViewById(R.id.screens_layout);

        //endregion

        //region Check History
        //-------------------------------------------------------------------------------

        checkHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every control logs the same event name, auto_wallpaper_interaction, and only
                // content_type tells them apart in analytics.
                Bundle bundle = new Bundle();
                bundle.putString("content_type", "history");
                ContentRepository.getInstance().analytics.logEvent("auto_wallpaper_interaction", bundle);

                Intent intent = new Intent(AutoWallpaperActivity.this, AutoWallpaperHistoryActivity.class);
                startActivity(intent);
            }
        });

        //endregion

        //region Find next wallpaper
        //-------------------------------------------------------------------------------

        //Preview
        findNewWallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("content_type", "find_next_wallpaper");
                ContentRepository.getInstance().analytics.logEvent("auto_wallpaper_interaction", bundle);

                // Each tap picks a new random wallpaper and replaces both the thumbnail and the
                // title.
                loadPreview();
            }
        });

        //Load first preview
        loadPreview();

        //endregion

        //region Set next wallpaper
        //-------------------------------------------------------------------------------

        setWallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("content_type", "set_wallpaper");
                ContentRepository.getInstance().analytics.logEvent("auto_wallpaper_interaction", bundle);

                WallpaperManager2 wallpaperManager = WallpaperManager2.getInstance();
                boolean loadStarted;
                // If WallpaperManager2 has no current item, nothing is loaded and loadStarted
                // stays false, so the button remains visible and no message is shown.
                if (wallpaperManager.currentItem != null) {
                    // Matching ids mean this image was already applied, so the user gets a toast
                    // and no download starts.
                    if (!wallpaperManager.currentItem.Id.equals(wallpaperManager.currentWallpaperId)) {
                        Toast.makeText(wallpaperManager.context, "Please stand by wallpaper is updating", Toast.LENGTH_SHORT).show();
                        // The id is recorded before the download finishes, so a second tap while
                        // it loads takes the "already set" branch instead of starting another
                        // load.
                        wallpaperManager.currentWallpaperId = wallpaperManager.currentItem.Id;

                        String baseUrl = wallpaperManager.context.getString(R.string.google_cloud_storage_base_url);
                        // Builds the URL of the "full" size variant, whereas loadPreview uses
                        // "thumbnail"; both prefix the same storage base URL.
                        String photoUrl = baseUrl + ImageHelper.getInstance().getImageUrl(wallpaperManager.currentItem.BaseUrl, wallpaperManager.currentItem.Id, "full");
                        // The bitmap goes to WallpaperManager2's bitmapCallback target rather than
                        // to a view in this screen.
                        Picasso.with(wallpaperManager.context).load(photoUrl).into(wallpaperManager.bitmapCallback);
                        loadStarted = true;
                    } else {
                        Toast.makeText(wallpaperManager.context, "Wallpaper is already set!", Toast.LENGTH_SHORT).show();
                        loadStarted = false;
                    }
                } else {
                    loadStarted = false;
                }

                // The button stays hidden and the progress bar visible until
                // onSetWallpaperFinished handles the next WallpaperUpdatedEvent.
                if (loadStarted) {
                    setWallpaperButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        //endregion

        //region Categories
        //-------------------------------------------------------------------------------

        pickCategoriesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("content_type", "categories");
                ContentRepository.getInstance().analytics.logEvent("auto_wallpaper_interaction", bundle);

                AutoWallpaperCategoriesDialog dialog = new AutoWallpaperCategoriesDialog();
                dialog.show(getFragmentManager(), "dialog");
            }
        });

        //Show selected categories info
        updateCategoriesText(false);

        //endregion

        //region Frequency
        //-------------------------------------------------------------------------------

        pickFrequencyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("content_type", "frequency");
                ContentRepository.getInstance().analytics.logEvent("auto_wallpaper_interaction", bundle);

                // The dialog receives the saved frequency, and its result comes back through
                // onSelectFrequency.
                AutoWallpaperFrequencyDialog dialog = AutoWallpaperFrequencyDialog
                        .newInstance(PreferencesManager.getInstance().getAutoWallpaperFrequency());
                dialog.show(getFragmentManager(), "dialog");
            }
        });

        //Show selected frequency info
        updateFrequencyText(false);

        //endregion

        //region Download Over WiFi
        //-------------------------------------------------------------------------------

        if (PreferencesManager.getInstance().getAutoWallpaperNetworkType() == JobInfo.NETWORK_TYPE_UNMETERED) {
            overWifiSwitch.setChecked(true);
            wifiHint.setText("Auto Wallpaper will download new wallpapers only over WiFi.");
            wifiHint.setTextColor(Color.parseColor("#737373"));
        }

        overWifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("value", isChecked);
                ContentRepository.getInstance().analytics.logEvent("auto_wallpaper_data_usage", bundle);

                if (isChecked) {
                    wifiHint.setText("Auto Wallpaper will download new wallpapers only over WiFi.");
                    wifiHint.setTextColor(Color.parseColor("#737373"));
                    // NETWORK_TYPE_UNMETERED makes the scheduled job wait for an unmetered
                    // connection, while NETWORK_TYPE_ANY lets it run on any connection.
                    PreferencesManager.getInstance().setAutoWallpaperNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
                } else {
                    wifiHint.setText("Auto Wallpaper will download new wallpapers over Cellular and WiFi.");
                    wifiHint.setTextColor(Color.parseColor("#ff3326"));
                    PreferencesManager.getInstance().setAutoWallpaperNetworkType(JobInfo.NETWORK_TYPE_ANY);
                }

                // Passing true re-registers the job so the new network requirement takes effect.
                // It also marks auto wallpaper as enabled and shows the options layout.
                setAutoWallpaperEnabled(true);
            }
        });

        overWifiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere on the row flips the switch, so the whole row acts as the
                // switch's touch target.
                overWifiSwitch.setChecked(!overWifiSwitch.isChecked());
                boolean isChecked = overWifiSwitch.isChecked();
                if (isChecked) {
                    wifiHint.setText("Auto Wallpaper will download new wallpapers only over WiFi.");
                    wifiHint.setTextColor(Color.parseColor("#737373"));
                    PreferencesManager.getInstance().setAutoWallpaperNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
                } else {
                    wifiHint.setText("Auto Wallpaper will download new wallpapers over Cellular and WiFi.");
                    wifiHint.setTextColor(Color.parseColor("#ff3326"));
                    PreferencesManager.getInstance().setAutoWallpaperNetworkType(JobInfo.NETWORK_TYPE_ANY);
                }

                setAutoWallpaperEnabled(true);
            }
        });

        //endregion

        //region Screens
        //-------------------------------------------------------------------------------

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            screensLayout.setVisibility(View.VISIBLE);
            Button pickScreensButton = (Button) findViewById(R.id.pick_screens);
            pickScreensButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("content_type", "screens");
                    ContentRepository.getInstance().analytics.logEvent("auto_wallpaper_interaction", bundle);

                    AutoWallpaperSelectScreenDialog dialog = new AutoWallpaperSelectScreenDialog();
                    dialog.show(getFragmentManager(), "dialog");
                }
            });

            updateScreensText();
        }

        //endregion

        //region Enable Auto Wallpaper.
        //-------------------------------------------------------------------------------

        //Set current state of enableSwitch.
        if (PreferencesManager.getInstance().prefs.getBoolean("isAutoWallpaperEnabled", false)) {
            enableSwitch.setChecked(true);
            optionsLayout.setVisibility(View.VISIBLE);
        }

        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("value", isChecked);
                ContentRepository.getInstance().analytics.logEvent("auto_wallpaper_enabled", bundle);

                setAutoWallpaperEnabled(isChecked);
            }
        });

        enableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole row toggles the switch, and the scheduler is then updated to the
                // switch's new state.
                enableSwitch.setChecked(!enableSwitch.isChecked());
                setAutoWallpaperEnabled(enableSwitch.isChecked());
            }
        });

        //endregion

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation: when this screen was opened from another task, a fresh back stack
                // is built from the parent intent; otherwise the activity returns to its existing
                // parent.
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    TaskStackBuilder.create(this)
                            .addNextIntentWithParentStack(upIntent)
                            .startActivities();
                } else {
                    NavUtils.navigateUpTo(this, upIntent);
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports the screen name each time the activity becomes visible to the user again, not
        // only on the first creation.
        ContentRepository.getInstance().analytics.setCurrentScreen(this, "AutoWallpaper", null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration in onStart is paired with unregistration in onStop, so dialog results are
        // delivered only while the activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    //region EventBus callbacks
    //-------------------------------------------------------------------------------

    @Subscribe
    public void onSelectFrequency(IntHolder event) {
        // The event value is the frequency in minutes. setAutoWallpaperEnabled multiplies the
        // stored frequency by 60,000 to get milliseconds.
        Bundle bundle = new Bundle();
        bundle.putInt("value", event.value);
        ContentRepository.getInstance().analytics.logEvent("auto_wallpaper_frequency", bundle);

        PreferencesManager preferencesManager = PreferencesManager.getInstance();
        preferencesManager.editor.putInt("autoWallpaperFrequency", event.value);
        // commit writes synchronously, so the new value is stored before updateFrequencyText and
        // setAutoWallpaperEnabled read the frequency back through PreferencesManager.
        preferencesManager.editor.commit();
        updateFrequencyText(true);
        // Re-registering the job applies the new period right away. This also turns auto wallpaper
        // on.
        setAutoWallpaperEnabled(true);
    }

    @Subscribe
    public void onSelectCategories(TextHolder event) {
        // Categories arrive as one string and are stored as it is. Unlike a frequency change, they
        // do not reschedule the job.
        Bundle bundle = new Bundle();
        bundle.putString("value", event.text);
        ContentRepository.getInstance().analytics.logEvent("auto_wallpaper_categories", bundle);

        PreferencesManager preferencesManager = PreferencesManager.getInstance();
        preferencesManager.editor.putString("autoWallpaperCategories", event.text);
        preferencesManager.editor.commit();
        updateCategoriesText(true);
    }

    @Subscribe
    public void onSelectScreen(CountHolder event) {
        // The screen option is only stored and shown; the existing job is left as it is.
        Bundle bundle = new Bundle();
        bundle.putInt("value", event.screenOption);
        ContentRepository.getInstance().analytics.logEvent("auto_wallpaper_screen", bundle);

        PreferencesManager.getInstance().setAutoWallpaperScreenOption(event.screenOption);
        updateScreensText();
    }

    @Subscribe
    public void onSetWallpaperFinished(WallpaperUpdatedEvent event) {
        // Undoes the state set by the set-wallpaper click, bringing back the button and hiding the
        // progress bar.
        setWallpaperButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    //endregion

    //region Private fields.
    //-------------------------------------------------------------------------------

    private RelativeLayout optionsLayout;
    /**
     * Filled in onCreate and used later by the helper methods below.
     */
    private ImageView previewImage;
    private TextView previewTitle, frequencyText, wifiHint;

    //endregion

    //region Private methods.
    //-------------------------------------------------------------------------------

    private void setAutoWallpaperEnabled(boolean isEnabled) {

        // The enable path and the disable path both refer to the same job id, 7, so a cancel
        // removes exactly the job that was scheduled.
        JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);

        if (isEnabled) {
            PreferencesManager.getInstance().setAutoWallpaperEnabled(true);
            optionsLayout.setVisibility(View.VISIBLE);

            ComponentName serviceComponent = new ComponentName(this, AutoWallpaperService.class);
            // The preference holds minutes and setPeriodic takes milliseconds; for example 60
            // minutes becomes 60 * 60 * 1000 = 3,600,000 ms.
            int frequency = PreferencesManager.getInstance().getAutoWallpaperFrequency() * 60 * 1000;

            // Scheduling with an id that already has a job replaces that job, so repeated calls
            // update the period and network type instead of adding more jobs. setPersisted keeps
            // the job across device reboots.
            JobInfo jobInfo = new JobInfo.Builder(7, serviceComponent)
                    .setPeriodic(frequency)
                    .setPersisted(true)
                    .setRequiredNetworkType(PreferencesManager.getInstance().getAutoWallpaperNetworkType())
                    .build();

            jobScheduler.schedule(jobInfo);
        } else {
            jobScheduler.cancel(7);
            PreferencesManager.getInstance().setAutoWallpaperEnabled(false);
            // Disabling resets the screen choice to option 1, which updateScreensText shows as
            // home screen only.
            PreferencesManager.getInstance().setAutoWallpaperScreenOption(1);
            // INVISIBLE hides the options but keeps their layout space, so the screen does not
            // shift when the switch is toggled.
            optionsLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void updateCategoriesText(boolean showToast) {
        TextView categoriesText = (TextView) findViewById(R.id.selected_categories);
        String text = "Categories selected: ";
        List<String> categoriesList = PreferencesManager.getInstance().getAutoWallpaperCategories();

        // A list of nine entries is taken to mean every category, which matches the nine keys
        // handled below. Keys outside those nine are skipped.
        if (categoriesList.size() == 9) {
            text = "Every category selected";
        } else {
            for (String s : categoriesList) {
                switch (s) {
                    case "featured":
                        text += "Featured images, ";
                        break;
                    case "favourites":
                        text += "Favourites, ";
                        break;
                    case "wildlife":
                        text += "Wildlife, ";
                        break;
                    case "cuisine":
                        text += "Food, ";
                        break;
                    case "ancient":
                        text += "Ancient, ";
                        break;
                    case "sea":
                        text += "Sea, ";
                        break;
                    case "mountain":
                        text += "Mountains, ";
                        break;
                    case "other_nature":
                        text += "Nature Others, ";
                        break;
                    case "town":
                        text += "Towns, ";
                        break;
                }
            }

            // Removes the trailing ", "; for ["sea", "town"] the result is "Categories selected:
            // Sea, Towns". An empty list, or one with only unknown keys, strips the ": " and shows
            // "Categories selected".
            text = text.substring(0, text.length() - 2);
        }

        categoriesText.setText(text);

        if (showToast) {
            Toast.makeText(AutoWallpaperActivity.this, "Selected categories were updated", Toast.LENGTH_SHORT).show();
        }
    }

    private void updateFrequencyText(boolean showToast) {
        String text;

        // Integer division truncates: 90 minutes gives hour = 1 and shows "hour", 180 gives "3
        // hours", and 30 gives 0, so the raw "30 minutes" is shown.
        int hour = PreferencesManager.getInstance().getAutoWallpaperFrequency() / 60;

        if (hour == 1) {
            text = "hour";
        } else if (hour > 1) {
            text = hour + " hours";
        } else {
            text = PreferencesManager.getInstance().getAutoWallpaperFrequency() + " minutes";
        }

        frequencyText.setText("New wallpaper will be set in every " + text);

        if (showToast) {
            Toast.makeText(AutoWallpaperActivity.this, "Frequency was changed to " + text, Toast.LENGTH_SHORT).show();
        }
    }

    private void loadPreview() {
        // Shows a thumbnail and the name of a randomly picked image; each call may show a
        // different one.
        ImageModel image = WallpaperManager2.getInstance().pickRandomWallpaper();

        String baseUrl = getString(R.string.google_cloud_storage_base_url);
        String photoUrl = baseUrl + ImageHelper.getInstance().getImageUrl(image.BaseUrl, image.Id, "thumbnail");

        Picasso.with(this).load(photoUrl).into(previewImage, null);
        previewTitle.setText(image.Name);
    }

    private void updateScreensText() {
        TextView textView = (TextView) findViewById(R.id.screens_selected);

        // Option 1 is the home screen, 2 the lock screen and 3 both; any other value leaves the
        // text unchanged.
        switch (PreferencesManager.getInstance().getAutoWallpaperScreenOption()) {
            case 1:
                textView.setText("Home screen will be updated with the new wallpaper");
                break;
            case 2:
                textView.setText("Lock screen will be updated with the new wallpaper");
                break;
            case 3:
                textView.setText("Both Home screen and Lock screen will be updated with the new wallpaper");
                break;
        }
    }

    //endregion
}
