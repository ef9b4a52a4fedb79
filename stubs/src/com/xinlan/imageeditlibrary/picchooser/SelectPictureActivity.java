// Stand-in for the image-edit library's picture chooser (library not served): lists the pictures in DCIM, Pictures
// and Download; a tap returns RESULT_OK with "imgPath".
package com.xinlan.imageeditlibrary.picchooser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xinlan.imageeditlibrary.editimage.utils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectPictureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<File> files = new ArrayList<>();
        // Only DCIM, Pictures and Download are walked on disk here, where the library's chooser
        // takes its list from the MediaStore.
        for (String d : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DOWNLOADS})
            collect(Environment.getExternalStoragePublicDirectory(d), files);
        Collections.sort(files);
        final int size = (int) (64 * getResources().getDisplayMetrics().density);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<File>(this, 0, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = (LinearLayout) convertView;
                if (row == null) {
                    row = new LinearLayout(getContext());
                    row.addView(new ImageView(getContext()), new LinearLayout.LayoutParams(size, size));
                    TextView name = new TextView(getContext());
                    name.setGravity(Gravity.CENTER_VERTICAL);
                    name.setPadding(size / 4, 0, 0, 0);
                    row.addView(name, new LinearLayout.LayoutParams(-1, size));
                }
                File f = getItem(position);
                ((ImageView) row.getChildAt(0)).setImageBitmap(BitmapUtils.getSampledBitmap(f.getAbsolutePath(), size, size));
                ((TextView) row.getChildAt(1)).setText(f.getName());
                return row;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("imgPath", files.get(position).getAbsolutePath()));
            finish();
        });
        setContentView(list);
    }

    private static void collect(File dir, List<File> out) {
        File[] fs = dir.listFiles();
        if (fs == null) return;
        for (File f : fs) {
            if (f.isDirectory()) collect(f, out);
            else if (f.getName().toLowerCase().matches(".*\\.(jpe?g|png|webp|gif|bmp)")) out.add(f);
        }
    }
}
