/*
 * Turns per-month strings of a PlaceModel into rows of bar items, with one chart per show method.
 * Each method splits its string on ';' and, for the two temperature charts, converts to Fahrenheit
 * when the repository's countryCode is "US". It then scans the entries for their smallest and
 * largest value and turns each entry into a ClimateDiagramItem whose bar is raised by a bottom
 * margin in proportion to its distance from that minimum. The place field is the only state the
 * show methods share, and each one looks up its own title and row by id, so those views must
 * already be descendants of this widget.
 */
package helloworld.com.projecthelloworld.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.components.ClimateDiagramItem;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.model.PlaceModel;

/**
 * Draws rows of monthly bars from semicolon-separated strings of the place. setPlaceModel must be
 * called before any show method. Each show method appends items without clearing its layout, so it
 * should run once per widget.
 */
public final class ClimateChartWidget extends RelativeLayout {

    /**
     * Labels are taken by entry index, so a series may hold at most twelve entries, starting with
     * January; a thirteenth index is past the end of this array.
     */
    private static String[] monthNames = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
    /**
     * Read by every show method without a null check, so it has to be set through setPlaceModel
     * first.
     */
    public PlaceModel place;

    public ClimateChartWidget(Context context) {
        super(context);
    }

    /**
     * Rewrites the array in place and returns that same array, so the caller's copy changes too.
     * Each comma-separated part is converted to a rounded whole number: "30,20" becomes 86 and 68,
     * joined back as "86,68". A single value such as "20" becomes "68". Any part that is not a
     * number makes Double.valueOf throw NumberFormatException.
     */
    private static String[] toFahrenheit(String[] data) {
        for (int i = 0; i < data.length; i++) {

            String[] minMaxStr = data[i].split(",");
            for (int j = 0; j < minMaxStr.length; j++) {
                // Math.round on a double returns a long, so the text has no decimal point and
                // Integer.parseInt in the callers can read it back.
                minMaxStr[j] = String.valueOf(Math.round(Double.valueOf(minMaxStr[j]) * 1.8 + 32.0));
            }
            data[i] = TextUtils.join(",", minMaxStr);
        }
        return data;
    }

