/*
 * Builds the Explore screen, offering three ways to pick a trip: by month, by trip length, or by
 * category. It first asks the shared ContentRepository to load Explore data, then inflates the
 * layout and gives the twelve month buttons one common width. Each month button, and the seek bar
 * once a touch is released, opens ExploreResultsActivity with a single "explore_type" extra naming
 * the choice. Two horizontal RecyclerViews, one for travel types and one for continents, are
 * filled with fixed CategoryModel lists through ExploreListAdapter. Every onResume reports the
 * screen name "Explore" to analytics.
 */
package helloworld.com.projecthelloworld.fragments;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.activities.ExploreResultsActivity;
import helloworld.com.projecthelloworld.adapters.ExploreListAdapter;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.model.CategoryModel;

import java.util.ArrayList;

/**
 * The travel type list and its layout manager are kept in fields, while the continent list,
 * buttons and seek bar stay local to onCreateView and are reached later only through their
 * listeners.
 */
public final class ExploreFragment extends Fragment {

    /**
     * Builds the fragment with no arguments Bundle, so nothing needs to be restored from
     * arguments, and everything is set up in onCreateView.
     */
    public static ExploreFragment newInstance() {
        return new ExploreFragment();
    }

    /**
     * Assigned in onCreateView and replaced each time the view is recreated.
     */
    private RecyclerView travelTypeList;
    private LinearLayoutManager travelTypeLayoutManager;
    /**
     * Starts as "length_1", the value of the seek bar's starting progress 0, so a touch released
     * with no progress change sends that value.
     */
    private String selectedLength = "length_1";

