/*
 * Shows every place in a two-column staggered grid, with a sort spinner and six continent check
 * boxes to reorder and filter it. The sort position is kept in the ContentRepository singleton's
 * sortOrder, and lists to show come from the repository's sortPlaces and toggleContinent. Each
 * control asks the repository for a fresh list, swaps it into PlacesListAdapter and logs a
 * "sort_and_filter_udpate" analytics event. The list itself is built by loadPlaces, reached from
 * onCreateView, from onStart or from a PlacesAvailableEvent, whichever finds places loaded. The
 * spinner and filter rows belong to the host activity's layout, not to this fragment's view.
 */
package helloworld.com.projecthelloworld.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.google.firebase.analytics.FirebaseAnalytics;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.activities.PlaceDetailsActivity;
import helloworld.com.projecthelloworld.adapters.PlacesListAdapter;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.event.PlacesAvailableEvent;
import helloworld.com.projecthelloworld.listener.OnStringSelectedListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public final class PlacesFragment extends Fragment {
    /**
     * Set in onCreateView and never cleared in this class; loadPlaces needs both this field and
     * progressBar to be set.
     */
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    /**
     * Null until loadPlaces first runs, which onStart checks. Each later loadPlaces run replaces
     * it with a new adapter.
     */
    private PlacesListAdapter placesAdapter;
    /**
     * Starts true so that the spinner's first selection callback is skipped. That callback comes
     * from restoring the saved sort order, not from the user. It is set again each time the view
     * is built.
     */
    private boolean skipSpinnerEvent = true;

    private void loadPlaces() {
        // Posted to the UI thread because onPlacesAvailable calls this on an EventBus background
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // The adapter starts with all values of the placeDetails map, unsorted and
                // unfiltered. When placesLoaded is set, the list built below replaces them.
                placesAdapter = new PlacesListAdapter(getContext(), new ArrayList(ContentRepository.getInstance().placeDetails.values()));
                progressBar.setVisibility(View.GONE);
                recyclerView.setAdapter(placesAdapter);

                if (ContentRepository.getInstance().placesLoaded) {
                    ContentRepository repository = ContentRepository.getInstance();
                    // toggleContinent is called with an empty continent and false, as the spinner
                    // listener does, and sortPlaces orders what it returns.
                    placesAdapter.places = repository.sortPlaces(repository.toggleContinent("", false));
                    placesAdapter.notifyDataSetChanged();
                }

                // Attached after the adapter is on screen. A tap logs SELECT_CONTENT with the
                // place id and "Places" as the location, then opens PlaceDetailsActivity with the
                // id as the "place" extra.
                placesAdapter.listener = new OnStringSelectedListener() {
                    @Override
                    public void onSelected(String placeId) {
                        Bundle placeClickedBundle = new Bundle();
                        placeClickedBundle.putString(FirebaseAnalytics.Param.ITEM_ID, placeId);
                        placeClickedBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "place");
                        placeClickedBundle.putString("location", "Places");
                        ContentRepository.getInstance().analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, placeClickedBundle);

                        Intent intent = new Intent(getContext(), PlaceDetailsActivity.class);
                        intent.putExtra("place", placeId);
                        PlacesFragment.this.startActivity(intent);
                    }
                };
            }
        });
    }

    /**
     * Takes no arguments; all the data this fragment shows comes from the repository.
     */
    public static PlacesFragment newInstance() {
        return new PlacesFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_main_places, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.places_recycler_view);

        // Two columns, laid out the same way as the image lists.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // If places are not loaded yet, the list stays empty with the progress bar showing until a
        // PlacesAvailableEvent arrives or onStart finds them loaded.
        if (ContentRepository.getInstance().placesLoaded) {
            loadPlaces();
        }

        // The spinner and the filter rows are found through getActivity(), not rootView. They must therefore
        // exist there when this method runs.
        Spinner spinner = (Spinner) getActivity().findViewById(R.id.sort_spinner);
        // Entries come from the sort_array resource; an entry's position is what gets stored as
        // sortOrder.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.sort_array, R.layout.spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        skipSpinnerEvent = true;
        // Shows the position kept in the repository, so a sort chosen earlier survives the view
        // being rebuilt.
        spinner.setSelection(ContentRepository.getInstance().sortOrder);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (skipSpinnerEvent) {
                    skipSpinnerEvent = false;
                    return;
                }

                // The chosen position is stored before any re-sort, so it is kept even when places
                // are not loaded yet and is used once they are.
                ContentRepository.getInstance().sortOrder = position;

                Bundle sortingEventBundle = new Bundle();
                sortingEventBundle.putInt("content", position);
                sortingEventBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "sort");
                // The event name and its "content" key are shared with the continent filters. Here
                // "content" holds the sort position, in the filters it holds the filter text, and
                // CONTENT_TYPE tells the two apart.
                ContentRepository.getInstance().analytics.logEvent("sort_and_filter_udpate", sortingEventBundle);

                if (ContentRepository.getInstance().placesLoaded) {
                    ContentRepository repository = ContentRepository.getInstance();
                    // Uses the same two calls as loadPlaces, so both paths build the list the same
                    // way.
                    placesAdapter.places = repository.sortPlaces(repository.toggleContinent("", false));
                    placesAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Each continent has a row and a check box inside it, and both are wired so a tap on
        // either changes that continent. The same pattern repeats below for five more continents,
        // with only the key string changing.
        final LinearLayout clAfrica = (LinearLayout) getActivity().findViewById(R.id.filter_africa);
        final CheckBox cbAfrica = (CheckBox) getActivity().findViewById(R.id.cb_africa);
        cbAfrica.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton unusedCompoundButton, boolean isChecked) {
                // When the repository holds no places, the list is left as it is, but the box
                // keeps its new checked state.
                if (ContentRepository.getInstance().placeDetails.size() == 0) {
                    return;
                }

                ContentRepository repository = ContentRepository.getInstance();
                // The key "africa" and the box's new state go to toggleContinent, and its result
                // becomes the adapter's whole list.
                placesAdapter.places = repository.toggleContinent("africa", isChecked);
                placesAdapter.notifyDataSetChanged();

                Bundle sortingEventBundle = new Bundle();
                // The logged value is the repository's continentFilter as text after the change,
                // so each event records the filter as a whole rather than just this box.
                sortingEventBundle.putString("content", repository.continentFilter.toString());
                sortingEventBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "filter");
                repository.analytics.logEvent("sort_and_filter_udpate", sortingEventBundle);
            }
        });
        clAfrica.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // setChecked changes the box state, and that also runs cbAfrica's change listener
                // above before the lines below run.
                cbAfrica.setChecked(!cbAfrica.isChecked());
                // The box is flipped before this check, so the tap still shows even when there is
                // nothing to filter.
                if (ContentRepository.getInstance().placeDetails.size() == 0) {
                    return;
                }

                ContentRepository repository = ContentRepository.getInstance();
                placesAdapter.places = repository.toggleContinent("africa", cbAfrica.isChecked());
                placesAdapter.notifyDataSetChanged();

                Bundle sortingEventBundle = new Bundle();
                sortingEventBundle.putString("content", repository.continentFilter.toString());
                sortingEventBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "filter");
                repository.analytics.logEvent("sort_and_filter_udpate", sortingEventBundle);
            }
        });

        // If either view is missing from the activity layout, the listener call below throws a
        // NullPointerException and the fragment view is never returned.
        final LinearLayout clAsia = (LinearLayout) getActivity().findViewById(R.id.filter_asia);
        final CheckBox cbAsia = (CheckBox) getActivity().findViewById(R.id.cb_asia);
        cbAsia.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton unusedCompoundButton, boolean isChecked) {
                // Same guard as for Africa: an empty placeDetails map leaves the list untouched.
                if (ContentRepository.getInstance().placeDetails.size() == 0) {
                    return;
                }

                ContentRepository repository = ContentRepository.getInstance();
                // The list shown is whatever toggleContinent returns for "asia" and the new state,
                // and the adapter is told its whole data set changed.
                placesAdapter.places = repository.toggleContinent("asia", isChecked);
                placesAdapter.notifyDataSetChanged();

                Bundle sortingEventBundle = new Bundle();
                // Same event name and keys as every other filter change, so the events differ only
                // in the filter text.
                sortingEventBundle.putString("content", repository.continentFilter.toString());
                sortingEventBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "filter");
                repository.analytics.logEvent("sort_and_filter_udpate", sortingEventBundle);
            }
        });
        clAsia.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The box is read again after setChecked, so the state passed to toggleContinent
                // below is the one now on screen.
                cbAsia.setChecked(!cbAsia.isChecked());
                if (ContentRepository.getInstance().placeDetails.size() == 0) {
                    return;
                }

                ContentRepository repository = ContentRepository.getInstance();
                // Like the Africa row, this runs after the box's own change listener has already
                // handled the same state.
                placesAdapter.places = repository.toggleContinent("asia", cbAsia.isChecked());
                placesAdapter.notifyDataSetChanged();

                Bundle sortingEventBundle = new Bundle();
                sortingEventBundle.putString("content", repository.continentFilter.toString());
                sortingEventBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "filter");
                repository.analytics.logEvent("sort_and_filter_udpate", sortingEventBundle);
            }
        });


        // Europe's row and box, passing the key "europe".
        final LinearLayout clEurope = (LinearLayout) getActivity().findViewById(R.id.filter_europe);
        final CheckBox cbEurope = (CheckBox) getActivity().findViewById(R.id.cb_europe);
        cbEurope.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton unusedCompoundButton, boolean isChecked) {
                // Nothing is filtered until the repository holds place details, whichever control
                // was tapped.
                if (ContentRepository.getInstance().placeDetails.size() == 0) {
                    return;
                }

                ContentRepository repository = ContentRepository.getInstance();
                // In this listener the checked state comes straight from the callback argument
                // rather than from reading the box.
                placesAdapter.places = repository.toggleContinent("europe", isChecked);
                placesAdapter.notifyDataSetChanged();

                Bundle sortingEventBundle = new Bundle();
                sortingEventBundle.putString("content", repository.continentFilter.toString());
                sortingEventBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "filter");
                repository.analytics.logEvent("sort_and_filter_udpate", sortingEventBundle);
            }
        });
        clEurope.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // A tap anywhere on the row, not only on the box, flips Europe's state.
                cbEurope.setChecked(!cbEurope.isChecked());
                if (ContentRepository.getInstance().placeDetails.size() == 0) {
                    return;
                }

                ContentRepository repository = ContentRepository.getInstance();
                // The list is replaced in place on the existing adapter; no new adapter is
                // created.
                placesAdapter.places = repository.toggleContinent("europe", cbEurope.isChecked());
                placesAdapter.notifyDataSetChanged();

                Bundle sortingEventBundle = new Bundle();
                sortingEventBundle.putString("content", repository.continentFilter.toString());
                sortingEventBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "filter");
                repository.analytics.logEvent("sort_and_filter_udpate", sortingEventBundle);
            }
        });


        // Keys use underscores, as in "north_america", and are passed to toggleContinent exactly
        // as written.
        final LinearLayout clNorthAmerica = (LinearLayout) getActivity().findViewById(R.id.filter_north_america);
        final CheckBox cbNorthAmerica = (CheckBox) getActivity().findViewById(R.id.cb_north_america);
        cbNorthAmerica.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton unusedCompoundButton, boolean isChecked) {
                // Guards on the repository map, not on placesAdapter, so placesAdapter is assumed
                // set whenever places exist.
                if (ContentRepository.getInstance().placeDetails.size() == 0) {
                    return;
                }

                ContentRepository repository = ContentRepository.getInstance();
                // Passes North America's key with the box's new state.
                placesAdapter.places = repository.toggleContinent("north_america", isChecked);
                placesAdapter.notifyDataSetChanged();

                Bundle sortingEventBundle = new Bundle();
                sortingEventBundle.putString("content", repository.continentFilter.toString());
                sortingEventBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "filter");
                repository.analytics.logEvent("sort_and_filter_udpate", sortingEventBundle);
            }
        });
        clNorthAmerica.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Flips the box first, which runs its change listener, then repeats the filtering
                // and logging below.
                cbNorthAmerica.setChecked(!cbNorthAmerica.isChecked());
                if (ContentRepository.getInstance().placeDetails.size() == 0) {
                    return;
                }

                ContentRepository repository = ContentRepository.getInstance();
                // The state is read from the box after the flip, so it matches what the user sees.
                placesAdapter.places = repository.toggleContinent("north_america", cbNorthAmerica.isChecked());
                placesAdapter.notifyDataSetChanged();

                Bundle sortingEventBundle = new Bundle();
                sortingEventBundle.putString("content", repository.continentFilter.toString());
                sortingEventBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "filter");
                repository.analytics.logEvent("sort_and_filter_udpate", sortingEventBundle);
            }
        });


        // South America's row and box, using the key "south_america".
        final LinearLayout clSouthAmerica = (LinearLayout) getActivity().findViewById(R.id.filter_south_america);
        final CheckBox cbSouthAmerica = (CheckBox) getActivity().findViewById(R.id.cb_south_america);
        cbSouthAmerica.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton unusedCompoundButton, boolean isChecked) {
                // An empty placeDetails map stops the filter here, as for every continent.
                if (ContentRepository.getInstance().placeDetails.size() == 0) {
                    return;
                }

                ContentRepository repository = ContentRepository.getInstance();
                // The adapter's list becomes toggleContinent's result for this continent and
                // state.
                placesAdapter.places = repository.toggleContinent("south_america", isChecked);
                placesAdapter.notifyDataSetChanged();

                Bundle sortingEventBundle = new Bundle();
                sortingEventBundle.putString("content", repository.continentFilter.toString());
                sortingEventBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "filter");
                repository.analytics.logEvent("sort_and_filter_udpate", sortingEventBundle);
            }
        });
        clSouthAmerica.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Row taps toggle the box through setChecked rather than setting the filter
                // directly.
                cbSouthAmerica.setChecked(!cbSouthAmerica.isChecked());
                if (ContentRepository.getInstance().placeDetails.size() == 0) {
                    return;
                }

                ContentRepository repository = ContentRepository.getInstance();
                // Same call as the box listener, with the state taken from the box after the flip.
                placesAdapter.places = repository.toggleContinent("south_america", cbSouthAmerica.isChecked());
                placesAdapter.notifyDataSetChanged();

                Bundle sortingEventBundle = new Bundle();
                sortingEventBundle.putString("content", repository.continentFilter.toString());
                sortingEventBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "filter");
                repository.analytics.logEvent("sort_and_filter_udpate", sortingEventBundle);
            }
        });


        // Oceania's row and box, the last of the six, using the key "oceania".
        final LinearLayout clOceania = (LinearLayout) getActivity().findViewById(R.id.filter_oceania);
        final CheckBox cbOceania = (CheckBox) getActivity().findViewById(R.id.cb_oceania);
        cbOceania.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton unusedCompoundButton, boolean isChecked) {
                // Same empty-map guard as the other continents.
                if (ContentRepository.getInstance().placeDetails.size() == 0) {
                    return;
                }

                ContentRepository repository = ContentRepository.getInstance();
                // Oceania's change goes through toggleContinent like the rest; its result replaces
                // the adapter's list.
                placesAdapter.places = repository.toggleContinent("oceania", isChecked);
                placesAdapter.notifyDataSetChanged();

                Bundle sortingEventBundle = new Bundle();
                sortingEventBundle.putString("content", repository.continentFilter.toString());
                sortingEventBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "filter");
                repository.analytics.logEvent("sort_and_filter_udpate", sortingEventBundle);
            }
        });
        clOceania.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // As with the other rows, the flip also fires the box's own listener.
                cbOceania.setChecked(!cbOceania.isChecked());
                if (ContentRepository.getInstance().placeDetails.size() == 0) {
                    return;
                }

                ContentRepository repository = ContentRepository.getInstance();
                // The state passed is the box's state after the flip above.
                placesAdapter.places = repository.toggleContinent("oceania", cbOceania.isChecked());
                placesAdapter.notifyDataSetChanged();

                Bundle sortingEventBundle = new Bundle();
                sortingEventBundle.putString("content", repository.continentFilter.toString());
                sortingEventBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "filter");
                repository.analytics.logEvent("sort_and_filter_udpate", sortingEventBundle);
            }
        });

        // The activity's controls now call into this fragment instance until another instance sets
        // their listeners again.
        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Events are received only after this registration, so a PlacesAvailableEvent posted
        // before it is not seen here; places that loaded since the view was built are listed now.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        if (placesAdapter == null && ContentRepository.getInstance().placesLoaded) {
            loadPlaces();
        }
    }

    @Override
    public final void onStop() {
        // Pairs with the register in onStart. EventBus refuses to register a subscriber that is
        // already registered, so the two calls must stay balanced.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reports the screen as "Places", the same location string used on place tap events.
        ContentRepository.getInstance().analytics.setCurrentScreen(getActivity(), "Places", null);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public final void onPlacesAvailable(PlacesAvailableEvent event) {
        // Each event builds a new adapter and sets it on the RecyclerView, replacing the one
        // already shown.
        loadPlaces();
    }
}