    /**
     * Each entry is "max,min", and bars are placed by the first number only. With maxima of 30, 25
     * and 10 the ratio is 40 / (30 - 10) = 2 dp per degree. The 25 entry is lifted (25 - 10) * 2 =
     * 30 dp, which is 90 px at density 3, and the hottest month is lifted the full 40 dp.
     */
    public final void showTemperature(DisplayMetrics displayMetrics) {

        TextView chartTitle = (TextView) this.findViewById(R.id.temperature_title);
        LinearLayout chartLayout = (LinearLayout) this.findViewById(R.id.temperature_layout);
        chartTitle.setVisibility(View.VISIBLE);
        chartLayout.setVisibility(View.VISIBLE);
        String[] temperatures = place.getAverageTemperatures().split(";");
        if (ContentRepository.getInstance().countryCode.equals("US"))
            temperatures = toFahrenheit(temperatures);

        // Seeds that any realistic value overwrites; they cover readings from -98 to 98 in either
        // unit.
        int maxTemp = -99;
        int minTemp = 99;

        for (int i = 0; i < temperatures.length; i++) {
            // Only the max column drives the scale, so minTemp is the lowest monthly maximum, not
            // the lowest minimum.
            int monthMax = Integer.parseInt(temperatures[i].split(",")[0]);

            if (minTemp > monthMax)
                minTemp = monthMax;
            if (maxTemp < monthMax)
                maxTemp = monthMax;
        }

        // When every entry is equal the divisor is zero and the float ratio is infinite. Each
        // offset is then zero times infinity, which is NaN, and the int cast turns that into 0, so
        // all bars rest at the bottom.
        float innerHeightRatio = 40.0f / (maxTemp - minTemp);
        for (int i = 0; i < temperatures.length; i++) {

            ClimateDiagramItem climateDiagramItem = new ClimateDiagramItem(getContext());
            // Twelve items share the screen width less 39 dp. At 1080 px and density 3 this is
            // (1080 - 117) / 12 = 80.25, truncated to 80 px per item.
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((int) ((displayMetrics.widthPixels - 39 * displayMetrics.density) / 12), ViewGroup.LayoutParams.MATCH_PARENT);
            climateDiagramItem.setLayoutParams(rlp);
            climateDiagramItem.setItemBgColor("#f4a72a");
            climateDiagramItem.setMonth(monthNames[i]);
            if (temperatures.length > 0) {
                String[] minMaxStr = temperatures[i].split(",");
                climateDiagramItem.maxText.setText(minMaxStr[0] + "\u00b0");
                // Requires a second comma-separated value in every entry; an entry without a comma
                // throws ArrayIndexOutOfBoundsException here.
                climateDiagramItem.minText.setText(minMaxStr[1] + "\u00b0");
                // lift the bar in proportion to how far the value is above the minimum
                RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams) climateDiagramItem.itemLayout.getLayoutParams();
                barParams.setMargins(0, 0, 0, (int) ((Integer.parseInt(minMaxStr[0]) - minTemp) * innerHeightRatio * displayMetrics.density));
                climateDiagramItem.itemLayout.setLayoutParams(barParams);
            }
            chartLayout.addView(climateDiagramItem);
        }
    }


    /**
     * Entries are single whole percentages. The item is set to 90 dp high with a 25 dp bar, which
     * can be lifted at most 35 dp, so the top bar ends 60 dp above the item's base.
     */
    public final void showPrecipitation(DisplayMetrics displayMetrics) {

        TextView chartTitle = (TextView) this.findViewById(R.id.precipitation_title);
        LinearLayout chartLayout = (LinearLayout) this.findViewById(R.id.precipitation_layout);
        chartTitle.setVisibility(View.VISIBLE);
        chartLayout.setVisibility(View.VISIBLE);
        String[] chancesOfPrecips = place.getChanceOfPrecipitation().split(";");


        // The seeds -1 and 101 sit just outside 0 to 100, so any percentage in that range replaces
        // both.
        int maxPrecips = -1;
        int minPrecips = 101;

        for (int i = 0; i < chancesOfPrecips.length; i++) {
            int precip = Integer.parseInt(chancesOfPrecips[i]);

            if (minPrecips > precip)
                minPrecips = precip;
            if (maxPrecips < precip)
                maxPrecips = precip;
        }

        float innerHeightRatio = 35.0f / (maxPrecips - minPrecips);
        for (int i = 0; i < chancesOfPrecips.length; i++) {

            ClimateDiagramItem climateDiagramItem = new ClimateDiagramItem(getContext());
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((int) ((displayMetrics.widthPixels - 39 * displayMetrics.density) / 12), ViewGroup.LayoutParams.MATCH_PARENT);
            climateDiagramItem.setLayoutParams(rlp);
            climateDiagramItem.setItemBgColor("#0097a7");
            climateDiagramItem.setMonth(monthNames[i]);
            if (chancesOfPrecips.length > 0) {
                RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) climateDiagramItem.getLayoutParams();
                itemParams.height = (int) (90 * displayMetrics.density);
                climateDiagramItem.setLayoutParams(itemParams);
                climateDiagramItem.minText.setVisibility(View.GONE);
                // Only one value is shown per month, so the lower text view is hidden and the
                // upper one carries the percentage.
                climateDiagramItem.maxText.setText(chancesOfPrecips[i] + "%");
                RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams) climateDiagramItem.itemLayout.getLayoutParams();
                // For example, with 10% as the minimum and 70% as the maximum the ratio is 35 / 60
                // dp per point, and a month at 40% is lifted 30 * 35 / 60 = 17.5 dp before density
                // scaling and truncation.
                barParams.setMargins(0, 0, 0, (int) ((Integer.parseInt(chancesOfPrecips[i]) - minPrecips) * innerHeightRatio * displayMetrics.density));
                barParams.height = (int) (displayMetrics.density * 25);
                climateDiagramItem.itemLayout.setLayoutParams(barParams);
            }
            chartLayout.addView(climateDiagramItem);
        }

    }

    /**
     * Follows the same 90 dp item, 25 dp bar and 35 dp lift layout as the precipitation chart, but
     * shows the raw number with no unit suffix.
     */
    public final void showRainfall(DisplayMetrics displayMetrics) {

        TextView chartTitle = (TextView) this.findViewById(R.id.rainfall_title);
        LinearLayout chartLayout = (LinearLayout) this.findViewById(R.id.rainfall_layout);
        chartTitle.setVisibility(View.VISIBLE);
        chartLayout.setVisibility(View.VISIBLE);
        String[] rainfalls = place.getAverageRainfalls().split(";");

        int maxRainfall = -1;
        // These seeds hold for values from 0 to 899. A series lying entirely at or above 900 keeps
        // 900 as its minimum.
        int minRainfall = 900;

        for (int i = 0; i < rainfalls.length; i++) {
            int rainfall = Integer.parseInt(rainfalls[i]);

            if (minRainfall > rainfall)
                minRainfall = rainfall;
            if (maxRainfall < rainfall)
                maxRainfall = rainfall;
        }

        // A series of equal values divides by zero here, and as in the temperature chart every bar
        // ends up with a zero margin.
        float innerHeightRatio = 35.0f / (maxRainfall - minRainfall);
        for (int i = 0; i < rainfalls.length; i++) {

            ClimateDiagramItem climateDiagramItem = new ClimateDiagramItem(getContext());
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((int) ((displayMetrics.widthPixels - 39 * displayMetrics.density) / 12), ViewGroup.LayoutParams.MATCH_PARENT);
            climateDiagramItem.setLayoutParams(rlp);
            climateDiagramItem.setItemBgColor("#4ea7ce");
            climateDiagramItem.setMonth(monthNames[i]);
            if (rainfalls.length > 0) {
                RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) climateDiagramItem.getLayoutParams();
                itemParams.height = (int) (90 * displayMetrics.density);
                climateDiagramItem.setLayoutParams(itemParams);
                climateDiagramItem.minText.setVisibility(View.GONE);
                climateDiagramItem.maxText.setText(rainfalls[i]);
                RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams) climateDiagramItem.itemLayout.getLayoutParams();
                barParams.setMargins(0, 0, 0, (int) ((Integer.parseInt(rainfalls[i]) - minRainfall) * innerHeightRatio * displayMetrics.density));
                barParams.height = (int) (displayMetrics.density * 25);
                climateDiagramItem.itemLayout.setLayoutParams(barParams);
            }
            chartLayout.addView(climateDiagramItem);
        }
    }

    /**
     * Uses the same scaling as the rainfall chart: the month with the most sunshine sits 35 dp
     * above the one with the least.
     */
    public final void showSunshine(DisplayMetrics displayMetrics) {

        TextView chartTitle = (TextView) this.findViewById(R.id.sunshine_title);
        LinearLayout chartLayout = (LinearLayout) this.findViewById(R.id.sunshine_layout);
        chartTitle.setVisibility(View.VISIBLE);
        chartLayout.setVisibility(View.VISIBLE);
        String[] sunshineValues = place.getAverageDailySunshine().split(";");

        int maxSunshine = -1;
        int minSunshine = 900;

        for (int i = 0; i < sunshineValues.length; i++) {
            int sunshine = Integer.parseInt(sunshineValues[i]);

            if (minSunshine > sunshine)
                minSunshine = sunshine;
            if (maxSunshine < sunshine)
                maxSunshine = sunshine;
        }

        float innerHeightRatio = 35.0f / (maxSunshine - minSunshine);
        for (int i = 0; i < sunshineValues.length; i++) {

            ClimateDiagramItem climateDiagramItem = new ClimateDiagramItem(getContext());
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((int) ((displayMetrics.widthPixels - 39 * displayMetrics.density) / 12), ViewGroup.LayoutParams.MATCH_PARENT);
            climateDiagramItem.setLayoutParams(rlp);
            climateDiagramItem.setItemBgColor("#fe8a00");
            climateDiagramItem.setMonth(monthNames[i]);
            if (sunshineValues.length > 0) {
                RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) climateDiagramItem.getLayoutParams();
                itemParams.height = (int) (90 * displayMetrics.density);
                climateDiagramItem.setLayoutParams(itemParams);
                climateDiagramItem.minText.setVisibility(View.GONE);
                // Whole numbers only, because Integer.parseInt above rejects text such as "7.5"
                // with NumberFormatException.
                climateDiagramItem.maxText.setText(sunshineValues[i]);
                RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams) climateDiagramItem.itemLayout.getLayoutParams();
                barParams.setMargins(0, 0, 0, (int) ((Integer.parseInt(sunshineValues[i]) - minSunshine) * innerHeightRatio * displayMetrics.density));
                barParams.height = (int) (displayMetrics.density * 25);
                climateDiagramItem.itemLayout.setLayoutParams(barParams);
            }
            chartLayout.addView(climateDiagramItem);
        }
    }


    /**
     * Each entry is a single value, converted with the temperature rule when countryCode is "US". The
     * seeds assume results from 0 up to below 900.
     */
    public final void showSeaTemperature(DisplayMetrics displayMetrics) {

        TextView chartTitle = (TextView) this.findViewById(R.id.sea_title);
        LinearLayout chartLayout = (LinearLayout) this.findViewById(R.id.sea_layout);
        chartTitle.setVisibility(View.VISIBLE);
        chartLayout.setVisibility(View.VISIBLE);
        String[] seaTemperatures = place.getAverageSeaTemperature().split(";");
        // The conversion must come before the scan, so the minimum, maximum and labels are all in
        // the same unit.
        if (ContentRepository.getInstance().countryCode.equals("US"))
            seaTemperatures = toFahrenheit(seaTemperatures);

        int maxSeaTemperature = -1;
        int minSeaTemperature = 900;

        for (int i = 0; i < seaTemperatures.length; i++) {
            // After conversion the entries are rounded whole numbers; without conversion the raw
            // strings must already be integers.
            int seaTemperature = Integer.parseInt(seaTemperatures[i]);

            if (minSeaTemperature > seaTemperature)
                minSeaTemperature = seaTemperature;
            if (maxSeaTemperature < seaTemperature)
                maxSeaTemperature = seaTemperature;
        }

        float innerHeightRatio = 35.0f / (maxSeaTemperature - minSeaTemperature);
        for (int i = 0; i < seaTemperatures.length; i++) {

            ClimateDiagramItem climateDiagramItem = new ClimateDiagramItem(getContext());
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((int) ((displayMetrics.widthPixels - 39 * displayMetrics.density) / 12), ViewGroup.LayoutParams.MATCH_PARENT);
            climateDiagramItem.setLayoutParams(rlp);
            climateDiagramItem.setItemBgColor("#f4a72a");
            climateDiagramItem.setMonth(monthNames[i]);
            if (seaTemperatures.length > 0) {
                RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) climateDiagramItem.getLayoutParams();
                itemParams.height = (int) (90 * displayMetrics.density);
                climateDiagramItem.setLayoutParams(itemParams);
                climateDiagramItem.minText.setVisibility(View.GONE);
                // The degree sign is appended without a unit letter, so the number is in whichever
                // unit the branch above produced.
                climateDiagramItem.maxText.setText(seaTemperatures[i] + "\u00b0");
                RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams) climateDiagramItem.itemLayout.getLayoutParams();
                barParams.setMargins(0, 0, 0, (int) ((Integer.parseInt(seaTemperatures[i]) - minSeaTemperature) * innerHeightRatio * displayMetrics.density));
                barParams.height = (int) (displayMetrics.density * 25);
                climateDiagramItem.itemLayout.setLayoutParams(barParams);
            }
            chartLayout.addView(climateDiagramItem);
        }
    }

    /**
     * Has to run before any show method, which reads the stored place directly.
     */
    public final void setPlaceModel(PlaceModel place) {
        this.place = place;
    }
}
