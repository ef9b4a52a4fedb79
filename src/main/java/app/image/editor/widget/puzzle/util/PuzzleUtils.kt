package app.image.editor.widget.puzzle.util

import app.image.editor.widget.puzzle.PuzzleLayout
import app.image.editor.widget.puzzle.usage.slant.NumberSlantLayout
import app.image.editor.widget.puzzle.usage.straight.NumberStraightLayout

object PuzzleUtils {
    /** Every template: the straight ones, then the slant ones (key = pieces * 10 + theme). */
    fun getAllPuzzleLayouts(): List<PuzzleLayout> =
        listOf(20, 21, 30, 31, 40, 41).map { NumberStraightLayout(it / 10, it % 10) } +
                listOf(20, 21, 30, 40).map { NumberSlantLayout(it / 10, it % 10) }

    /** type 0 is slant, any other is straight. */
    fun getPuzzleLayout(type: Int, pieceCount: Int, theme: Int): PuzzleLayout =
        if (type == 0) NumberSlantLayout(pieceCount, theme) else NumberStraightLayout(pieceCount, theme)
}
