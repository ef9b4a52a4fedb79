// Stand-in for OkGo's FileCallback (library not served): saves the body to destFileDir/destFileName, reporting progress.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileCallback extends Callback<File> {
    private final String mDir, mName;

    /**
     * This stub uses both names as given, so a null one fails; OkGo instead uses a default folder
     * and a name taken from the response.
     */
    public FileCallback(String destFileDir, String destFileName) {
        mDir = destFileDir;
        mName = destFileName;
    }

    @Override
    public File convertResponse(InputStream in, long length, Handler main) throws IOException {
        File dir = new File(mDir);
        dir.mkdirs();
        File file = new File(dir, mName);
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            long read = 0;
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                read += n;
                Progress p = new Progress(length > 0 ? (float) read / length : 0);
                main.post(() -> downloadProgress(p));
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        }
        main.post(() -> downloadProgress(new Progress(1)));
        return file;
    }
}
