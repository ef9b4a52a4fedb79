/*
 * Exercises the four video tools opened by the home tiles Fun14 to Fun17, which show the preview
 * screen with types 0 to 3, plus that screen's own video and picture pickers. Each test registers
 * fake frames and sizes with the shadowed MediaMetadataRetriever and picks files through Matisse.
 * It then waits for the player's URL to change to the edited file. The VideoEditor stub copies the
 * source beside it under a tagged name, so the tests register frames for the expected output paths
 * beforehand.
 */
package app.image.editor

import android.app.Activity
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever.*
import android.net.Uri
import android.os.Environment.*
import android.view.View
import android.widget.TextView
import app.image.editor.activity.LansongPreviewActivity
import app.image.editor.util.SharedPreferencesUtils
import cn.jzvd.JzvdStd
import com.xw.repo.BubbleSeekBar
import com.yalantis.ucrop.UCropActivity
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.ui.MatisseActivity
import org.junit.Assert.*
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever as Mmr
import java.io.File

/** Job 10, video tools from the home tiles, and job 14's picking. */
@RunWith(RobolectricTestRunner::class)
class VideoTest {
    /**
     * Getters, so each use reads the storage folder of the current test's environment.
     */
    private val dir get() = getExternalStoragePublicDirectory(DIRECTORY_MOVIES)
    private val clip get() = File(dir, "clip.mp4")
    private val frame = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888)

    private fun frame(f: File) = Mmr.addFrame(f.path, 1, frame)
    /**
     * Runs up to 100 rounds of Ui.idle(50), each sleeping 350 ms, and stops at the first true. A
     * test fails after about 35 s.
     */
    private fun until(c: () -> Boolean) = assertTrue((1..100).any { Ui.idle(50); c() })
    private fun <T : View> Activity.v(id: Int) = findViewById<T>(id)
    private fun player(p: Activity) = p.v<JzvdStd>(R.id.mLansongPreviewJzPlayer)
    /**
     * The string template turns a null URL into "null" instead of throwing.
     */
    private fun url(p: Activity) = "${player(p).jzDataSource.currentUrl}"
    /**
     * Compares the picker's last spec as a pair: the most items that can be selected, and the mime
     * types.
     */
    private fun spec(n: Int, t: Any) = assertEquals(n to t, MatisseActivity.spec.run { maxSelectable to mimeTypes })
    private fun tip(s: String) = assertTrue(s in Ui.texts(ShadowDialog.getLatestDialog().window!!.decorView))

    @Before
    fun setUp() {
        SharedPreferencesUtils.putData("login", true)
        dir.mkdirs()
        // Bytes 0 to 63. The stub's jobs copy bytes unchanged, so the file saved in coverThenSave
        // must equal them.
        clip.writeBytes(ByteArray(64) { it.toByte() })
        frame(clip)
        // The width and height that the MediaInfo stub reads. coverThenSave expects the cover
        // bitmap at this 40×30 size.
        Mmr.addMetadata(clip.path, METADATA_KEY_VIDEO_WIDTH, "40")
        Mmr.addMetadata(clip.path, METADATA_KEY_VIDEO_HEIGHT, "30")
        Ui.picture("cover.png", 80, 60)
    }

    // tips close 1.5 s later, not in the next test
    @After
    fun tipsClosed() = Ui.idle(1700)

    /** [a]'s picker: [name] marked, confirmed, the result handed back. */
    private fun pick(a: Activity, name: String) {
        val req = shadowOf(a).nextStartedActivity
        val m = Robolectric.buildActivity(MatisseActivity::class.java, req).setup().get()
        val g = m.gridView
        // Finds the grid entry by file name rather than by position. first throws if the file is
        // not listed.
        g.performItemClick(null, (0 until g.count).first { (g.adapter.getItem(it) as File).name == name }, 0)
        m.confirmView.performClick()
        shadowOf(a).receiveResult(req, RESULT_OK, shadowOf(m).resultIntent)
    }

    private fun crop(p: Activity) {
        val u = Ui.next(p, UCropActivity::class.java)
        u.confirmView.performClick()
        // Registers a frame under the stub's output name for every millisecond from now to 5 s
        // later. The 0.0-0.03 part is the start and end time the stub writes into that name.
        // Whichever millisecond the cover job stamps, the thumbnail then loads.
        val t = System.currentTimeMillis()
        // cover files are named by the time
        for (i in t..t + 5000) frame(File(dir, "clip_pic_${i}_0.0-0.03.mp4"))
        shadowOf(p).receiveResult(u.intent, RESULT_OK, shadowOf(u).resultIntent)
    }

    /** Home tile of [type] → pick the clip → preview: that type's panel only, the clip, its thumbnail. */
    private fun open(type: Int): LansongPreviewActivity {
        val home = Ui.launch()
        // These tiles, in this order, give types 0 to 3, which is asserted from the intent below.
        home.findViewById<View>(listOf(R.id.Fun14, R.id.Fun15, R.id.Fun16, R.id.Fun17)[type]).performClick()
        pick(home, clip.name)
        spec(1, MimeType.ofVideo())
        val p = Ui.next(home, LansongPreviewActivity::class.java)
        assertEquals(clip.path to type, p.intent.run { getStringExtra("videoPath") to getIntExtra("type", -1) })
        assertEquals((0..3).map { it == type },
            listOf(R.id.mType0, R.id.mType1, R.id.mType2, R.id.mType3).map { p.v<View>(it).isShown })
        assertEquals(clip.path, url(p))
        assertEquals(16, (player(p).thumbImageView.drawable as BitmapDrawable).bitmap.width)
        return p
    }

    @Test
    fun rotateRightThenLeft() {
        val p = open(0)
        var name = "clip"
        // The stub appends to the current file's name. Right gives clip_angle90.mp4, and left
        // applied to that gives clip_angle90_angle0.mp4, back at angle 0.
        for ((id, angle) in listOf(R.id.mChooseRightBtn to 90, R.id.mChooseLeftBtn to 0)) {
            name += "_angle$angle"
            val f = File(dir, "$name.mp4").also { frame(it) }
            p.v<View>(id).performClick()
            until { url(p) == f.path }
            assertEquals(angle, p.mCurrentAngle)
            tip("旋转成功")
        }
    }

    @Test
    fun compressionChoiceIsExclusive() {
        val p = open(1)
        val ids = listOf(R.id.mThreePercentBtn, R.id.mFivePercentBtn, R.id.mEightPercentBtn)
        // Stepping 0,1,2,0,2,1,0 goes through all six ordered pairs of different buttons.
        for (c in "0120210") { // each to each
            val id = ids[c - '0']
            p.v<View>(id).performClick()
            assertEquals(ids.map { it == id }, ids.map { p.v<View>(it).isSelected })
        }
    }

    @Test
    fun speedFromSeekBarWithProgressDialog() {
        val p = open(2)
        // The stub names the output after the float, so 1.5f gives clip_speed1.5.mp4.
        p.v<BubbleSeekBar>(R.id.mSpeedBubbleSeekBar).setProgress(1.5f)
        val f = File(dir, "clip_speed1.5.mp4").also { frame(it) }
        p.v<View>(R.id.mNextStepTv).performClick()
        // Runs the pending transaction so the progress dialog fragment exists before mDialog is
        // read.
        p.supportFragmentManager.executePendingTransactions()
        val d = p.mDialog!!
        assertEquals("请稍后...", d.view!!.findViewById<TextView>(R.id.dialogMsgTv).text.toString())
        until { p.mDialog == null && url(p) == f.path }
        assertNull(p.supportFragmentManager.findFragmentByTag("Dialog"))
    }

    @Test
    fun failedSpeedChangeClosesDialogAndSaysSo() {
        val p = open(2)
        clip.delete() // gone from storage: the editor gives no file
        p.v<View>(R.id.mNextStepTv).performClick()
        // With the source deleted, the stub's copy returns null, and the dialog must still close.
        until { p.mDialog == null }
        tip("变速失败")
        assertEquals(clip.path, url(p))
    }

    @Test
    fun coverCropCancelledOrFailedKeepsClip() {
        val p = open(3)
        for ((code, data) in listOf(RESULT_CANCELED to null, 96 to Intent())) { // 96: the cropper's error result
            p.v<View>(R.id.mChooseCoverBtn).performClick()
            pick(p, "cover.png")
            // Delivered against the crop request's intent with the given code, as the cropper
            // would return it.
            shadowOf(p).receiveResult(Ui.next(p, UCropActivity::class.java).intent, code, data)
            Ui.idle(100)
            assertEquals(clip.path, url(p))
            assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing })
        }
    }

    @Test
    fun coverThenSave() {
        val p = open(3)
        p.v<View>(R.id.mChooseCoverBtn).performClick()
        pick(p, "cover.png")
        spec(1, MimeType.ofImage())
        crop(p)
        // The 80×60 cover must come out at the clip's 40×30 metadata size.
        assertEquals(40 to 30, p.mFinalBitmap!!.let { it.width to it.height })
        until { "clip_pic_" in url(p) }
        tip("更换成功")
        assertFalse(p.mQQDialog.isShowing)
        p.v<View>(R.id.mBaocunTv).performClick()
        val saved = File(getExternalStoragePublicDirectory(DIRECTORY_DCIM), File(p.mKeepPath).name)
        assertArrayEquals(clip.readBytes(), saved.readBytes())
        val b = shadowOf(p.application).broadcastIntents.last()
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, b.action)
        assertEquals(Uri.fromFile(saved), b.data)
        tip("保存成功")
    }

    @Test
    fun basePicksVideosAndCropsToAskedSize() {
        val p = open(0)
        p.callVideo(2)
        pick(p, clip.name)
        spec(2, MimeType.ofVideo())
        assertEquals(listOf(clip), p.mVideoFileList)
        // Asks for 120×80, so the cropped bitmap must have that size and its file must sit in the
        // cache folder.
        p.callAlbumForLansong(1, true, true, 120f, 80f)
        pick(p, "cover.png")
        crop(p)
        assertEquals(120 to 80, p.mFinalBitmap!!.let { it.width to it.height })
        assertTrue(p.mFinalCropFile!!.run { exists() && parentFile == p.cacheDir })
        until { "clip_pic_" in url(p) }
    }
}
