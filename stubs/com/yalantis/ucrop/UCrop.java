// Stand-in for the uCrop image cropping library, which no registry serves here: builds the
// intent for UCropActivity from a source and destination Uri plus options, starts it for a
// result, and reads the output Uri or error back from the result intent.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {

    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_SOURCE = "com.yalantis.ucrop.Source";
    static final String EXTRA_DESTINATION = "com.yalantis.ucrop.Destination";
    static final String EXTRA_OUTPUT = "com.yalantis.ucrop.Output";
    static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";

    static final String OPTION_COMPRESS_FORMAT = "com.yalantis.ucrop.CompressFormat";
    static final String OPTION_COMPRESS_QUALITY = "com.yalantis.ucrop.CompressQuality";
    static final String OPTION_MAX_BITMAP_SIZE = "com.yalantis.ucrop.MaxBitmapSize";
    static final String OPTION_TOOLBAR_TITLE = "com.yalantis.ucrop.ToolbarTitle";
    static final String OPTION_STATUS_BAR_COLOR = "com.yalantis.ucrop.StatusBarColor";
    static final String OPTION_TOOLBAR_COLOR = "com.yalantis.ucrop.ToolbarColor";
    static final String OPTION_FREE_STYLE_CROP = "com.yalantis.ucrop.FreeStyleCrop";
    static final String OPTION_LOGO_COLOR = "com.yalantis.ucrop.LogoColor";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_SOURCE, source);
        extras.putParcelable(EXTRA_DESTINATION, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.bundle);
        return this;
    }

    /** Starts UCropActivity; its result arrives in onActivityResult with REQUEST_CROP. */
    public void start(Activity activity) {
        Intent intent = new Intent(activity, UCropActivity.class);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    public static class Options {

        final Bundle bundle = new Bundle();

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            bundle.putString(OPTION_COMPRESS_FORMAT, format.name());
        }

        public void setCompressionQuality(int quality) {
            bundle.putInt(OPTION_COMPRESS_QUALITY, quality);
        }

        /** Longest side, in pixels, the source is scaled down to */
        public void setMaxBitmapSize(int size) {
            bundle.putInt(OPTION_MAX_BITMAP_SIZE, size);
        }

        public void setToolbarTitle(String title) {
            bundle.putString(OPTION_TOOLBAR_TITLE, title);
        }

        public void setStatusBarColor(int color) {
            bundle.putInt(OPTION_STATUS_BAR_COLOR, color);
        }

        public void setToolbarColor(int color) {
            bundle.putInt(OPTION_TOOLBAR_COLOR, color);
        }

        /**
         * With free style the user may drag the crop frame to any aspect ratio. This stand-in has
         * no draggable frame: the frame is always the whole image, so the flag is only recorded.
         */
        public void setFreeStyleCropEnabled(boolean enabled) {
            bundle.putBoolean(OPTION_FREE_STYLE_CROP, enabled);
        }

        /** Colour of the placeholder shown while the image loads */
        public void setLogoColor(int color) {
            bundle.putInt(OPTION_LOGO_COLOR, color);
        }
    }
}
