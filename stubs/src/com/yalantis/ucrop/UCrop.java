// Stand-in for uCrop's UCrop (library not served): builds the crop request, starts UCropActivity, reads its output.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.yalantis.ucrop.model.AspectRatio;

import java.util.ArrayList;
import java.util.Arrays;

public class UCrop {
    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_MAX_X = "com.yalantis.ucrop.MaxSizeX";
    static final String EXTRA_MAX_Y = "com.yalantis.ucrop.MaxSizeY";

    private final Bundle mBundle = new Bundle();

    public static UCrop of(Uri source, Uri destination) {
        UCrop crop = new UCrop();
        crop.mBundle.putParcelable(EXTRA_INPUT_URI, source);
        crop.mBundle.putParcelable(EXTRA_OUTPUT_URI, destination);
        return crop;
    }

    public UCrop withOptions(Options options) {
        mBundle.putAll(options.mBundle);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        mBundle.putInt(EXTRA_MAX_X, width);
        mBundle.putInt(EXTRA_MAX_Y, height);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, UCropActivity.class).putExtras(mBundle), requestCode);
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /**
     * Of these options the stub's UCropActivity reads only the toolbar colour and the ratio list
     * with its default; gestures, status bar colour, free-style crop and crop frame are stored but
     * not acted on, unlike uCrop.
     */
    public static class Options {
        static final String EXTRA_GESTURES = "com.yalantis.ucrop.AllowedGestures";
        static final String EXTRA_TOOLBAR_COLOR = "com.yalantis.ucrop.ToolbarColor";
        static final String EXTRA_STATUS_BAR_COLOR = "com.yalantis.ucrop.StatusBarColor";
        static final String EXTRA_FREE_STYLE_CROP = "com.yalantis.ucrop.FreeStyleCrop";
        static final String EXTRA_RATIO_SELECTED = "com.yalantis.ucrop.AspectRatioSelectedByDefault";
        static final String EXTRA_RATIO_OPTIONS = "com.yalantis.ucrop.AspectRatioOptions";
        static final String EXTRA_SHOW_CROP_FRAME = "com.yalantis.ucrop.ShowCropFrame";

        final Bundle mBundle = new Bundle();

        public void setAllowedGestures(int tabScale, int tabRotate, int tabAspectRatio) {
            mBundle.putIntArray(EXTRA_GESTURES, new int[]{tabScale, tabRotate, tabAspectRatio});
        }

        public void setToolbarColor(int color) {
            mBundle.putInt(EXTRA_TOOLBAR_COLOR, color);
        }

        public void setStatusBarColor(int color) {
            mBundle.putInt(EXTRA_STATUS_BAR_COLOR, color);
        }

        public void setFreeStyleCropEnabled(boolean enabled) {
            mBundle.putBoolean(EXTRA_FREE_STYLE_CROP, enabled);
        }

        public void setAspectRatioOptions(int selectedByDefault, AspectRatio... ratios) {
            mBundle.putInt(EXTRA_RATIO_SELECTED, selectedByDefault);
            mBundle.putParcelableArrayList(EXTRA_RATIO_OPTIONS, new ArrayList<>(Arrays.asList(ratios)));
        }

        public void setShowCropFrame(boolean show) {
            mBundle.putBoolean(EXTRA_SHOW_CROP_FRAME, show);
        }
    }
}
