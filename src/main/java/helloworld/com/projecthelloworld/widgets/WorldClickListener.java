/*
 * Click handler for the first of two tabs, mirroring LocalClickListener. It gets the same seven
 * references and sets every title, indicator and icon on each click, so the result does not depend
 * on which tab was selected before.
 */
package helloworld.com.projecthelloworld.widgets;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Selects the first tab. Its title becomes fully opaque white and the second title drops to 0x99
 * alpha, about 60%. INVISIBLE rather than GONE keeps the hidden indicator and icon in place, so
 * the layout does not shift.
 */
public final class WorldClickListener implements View.OnClickListener {
    final ClimateTabView tabView;
    final TextView firstTitle;
    final View firstIndicator;
    final ImageView firstIcon;
    final TextView secondTitle;
    final View secondIndicator;
    final ImageView secondIcon;

    public WorldClickListener(ClimateTabView tabView, TextView firstTitle, View firstIndicator, ImageView firstIcon, TextView secondTitle, View secondIndicator, ImageView secondIcon) {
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
        // Both tabs are set in full each time; changing only the first would leave the second tab
        // looking selected as well.
        this.firstTitle.setTextColor(Color.parseColor("#FFFFFFFF"));
        this.firstIndicator.setVisibility(View.VISIBLE);
        this.firstIcon.setVisibility(View.VISIBLE);

        this.secondTitle.setTextColor(Color.parseColor("#99FFFFFF"));
        this.secondIndicator.setVisibility(View.INVISIBLE);
        this.secondIcon.setVisibility(View.INVISIBLE);
    }
}
