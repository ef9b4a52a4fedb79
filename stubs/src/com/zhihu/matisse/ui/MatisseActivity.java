// Stand-in for Matisse's picker screen (library not served): a grid of the public folders' files of the chosen types; tap marks, "确定" returns them.
package com.zhihu.matisse.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MatisseActivity extends AppCompatActivity {
    public static final String EXTRA_RESULT = "extra_result_selection";
    /** Settings of the latest SelectionCreator.forResult. */
    public static SelectionCreator spec;

    public TextView confirmView;
    public GridView gridView;
    final List<File> mFiles = new ArrayList<>();
    final ArrayList<Uri> mPicked = new ArrayList<>();
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (spec.themeId != 0) setTheme(spec.themeId);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(spec.orientation);
        // Matisse lists media from the MediaStore by album, newest first; here the files of DCIM,
        // Pictures, Movies and Download are walked on disk and sorted by name.
        for (String dir : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES,
                Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DOWNLOADS}) {
            collect(Environment.getExternalStoragePublicDirectory(dir));
        }
        Collections.sort(mFiles, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.getName().compareTo(b.getName());
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        confirmView = new TextView(this);
        confirmView.setText("确定");
        confirmView.setTextSize(16);
        confirmView.setGravity(Gravity.END);
        confirmView.setPadding(32, 24, 32, 24);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPicked.isEmpty()) return;
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_RESULT, mPicked));
                finish();
            }
        });
        root.addView(confirmView);

        final int size = spec.gridExpectedSize;
        gridView = new GridView(this);
        gridView.setColumnWidth(size);
        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mFiles.size();
            }

            @Override
            public Object getItem(int position) {
                return mFiles.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout cell = (FrameLayout) convertView;
                if (cell == null) {
                    cell = new FrameLayout(MatisseActivity.this);
                    cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                    ImageView image = new ImageView(MatisseActivity.this);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cell.addView(image, new FrameLayout.LayoutParams(-1, -1));
                    TextView badge = new TextView(MatisseActivity.this);
                    badge.setTextColor(Color.WHITE);
                    badge.setBackgroundColor(0xFF03A9F4);
                    badge.setPadding(12, 4, 12, 4);
                    cell.addView(badge, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
                }
                ImageView image = (ImageView) cell.getChildAt(0);
                TextView badge = (TextView) cell.getChildAt(1);
                Uri uri = Uri.fromFile(mFiles.get(position));
                spec.imageEngine.loadThumbnail(MatisseActivity.this, (int) (size * spec.thumbnailScale),
                        new ColorDrawable(0xFF37474F), image, uri);
                int order = mPicked.indexOf(uri);
                int pad = order < 0 ? 0 : 8;
                cell.setPadding(pad, pad, pad, pad);
                cell.setBackgroundColor(order < 0 ? Color.TRANSPARENT : 0xFF03A9F4);
                badge.setVisibility(order < 0 ? View.GONE : View.VISIBLE);
                badge.setText(spec.countable ? String.valueOf(order + 1) : "✓");
                return cell;
            }
        };
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(position);
            }
        });
        root.addView(gridView, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
    }

    /** Marks or unmarks the file at position; refuses more than maxSelectable. */
    public void toggle(int position) {
        Uri uri = Uri.fromFile(mFiles.get(position));
        if (!mPicked.remove(uri)) {
            if (mPicked.size() >= spec.maxSelectable) {
                Toast.makeText(this, "最多只能选择 " + spec.maxSelectable + " 个", Toast.LENGTH_SHORT).show();
                return;
            }
            mPicked.add(uri);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void collect(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f);
                continue;
            }
            for (MimeType type : spec.mimeTypes) {
                if (type.matches(f.getName())) {
                    mFiles.add(f);
                    break;
                }
            }
        }
    }
}
