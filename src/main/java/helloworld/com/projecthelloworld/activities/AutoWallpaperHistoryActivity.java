/*
 * Shows the auto-wallpaper history as a vertical list, with an empty-state image and text kept on
 * screen while the stored history is empty, and a menu action that clears it. onCreate finds the
 * views and calls loadHistory. loadHistory checks the stored history in PreferencesManager and, if
 * it is non-empty, builds an ImageListAdapter from ContentRepository's history photos. The
 * activity is registered with EventBus between onStart and onStop, and each LabelHolder event it
 * receives rebuilds the list. The adapter's click listener logs an analytics event and opens
 * WallpaperActivity for the chosen model.
 */
package helloworld.com.projecthelloworld.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.adapters.ImageListAdapter;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.PreferencesManager;
import helloworld.com.projecthelloworld.event.LabelHolder;
import helloworld.com.projecthelloworld.listener.OnItemClickListener;
import helloworld.com.projecthelloworld.model.ImageModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AutoWallpaperHistoryActivity extends AppCompatActivity {
    private RecyclerView                historyRecyclerView;
    private ImageListAdapter            historyAdapter;
    private TextView noHistoryText;
    private ImageView noHistoryImage;

    /**
     * The view work is posted to the UI thread because this also runs from onImagesAvailable,
     * which EventBus calls on a background thread. When the stored history is empty nothing is
     * changed.
     */
    private void loadHistory(){
        AutoWallpaperHistoryActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PreferencesManager.getInstance().getAutoWallpaperHistory().length() > 0) {
                    noHistoryImage.setVisibility(View.INVISIBLE);
                    noHistoryText.setVisibility(View.INVISIBLE);
                    // Each call builds a fresh adapter over the current history photos and
                    // replaces the previous one, so a repeat call refreshes the list.
                    historyAdapter = new ImageListAdapter(AutoWallpaperHistoryActivity.this,
                            ContentRepository.getInstance().getAutoWallpaperHistoryPhotos(), "auto_wallpaper_history");
                    historyRecyclerView.setAdapter(historyAdapter);
                    // The listener is assigned after setAdapter, on the adapter's public field,
                    // and replaces any listener from an earlier call.
                    historyAdapter.listener = new OnItemClickListener() {
                        @Override
                        public void onItemClick(ImageModel model, int position) {
                            Bundle params = new Bundle();
                            params.putString(FirebaseAnalytics.Param.ITEM_ID, model.Id);
                            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image_" + model.Type);
                            params.putString("location", "AutoWallpaperHistory");

                            ContentRepository.getInstance().analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

                            Intent i = new Intent(AutoWallpaperHistoryActivity.this, WallpaperActivity.class);
                            // The model travels as an intent extra, so ImageModel must be
                            // Parcelable or Serializable for this overload to compile.
                            i.putExtra("imageModel", model);
                            startActivity(i);
                        }
                    };
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auto_wallpaper_history);

        // actionbar
        setTitle("Auto Wallpaper History");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // History
        noHistoryImage = (ImageView) findViewById(R.id.no_history_iv);
        noHistoryText = (TextView) findViewById(R.id.no_history_tv);
        historyRecyclerView = (RecyclerView) findViewById(R.id.images_recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        historyRecyclerView.setLayoutManager(llm);

        // Called only after every view field is assigned, because loadHistory dereferences them.
        loadHistory();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_auto_wallpaper_history, menu);
        MenuItem clearWallpaperHistoryButton = menu.findItem(R.id.action_clear_history);
        // Whether the clear action is shown depends on the history at the moment the menu is
        // created.
        if (PreferencesManager.getInstance().getAutoWallpaperHistory().length() == 0) {
            clearWallpaperHistoryButton.setVisible(false);
        }

        return true;
    }

    /**
     * ASYNC delivery runs this on an EventBus background thread, which is why loadHistory hops to
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onImagesAvailable(LabelHolder holder) {
        loadHistory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_clear_history) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Would you like to clear the Auto Wallpaper history?");
            builder.setPositiveButton("CLEAR", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The stored history is cleared first, and then the list is swapped for the
                    // empty-state views; any failure while changing visibility is reported to
                    // Crashlytics instead of crashing.
                    PreferencesManager.getInstance().clearAutoWallpaperHistory();
                    try {
                        historyRecyclerView.setVisibility(View.GONE);
                        noHistoryImage.setVisibility(View.VISIBLE);
                        noHistoryText.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
            });
            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Do nothing
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        ContentRepository.getInstance().analytics.setCurrentScreen(this, "AutoWallpaperHistory", null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means LabelHolder events reach this
        // activity only while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

}
