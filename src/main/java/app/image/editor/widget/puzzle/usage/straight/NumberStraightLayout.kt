package app.image.editor.widget.puzzle.usage.straight

import app.image.editor.widget.puzzle.PuzzleLayout
import app.image.editor.widget.puzzle.polygons

/** Straight (rectangles) template for pieceCount pictures; theme picks the variant. */
class NumberStraightLayout(pieceCount: Int, val theme: Int) : PuzzleLayout() {
    // The table holds left top right bottom per area.
    override val areas = polygons(TABLE[pieceCount * 10 + theme] ?: TABLE.getValue(20))
        .map { (l, t, r, b) -> floatArrayOf(l, t, r, t, r, b, l, b) }

    companion object {
        private val TABLE = mapOf(
            20 to "0 0 .5 1|.5 0 1 1",
            21 to "0 0 1 .5|0 .5 1 1",
            30 to "0 0 .5 1|.5 0 1 .5|.5 .5 1 1",
            31 to "0 0 1 .3333|0 .3333 1 .6667|0 .6667 1 1",
            40 to "0 0 .5 .5|.5 0 1 .5|0 .5 .5 1|.5 .5 1 1",
            41 to "0 0 1 .5|0 .5 .3333 1|.3333 .5 .6667 1|.6667 .5 1 1"
        )
    }
}
