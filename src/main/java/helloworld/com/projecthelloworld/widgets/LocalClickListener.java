/*
 * Click handler for the second of two tabs; all seven of its references are passed in at
 * construction. Each click rewrites the state of all six views, so repeated clicks give the same
 * result.
 */
package helloworld.com.projecthelloworld.widgets;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Selects the second tab, mirroring the first listener. Its title becomes fully opaque white while
 * the first drops to 0x99 alpha. INVISIBLE keeps the first tab's indicator and icon space, so
 * switching tabs does not move anything.
 */
public final class LocalClickListener implements View.OnClickListener {
    final ClimateTabView tabView;
    final TextView firstTitle;
    final View firstIndicator;
    final ImageView firstIcon;
    final TextView secondTitle;
    final View secondIndicator;
    final ImageView secondIcon;

    public LocalClickListener(ClimateTabView tabView, TextView firstTitle, View firstIndicator, ImageView firstIcon, TextView secondTitle, View secondIndicator, ImageView secondIcon) {
        this.tabView = tabView;
        this.firstTitle = firstTitle;
        this.firstIndicator = firstIndicator;
        this.firstIcon = firstIcon;
        this.secondTitle = secondTitle;
        this.secondIndicator = secondIndicator;
        this.secondIcon = secondIcon;
    }

    @Override
    public final void onClick(View view) {
        // #99FFFFFF is ARGB: alpha 0x99, which is 153 of 255, over white.
        this.firstTitle.setTextColor(Color.parseColor("#99FFFFFF"));
        this.firstIndicator.setVisibility(View.INVISIBLE);
        this.firstIcon.setVisibility(View.INVISIBLE);

        // Full FF alpha marks the selected tab. WorldClickListener sets these same two colours the
        // other way round, so the two listeners must be changed together.
        this.secondTitle.setTextColor(Color.parseColor("#FFFFFFFF"));
        this.secondIndicator.setVisibility(View.VISIBLE);
        this.secondIcon.setVisibility(View.VISIBLE);
    }
}
