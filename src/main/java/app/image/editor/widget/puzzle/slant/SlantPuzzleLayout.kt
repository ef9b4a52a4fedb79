package app.image.editor.widget.puzzle.slant

import app.image.editor.widget.puzzle.PuzzleLayout

/** A template whose areas have slanted edges. */
abstract class SlantPuzzleLayout : PuzzleLayout()
