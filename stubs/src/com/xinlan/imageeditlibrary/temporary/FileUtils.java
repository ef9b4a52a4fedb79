// Stand-in for the image-edit library's FileUtils (library not served): names a new output file for an edit.
package com.xinlan.imageeditlibrary.temporary;

import android.os.Environment;

import java.io.File;

public class FileUtils {
    /** A not yet existing ImageEditor/edit_<millis>.jpg on external storage; the folder is made. */
    public static File genEditFile() {
        File dir = new File(Environment.getExternalStorageDirectory(), "ImageEditor");
        dir.mkdirs();
        File f;
        do f = new File(dir, "edit_" + System.currentTimeMillis() + ".jpg"); while (f.exists());
        return f;
    }
}
