/*
 * RecyclerView adapter that gives each template its own PuzzleView, all previewing the same bitmap
 * list. refreshData replaces both lists and rebinds every item. getPuzzleLayout maps a position
 * back to its template and returns null when the position is out of range.
 */
package app.image.editor.widget.puzzle.adapter

import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import app.image.editor.widget.puzzle.PuzzleLayout
import app.image.editor.widget.puzzle.PuzzleView

/** One PuzzleView per template. */
class PuzzleAdapter : RecyclerView.Adapter<PuzzleAdapter.Holder>() {
    private var layouts: List<PuzzleLayout> = emptyList()
    private var bitmaps: List<Bitmap> = emptyList()

    class Holder(val view: PuzzleView) : RecyclerView.ViewHolder(view)

    fun refreshData(layouts: List<PuzzleLayout>, bitmaps: List<Bitmap>?) {
        this.layouts = layouts
        this.bitmaps = bitmaps ?: emptyList()
        notifyDataSetChanged()
    }

    /** The layout at position (null when out of range). */
    fun getPuzzleLayout(position: Int): PuzzleLayout? = layouts.getOrNull(position)

    override fun getItemCount() = layouts.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = PuzzleView(parent.context)
        // 12 dp of padding in pixels; density 2 gives 24 px.
        val p = (parent.resources.displayMetrics.density * 12).toInt()
        view.setPadding(p, p, p, p)
        // Full width; PuzzleView's onMeasure then makes the height equal the width.
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.view.puzzle = layouts[position]
        // Every item shares the bitmaps, so area i of each template shows bitmap i.
        holder.view.bitmaps = bitmaps
    }
}
