/*
 * Text view that can draw its text in a font loaded from the app's assets "fonts" folder. The file
 * name comes from the customFont XML attribute during construction, or from a later call to
 * setCustomFont.
 */
package helloworld.com.projecthelloworld.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.crashlytics.android.Crashlytics;

import helloworld.com.projecthelloworld.AppResources;
import helloworld.com.projecthelloworld.R;

public class CustomFontTextView extends AppCompatTextView {
    public CustomFontTextView(Context context) {
        super(context);
        // With no attribute set, no font is applied until setCustomFont is called.
        initAttributes(null);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AppResources.Styleable.CustomFont);
            String fontFileName = typedArray.getString(R.styleable.CustomFont_customFont);
            if (fontFileName != null) {
                setCustomFont(fontFileName);
            }
            // Recycling returns the TypedArray to the system, so it must come after the string has
            // been read.
            typedArray.recycle();
        }
    }

    public final void setCustomFont(String fontFileName) {
        // Any failure, such as a missing asset, is logged to Crashlytics and the view keeps its
        // current typeface.
        try {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontFileName));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
}
