// Stand-in for the image-edit library's BitmapUtils (library not served): decodes a file sampled down to a size.
package com.xinlan.imageeditlibrary.editimage.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {
    /** inSampleSize is the largest power of 2 keeping both sides >= the required size (1 if a size is 0). */
    public static Bitmap getSampledBitmap(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, o);
        int s = 1;
        if (reqWidth > 0 && reqHeight > 0)
            while (o.outWidth / (s * 2) >= reqWidth && o.outHeight / (s * 2) >= reqHeight) s *= 2;
        o.inJustDecodeBounds = false;
        o.inSampleSize = s;
        return BitmapFactory.decodeFile(filePath, o);
    }
}
