/*
 * Circular progress view. setProgress clamps the value, stores it and requests a redraw. onDraw
 * derives the ring, stroke and text sizes from the smaller view side, so the drawing scales with
 * the laid-out size. One Paint and one RectF are reused across draws.
 */
package app.image.editor.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View

import app.image.editor.R

/**
 * 圆形进度：灰色圆环上画出 progress/100 的彩色圆弧，中间显示百分比
 */
class TextRoundProgress @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var mProgress = 0
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mOval = RectF()

    fun setProgress(progress: Int) {
        // Clamped, so 150 draws a full ring labelled 100%; postInvalidate allows calls off the UI
        // thread.
        mProgress = progress.coerceIn(0, 100)
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val size = Math.min(width, height).toFloat()
        val stroke = size / 12
        val cx = width / 2f
        val cy = height / 2f
        // Insets by half a stroke: a 120 px square gives stroke 10 and r 55, so the ring's outer
        // edge reaches 60 from the centre.
        val r = (size - stroke) / 2
        mOval.set(cx - r, cy - r, cx + r, cy + r)
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = stroke
        mPaint.color = Color.LTGRAY
        canvas.drawOval(mOval, mPaint)
        mPaint.color = ContextCompat.getColor(context, R.color.colorPrimary)
        // Starts at the top and sweeps clockwise 3.6° per percent, so 25 sweeps 90°.
        canvas.drawArc(mOval, -90f, mProgress * 3.6f, false, mPaint)
        mPaint.style = Paint.Style.FILL
        mPaint.textSize = size / 5
        mPaint.textAlign = Paint.Align.CENTER
        // ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the text is vertically centred.
        canvas.drawText("$mProgress%", cx, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint)
    }
}
