// Stand-in for QMUI's QMUITipDialog (library not served): a small dark tip box with a spinner or a coloured square and a text.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class QMUITipDialog extends Dialog {
    public QMUITipDialog(Context context) {
        super(context);
    }

    public static class Builder {
        public static final int ICON_TYPE_NOTHING = 0;
        public static final int ICON_TYPE_LOADING = 1;
        public static final int ICON_TYPE_SUCCESS = 2;
        public static final int ICON_TYPE_FAIL = 3;
        public static final int ICON_TYPE_INFO = 4;

        private final Context mContext;
        private int mIconType;
        private CharSequence mTipWord;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setIconType(int iconType) {
            mIconType = iconType;
            return this;
        }

        public Builder setTipWord(CharSequence tipWord) {
            mTipWord = tipWord;
            return this;
        }

        public QMUITipDialog create() {
            Context c = mContext;
            QMUITipDialog dialog = new QMUITipDialog(c);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            float dp = c.getResources().getDisplayMetrics().density;
            LinearLayout box = new LinearLayout(c);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            int pad = (int) (20 * dp);
            box.setPadding(pad, pad, pad, pad);
            // QMUI's tip box has rounded corners; this one is a plain rectangle.
            box.setBackgroundColor(0xE0333333);
            if (mIconType == ICON_TYPE_LOADING) {
                box.addView(new ProgressBar(c));
            } else if (mIconType != ICON_TYPE_NOTHING) {
                View icon = new View(c);
                // Plain coloured squares replace QMUI's success, fail and info icons: green, red,
                // and blue for info or any other non-zero type.
                icon.setBackgroundColor(mIconType == ICON_TYPE_SUCCESS ? 0xFF4CAF50
                        : mIconType == ICON_TYPE_FAIL ? 0xFFF44336 : 0xFF2196F3);
                int size = (int) (40 * dp);
                box.addView(icon, new LinearLayout.LayoutParams(size, size));
            }
            if (mTipWord != null) {
                TextView tv = new TextView(c);
                tv.setText(mTipWord);
                tv.setTextColor(Color.WHITE);
                tv.setPadding(0, (int) (10 * dp), 0, 0);
                box.addView(tv);
            }
            dialog.setContentView(box);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return dialog;
        }
    }
}
