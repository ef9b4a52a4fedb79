/*
 * Starts whatever activity the manifest names as the launcher and checks that it is HomeActivity.
 * HomeFragmentNew must be the only visible fragment, with the tab and tile labels on screen. The
 * test then taps the "我的" label and checks that MyFragment becomes the visible fragment and the
 * logout label appears.
 */
package app.image.editor

import android.support.v4.app.FragmentActivity
import app.image.editor.activity.HomeActivity
import app.image.editor.fragment.HomeFragmentNew
import app.image.editor.fragment.MyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Starts the app from its launcher entry and prints what the first screen shows. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherShowsHomeTabThenMyTab() {
        val home = Ui.launch() as FragmentActivity
        assertEquals(HomeActivity::class.java, home.javaClass)
        // Ui.texts gathers text only from TextViews that are shown, so labels on hidden tabs are
        // not counted.
        val shown = Ui.texts(home.window.decorView)
        println("Launcher screen ${home.javaClass.simpleName} shows: $shown")
        val fragments = home.supportFragmentManager.fragments
        assertTrue(fragments.single { it.isVisible } is HomeFragmentNew)
        assertTrue(shown.containsAll(listOf("首页", "我的", "图片编辑", "二维码", "拼图模板", "视频变速")))

        Ui.tapText(home, "我的")
        Ui.idle()
        assertTrue(fragments.single { it.isVisible } is MyFragment)
        assertTrue(Ui.texts(home.window.decorView).contains("退出登录"))
    }
}
