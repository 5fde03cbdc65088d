/*
 * Shows the bucket-list places from the shared ContentRepository in a two-column staggered grid,
 * or leaves the empty-state image and text visible when there are none. The list is shown at view
 * creation if the repository already reports places loaded, or later when a PlacesAvailableEvent
 * arrives while the fragment is started. showPlaces moves its work onto the UI thread, builds the
 * adapter, and wires item taps to an analytics event and a PlaceDetailsActivity launch. Event
 * delivery depends on the register and unregister calls in onStart and onStop.
 */
package helloworld.com.projecthelloworld.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.activities.PlaceDetailsActivity;
import helloworld.com.projecthelloworld.adapters.PlacesListAdapter;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.event.PlacesAvailableEvent;
import helloworld.com.projecthelloworld.listener.OnStringSelectedListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class BucketListFragment extends android.support.v4.app.Fragment {

    /**
     * The empty-state views start visible from the layout and are hidden only once showPlaces
     * finds at least one place.
     */
    private ImageView emptyImageView;
    private TextView emptyTextView;
    private RecyclerView recyclerView;
    /**
     * A new adapter is built on every showPlaces call that finds places, and it replaces any
     * earlier one on the recycler view.
     */
    private PlacesListAdapter adapter;

    // Creates the fragment's view
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_main_bucket_list,
                container, false);
        emptyImageView = (ImageView) view.findViewById(R.id.empty_bucket_iv);
        emptyTextView = (TextView) view.findViewById(R.id.empty_bucket_tv);

        recyclerView = (RecyclerView) view.findViewById(R.id.images_recycler_view);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new
                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        // Places that finished loading before this fragment registered on the bus in onStart
        // produce no event here, so this check covers that case; otherwise onPlacesAvailable shows
        // them later.
        if (ContentRepository.getInstance().placesLoaded) showPlaces();

        return view;
    }

    /**
     * Can be called from the background thread of onPlacesAvailable, so all view work is posted to
     * the UI thread. It needs getActivity() to return an attached activity at the moment of the
     * call.
     */
    private void showPlaces() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With an empty list the method returns here, so the empty-state views
                        // stay visible and no adapter is attached.
                        if (ContentRepository.getInstance().bucketListPlaces.size() == 0) return;

                        emptyImageView.setVisibility(View.GONE);
                        emptyTextView.setVisibility(View.GONE);
                        adapter = new PlacesListAdapter(getContext(), ContentRepository.getInstance().bucketListPlaces);
                        adapter.refreshOnChange = true;
                        recyclerView.setAdapter(adapter);
                        adapter.listener = new OnStringSelectedListener() {
                            @Override
                            public void onSelected(String placeId) {
                                // The location value "TravelBucket" matches the screen name
                                // reported in onResume(), so selections line up with this screen in
                                // analytics.
                                Bundle bundle = new Bundle();
                                bundle.putString("item_id", placeId);
                                bundle.putString("content_type", "place");
                                bundle.putString("location", "TravelBucket");
                                ContentRepository.getInstance().analytics.logEvent(
                                        "select_content", bundle);

                                Intent intent = new Intent(getContext(), PlaceDetailsActivity.class);
                                // The selected place id goes to the details screen unchanged
                                // as the "place" extra.
                                intent.putExtra("place", placeId);
                                startActivity(intent);
                            }
                        };
                    }
                });
            }
        });
    }

    // Subscribes to events while the fragment is started
    @Override
    public final void onStart() {
        super.onStart();
        // Paired with the unregister in onStop(); the two must stay matched, or a stopped
        // fragment keeps receiving events.
        EventBus.getDefault().register(this);
    }

    // Unsubscribes from events when the fragment stops
    @Override
    public final void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    // Reports the current screen to analytics
    @Override
    public final void onResume() {
        super.onResume();
        ContentRepository.getInstance().analytics.setCurrentScreen(getActivity(), "TravelBucket", null);
    }

    /**
     * ASYNC delivery runs this on a background thread rather than the poster's thread, which is
     * why showPlaces hops to the UI thread before touching any views.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public final void onPlacesAvailable(PlacesAvailableEvent event) {
        showPlaces();
    }

    public static BucketListFragment newInstance() {
        return new BucketListFragment();
    }
}
