/*
 * Builds one month column of a climate diagram. The constructor inflates a layout into this view
 * and binds its month, item, max and min views. Callers then fill those views through the public
 * fields and the two setters.
 */
package helloworld.com.projecthelloworld.components;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import helloworld.com.projecthelloworld.R;

public final class ClimateDiagramItem extends RelativeLayout {
    public TextView maxText;
    public TextView minText;
    private TextView monthText;
    public LinearLayout itemLayout;

    public ClimateDiagramItem(Context context) {
        super(context);
        inflate(getContext(), R.layout.component_climate_diagram_item, this);
        monthText = findViewById(R.id.month_tv);
        itemLayout = findViewById(R.id.item_ll);
        maxText = findViewById(R.id.max_tv);
        minText = findViewById(R.id.min_tv);
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for a
     * string it cannot parse.
     */
    public final void setItemBgColor(String hexColor) {
        itemLayout.setBackgroundColor(Color.parseColor(hexColor));
    }

    public final void setMonth(String month) {
        monthText.setText(month);
    }
}
