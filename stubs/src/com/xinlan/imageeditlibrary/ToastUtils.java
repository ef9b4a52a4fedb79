// Stand-in for the image-edit library's ToastUtils (library not served): shows a short Toast.
package com.xinlan.imageeditlibrary;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
