/*
 * Builds one month cell of a popularity diagram by inflating a layout into this view and binding
 * its month label and colored item view.
 */
package helloworld.com.projecthelloworld.components;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import helloworld.com.projecthelloworld.R;

public final class PopularityDiagramItem extends RelativeLayout {
    public View itemView;
    private TextView monthText;

    public PopularityDiagramItem(Context context) {
        super(context);
        inflate(getContext(), R.layout.component_popularity_diagram_item, this);
        monthText = findViewById(R.id.month_tv);
        itemView = findViewById(R.id.item);
    }

    /**
     * Color.parseColor throws IllegalArgumentException when the string is not a color it
     * recognizes.
     */
    public final void setItemBgColor(String hexColor) {
        itemView.setBackgroundColor(Color.parseColor(hexColor));
    }

    public final void setMonth(String month) {
        monthText.setText(month);
    }
}