    /**
     * Runs once per view creation, so a fragment whose view is destroyed and rebuilt calls
     * loadExplore again and rebuilds every listener and adapter. Nothing here reads the result of
     * loadExplore: the months, length bands and categories below are all fixed in this method.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {

        // Load Explore data
        ContentRepository.getInstance().loadExplore();

        // attachToRoot is false because the fragment manager adds the returned view itself, and
        // the cast needs the layout's root element to be a NestedScrollView.
        NestedScrollView result = (NestedScrollView) inflater.inflate(R.layout.fragment_main_explore, container, false);

        // Six month buttons share one row, minus the end and item margins
        int buttonWidth = ((ContentRepository.getScreenWidth() - ((int) (getResources().getDimension(R.dimen.explore_month_end_margin) * 2.0F) + (int) (getResources().getDimension(R.dimen.explore_month_item_margin) * 10.0F))) / 6);

        // January Button
        Button buttonJan = (Button) result.findViewById(R.id.month_jan);
        // Every month button gets the same width, from the formula above. For example, a screen
        // width of 1080 px with end margin 16 and item margin 8 gives (1080 - (32 + 80)) / 6 =
        // 161; integer division drops the remainder of 2. The cast needs each button's parent to
        // be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParamsJan = (RelativeLayout.LayoutParams) buttonJan.getLayoutParams();
        layoutParamsJan.width = buttonWidth;
        // Setting the params back is what applies the new width, because changing the width field
        // alone does not make the button lay itself out again.
        buttonJan.setLayoutParams(layoutParamsJan);
        // The listener calls getContext() when the click happens rather than capturing a context
        // now, so it uses whatever context the fragment has at that moment.
        buttonJan.setOnClickListener(new Button.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent exploreIntent = new Intent(getContext(), ExploreResultsActivity.class);
                // Month buttons send a value starting with date_ and the seek bar sends one
                // starting with length_, all under the same "explore_type" key, so that one extra
                // carries any choice made on this screen.
                exploreIntent.putExtra("explore_type", "date_jan");
                startActivity(exploreIntent);
            }
        });

        // February Button
        Button buttonFeb = (Button) result.findViewById(R.id.month_feb);
        RelativeLayout.LayoutParams layoutParamsFeb = (RelativeLayout.LayoutParams) buttonFeb.getLayoutParams();
        layoutParamsFeb.width = buttonWidth;
        buttonFeb.setLayoutParams(layoutParamsFeb);
        // Same wiring as January, with only the button id and the date_feb value changed; every
        // later month follows this pattern.
        buttonFeb.setOnClickListener(new Button.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent exploreIntent = new Intent(getContext(), ExploreResultsActivity.class);
                exploreIntent.putExtra("explore_type", "date_feb");
                startActivity(exploreIntent);
            }
        });

        // March Button
        Button buttonMar = (Button) result.findViewById(R.id.month_mar);
        RelativeLayout.LayoutParams layoutParamsMar = (RelativeLayout.LayoutParams) buttonMar.getLayoutParams();
        layoutParamsMar.width = buttonWidth;
        buttonMar.setLayoutParams(layoutParamsMar);
        buttonMar.setOnClickListener(new Button.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent exploreIntent = new Intent(getContext(), ExploreResultsActivity.class);
                exploreIntent.putExtra("explore_type", "date_mar");
                startActivity(exploreIntent);
            }
        });

        // April Button
        Button buttonApr = (Button) result.findViewById(R.id.month_apr);
        RelativeLayout.LayoutParams layoutParamsApr = (RelativeLayout.LayoutParams) buttonApr.getLayoutParams();
        layoutParamsApr.width = buttonWidth;
        buttonApr.setLayoutParams(layoutParamsApr);
        buttonApr.setOnClickListener(new Button.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent exploreIntent = new Intent(getContext(), ExploreResultsActivity.class);
                exploreIntent.putExtra("explore_type", "date_apr");
                startActivity(exploreIntent);
            }
        });


        // May Button
        Button buttonMay = (Button) result.findViewById(R.id.month_may);
        RelativeLayout.LayoutParams layoutParamsMay = (RelativeLayout.LayoutParams) buttonMay.getLayoutParams();
        layoutParamsMay.width = buttonWidth;
        buttonMay.setLayoutParams(layoutParamsMay);
        buttonMay.setOnClickListener(new Button.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent exploreIntent = new Intent(getContext(), ExploreResultsActivity.class);
                exploreIntent.putExtra("explore_type", "date_may");
                startActivity(exploreIntent);
            }
        });


        // June Button
        Button buttonJun = (Button) result.findViewById(R.id.month_jun);
        RelativeLayout.LayoutParams layoutParamsJun = (RelativeLayout.LayoutParams) buttonJun.getLayoutParams();
        layoutParamsJun.width = buttonWidth;
        buttonJun.setLayoutParams(layoutParamsJun);
        // As with the other months, two months that shared a value or an id would open the same
        // results, so each value here is kept distinct.
        buttonJun.setOnClickListener(new Button.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent exploreIntent = new Intent(getContext(), ExploreResultsActivity.class);
                exploreIntent.putExtra("explore_type", "date_jun");
                startActivity(exploreIntent);
            }
        });


        // July Button
        Button buttonJul = (Button) result.findViewById(R.id.month_jul);
        RelativeLayout.LayoutParams layoutParamsJul = (RelativeLayout.LayoutParams) buttonJul.getLayoutParams();
        layoutParamsJul.width = buttonWidth;
        buttonJul.setLayoutParams(layoutParamsJul);
        buttonJul.setOnClickListener(new Button.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent exploreIntent = new Intent(getContext(), ExploreResultsActivity.class);
                exploreIntent.putExtra("explore_type", "date_jul");
                startActivity(exploreIntent);
            }
        });

        // August Button
        Button buttonAug = (Button) result.findViewById(R.id.month_aug);
        RelativeLayout.LayoutParams layoutParamsAug = (RelativeLayout.LayoutParams) buttonAug.getLayoutParams();
        layoutParamsAug.width = buttonWidth;
        buttonAug.setLayoutParams(layoutParamsAug);
        buttonAug.setOnClickListener(new Button.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent exploreIntent = new Intent(getContext(), ExploreResultsActivity.class);
                exploreIntent.putExtra("explore_type", "date_aug");
                startActivity(exploreIntent);
            }
        });

        // September Button
        Button buttonSep = (Button) result.findViewById(R.id.month_sep);
        RelativeLayout.LayoutParams layoutParamsSep = (RelativeLayout.LayoutParams) buttonSep.getLayoutParams();
        layoutParamsSep.width = buttonWidth;
        buttonSep.setLayoutParams(layoutParamsSep);
        buttonSep.setOnClickListener(new Button.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent exploreIntent = new Intent(getContext(), ExploreResultsActivity.class);
                exploreIntent.putExtra("explore_type", "date_sep");
                startActivity(exploreIntent);
            }
        });

        // October Button
        Button buttonOct = (Button) result.findViewById(R.id.month_oct);
        RelativeLayout.LayoutParams layoutParamsOct = (RelativeLayout.LayoutParams) buttonOct.getLayoutParams();
        layoutParamsOct.width = buttonWidth;
        buttonOct.setLayoutParams(layoutParamsOct);
        buttonOct.setOnClickListener(new Button.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent exploreIntent = new Intent(getContext(), ExploreResultsActivity.class);
                exploreIntent.putExtra("explore_type", "date_oct");
                startActivity(exploreIntent);
            }
        });

        // November Button
        Button buttonNov = (Button) result.findViewById(R.id.month_nov);
        RelativeLayout.LayoutParams layoutParamsNov = (RelativeLayout.LayoutParams) buttonNov.getLayoutParams();
        layoutParamsNov.width = buttonWidth;
        buttonNov.setLayoutParams(layoutParamsNov);
        buttonNov.setOnClickListener(new Button.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent exploreIntent = new Intent(getContext(), ExploreResultsActivity.class);
                exploreIntent.putExtra("explore_type", "date_nov");
                startActivity(exploreIntent);
            }
        });

        // December Button
        Button buttonDec = (Button) result.findViewById(R.id.month_dec);
        RelativeLayout.LayoutParams layoutParamsDec = (RelativeLayout.LayoutParams) buttonDec.getLayoutParams();
        layoutParamsDec.width = buttonWidth;
        buttonDec.setLayoutParams(layoutParamsDec);
        // December is the last of the twelve buttons sized with buttonWidth.
        buttonDec.setOnClickListener(new Button.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent exploreIntent = new Intent(getContext(), ExploreResultsActivity.class);
                exploreIntent.putExtra("explore_type", "date_dec");
                startActivity(exploreIntent);
            }
        });

        // The seek bar only records a length band while it is dragged, and the results screen
        // opens when the touch ends, so two separate callbacks share selectedLength.
        SeekBar seekBar = (SeekBar) result.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress to one of nine bands. The ifs are separate rather than else-if,
                // but the ranges do not overlap, so at most one of them matches. For example,
                // progress 50 falls in 42..52 and gives length_5, and progress 80 falls in 75..83
                // and gives length_10. A value outside 0..100 matches no band and leaves the
                // previous selection.
                if(progress >= 0 && progress <= 11){
                    selectedLength = "length_1";
                }
                if(progress >= 12 && progress <= 21){
                    selectedLength = "length_2";
                }
                if(progress >= 22 && progress <= 31){
                    selectedLength = "length_3";
                }
                if(progress >= 32 && progress <= 41){
                    selectedLength = "length_4";
                }
                if(progress >= 42 && progress <= 52){
                    selectedLength = "length_5";
                }
                if(progress >= 53 && progress <= 63){
                    selectedLength = "length_6";
                }
                if(progress >= 64 && progress <= 74){
                    selectedLength = "length_7";
                }
                // After length_7 the values jump to length_10 and then length_14, and the bands
                // are not equal in width: 75..83 covers nine steps, while 84..100 covers
                // seventeen.
                if(progress >= 75 && progress <= 83){
                    selectedLength = "length_10";
                }
                if(progress >= 84 && progress <= 100){
                    selectedLength = "length_14";
                }

            }

            // Left empty on purpose: the listener interface requires this method, and nothing
            // needs to happen when a drag begins.
            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
                // Opens the results 200 ms after the touch is released. The new Handler is bound
                // to the looper of the thread running this callback, which is the UI thread that
                // delivers seek bar events. selectedLength is read when run() fires, not when the
                // touch ends, so the band in effect at that moment is the one sent.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        Intent exploreIntent = new Intent(getContext(), ExploreResultsActivity.class);
                        exploreIntent.putExtra("explore_type", selectedLength);
                        startActivity(exploreIntent);
                    }
                }, 200);
            }
        });

        // *** Travel Type List Logic (Horizontal) *** //
        // Configure travel type list
        travelTypeList = (RecyclerView) result.findViewById(R.id.travel_type_list);
        // The final false means the list is not reversed, so the first item added appears at the
        // start of the horizontal row.
        travelTypeLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        travelTypeList.setLayoutManager(travelTypeLayoutManager);

        // Create and populate explore list
        ArrayList<CategoryModel> exploreList = new ArrayList<>();
        // Each entry pairs a key string such as travel_romantic with an icon drawable, a display
        // label and a colour written as #RRGGBB. The order in which entries are added is the order
        // in which they scroll.
        exploreList.add(new CategoryModel("travel_romantic", R.drawable.ic_travel_type_romantic, "Romantic", "#D15654"));
        exploreList.add(new CategoryModel("travel_relaxing", R.drawable.ic_travel_type_relaxing, "Relaxing", "#264405"));
        exploreList.add(new CategoryModel("travel_culture", R.drawable.ic_travel_type_culture, "Culture", "#B44F00"));
        exploreList.add(new CategoryModel("travel_disappear", R.drawable.ic_travel_type_disappear, "Disappear", "#54D1C8"));
        exploreList.add(new CategoryModel("travel_adventure", R.drawable.ic_travel_type_adventure, "Adventure", "#8D52A5"));
        exploreList.add(new CategoryModel("travel_city_break", R.drawable.ic_travel_type_city_break, "City Break", "#5268A5"));
        exploreList.add(new CategoryModel("travel_with_friends", R.drawable.ic_travel_type_with_friends, "With Friends", "#60843D"));
        exploreList.add(new CategoryModel("travel_with_family", R.drawable.ic_travel_type_with_family, "With Family", "#580201"));
        exploreList.add(new CategoryModel("travel_culinary", R.drawable.ic_travel_type_culinary, "Culinary", "#FF72EA"));

        // Initialize the list adapter and assign it
        ExploreListAdapter adapter = new ExploreListAdapter(getContext(), exploreList);
        // Both category lists use the same adapter class and differ only in the list they are
        // given.
        travelTypeList.setAdapter(adapter);

        //***Continent List Logic (Horizontal)

        // Assign reference to continent list
        RecyclerView continentListRecycler = (RecyclerView) result.findViewById(R.id.continent_list);

        // Configure continent list
        LinearLayoutManager continentLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        // Unlike the travel type list, this layout manager is not kept in a field, because nothing
        // outside this method uses it.
        continentListRecycler.setLayoutManager(continentLayoutManager);

        // Create and populate continent list
        ArrayList<CategoryModel> continentList = new ArrayList<>();
        // Six continent entries follow the same key, icon, label and colour pattern, and two of
        // the colours are also used in the travel type list.
        continentList.add(new CategoryModel("continent_asia", R.drawable.ic_continent_asia, "Asia", "#25B3E1"));
        continentList.add(new CategoryModel("continent_europe", R.drawable.ic_continent_europe, "Europe", "#2E9456"));
        continentList.add(new CategoryModel("continent_north_america", R.drawable.ic_continent_north_america, "North America", "#4A90E2"));
        continentList.add(new CategoryModel("continent_south_america", R.drawable.ic_continent_south_america, "South America", "#D15654"));
        continentList.add(new CategoryModel("continent_oceania", R.drawable.ic_continent_oceania, "Oceania", "#8D52A5"));
        continentList.add(new CategoryModel("continent_africa", R.drawable.ic_continent_africa, "Africa", "#D67717"));

        // Initialize the continent list adapter and assign it
        ExploreListAdapter continentListAdapter = new ExploreListAdapter(getContext(), continentList);
        continentListRecycler.setAdapter(continentListAdapter);

        // The returned view holds every listener set up above, and those listeners reach the
        // fragment through getContext() and startActivity().
        return result;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The three arguments are the current activity, the screen name, and a null class
        // override, so analytics uses its default class name for the screen. This runs again on
        // every resume, not only on the first one.
        ContentRepository
                .getInstance()
                .analytics
                .setCurrentScreen(getActivity(), "Explore", null);
    }
}
