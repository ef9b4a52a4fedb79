package app.image.editor.widget.puzzle

/**
 * A puzzle template: each area is a polygon x0,y0,x1,y1,... in unit coordinates (0..1).
 */
abstract class PuzzleLayout {
    abstract val areas: List<FloatArray>
    val areaCount: Int get() = areas.size
}

/** "x y x y|x y ..." → one FloatArray per polygon. */
internal fun polygons(s: String): List<FloatArray> =
    s.split('|').map { p -> p.split(' ').map { it.toFloat() }.toFloatArray() }
