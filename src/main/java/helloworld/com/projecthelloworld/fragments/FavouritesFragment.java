/*
 * Lists the user's favourite photos from ContentRepository in a vertical RecyclerView, and shows
 * an empty-state image and text until at least one favourite exists. The list is filled straight
 * away in onCreateView if places are already loaded; otherwise it waits for a
 * PlacesAvailableEvent, which is only delivered between onStart and onStop. Tapping a photo logs a
 * SELECT_CONTENT analytics event and opens WallpaperActivity with that ImageModel.
 */
package helloworld.com.projecthelloworld.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.activities.WallpaperActivity;
import helloworld.com.projecthelloworld.adapters.ImageListAdapter;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.event.PlacesAvailableEvent;
import helloworld.com.projecthelloworld.listener.OnItemClickListener;
import helloworld.com.projecthelloworld.model.ImageModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class FavouritesFragment extends Fragment {

    public static FavouritesFragment newInstance() {
        return new FavouritesFragment();
    }

    //***Design logic***//
    private TextView emptyText;
    /**
     * These empty-state views are only ever hidden by this class, never shown again, so they stay
     * in the visibility the layout gives them until favourites load.
     */
    private ImageView emptyImage;

    //***Content Logic***//
    private RecyclerView favouritesList;
    /**
     * Replaced by a new adapter on each loadFavourites call that finds favourites.
     */
    private ImageListAdapter favouritesAdapter;

    /**
     * Wraps its work in runOnUiThread because it can be reached from the ASYNC event handler on a
     * background thread, and the view changes inside must happen on the UI thread. When
     * favouritePhotos is empty, nothing happens, so the empty-state views and any earlier adapter
     * stay as they are.
     */
    private void loadFavourites() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if(ContentRepository
                        .getInstance()
                        .favouritePhotos.size() > 0) {

                    // Hide empty views
                    emptyImage.setVisibility(View.INVISIBLE);
                    emptyText.setVisibility(View.INVISIBLE);

                    // Assign the favourites
                    favouritesAdapter = new ImageListAdapter(getContext(), ContentRepository.getInstance().favouritePhotos, "favourites");
                    favouritesList.setAdapter(favouritesAdapter);
                    favouritesList.setItemAnimator(new DefaultItemAnimator());

                    // The listener is set on the adapter after it is attached to the list, and a
                    // new listener replaces the old one together with each new adapter.
                    favouritesAdapter.listener = new OnItemClickListener() {
                        @Override
                        public final void onItemClick(ImageModel imageModel, int position) {
                            // Analytics Logic - Log user behaviour
                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, imageModel.Id);
                            // The content type is built from the model's Type: for example, a Type
                            // of "city" is logged as "image_city".
                            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image_" + imageModel.Type);
                            bundle.putString(FirebaseAnalytics.Param.LOCATION, "FavouriteImages");

                            ContentRepository.getInstance().analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                            Intent intent = new Intent(getContext(), WallpaperActivity.class);
                            // Passing an ImageModel as an Intent extra requires the class to be
                            // Parcelable or Serializable.
                            intent.putExtra("imageModel", imageModel);
                            startActivity(intent);
                        }
                    };

                }
            }
        });
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        RelativeLayout result = (RelativeLayout) inflater.inflate(R.layout.fragment_main_favourites, container, false);

        //***Design logic***//
        // Setup empty view elements
        emptyImage = (ImageView) result.findViewById(R.id.no_favourite_iv);
        emptyText = (TextView) result.findViewById(R.id.no_favourite_tv);

        //***Content logic***//
        // Recycler view configuration
        favouritesList = (RecyclerView) result.findViewById(R.id.images_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        favouritesList.setLayoutManager(layoutManager);

        // Show favourites if places are already loaded
        if(ContentRepository.getInstance().placesLoaded) {
            loadFavourites();
        }

        return result;
    }

    // EventBus - Places are loaded, show the favourites
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public final void onPlacesAvailable(PlacesAvailableEvent event) {
        // ThreadMode.ASYNC runs this handler on a background thread, not on the poster's thread or
        // the UI thread.
        loadFavourites();
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Registration lasts only from onStart to onStop, so events posted while the fragment is
        // stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onStop() {
        // Unregistering before super.onStop() keeps register and unregister paired, so each
        // onStart can register again without the fragment being registered twice.
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The screen name matches the LOCATION value logged for photo taps above.
        ContentRepository
                .getInstance()
                .analytics
                .setCurrentScreen(getActivity(), "FavouriteImages", null);

    }
}
