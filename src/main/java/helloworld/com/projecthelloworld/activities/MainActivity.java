/*
 * Hosts the app's main screen: a drawer-driven container that shows one content fragment at a
 * time, recolors the status bar, toolbar and search backdrop for each page, and records the shown
 * page in currentPage so Back returns to home before leaving the app. Two floating search views
 * work together. The top bar hands focus to a results view, and every query change is debounced
 * through searchHandler before searchRunnable asks the repository's database for a matching index
 * record. A NameHolder event then triggers searchResultsAvailable, which scores places locally,
 * merges any index suggestions and shows them sorted by score. EventBus is registered only between
 * onStart and onStop, so page-switch and result events reach the activity only while it is
 * visible.
 */
package helloworld.com.projecthelloworld.activities;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchResultSuggestion;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.ImageHelper;
import helloworld.com.projecthelloworld.data.PreferencesManager;
import helloworld.com.projecthelloworld.data.SearchIndexListener;
import helloworld.com.projecthelloworld.event.IndexHolder;
import helloworld.com.projecthelloworld.event.NameHolder;
import helloworld.com.projecthelloworld.event.OpenExploreEvent;
import helloworld.com.projecthelloworld.event.OpenStoriesEvent;
import helloworld.com.projecthelloworld.fragments.BucketListFragment;
import helloworld.com.projecthelloworld.fragments.ExploreFragment;
import helloworld.com.projecthelloworld.fragments.FavouritesFragment;
import helloworld.com.projecthelloworld.fragments.HomeFragment;
import helloworld.com.projecthelloworld.fragments.ImagesPagerFragment;
import helloworld.com.projecthelloworld.fragments.PlacesFragment;
import helloworld.com.projecthelloworld.fragments.StoriesFragment;
import helloworld.com.projecthelloworld.fragments.dialogs.RateDialog;
import helloworld.com.projecthelloworld.model.ImageModel;
import helloworld.com.projecthelloworld.model.PlaceModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the navigation drawer's item listener, registered in onCreate, and as the Google API
 * connection-failure listener.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
            GoogleApiClient.OnConnectionFailedListener {

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private AppBarLayout appBarLayout;
    private FloatingSearchView searchView;
    /**
     * Second search bar that holds the typed query, the suggestion list and the progress
     * animation; it is visible only while a search is open.
     */
    private FloatingSearchView searchResultsView;
    /**
     * Backdrop behind the results view; switchFragment sets its color to the current page's
     * toolbar color.
     */
    private View searchBackgroundView;

    //Delays the search requests
    private Handler searchHandler;
    /**
     * Lower-cased, trimmed query saved when a search is scheduled; searchRunnable reads it when it
     * fires, and the result log reports it.
     */
    private String currentQuery = "";
    /**
     * Page shown in the container: "home", "bucket_list", "places", "explore", "stories",
     * "favourites" or "images". onBackPressed reads it to decide whether Back goes home first.
     */
    private String currentPage = "home";

    {
        // Handler() binds to the looper of the thread constructing the activity, and the debounced
        // search runnables are posted to it.
        searchHandler = new Handler();
    }

    /**
     * Runs 400 ms after the last query change, because each newer change first removes pending
     * callbacks from searchHandler. Only the final query of a burst of typing reaches the
     * database.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            ContentRepository repository = ContentRepository.getInstance();
            // The query is stored in the repository and also kept in a local copy for the
            // listener, so the listener gets the query this request was made for even if
            // currentQuery changes before the reply.
            String query = repository.searchQuery = currentQuery;
            // Clears the previous index result, so searchResultsAvailable merges no old index
            // suggestions while this request is pending.
            repository.searchIndex = null;
            // Asks for at most one record whose Query child equals the query exactly. A
            // single-value listener fires once and is then removed.
            repository.database.getReference("v121/Search").orderByChild("Query").equalTo(repository.searchQuery).limitToFirst(1)
                    .addListenerForSingleValueEvent(new SearchIndexListener(repository, query));
        }
    };

    ///////////////////////// Life Cycle ///////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On first launch the user is sent to onboarding and this activity is finished. finish()
        // does not return early, so the rest of onCreate still runs.
        if (PreferencesManager.getInstance().isFirstTimeLaunch()) {
            startActivity(new Intent(this, OnboardingActivity.class));
            finish();
        }

        //Init
        appBarLayout = findViewById(R.id.appbar_layout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The DrawerLayout draws the status bar background, so its color is set here;
        // switchFragment changes it for each page on API 21 and up.
        drawerLayout.setStatusBarBackgroundColor(ContextCompat.getColor(this,
                R.color.colorPrimaryDark));

        //Navigation drawer
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The end drawer is locked closed so it cannot be swiped open; only the sort-and-filter
        // menu action opens it, through openDrawer.
        final NavigationView rightNavView = findViewById(R.id.nav_right_view);
        //Lock the right drawer
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightNavView);

        //Display the current fragment
        setupHomePage();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The openStoriesOnResume flag is consumed here, so the stories page is forced only once per time the
        // flag is set.
        if (ContentRepository.getInstance().openStoriesOnResume) {
            ContentRepository.getInstance().openStoriesOnResume = false;
            currentPage = "stories";
            switchFragment(StoriesFragment.newInstance(),
                    R.color.colorPlaceDark,
                    R.color.colorPlace,
                    getResources().getDimension(R.dimen.default_elevation));
            searchView.inflateOverflowMenu(R.menu.menu_main_activity);
        }

        //Check network connection
        showNoConnectionSnackbar(false);

        // When the repository is flagged as refreshing, the start date is updated, cached content
        // is reset and the home page is rebuilt, including new search listeners.
        if (ContentRepository.getInstance().refreshing) {
            PreferencesManager.getInstance().updateLastAppStartDate();
            ContentRepository.getInstance().reset();
            setupHomePage();
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps one EventBus registration per
        // visible period. Events posted while the activity is stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Called from onCreate and from a refresh in onResume. It binds the search views first because
     * switchFragment recolors searchBackgroundView. Home then opens with zero app bar elevation.
     */
    private void setupHomePage() {
        //Initialize the search views
        initSearchViews();
        //Start Home Fragment
        switchFragment(HomeFragment.newInstance(),
                R.color.colorPrimaryDark,
                R.color.colorPrimary,
                0);
        searchView.inflateOverflowMenu(R.menu.menu_main_activity);
        currentPage = "home";

        //Show feedback component
        if (!PreferencesManager.getInstance().hasFeedbackComponentShown() && PreferencesManager.getInstance().getSessionNum() >= 3) {
            // The rating prompt appears once, from the third session on. The shown flag is stored
            // before the dialog is posted, so a later call of this method will not schedule it
            // again.
            Bundle bundle = new Bundle();
            ContentRepository.getInstance().analytics.logEvent("rate_displayed", bundle);
            PreferencesManager.getInstance().setFeedbackComponentShown();
            //Show dialog with a little delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new RateDialog().show(getFragmentManager(), "dialog");
                }
            }, 200);
        }
    }
    /**
     * Looks up the three search views and wires all their listeners. It must run before the first
     * switchFragment, which uses searchBackgroundView.
     */
    private void initSearchViews() {
        //Init search resultsView
        searchBackgroundView = findViewById(R.id.floating_search_view2_bg);
        searchResultsView = findViewById(R.id.floating_search_view2);
        searchView = findViewById(R.id.floating_search_view);

        //Initialize search handler
        searchView.attachNavigationDrawerToMenuButton(drawerLayout);
        // The search action opens the results overlay. The sort-and-filter action detaches the
        // drawer from the menu button, opens the end drawer and reattaches the drawer later.
        searchView.setOnMenuItemClickListener(new FloatingSearchView.OnMenuItemClickListener() {
            @Override
            public void onActionMenuItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_search:
                        //Init
                        searchBackgroundView.setVisibility(View.VISIBLE);
                        // Opening the results view hides the app bar so only the overlay shows;
                        // the app bar returns when the results view loses focus or a suggestion is
                        // picked.
                        searchResultsView.setVisibility(View.VISIBLE);
                        searchResultsView.setSearchFocused(true);
                        appBarLayout.setVisibility(View.INVISIBLE);
                        break;

                    case R.id.action_sort_and_filter:
                        // The searchView.attachNavigationDrawerToMenuButton(drawerLayout) call from setup runs again after 500 ms.
                        // In between, the left menu listener stays null while the end drawer is
                        // opened.
                        drawerLayout.removeDrawerListener(searchView.mDrawerListener);
                        searchView.setOnLeftMenuClickListener(null);
                        drawerLayout.openDrawer(Gravity.END);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                searchView.attachNavigationDrawerToMenuButton(drawerLayout);
                            }
                        }, 500);

                        //Log
                        Bundle bundle = new Bundle();
                        ContentRepository.getInstance().analytics.logEvent("sort_and_filter_open", bundle);
                        break;
                }
            }
        });
        // Focusing the top bar moves input to the results view and reruns the search for any text
        // that view already holds, so reopening search shows fresh results for the old query.
        searchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                //Init
                searchBackgroundView.setVisibility(View.VISIBLE);
                searchResultsView.setVisibility(View.VISIBLE);
                searchResultsView.setSearchFocused(true);
                String query = searchResultsView.getQuery();

                //Start search process
                searchHandler.removeCallbacksAndMessages(null);
                // Only an empty string or a single space skips the request. Other whitespace, such
                // as two spaces, trims to "" and is still scheduled.
                if (query.equals("") || query.equals(" ")) {
                    searchResultsView.hideProgress();
                } else {
                    // Example: the text "  Paris " becomes "paris" here, and searchRunnable sends
                    // "paris" 400 ms later unless another change cancels it first.
                    currentQuery = query.toLowerCase().trim();
                    searchHandler.postDelayed(searchRunnable, 400);
                    //Animate loading view
                    searchResultsView.mLeftAction.setVisibility(View.GONE);
                    // The left action is hidden and the progress indicator fades from alpha 0 to
                    // 1. hideProgress, on an empty query or in searchResultsAvailable, ends it.
                    searchResultsView.mSearchProgress.setAlpha(0.0F);
                    searchResultsView.mSearchProgress.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(searchResultsView.mSearchProgress, "alpha", 0.0F, 1.0F).start();
                }
                appBarLayout.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onFocusCleared() {
            }
        });

        // Each text change cancels the pending search. Typing "r", "ro", "rom", "rome" quickly
        // reposts the runnable four times, and only "rome" is sent.
        searchResultsView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String query) {
                // Clearing the text cancels the pending request and empties the list at once,
                // without waiting for the debounce.
                if (query.equals("")) {
                    searchHandler.removeCallbacksAndMessages(null);
                    searchResultsView.hideProgress();
                    searchResultsView.swapSuggestions(new ArrayList(), true);
                    searchResultsView.scrollTo(0, 0);
                } else {
                    //Delay the search process
                    searchHandler.removeCallbacksAndMessages(null);
                    if (query.equals("") || query.equals(" ")) {
                        searchResultsView.hideProgress();
                    } else {
                        currentQuery = query.toLowerCase().trim();
                        searchHandler.postDelayed(searchRunnable, 400);
                        //Animate loading view
                        searchResultsView.mLeftAction.setVisibility(View.GONE);
                        searchResultsView.mSearchProgress.setAlpha(0.0F);
                        searchResultsView.mSearchProgress.setVisibility(View.VISIBLE);
                        ObjectAnimator.ofFloat(searchResultsView.mSearchProgress, "alpha", 0.0F, 1.0F).start();
                    }
                }
            }
        });
        // Losing focus closes the overlay, brings the app bar back and returns the top bar's menu
        // button to its closed state.
        searchResultsView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {

            }
            @Override
            public void onFocusCleared() {
                searchBackgroundView.setVisibility(View.INVISIBLE);
                searchResultsView.setVisibility(View.INVISIBLE);
                appBarLayout.setVisibility(View.VISIBLE);
                searchView.closeMenu(true);
            }
        });
        searchResultsView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(com.arlib.floatingsearchview.suggestions.model.SearchSuggestion suggestion) {
                // Every suggestion placed in the list is built as SearchResultSuggestion, so this
                // cast holds. Type 0 marks a place and 1 marks an image, matching how
                // searchResultsAvailable builds them.
                SearchResultSuggestion currentItem = (SearchResultSuggestion) suggestion;
                //Process search result
                searchResultsView.setSearchFocused(false);
                searchBackgroundView.setVisibility(View.INVISIBLE);
                searchResultsView.setVisibility(View.INVISIBLE);
                searchView.closeMenu(true);
                appBarLayout.setVisibility(View.VISIBLE);
                // The app bar is expanded without animation, so it is fully shown when the user
                // comes back from the opened screen.
                appBarLayout.setExpanded(true, false);
                //Log
                String type = "";
                String content = "";
                String itemId = "";
                // A place is logged with id as both id and content. An image is logged with
                // imageId as its id.
                if (currentItem.type == 0) {
                    type = "place";
                    content = currentItem.id;
                    itemId = currentItem.id;
                    //Start Intent
                    Intent intent = new Intent(MainActivity.this, PlaceDetailsActivity.class);
                    // The place details screen receives only the place id.
                    intent.putExtra("place", currentItem.id);
                    startActivity(intent);
                } else {
                    type = "image";
                    content = currentItem.id;
                    itemId = currentItem.imageId;
                    //Start Intent
                    ImageModel imageModel = new ImageModel(currentItem.imageId, currentItem.id,
                            currentItem.getBody(), currentItem.baseUrl);
                    // The image type is looked up by the parent place id, which is the
                    // suggestion's id. The whole ImageModel is then passed as an extra.
                    imageModel.Type = ImageHelper.getInstance().getTypeForName(imageModel.ParentId);
                    Intent intent = new Intent(MainActivity.this, WallpaperActivity.class);
                    intent.putExtra("imageModel", imageModel);
                    startActivity(intent);
                }
                // A place hit logs the place id as both item and content. An image hit logs the
                // image id as item and its place id as content.
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
                bundle.putString(FirebaseAnalytics.Param.CONTENT, content);
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
                ContentRepository.getInstance().analytics.logEvent("search_hit", bundle);
            }
        });
    }
    /**
     * Replaces the container content and recolors the chrome for the new page. setElevation is an
     * API 21 method, so elevation and status bar color are applied only from Lollipop on.
     */
    private void switchFragment(Fragment fragment,
                                int statusBarColorId,
                                int toolBarColorId,
                                float elevation) {
        //Status Bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBarLayout.setElevation(elevation);
            drawerLayout.setStatusBarBackgroundColor(ContextCompat.getColor(this,
                    statusBarColorId));
        }
        searchBackgroundView.setBackgroundColor(ContextCompat.getColor(this, toolBarColorId));
        toolbar.setBackgroundColor(ContextCompat.getColor(this, toolBarColorId));
        // The transaction is not added to the back stack, so Back never pops pages; onBackPressed
        // returns home through currentPage instead. commit() runs the replacement later, not
        // immediately.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        ft.commit();
    }
    /**
     * isRetry is true only when the user taps Retry and false for automatic checks, so the
     * analytics event tells the two apart. Retry runs the check again. If the network is back by
     * then, nothing is shown.
     */
    private void showNoConnectionSnackbar(boolean isRetry) {
        // A null active network means offline. isConnectedOrConnecting also counts a network that
        // is still connecting, so no snackbar appears while a connection is being set up.
        ConnectivityManager cm =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        if (!isConnected) {
            //Log
            Bundle bundle = new Bundle();
            // "value" records isRetry, which tells automatic checks apart from Retry taps.
            bundle.putBoolean("value", isRetry);
            ContentRepository.getInstance().analytics.logEvent("no_internet_connection", bundle);

            //Show message
            Snackbar snackbar = Snackbar.make(findViewById(R.id.appbar_layout),
                    "No connection", Snackbar.LENGTH_INDEFINITE /*duration not recoverable*/);
            // A Retry tap runs the whole check again with isRetry true, then logs the tap as its
            // own event.
            View.OnClickListener retryListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Retry
                    showNoConnectionSnackbar(true);
                    //Log
                    Bundle bundle = new Bundle();
                    ContentRepository.getInstance().analytics.logEvent("no_internet_connection_retry", bundle);
                }
            };
            //Set the retry action
            snackbar.setAction("RETRY", retryListener);
            //Show the snackbar
            snackbar.show();
        }
    }

    ///////////////////////// Navigation ///////////////////////////////////////////

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        //Go to pages
        Handler handler = new Handler();
        // itemId stays "" for an id the switch does not handle, and that empty value is still
        // logged.
        String itemId = "";
        // Any exception while switching pages or launching screens is sent to Crashlytics and
        // swallowed. The method still returns true, so the item is shown as selected.
        try {
            // Page items swap the fragment in place and inflate the page's overflow menu. The
            // places and stories pages get the sort-and-filter menu. Items that open other
            // activities start them 400 ms later.
            switch (item.getItemId()) {
                case R.id.nav_home:
                    itemId = "home";
                    currentPage = "home";
                    switchFragment(HomeFragment.newInstance(),
                            R.color.colorPrimaryDark,
                            R.color.colorPrimary,
                            getResources().getDimension(R.dimen.default_elevation));
                    //Search view
                    searchView.inflateOverflowMenu(R.menu.menu_main_activity);
                    break;
                case R.id.nav_bucket_list:
                    itemId = "bucket_list";
                    currentPage = "bucket_list";
                    switchFragment(BucketListFragment.newInstance(),
                            R.color.colorBucketListDark,
                            R.color.colorBucketList,
                            getResources().getDimension(R.dimen.default_elevation));
                    //Search view
                    searchView.inflateOverflowMenu(R.menu.menu_main_activity);
                    break;
                case R.id.nav_place:
                    itemId = "places";
                    currentPage = "places";
                    switchFragment(PlacesFragment.newInstance(),
                            R.color.colorPlaceDark,
                            R.color.colorPlace,
                            getResources().getDimension(R.dimen.default_elevation));
                    //Search view
                    searchView.inflateOverflowMenu(R.menu.menu_main_activity_sort_and_filter);
                    break;
                case R.id.nav_explore:
                    itemId = "explore";
                    currentPage = "explore";
                    switchFragment(ExploreFragment.newInstance(),
                            R.color.colorBestTimeToGoDark,
                            R.color.colorBestTimeToGo,
                            getResources().getDimension(R.dimen.default_elevation));
                    //Search view
                    searchView.inflateOverflowMenu(R.menu.menu_main_activity);
                    break;
                case R.id.nav_stories:
                    itemId = "stories";
                    currentPage = "stories";
                    switchFragment(StoriesFragment.newInstance(),
                            R.color.colorPlaceDark,
                            R.color.colorPlace,
                            getResources().getDimension(R.dimen.default_elevation));
                    //Search view
                    searchView.inflateOverflowMenu(R.menu.menu_main_activity_sort_and_filter);
                    break;
                case R.id.nav_favourites:
                    itemId = "favourites";
                    currentPage = "favourites";
                    switchFragment(FavouritesFragment.newInstance(),
                            R.color.colorAccentDark,
                            R.color.colorAccent,
                            getResources().getDimension(R.dimen.default_elevation));
                    //Search view
                    searchView.inflateOverflowMenu(R.menu.menu_main_activity);
                    break;
                case R.id.nav_images:
                    itemId = "images";
                    currentPage = "images";
                    // Drawer navigation opens the image pager at index 0, while the IndexHolder
                    // event opens it at a given index. Images uses zero elevation, like the home
                    // page set up at launch.
                    switchFragment(ImagesPagerFragment.newInstance(0),
                            R.color.colorSecondaryDark,
                            R.color.colorSecondary,
                            0);
                    //Search view
                    searchView.inflateOverflowMenu(R.menu.menu_main_activity);
                    break;
                case R.id.nav_auto_wallpaper:
                    itemId = "auto_wallpaper";
                    // The 400 ms delay starts the screen after the drawer close, which is
                    // scheduled 20 ms after this switch.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(MainActivity.this, AutoWallpaperActivity.class);
                            startActivity(intent);
                        }
                    }, 400);
                    break;
                case R.id.nav_support_us:
                    itemId = "support_us";
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(MainActivity.this, SupportUsActivity.class);
                            startActivity(intent);
                        }
                    }, 400);
                    break;
                case R.id.nav_privacy:
                    itemId = "privacy";
                    //Open a link in browser
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    // The policy page opens in a Custom Tab with a fixed toolbar color, not in an
                    // activity of this app.
                    int toolBarColor = Color.parseColor("#607d8b");
                    builder.setToolbarColor(toolBarColor);
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(this, Uri.parse("https://app.example/privacy_policy.html"));
                    break;
            }
            //Log
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "drawer_layout");
            ContentRepository.getInstance().analytics.logEvent("navigation", bundle);
            //Close drawer with a little delay
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DrawerLayout drawer = findViewById(R.id.drawer_layout);
                    drawer.closeDrawer(GravityCompat.START);
                    //Check network
                    showNoConnectionSnackbar(false);
                }
            }, 20);
        } catch (Exception ex) {
            com.crashlytics.android.Crashlytics.logException(ex);
        }
        return true;
    }
    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
        new StringBuilder("onConnectionFailed:").append(connectionResult);
    }

    ///////////////////////// Event Handlers ////////////////////////////////////////////

    //Activate ExploreFragment
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchToExplorePage(OpenExploreEvent message) {
        // EventBus delivers this on the main thread. It repeats the drawer's explore switch but
        // logs nothing and does not touch the drawer.
        currentPage = "explore";
        switchFragment(ExploreFragment.newInstance(),
                R.color.colorBestTimeToGoDark,
                R.color.colorBestTimeToGo,
                getResources().getDimension(R.dimen.default_elevation));
        searchView.inflateOverflowMenu(R.menu.menu_main_activity);
    }
    //Activate ImagesPagerFragment
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchToImagesPage(IndexHolder index) {
        // IndexHolder.index chooses the page the image pager opens at.
        currentPage = "images";
        switchFragment(ImagesPagerFragment.newInstance(index.index),
                R.color.colorSecondaryDark,
                R.color.colorSecondary,
                0);
        searchView.inflateOverflowMenu(R.menu.menu_main_activity);
    }
    //Activate StoriesFragment
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchToStoriesPage(OpenStoriesEvent message) {
        // Same switch as the stories path in onResume.
        currentPage = "stories";
        switchFragment(StoriesFragment.newInstance(),
                R.color.colorPlaceDark,
                R.color.colorPlace,
                getResources().getDimension(R.dimen.default_elevation));
        searchView.inflateOverflowMenu(R.menu.menu_main_activity);
    }
    //Show search results
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void searchResultsAvailable(final NameHolder query) {
        // ASYNC delivery runs on a background thread, so all view work and repository reads are
        // moved to the main thread with runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searchResultsView.hideProgress();
                List<SearchResultSuggestion> suggestions = new ArrayList<>();
                Set<String> imageIds = new HashSet<>();
                int score;

                //Score the places against the query
                try {
                    for (PlaceModel place : ContentRepository.getInstance().placeDetails.values()) {
                        // Each place is scored against the query. Name matches add 4 per
                        // direction, region matches add 3, country matches add 2, and a continent
                        // in the query adds 1. Example: "paris" against Name "Paris" scores 4 + 4
                        // = 8, and "france" gives every place with Country "France" 2 + 2 = 4.
                        score = 0;
                        if (place.Name.toLowerCase().contains(query.name)) {
                            score += 4;
                        }
                        if (query.name.contains(place.Name.toLowerCase())) {
                            score += 4;
                        }
                        if (place.Country.toLowerCase().contains(query.name)) {
                            score += 2;
                        }
                        if (query.name.contains(place.Country.toLowerCase())) {
                            score += 2;
                        }
                        // An empty region is skipped because every string contains "". Without
                        // this check, any place with no region would gain 3 points.
                        if (!place.Region.equals("")) {
                            if (place.Region.toLowerCase().contains(query.name)) {
                                score += 3;
                            }
                            if (query.name.contains(place.Region.toLowerCase())) {
                                score += 3;
                            }
                        }
                        // Continent is matched in one direction only: the query must contain it.
                        // For example, "europe beaches" contains "europe".
                        if (query.name.contains(place.getContinent().toLowerCase())) {
                            score += 1;
                        }
                        // Places scoring zero are dropped. A matching place adds itself as type 0
                        // with its score, then its images as type 1 with score 0, so images rank
                        // below scored places.
                        if (score > 0) {
                            suggestions.add(new SearchResultSuggestion(0, place.Id, place.CoverImageId,
                                    place.CoverImageBaseUrl, place.Name, place.Country, score));
                            for (ImageModel image : place.getImageModels()) {
                                // No more place images are added once 200 distinct ids are
                                // collected. The cap counts unique ids, so repeated ids can push
                                // the list past 200 image entries.
                                if (imageIds.size() < 200) {
                                    suggestions.add(new SearchResultSuggestion(1, image.ParentId, image.Id, image.BaseUrl, image.Name, "", 0));
                                    imageIds.add(image.Id);
                                }
                            }
                        }
                    }
                    //Suggestions from the search index
                    if (ContentRepository.getInstance().searchIndex != null) {
                        for (SearchResultSuggestion suggestion : ContentRepository.getInstance().searchIndex.getSearchSuggestions()) {
                            // Index suggestions whose imageId is already in imageIds are dropped, so
                            // an image already added from a place does not show up twice.
                            if (!imageIds.contains(suggestion.imageId)) {
                                suggestions.add(suggestion);
                            }
                        }
                    }
                    //Sort results
                    Collections.sort(suggestions, new Comparator<SearchResultSuggestion>() {
                        @Override
                        public int compare(SearchResultSuggestion first, SearchResultSuggestion second) {
                            // The sort is ascending by score and is then reversed into descending
                            // order. Collections.sort is stable, so the reverse also flips ties:
                            // two score-0 images end up in the opposite of their insertion order.
                            return Integer.compare(first.score, second.score);
                        }
                    });
                    //Reversed order
                    Collections.reverse(suggestions);
                    // Replaces the whole list and scrolls to the top so the highest score is
                    // visible first.
                    searchResultsView.swapSuggestions(suggestions, true);
                    searchResultsView.scrollTo(0, 0);

                    //Log
                    Bundle bundle = new Bundle();
                    bundle.putString("search_term", currentQuery);
                    // The logged value is the total number of suggestions, place and image entries
                    // together.
                    bundle.putInt(FirebaseAnalytics.Param.VALUE, suggestions.size());
                    ContentRepository.getInstance().analytics.logEvent("search_query", bundle);

                } catch (Exception e) {
                    // If scoring throws, for example on a null name, the failure is logged and the
                    // list is not swapped, though the progress indicator is already hidden.
                    com.crashlytics.android.Crashlytics.logException(e);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        //Close the drawer instead of closing the app

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes the left drawer, then drops search focus, then returns to home, and it
        // reaches the system only when the home page is showing.
        boolean leftDrawerVisible = drawer.isDrawerOpen(GravityCompat.START);
        if (leftDrawerVisible) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }
        // Reads the library view's mIsFocused field directly; clearing focus triggers
        // onFocusCleared, which hides the overlay.
        if (searchResultsView.mIsFocused) {
            searchResultsView.setSearchFocused(false);
            return;
        }
        if (!currentPage.equals("home")) {
            currentPage = "home";
            // Home is restored with zero elevation and the default menu, matching the launch setup
            // rather than the drawer's home entry.
            switchFragment(HomeFragment.newInstance(), R.color.colorPrimaryDark, R.color.colorPrimary, 0);
            searchView.inflateOverflowMenu(R.menu.menu_main_activity);
            return;
        }
        super.onBackPressed();
    }
}
