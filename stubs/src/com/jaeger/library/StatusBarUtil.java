// Stand-in for StatusBarUtil (library not served): colours the status bar, or makes it see-through over the content.
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class StatusBarUtil {
    /** The colour darkened toward black by statusBarAlpha (0 = the colour as is, 255 = black). */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        float k = 1 - statusBarAlpha / 255f;
        barWindow(activity).setStatusBarColor(Color.rgb((int) (Color.red(color) * k),
                (int) (Color.green(color) * k), (int) (Color.blue(color) * k)));
    }

    /** Content draws under a black bar of the given alpha; needOffsetView is not moved (callers pass null). */
    public static void setTranslucentForImageViewInFragment(Activity activity, int statusBarAlpha, View needOffsetView) {
        Window w = barWindow(activity);
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        w.setStatusBarColor(Color.argb(statusBarAlpha, 0, 0, 0));
    }

    private static Window barWindow(Activity activity) {
        Window w = activity.getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        return w;
    }
}
