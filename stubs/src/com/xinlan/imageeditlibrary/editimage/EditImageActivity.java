// Stand-in for the image-edit library's editor (library not served): shows the picture, turns it 90° per tap of
// "旋转" and on "保存" writes it to the output path, returning RESULT_OK with both paths.
package com.xinlan.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xinlan.imageeditlibrary.ToastUtils;
import com.xinlan.imageeditlibrary.editimage.utils.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The library's editor also offers filters, stickers, text, paint and crop; this stub only turns
 * the picture by 90° and saves it.
 */
public class EditImageActivity extends Activity {
    public static final String FILE_PATH = "file_path";
    public static final String EXTRA_OUTPUT = "extra_output";
    public TextView rotateView, saveView;
    private ImageView imageView;
    private Bitmap bitmap;

    public static void start(Activity context, String editImagePath, String outputPath, int requestCode) {
        context.startActivityForResult(new Intent(context, EditImageActivity.class)
                .putExtra(FILE_PATH, editImagePath).putExtra(EXTRA_OUTPUT, outputPath), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        bitmap = BitmapUtils.getSampledBitmap(getIntent().getStringExtra(FILE_PATH), dm.widthPixels, dm.heightPixels);
        imageView = new ImageView(this);
        imageView.setImageBitmap(bitmap);
        rotateView = control("旋转");
        rotateView.setOnClickListener(v -> {
            Matrix m = new Matrix();
            m.postRotate(90);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            imageView.setImageBitmap(bitmap);
        });
        saveView = control("保存");
        saveView.setOnClickListener(v -> save());
        LinearLayout bar = new LinearLayout(this);
        bar.addView(rotateView, new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(saveView, new LinearLayout.LayoutParams(0, -2, 1));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(imageView, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(bar);
        setContentView(root);
    }

    private TextView control(String text) {
        TextView t = new TextView(this);
        t.setText(text);
        t.setGravity(Gravity.CENTER);
        t.setPadding(0, 32, 0, 32);
        return t;
    }

    private void save() {
        String out = getIntent().getStringExtra(EXTRA_OUTPUT);
        File f = new File(out);
        f.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(f)) {
            bitmap.compress(out.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            ToastUtils.showShort(this, e.getMessage());
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(FILE_PATH, getIntent().getStringExtra(FILE_PATH)).putExtra(EXTRA_OUTPUT, out));
        finish();
    }
}
