/*
 * Drives the collage flow end to end under Robolectric, then checks that every layout can be
 * rebuilt from a few values. The first test taps the Fun13 tile and then a template in the list.
 * It picks pictures in the Matisse picker, hands the picker's result back and follows each started
 * activity to the editor, where saving must add one image. The second test reduces each layout
 * from getAllPuzzleLayouts to a kind, an area count and a theme, and has getPuzzleLayout build it
 * again.
 */
package app.image.editor

import android.app.Activity
import android.graphics.BitmapFactory
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import app.image.editor.activity.ProcessActivity
import app.image.editor.activity.TemplateActivity
import app.image.editor.util.SharedPreferencesUtils
import app.image.editor.widget.puzzle.PuzzleView
import app.image.editor.widget.puzzle.slant.SlantPuzzleLayout
import app.image.editor.widget.puzzle.usage.slant.NumberSlantLayout
import app.image.editor.widget.puzzle.usage.straight.NumberStraightLayout
import app.image.editor.widget.puzzle.util.PuzzleUtils
import com.zhihu.matisse.ui.MatisseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PuzzleTest {
    /**
     * Sends one event through dispatchTouchEvent with down time and event time both set to now.
     * The list's own touch handling therefore sees a real down/up pair, not a performClick.
     */
    private fun touch(v: View, a: Int, x: Float, y: Float) = SystemClock.uptimeMillis().let {
        v.dispatchTouchEvent(MotionEvent.obtain(it, it, a, x, y, 0))
    }

    @Test
    fun tapTemplatePickPicturesComposeAndSave() {
        val home = Ui.launch()
        SharedPreferencesUtils.putData("login", true)
        // Three 40×30 PNGs in DCIM. The picker must show exactly these three, and only the first
        // two should reach the editor.
        val files = listOf("a.png", "b.png", "c.png").map { Ui.picture(it) }
        home.findViewById<View>(R.id.Fun13).performClick()
        val t = Ui.next(home, TemplateActivity::class.java)
        Ui.idle()
        val rv = t.findViewById<RecyclerView>(R.id.mTemplateRv)
        assertEquals(10, rv.adapter!!.itemCount)
        val item = rv.findViewHolderForAdapterPosition(7)!!.itemView // slant, 2 areas, theme 1
        // item.left and item.top are relative to the RecyclerView, so this is the item's centre in
        // the coordinates that dispatchTouchEvent on rv uses.
        val x = item.left + item.width / 2f
        val y = item.top + item.height / 2f
        touch(rv, MotionEvent.ACTION_DOWN, x, y)
        touch(rv, MotionEvent.ACTION_UP, x, y)
        // Moves the main looper's clock on by 400 ms so that work delayed after the tap runs
        // before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        val pick = shadowOf(t).nextStartedActivityForResult
        val m = Robolectric.buildActivity(MatisseActivity::class.java, pick.intent).setup().get()
        Ui.idle()
        val g = m.gridView
        assertEquals(3, g.childCount)
        // The chosen template has two areas, so the third click is refused with the toast checked
        // next.
        for (i in 0..2) g.performItemClick(g.getChildAt(i), i, i.toLong())
        assertEquals("最多只能选择 2 个", ShadowToast.getTextOfLatestToast())
        m.confirmView.performClick()
        assertTrue(m.isFinishing)
        shadowOf(t).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(m).resultIntent)
        val i = shadowOf(t).peekNextStartedActivity()
        assertEquals(0, i.getIntExtra("type", -1))
        assertEquals(1, i.getIntExtra("theme_id", -1))
        assertEquals(2, i.getIntExtra("piece_size", -1))
        assertEquals(files.take(2).map { it.absolutePath }, i.getStringArrayListExtra("photo_path"))
        val p = Ui.next(t, ProcessActivity::class.java)
        val pv = p.findViewById<PuzzleView>(R.id.mPuzzleView)
        assertEquals(listOf(40, 40), pv.bitmaps.map { it.width })
        assertTrue(pv.puzzle is NumberSlantLayout && (pv.puzzle as NumberSlantLayout).theme == 1)
        val dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        p.findViewById<View>(R.id.mSaveTv).performClick()
        // single() fails unless saving added exactly one file besides the three inputs.
        val saved = dcim.listFiles()!!.filter { it !in files }.single()
        assertEquals(1080, BitmapFactory.decodeFile(saved.path).width)
        Ui.idle(1700)
    }

    @Test
    fun getPuzzleLayoutRebuildsEachTemplate() {
        for (l in PuzzleUtils.getAllPuzzleLayouts()) {
            val theme = (l as? NumberSlantLayout)?.theme ?: (l as NumberStraightLayout).theme
            // Passes 0 for a slant layout and 1 for a straight one, the same encoding the first
            // test expects as type 0 for its slant template.
            val r = PuzzleUtils.getPuzzleLayout(if (l is SlantPuzzleLayout) 0 else 1, l.areaCount, theme)
            assertEquals(l.javaClass, r.javaClass)
            assertEquals(theme, (r as? NumberSlantLayout)?.theme ?: (r as NumberStraightLayout).theme)
            // Areas are compared through toList, so the two layouts must match element by element,
            // not by object identity.
            assertEquals(l.areas.map { it.toList() }, r.areas.map { it.toList() })
        }
    }
}
