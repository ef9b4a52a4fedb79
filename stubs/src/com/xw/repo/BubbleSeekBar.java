// Stand-in for BubbleSeekBar (library not served): a SeekBar whose 0..100 steps map onto a float range bsb_min..bsb_max.
package com.xw.repo;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The library's BubbleSeekBar is a View that draws its own track and bubble; this is a plain
 * SeekBar with 100 fixed steps and no bubble, so only values on those steps can be reached.
 */
public class BubbleSeekBar extends SeekBar {
    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    private final float mMin, mMax;
    private OnProgressChangedListener mListener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleSeekBar);
        mMin = a.getFloat(R.styleable.BubbleSeekBar_bsb_min, 0);
        mMax = a.getFloat(R.styleable.BubbleSeekBar_bsb_max, 100);
        float progress = a.getFloat(R.styleable.BubbleSeekBar_bsb_progress, mMin);
        a.recycle();
        setMax(100);
        setProgress(progress);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int p, boolean fromUser) {
                if (mListener == null) return;
                float f = getProgressFloat();
                mListener.onProgressChanged(BubbleSeekBar.this, Math.round(f), f, fromUser);
                mListener.getProgressOnFinally(BubbleSeekBar.this, Math.round(f), f, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener == null) return;
                float f = getProgressFloat();
                mListener.getProgressOnActionUp(BubbleSeekBar.this, Math.round(f), f);
            }
        });
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mListener = listener;
    }

    /** Rounded to one decimal, as the library's formatFloat does. */
    public float getProgressFloat() {
        return java.math.BigDecimal.valueOf(mMin + getProgress() * (mMax - mMin) / 100f)
                .setScale(1, java.math.RoundingMode.HALF_UP).floatValue();
    }

    public void setProgress(float progress) {
        super.setProgress(Math.round((progress - mMin) * 100 / (mMax - mMin)));
    }
}
