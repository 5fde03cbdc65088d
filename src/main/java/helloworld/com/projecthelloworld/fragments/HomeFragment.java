/*
 * Shows the home sections from ContentRepository in a vertical RecyclerView, with a progress bar
 * on screen until they are ready. If homeSections already has entries when the view is created,
 * they are shown at once; otherwise the fragment waits for a HomeLoadedEvent, which it receives
 * only between onStart and onStop. Every onResume reports the screen name "Home" to analytics.
 */
package helloworld.com.projecthelloworld.fragments;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.adapters.HomeWidgetAdapter;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.event.HomeLoadedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class HomeFragment extends Fragment {

    //***Design logic***
    private ProgressBar progressBar;
    private RecyclerView homeList;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Recreated on each call to showHomeItems, so a repeated event replaces the adapter instead of
     * updating it.
     */
    private HomeWidgetAdapter homeAdapter;

    /**
     * Called both at view creation and on HomeLoadedEvent. Every call hides the progress
     * bar for good and replaces the adapter.
     */
    private void showHomeItems() {
        //***Design Logic***
        progressBar.setVisibility(View.GONE);

        //***Content logic***
        // Setup adapter
        homeAdapter = new HomeWidgetAdapter(ContentRepository.getInstance().homeSections, getContext());
        // The adapter is given the repository's homeSections list itself.
        homeList.setAdapter(homeAdapter);
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {

        RelativeLayout result = (RelativeLayout) inflater.inflate(R.layout.fragment_main_home, container, false);

        //***Design logic***
        progressBar = (ProgressBar) result.findViewById(R.id.progressbar);

        //***Content logic***
        // Recycler view configuration
        homeList = (RecyclerView) result.findViewById(R.id.home_recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        homeList.setLayoutManager(layoutManager);

        // Show home items if they are already loaded
        if(ContentRepository.getInstance().homeSections.size() > 0) {
            showHomeItems();
        }

        return result;
    }

    // EventBus - Home data is loaded, show it
    @Subscribe
    public final void onHomeDataAvailable(HomeLoadedEvent event) {
        // With no threadMode set, EventBus calls this on the thread that posted the event, and
        // showHomeItems touches views directly, without switching to the UI thread.
        showHomeItems();
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Registering here, after onCreateView has run, means the views used by showHomeItems
        // already exist when an event arrives.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onStop() {
        // Unregistering before super.onStop() mirrors the order in onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Reports "Home" as the current screen on each resume, with a null class override.
        ContentRepository
                .getInstance()
                .analytics
                .setCurrentScreen(getActivity(), "Home", null);

    }

}
