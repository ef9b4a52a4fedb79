package app.image.editor.widget.puzzle.usage.slant

import app.image.editor.widget.puzzle.polygons
import app.image.editor.widget.puzzle.slant.SlantPuzzleLayout

/** Slant template for pieceCount pictures; theme picks the variant (unknown ones fall back to 2 pictures). */
class NumberSlantLayout(pieceCount: Int, val theme: Int) : SlantPuzzleLayout() {
    override val areas = polygons(TABLE[pieceCount * 10 + theme] ?: TABLE.getValue(20))

    companion object {
        private val TABLE = mapOf(
            20 to "0 0 .6 0 .4 1 0 1|.6 0 1 0 1 1 .4 1",
            21 to "0 0 1 0 1 .4 0 .6|0 .6 1 .4 1 1 0 1",
            30 to "0 0 .4 0 .27 1 0 1|.4 0 .73 0 .6 1 .27 1|.73 0 1 0 1 1 .6 1",
            40 to "0 0 .55 0 .5 .5 0 .45|.55 0 1 0 1 .55 .5 .5|0 .45 .5 .5 .45 1 0 1|.5 .5 1 .55 1 1 .45 1"
        )
    }
}
