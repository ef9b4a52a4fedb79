// Stand-in for Matisse's SelectionCreator (library not served): collects the picker settings and starts the picker.
package com.zhihu.matisse;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.Set;

public final class SelectionCreator {
    private final Matisse mMatisse;
    public final Set<MimeType> mimeTypes;
    /**
     * A themeId of 0 leaves the picker on the app theme; Matisse's own default is its Zhihu style.
     */
    public int themeId;
    public boolean countable;
    public int maxSelectable = 1;
    /**
     * Matisse defaults this to 0 and then uses three columns; here 200 px is the column width when
     * unset.
     */
    public int gridExpectedSize = 200;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public float thumbnailScale = 0.5f;
    public ImageEngine imageEngine;

    SelectionCreator(Matisse matisse, Set<MimeType> types) {
        mMatisse = matisse;
        mimeTypes = types;
    }

    /** Only the chosen types are listed anyway. */
    public SelectionCreator showSingleMediaType(boolean single) {
        return this;
    }

    public SelectionCreator theme(int styleRes) {
        themeId = styleRes;
        return this;
    }

    public SelectionCreator countable(boolean value) {
        countable = value;
        return this;
    }

    public SelectionCreator maxSelectable(int max) {
        maxSelectable = max;
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        gridExpectedSize = size;
        return this;
    }

    public SelectionCreator restrictOrientation(int value) {
        orientation = value;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        thumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine engine) {
        imageEngine = engine;
        return this;
    }

    /** The settings reach the picker through MatisseActivity.spec (the engine is not parcelable). */
    public void forResult(int requestCode) {
        MatisseActivity.spec = this;
        Intent intent = new Intent(mMatisse.mActivity, MatisseActivity.class);
        if (mMatisse.mFragment != null) {
            mMatisse.mFragment.startActivityForResult(intent, requestCode);
        } else {
            mMatisse.mActivity.startActivityForResult(intent, requestCode);
        }
    }
}
