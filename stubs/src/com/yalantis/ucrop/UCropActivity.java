// Stand-in for uCrop's crop screen (library not served): pick a ratio, "确定" writes the centred crop as JPEG to the destination.
package com.yalantis.ucrop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yalantis.ucrop.model.AspectRatio;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * uCrop lets the user move, zoom and rotate the picture under a crop frame; this stub has no
 * gestures and always cuts the largest centred area of the chosen ratio.
 */
public class UCropActivity extends AppCompatActivity {
    public static final int SCALE = 1;
    public static final int ROTATE = 2;
    public static final int ALL = 3;

    public TextView confirmView;
    public ImageView imageView;
    private Bitmap mSource;
    private ArrayList<AspectRatio> mRatios;
    private LinearLayout mBar;
    private int mSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        Uri source = extras.getParcelable(UCrop.EXTRA_INPUT_URI);
        try (InputStream in = "file".equals(source.getScheme())
                ? new FileInputStream(source.getPath()) : getContentResolver().openInputStream(source)) {
            mSource = BitmapFactory.decodeStream(in);
        } catch (IOException ignored) {
        }
        // An unreadable picture closes the screen with no result set, so the caller gets
        // RESULT_CANCELED where uCrop returns UCrop.RESULT_ERROR.
        if (mSource == null) {
            finish();
            return;
        }
        mRatios = extras.getParcelableArrayList(UCrop.Options.EXTRA_RATIO_OPTIONS);
        if (mRatios == null) {
            mRatios = new ArrayList<>();
            mRatios.add(new AspectRatio("原始比例", 0, 0));
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mBar = new LinearLayout(this);
        mBar.setBackgroundColor(extras.getInt(UCrop.Options.EXTRA_TOOLBAR_COLOR, Color.DKGRAY));
        for (int i = 0; i < mRatios.size(); i++) {
            final int index = i;
            TextView tab = text(mRatios.get(i).getAspectRatioTitle());
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            mBar.addView(tab, new LinearLayout.LayoutParams(0, -2, 1));
        }
        confirmView = text("确定");
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        mBar.addView(confirmView);
        root.addView(mBar);
        imageView = new ImageView(this);
        imageView.setImageBitmap(mSource);
        root.addView(imageView, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
        select(extras.getInt(UCrop.Options.EXTRA_RATIO_SELECTED, 0));
    }

    private TextView text(String value) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(16, 24, 16, 24);
        return view;
    }

    /** Marks the chosen ratio's tab: bold on a lighter background. */
    private void select(int index) {
        mSelected = index;
        for (int i = 0; i < mRatios.size(); i++) {
            TextView tab = (TextView) mBar.getChildAt(i);
            tab.setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
            tab.setBackgroundColor(i == index ? 0x40FFFFFF : Color.TRANSPARENT);
        }
    }

    private void confirm() {
        int w = mSource.getWidth(), h = mSource.getHeight();
        AspectRatio ratio = mRatios.get(mSelected);
        float rx = ratio.getAspectRatioX(), ry = ratio.getAspectRatioY();
        int cw = w, ch = h;
        if (rx > 0 && ry > 0) {
            // For a 4000x3000 picture at 1:1, 4000 > 3000 so cw becomes 3000 and the cut starts
            // 500 px from the left.
            if (w * ry > h * rx) cw = Math.max(1, Math.round(h * rx / ry));
            else ch = Math.max(1, Math.round(w * ry / rx));
        }
        Bitmap out = Bitmap.createBitmap(mSource, (w - cw) / 2, (h - ch) / 2, cw, ch);
        Bundle extras = getIntent().getExtras();
        int maxX = extras.getInt(UCrop.EXTRA_MAX_X), maxY = extras.getInt(UCrop.EXTRA_MAX_Y);
        float scale = Math.min(1f, Math.min(maxX > 0 ? (float) maxX / cw : 1f, maxY > 0 ? (float) maxY / ch : 1f));
        if (scale < 1f) {
            out = Bitmap.createScaledBitmap(out, Math.max(1, Math.round(cw * scale)), Math.max(1, Math.round(ch * scale)), true);
        }
        Uri output = extras.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        try (OutputStream os = new FileOutputStream(output.getPath())) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        finish();
    }
}
