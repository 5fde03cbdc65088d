// Stand-in for the showcase hint library, which no registry serves here: a full-window overlay
// that dims the screen with a mask colour, cuts the target out of it with one of the library's
// shapes, shows a content text next to the cut-out and a dismiss text that removes the overlay. The
// setX/configureX pairs store a value and then apply it, as WallpaperActivity calls them.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import uk.co.deanwild.materialshowcaseview.target.Target;
import uk.co.deanwild.materialshowcaseview.shape.Shape;

/**
 * Draws a dimming overlay over the whole window and cuts the target's shape out of it, with the
 * hint texts beside the hole. Each draw fills an offscreen bitmap with the mask paint, which is
 * rebuilt only when the view's size changes. The shape then erases the target area with a CLEAR
 * paint at the target's window point minus this view's window offset. Layout moves the text box
 * below the cut-out when the target's centre is in the upper half, and above it otherwise, clamped
 * at 0. Nothing is drawn until setShouldRender(true), and the view stays invisible until reveal()
 * runs. Every touch is swallowed, and tapping the dismiss text removes the overlay at once,
 * cancels the handler's pending callbacks and frees the bitmap.
 */
public class MaterialShowcaseView extends FrameLayout {

    public boolean singleUse = false;
    public PrefsManager prefs;
    public Handler handler;
    public long delay = 0;

    private Target target;
    private Shape shape;
    private boolean shouldRender = false;
    private String dismissText;
    private String showcaseId;
    private int maskColour = 0xDD000000;
    private final int shapePadding;

    private final Paint maskPaint = new Paint();
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap maskBitmap;
    private Canvas maskCanvas;

    private final LinearLayout contentBox;
    private final TextView contentView;
    private final TextView dismissView;

    public MaterialShowcaseView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        shapePadding = (int) (10 * density);
        int margin = (int) (24 * density);

        maskPaint.setColor(maskColour);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        erasePaint.setColor(Color.TRANSPARENT);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        contentBox = new LinearLayout(context);
        contentBox.setOrientation(LinearLayout.VERTICAL);
        contentBox.setPadding(margin, margin / 2, margin, margin / 2);

        contentView = new TextView(context);
        contentView.setTextColor(Color.WHITE);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        contentBox.addView(contentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dismissView = new TextView(context);
        dismissView.setTextColor(Color.WHITE);
        dismissView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        dismissView.setTypeface(Typeface.DEFAULT_BOLD);
        dismissView.setPadding(0, margin / 2, 0, margin / 2);
        dismissView.setVisibility(GONE);
        dismissView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        LinearLayout.LayoutParams dismissParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dismissParams.gravity = Gravity.END;
        contentBox.addView(dismissView, dismissParams);

        addView(contentBox, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        // Hidden until ShowcaseRevealRunnable runs after the delay
        setVisibility(INVISIBLE);
    }

    public void setTarget(Target target) {
        this.target = target;
        if (shape != null) {
            shape.updateTarget(target);
        }
        requestLayout();
    }

    public void setShape(Shape shape) {
        this.shape = shape;
        invalidate();
    }

    public void setShouldRender(boolean shouldRender) {
        this.shouldRender = shouldRender;
        invalidate();
    }

    /** Shows each text only when it has one, then lays out and redraws. */
    public void refreshViews() {
        contentView.setVisibility(TextUtils.isEmpty(contentView.getText()) ? GONE : VISIBLE);
        dismissView.setVisibility(TextUtils.isEmpty(dismissView.getText()) ? GONE : VISIBLE);
        requestLayout();
        invalidate();
    }

    public static void setDismissText(MaterialShowcaseView view, String text) {
        view.dismissText = text;
    }

    public static void configureDismiss(MaterialShowcaseView view) {
        view.dismissView.setText(view.dismissText);
        view.dismissView.setVisibility(TextUtils.isEmpty(view.dismissText) ? GONE : VISIBLE);
    }

    public static void setContentText(MaterialShowcaseView view, String text) {
        view.contentView.setText(text);
    }

    public static void setMaskColour(MaterialShowcaseView view, int colour) {
        view.maskColour = colour;
    }

    public static void configureMask(MaterialShowcaseView view) {
        view.maskPaint.setColor(view.maskColour);
        view.invalidate();
    }

    public static void setSingleUse(MaterialShowcaseView view, String showcaseId) {
        view.showcaseId = showcaseId;
    }

    public static void configureSingleUse(MaterialShowcaseView view) {
        view.singleUse = true;
        view.prefs = new PrefsManager(view.getContext(), view.showcaseId);
    }

    public static Shape getShape(MaterialShowcaseView view) {
        return view.shape;
    }

    public static Target getTarget(MaterialShowcaseView view) {
        return view.target;
    }

    void reveal() {
        setVisibility(VISIBLE);
    }

    /** Removes the overlay from the window. */
    private void hide() {
        shouldRender = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
            maskCanvas = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (target == null) {
            return;
        }
        // The texts go below the cut-out when the target is in the upper half, otherwise above it.
        int[] own = new int[2];
        getLocationInWindow(own);
        int cy = target.getPoint().y - own[1];
        int half = (shape != null ? shape.getHeight() / 2 : 0) + shapePadding;
        if (cy < getHeight() / 2) {
            contentBox.setTranslationY(cy + half);
        }
        else {
            contentBox.setTranslationY(Math.max(0, cy - half - contentBox.getHeight()));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (shouldRender && width > 0 && height > 0) {
            if (maskBitmap == null || maskBitmap.getWidth() != width || maskBitmap.getHeight() != height) {
                if (maskBitmap != null) {
                    maskBitmap.recycle();
                }
                maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                maskCanvas = new Canvas(maskBitmap);
            }
            maskCanvas.drawPaint(maskPaint);
            if (target != null && shape != null) {
                shape.updateTarget(target);
                // The anchor is in window coordinates, the mask in this view's.
                int[] own = new int[2];
                getLocationInWindow(own);
                Point center = target.getPoint();
                shape.draw(maskCanvas, erasePaint, center.x - own[0], center.y - own[1], shapePadding);
            }
            canvas.drawBitmap(maskBitmap, 0, 0, null);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The overlay swallows touches so the screen below cannot be used until it is dismissed.
        return true;
    }

    public static class Builder {

        public final Activity activity;
        public final MaterialShowcaseView showcaseView;
        /** 0 circle, 1 rectangle, 2 no cut-out; used only when no shape was set */
        public int shapeType = 0;
        /** Whether a rectangle cut-out spans the full width */
        public boolean fullWidth = false;

        public Builder(Activity activity) {
            this.activity = activity;
            this.showcaseView = new MaterialShowcaseView(activity);
        }
    }
}
