/*
 * Robolectric tests that drive the account flows through real activities, from the login gate to
 * the My tab. The "login" flag in SharedPreferencesUtils is set before each flow and checked after
 * it. Toasts and QMUI tips are read from the Robolectric shadows, and delayed steps are checked
 * after advancing the main looper.
 */
package app.image.editor

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import app.image.editor.activity.*
import app.image.editor.util.SharedPreferencesUtils
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Jobs 2-5, 11, 12: login gate, login, register, agreement, coming soon, my tab. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Reads the flag with a Boolean default, matching how it is stored, so the cast holds.
     */
    private fun flag() = SharedPreferencesUtils.getData("login", false) as Boolean
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * The most recently created dialog, which is how the QMUI tips are found.
     */
    private fun tip(): Dialog = ShadowDialog.getLatestDialog()

    /** Home with the login flag false; a tool tile opens the login screen. */
    private fun gate(): Pair<Activity, LoginActivity> {
        // With the flag false, tapping the Fun11 tile is expected to lead to LoginActivity; home
        // is kept for later taps.
        SharedPreferencesUtils.putData("login", false)
        val home = Ui.launch()
        Ui.tap(home, R.id.Fun11)
        return home to Ui.next(home, LoginActivity::class.java)
    }

    @Test
    fun gateLoginThenComingSoon() {
        val (home, login) = gate()
        // Checks the validation order: an empty account, then a 10-digit number, then a missing
        // password, each producing its own toast before the next field is checked, with the flag
        // still false.
        Ui.tap(login, R.id.mOverallLoginBtn)
        assertEquals("请输入账号", toast())
        Ui.type(login, R.id.mOverallLoginAccountEt, "1380013800")
        Ui.tap(login, R.id.mOverallLoginBtn)
        assertEquals("请正确输入手机号码", toast())
        Ui.type(login, R.id.mOverallLoginAccountEt, "13800138000")
        Ui.tap(login, R.id.mOverallLoginBtn)
        assertEquals("请输入密码", toast())
        assertFalse(flag())
        Ui.type(login, R.id.mOverallLoginPasswordEt, "secret")
        Ui.tap(login, R.id.mOverallLoginBtn)
        val ok = tip()
        assertTrue(ok.isShowing && "登录成功" in Ui.texts(ok.window!!.decorView))
        // After 1.6 s of looper time the tip is gone, the flag is set, login is finishing, and
        // HomeActivity has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        assertFalse(ok.isShowing)
        assertTrue(flag())
        assertTrue(login.isFinishing)
        assertEquals(HomeActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)

        // With the flag now true, Fun18 only shows the coming-soon tip, starts nothing, and the
        // tip closes within 1.7 s.
        Ui.tap(home, R.id.Fun18)
        val soon = tip()
        assertTrue(soon.isShowing && "即将登场" in Ui.texts(soon.window!!.decorView))
        assertNull(shadowOf(home).nextStartedActivity)
        Ui.idle(1700)
        assertFalse(soon.isShowing)
    }

    @Test
    fun registerAndAgreement() {
        val login = gate().second
        Ui.tap(login, R.id.mOverallLoginSignInTv)
        val reg = Ui.next(login, RegActivity::class.java)
        // A 12-digit number gets the same message as the 10-digit one, so numbers both too long
        // and too short are rejected.
        Ui.type(reg, R.id.mOverallLoginAccountEt, "138001380001")
        Ui.tap(reg, R.id.mRegBtn)
        assertEquals("请正确输入手机号码", toast())
        Ui.type(reg, R.id.mOverallLoginAccountEt, "13800138000")
        Ui.type(reg, R.id.mOverallLoginPasswordEt, "secret")
        Ui.tap(reg, R.id.mRegBtn)
        assertTrue(flag())
        Ui.idle(1700)
        // After the delay, registration returns RESULT_OK to login and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(reg).resultCode)
        assertTrue(reg.isFinishing)

        // login_bottom opens the agreement page showing xieyi_text, and that page's close icon
        // finishes it.
        Ui.tap(login, R.id.login_bottom)
        val xieyi = Ui.next(login, XieyiActivity::class.java)
        assertTrue(xieyi.getString(R.string.xieyi_text) in Ui.texts(xieyi.window.decorView))
        Ui.tap(xieyi, R.id.mFinisIv)
        assertTrue(xieyi.isFinishing)
    }

    @Test
    fun myTab() {
        SharedPreferencesUtils.putData("login", true)
        val home = Ui.launch()
        Ui.tapText(home, "我的")
        Ui.idle()
        val cache = home.cacheDir
        File(cache, "crop.jpg").writeText("x")
        File(cache, "sub/cover.jpg").apply { parentFile!!.mkdirs() }.writeText("x")
        // Cache clearing must empty the cache directory, including the nested sub folder.
        Ui.tap(home, R.id.mHuancunqingliTv)
        assertEquals(0, cache.listFiles()!!.size)

        Ui.tap(home, R.id.mGuanyuTv)
        val about = Ui.next(home, GuanyuActivity::class.java)
        // Expects the version line to read "版本 1.0".
        assertTrue("版本 1.0" in Ui.texts(about.window.decorView))

        Ui.tap(home, R.id.mYijianfankuiTv)
        val yijian = Ui.next(home, YijianActivity::class.java)
        Ui.tap(yijian, R.id.mPublishTv)
        Ui.idle(1700)
        // The feedback toast is expected only after the 1.7 s wait.
        assertEquals("我们会在第一时间联系您", toast())

        Ui.tap(home, R.id.mLoginOutTv)
        // Logging out clears the flag at once but opens login only after the delay.
        assertFalse(flag())
        assertNull(shadowOf(home).nextStartedActivity)
        Ui.idle(1700)
        Ui.next(home, LoginActivity::class.java)
    }
}
