/*
 * Draws a twelve-month popularity bar chart for a place: the constructor inflates the section and
 * sets its hint, then addMonthBars parses the place's semicolon-separated best-time values and
 * adds one bar per value, sized relative to the lowest value. A null place leaves the widget
 * empty.
 */
package helloworld.com.projecthelloworld.widgets;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.components.PopularityDiagramItem;
import helloworld.com.projecthelloworld.model.PlaceModel;

public final class MonthlyChartWidget extends RelativeLayout {

    /**
     * Labels indexed by bar position, so the first value is labelled JAN.
     */
    private static String months[] = {
            "JAN", "FEB", "MAR", "APR", "MAY", "JUN",
            "JUL", "AUG", "SEP", "OCT", "NOV", "DEC" };

    private PlaceModel place;


    public MonthlyChartWidget(Context ctx, PlaceModel place) {
        super(ctx);

        this.place = place;

        if (this.place == null) return;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_pd_best_time_to_go, this, true);

        TextView hintTV = (TextView) findViewById(R.id.best_time_to_go_hint);
        hintTV.setText("Find out which month is the perfect to travel to " + this.place.Name);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        addMonthBars(metrics);
    }

    private void addMonthBars(DisplayMetrics metrics) {
        final int screenWidth = metrics.widthPixels;

        LinearLayout popularityLayout = (LinearLayout) findViewById(R.id.popularity_layout);

        // Bars grow by at most 30 dp across the whole min-to-max range; padding is the 39 dp
        // subtracted from the screen width before splitting it into 12 columns.
        float zoomIndex = 30;
        float padding = 19 + 20;

        String[] popularityArr = place.getBestTimeToGo().split(";");

        double minPopularity = 99;
        double maxPopularity = -99;
        for (int i = 0; i < popularityArr.length; i++) {
            double currentPopularity = Double.parseDouble(popularityArr[i]);
            minPopularity = minPopularity > currentPopularity ? currentPopularity : minPopularity;
            maxPopularity = maxPopularity < currentPopularity ? currentPopularity : maxPopularity;
        }
        double difference = maxPopularity - minPopularity;
        // Scale per unit of popularity; e.g. values from 1 to 7 give a difference of 6 and a zoom
        // of 5. If every value is equal, the float division yields infinity and the cap below
        // brings it back to 30.
        zoomIndex = zoomIndex / (float) difference;

        if (zoomIndex > 30) {
            zoomIndex = 30;
        }

        for (int i = 0; i < popularityArr.length; i++) {
            PopularityDiagramItem pdi = new PopularityDiagramItem(getContext());

            // Every bar gets the same width; e.g. 1080 px at density 3 gives (1080 - 117) / 12 =
            // 80 px.
            int width = (int) ((screenWidth - padding * metrics.density) / 12);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);

            pdi.setLayoutParams(params);
            pdi.setItemBgColor("#528800");
            pdi.setMonth(months[i]);
            if (popularityArr.length > 0) {
                double popularity = Double.parseDouble(popularityArr[i]);
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) pdi.itemView.getLayoutParams();
                // Height in px is (value + 2 - min) * zoom * density, so the lowest value still
                // gets 2 units; with zoom 5 the value 1 gets 10 dp and 7 gets 40 dp.
                layoutParams.height = (int) ((popularity + 2 - minPopularity) * zoomIndex * metrics.density);
                pdi.itemView.setLayoutParams(layoutParams);
            }

            popularityLayout.addView(pdi);
        }
    }
}
