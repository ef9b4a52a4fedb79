/*
 * Draws a PuzzleLayout's unit-square polygons scaled to a drawing area. Each area is filled with
 * its matching bitmap, or with grey if it has none, and then outlined in white. onDraw, inside the
 * padding, and toBitmap, on a fresh white bitmap, both go through drawTo, so the screen and the
 * saved image share one geometry. Setting puzzle or bitmaps triggers a redraw.
 */
package app.image.editor.widget.puzzle

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Square view drawing a puzzle layout: area i shows bitmaps[i] centre-cropped, or grey when it has none.
 */
class PuzzleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var puzzle: PuzzleLayout? = null
        set(value) { field = value; invalidate() }
    var bitmaps: List<Bitmap> = emptyList()
        set(value) { field = value; invalidate() }

    private val fill = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply { color = Color.parseColor("#DDDDDD") }
    private val line = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; style = Paint.Style.STROKE }
    private val path = Path()
    private val bounds = RectF()

    /**
     * Passes the width spec for both dimensions, so the height follows the width and the view
     * comes out square.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) = super.onMeasure(widthMeasureSpec, widthMeasureSpec)

    override fun onDraw(canvas: Canvas) {
        canvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())
        drawTo(canvas, (width - paddingLeft - paddingRight).toFloat(), (height - paddingTop - paddingBottom).toFloat())
    }

    /** The composition on a white size × size bitmap, for saving. */
    fun toBitmap(size: Int = 1080): Bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).also {
        it.eraseColor(Color.WHITE)
        drawTo(Canvas(it), size.toFloat(), size.toFloat())
    }

    private fun drawTo(c: Canvas, w: Float, h: Float) {
        c.clipRect(0f, 0f, w, h)
        // The outline scales with the area: 1080 px wide gives an 18 px line.
        line.strokeWidth = w / 60
        puzzle?.areas?.forEachIndexed { i, a ->
            path.reset()
            path.moveTo(a[0] * w, a[1] * h)
            // Further vertex pairs follow the first; an 8-float area takes k = 2, 4 and 6.
            for (k in 2 until a.size step 2) path.lineTo(a[k] * w, a[k + 1] * h)
            path.close()
            val b = bitmaps.getOrNull(i)
            // Areas beyond the end of the bitmap list get the grey fill.
            if (b == null) {
                c.drawPath(path, fill)
            } else {
                path.computeBounds(bounds, true)
                // The larger ratio makes the bitmap cover the area: a 400 × 200 area with a 100 ×
                // 100 bitmap gives s = 4, and the 400 × 400 image is cropped top and bottom.
                val s = maxOf(bounds.width() / b.width, bounds.height() / b.height)
                // save and restore undo the clip and transform, so the next area starts from the
                // plain canvas.
                c.save()
                c.clipPath(path)
                // Centres the scaled bitmap on the polygon's bounds, and the clip trims it to the
                // polygon's shape.
                c.translate(bounds.centerX() - b.width * s / 2, bounds.centerY() - b.height * s / 2)
                c.scale(s, s)
                c.drawBitmap(b, 0f, 0f, fill)
                c.restore()
            }
            // Drawn after the image so the outline sits on top of it.
            c.drawPath(path, line)
        }
    }
}
