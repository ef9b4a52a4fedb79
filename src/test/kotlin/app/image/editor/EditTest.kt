/*
 * Robolectric tests for four home tools, run with the login flag set true before each test:
 * picture editing, the permission-denied path, the web page tool and the QR tool. Each test taps a
 * home tile and follows the activity it starts. Where needed, a test builds that activity from the
 * recorded intent and feeds its result back to home.
 */
package app.image.editor

import android.Manifest.permission.*
import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.view.*
import android.webkit.WebView
import android.widget.*
import app.image.editor.activity.*
import app.image.editor.util.SharedPreferencesUtils
import com.blankj.utilcode.util.PermissionUtils.PermissionActivity
import com.google.zxing.*
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.xinlan.imageeditlibrary.editimage.EditImageActivity
import com.xinlan.imageeditlibrary.picchooser.SelectPictureActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EditTest {
    /**
     * The three permissions the picture tool requests, in the order permissionDenied expects.
     */
    private val perms = arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE)
    private lateinit var home: Activity

    @Before
    fun home() {
        SharedPreferencesUtils.putData("login", true)
        home = Ui.launch()
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun editPicture() {
        // Granting these first means Fun1 starts the picker directly instead of
        // PermissionActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*perms)
        val pic = Ui.picture("edit_me.png", 40, 30)
        Ui.tap(home, R.id.Fun1)
        val req = shadowOf(home).nextStartedActivity
        val ch = Robolectric.buildActivity(SelectPictureActivity::class.java, req).setup().get()
        val list = ch.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        // Finds the list row whose File has the created picture's name.
        val pos = (0 until list.count).first { (list.getItemAtPosition(it) as File).name == pic.name }
        list.performItemClick(list.adapter.getView(pos, null, list), pos, 0)
        // Hands the picker's result back to home, which is then expected to start
        // EditImageActivity with the picture's path.
        shadowOf(home).receiveResult(req, shadowOf(ch).resultCode, shadowOf(ch).resultIntent)
        val e = Ui.next(home, EditImageActivity::class.java)
        assertEquals(pic.path, e.intent.getStringExtra(EditImageActivity.FILE_PATH))
        val out = File(e.intent.getStringExtra(EditImageActivity.EXTRA_OUTPUT)!!)
        // The output file must not exist until save is clicked.
        assertFalse(out.exists())
        e.rotateView.performClick()
        e.saveView.performClick()
        val b = BitmapFactory.decodeFile(out.path)
        // One rotation swaps the 40 × 30 picture to 30 wide by 40 high.
        assertEquals(30 to 40, b.width to b.height)
    }

    @Test
    fun permissionDenied() {
        Ui.tap(home, R.id.Fun1)
        val p = Robolectric.buildActivity(PermissionActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val asked = shadowOf(p).lastRequestedPermission
        assertArrayEquals(perms, asked.requestedPermissions)
        // -1 is PERMISSION_DENIED for all three; the toast must start with 请授权, and the next
        // intent home starts has no component.
        p.onRequestPermissionsResult(asked.requestCode, perms, IntArray(3) { -1 })
        assertTrue(toast().startsWith("请授权"))
        assertNull(shadowOf(home).nextStartedActivity.component)
    }

    @Test
    fun webPage() {
        Ui.tap(home, R.id.Fun10)
        val w = Ui.next(home, WangYeActivity::class.java)
        Ui.type(w, R.id.mWangyeUrlEt, "www.example.com")
        Ui.tap(w, R.id.mNextMoveTv)
        val v = Ui.next(w, V2Activity::class.java)
        assertEquals("www.example.com", v.intent.getStringExtra("url"))
        // The extra keeps the raw text, while the WebView loads the guessed URL with a scheme and
        // trailing slash.
        assertEquals("http://www.example.com/", shadowOf(v.findViewById<WebView>(R.id.mWebView)).lastLoadedUrl)
    }

    @Test
    fun qrCode() {
        // With the flag true, Fun11 opens the QR screen instead of login.
        Ui.tap(home, R.id.Fun11)
        val q = Ui.next(home, CreateQRCodeActivity::class.java)
        val iv = q.findViewById<ImageView>(R.id.mQrIv)
        Ui.tap(q, R.id.mCreateTv)
        assertEquals("请输入内容", toast())
        Ui.tap(q, R.id.mSaveTv)
        assertEquals("请先生成二维码", toast())
        assertNull(iv.drawable)
        // Mixing Chinese, spaces and digits exercises the UTF-8 hint.
        val text = "二维码 QR 123"
        Ui.type(q, R.id.mQrContentEt, text)
        Ui.tap(q, R.id.mCreateTv)
        val bm = (iv.drawable as BitmapDrawable).bitmap
        val w = bm.width
        // Reads the pixels back and decodes them with zxing's reader, so the test checks the full
        // round trip.
        val px = IntArray(w * w).also { bm.getPixels(it, 0, w, 0, 0, w, w) }
        assertEquals(text, QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(w, w, px)))).text)
        Ui.tap(q, R.id.mSaveTv)
        val dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        // Exactly one non-empty file must be in DCIM after saving, and the success tip must be
        // gone after 1.7 s.
        assertEquals(1, dcim.listFiles()!!.count { it.length() > 0 })
        Ui.idle(1700)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
