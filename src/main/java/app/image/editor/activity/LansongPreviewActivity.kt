/*
 * Shows a video in a player and applies edits to it: a rotation angle written into its metadata, a
 * speed change and a cover picture; it can then copy the result into the gallery. Each edit runs
 * on the single-thread edit dispatcher and reads mKeepPath. VideoEditor writes a new file from it,
 * and on success mKeepPath and the player move to that file, with the thumbnail refreshed on the
 * UI thread. getAttribute has to run first, since it sets mKeepPath and the lateinit mMediaInfo
 * from the launching intent. The cover flow starts at mChooseCoverBtn with the video's size and
 * ends in onActivityResult.
 */
package app.image.editor.activity

import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.SeekBar

import app.image.editor.R
import app.image.editor.util.BitmapUtil
import app.image.editor.util.FileUtil

import cn.jzvd.Jzvd

import com.lansosdk.videoeditor.MediaInfo
import com.lansosdk.videoeditor.VideoEditor
import com.xw.repo.BubbleSeekBar

import java.io.File

import kotlinx.android.synthetic.main.activity_lansong_preview.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 视频预览页：旋转、变速、替换封面与保存
 */
class LansongPreviewActivity : BaseLansongActivity(), SeekBar.OnSeekBarChangeListener,
    BubbleSeekBar.OnProgressChangedListener {

    /**
     * Picks which of the four panels mType0 to mType3 is made visible in getAttribute; any value
     * outside 0 to 3 makes none of them visible.
     */
    private var mType = 0
    /**
     * One editor is shared by every edit, and the speed change also hands it to
     * setLansongProgress.
     */
    var mVideoEditor: VideoEditor = VideoEditor()
    /**
     * Path of the newest version of the video, so edits stack and saving copies the latest one; it
     * is written on the edit dispatcher and read on the main thread.
     */
    var mKeepPath = ""
    /**
     * Set in getAttribute and again after each rotation; the cover button reads its width and
     * height.
     */
    lateinit var mMediaInfo: MediaInfo

    /**
     * Quality as a fraction: 0.3, 0.5 or 0.8 from the three buttons, or progress / 100 from the
     * SeekBar callback.
     */
    private var mCompressPercent = 0.5f
    /**
     * An absolute angle that is written to the current file on each turn, not added to it; it
     * starts at 0.
     */
    var mCurrentAngle = 0
    // One edit at a time, in tap order, so each starts from the file the one before it wrote.
    private val mEditDispatcher = Dispatchers.Default.limitedParallelism(1)

    override fun initAllViews() {

    }

    override fun setLayoutResourceId(): Int {
        return R.layout.activity_lansong_preview
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // For example, progress 75 gives 0.75.
        mCompressPercent = progress / 100f
        Log.e("压缩质量 ： ", mCompressPercent.toString())
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }

    override fun initViewsListener() {
        // This bar's progressFloat becomes speed, which the speed change reads when it is tapped.
        val seek = findViewById<BubbleSeekBar>(R.id.mSpeedBubbleSeekBar)
        seek.setOnProgressChangedListener(this)

        mChooseLeftBtn.setOnClickListener(this)
        mChooseRightBtn.setOnClickListener(this)
        mThreePercentBtn.setOnClickListener(this)
        mFivePercentBtn.setOnClickListener(this)
        mEightPercentBtn.setOnClickListener(this)
        mNextStepTv.setOnClickListener(this)
        mBaocunTv.setOnClickListener(this)
        mChooseCoverBtn.setOnClickListener(this)

        mFinish.setOnClickListener {
            finish()
        }
    }

    override fun getAttribute(intent: Intent) {
        super.getAttribute(intent)
        // The !! throws if the launching intent has no "videoPath" extra.
        mKeepPath = intent.getStringExtra("videoPath")!!
        mType = intent.getIntExtra("type", 0)
        when (mType) {
            0 -> {
                mType0.visibility = View.VISIBLE
            }

            1 -> {
                mType1.visibility = View.VISIBLE
            }

            2 -> {
                mType2.visibility = View.VISIBLE
            }

            3 -> {
                mType3.visibility = View.VISIBLE
            }
        }

        // Only built here; prepare() is first called when the cover button is tapped.
        mMediaInfo = MediaInfo(mKeepPath)
        mLansongPreviewJzPlayer.setUp(mKeepPath, "", 0)
        val bitmap = getVideoThumb(mKeepPath)
        mLansongPreviewJzPlayer.thumbImageView.setImageBitmap(bitmap)
    }

    /**
     * Stays 1 until the bubble seek bar reports a value.
     */
    var speed: Float = 1F
    override fun onProgressChanged(
        bubbleSeekBar: BubbleSeekBar?,
        progress: Int,
        progressFloat: Float,
        fromUser: Boolean
    ) {
        speed = progressFloat
    }

    override fun getProgressOnActionUp(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float) {

    }

    override fun getProgressOnFinally(
        bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean
    ) {
    }

    override fun onClick(v: View) {
        when (v.id) {

            R.id.mChooseCoverBtn -> {//选择封面图片
                var width = 0f
                var height = 0f
                // If prepare() fails, width and height stay 0 and are still passed to the album
                // call.
                if (mMediaInfo.prepare()) {
                    width = mMediaInfo.width.toFloat()
                    height = mMediaInfo.height.toFloat()
                }
                callAlbumForLansong(1, true, false, width, height)
            }

            R.id.mChooseLeftBtn -> {

                // Left turns back by 90 and right (below) turns on by 90; the angle stays within one
                // turn, so it is always one of 0, 90, 180, 270 or 360.
                if (mCurrentAngle <= 0) mCurrentAngle = 360
                // Example: from 0 it is reset to 360 and becomes 270; from 90 it becomes 0.
                mCurrentAngle -= 90

                GlobalScope.launch(mEditDispatcher) {
                    val newPath = mVideoEditor.executeSetVideoMetaAngle(mKeepPath, mCurrentAngle)
                    // On failure mKeepPath keeps the previous file and only the failure dialog is
                    // shown.
                    if (newPath == null) {
                        runOnUiThread { dismissQQDialog("旋转失败", 1) }
                        return@launch
                    }
                    mKeepPath = newPath

                    // Rebuilt so a later cover pick reads the size of the rotated file.
                    mMediaInfo = MediaInfo(mKeepPath)

                    val bitmap = getVideoThumb(mKeepPath)
                    runOnUiThread {
                        // The player is released before setUp so it drops the old file before
                        // loading the new one.
                        mLansongPreviewJzPlayer.release()
                        mLansongPreviewJzPlayer.setUp(mKeepPath, "", 0)
                        mLansongPreviewJzPlayer.thumbImageView.setImageBitmap(bitmap)
                        dismissQQDialog("旋转成功")
                    }
                }
            }

            R.id.mChooseRightBtn -> {

                // Example: from 270 it becomes 360; from 360 it is reset to 0 and becomes 90.
                if (mCurrentAngle >= 360) mCurrentAngle = 0
                mCurrentAngle += 90

                GlobalScope.launch(mEditDispatcher) {
                    val newPath = mVideoEditor.executeSetVideoMetaAngle(mKeepPath, mCurrentAngle)
                    if (newPath == null) {
                        runOnUiThread { dismissQQDialog("旋转失败", 1) }
                        return@launch
                    }
                    mKeepPath = newPath

                    mMediaInfo = MediaInfo(mKeepPath)

                    val bitmap = getVideoThumb(mKeepPath)
                    runOnUiThread {
                        mLansongPreviewJzPlayer.release()
                        mLansongPreviewJzPlayer.setUp(mKeepPath, "", 0)
                        mLansongPreviewJzPlayer.thumbImageView.setImageBitmap(bitmap)
                        dismissQQDialog("旋转成功")
                    }
                }
            }

            R.id.mThreePercentBtn -> {//选择压缩百分比
                mCompressPercent = 0.3f
                // The three buttons act as one choice: each tap selects its own button and clears
                // the other two.
                mThreePercentBtn.isSelected = true
                mFivePercentBtn.isSelected = false
                mEightPercentBtn.isSelected = false
            }

            R.id.mFivePercentBtn -> {
                mCompressPercent = 0.5f
                mThreePercentBtn.isSelected = false
                mFivePercentBtn.isSelected = true
                mEightPercentBtn.isSelected = false
            }

            R.id.mEightPercentBtn -> {
                mCompressPercent = 0.8f
                mThreePercentBtn.isSelected = false
                mFivePercentBtn.isSelected = false
                mEightPercentBtn.isSelected = true
            }

            R.id.mNextStepTv -> {//变速
                // The same editor is handed over before the job starts; on failure the job
                // dismisses and clears mDialog.
                setLansongProgress(mVideoEditor)
                GlobalScope.launch(mEditDispatcher) {
                    // Uses the last value from the bubble seek bar, or 1 if it was never moved.
                    val result = mVideoEditor.executeAdjustVideoSpeed(mKeepPath, speed)
                    if (result == null) {
                        runOnUiThread {
                            mDialog?.dismiss()
                            mDialog = null
                            dismissQQDialog("变速失败", 1)
                        }
                        return@launch
                    }
                    // Unlike rotation, mMediaInfo is not rebuilt here, so the cover button still
                    // reads the earlier file's size.
                    mKeepPath = result

                    val bit = getVideoThumb(mKeepPath)
                    runOnUiThread {
                        mLansongPreviewJzPlayer.release()
                        mLansongPreviewJzPlayer.setUp(mKeepPath, "", 0)
                        mLansongPreviewJzPlayer.thumbImageView.setImageBitmap(bit)
                    }
                }
            }

            R.id.mBaocunTv -> {
                showQQWaitDialog()
                // The copy runs on the calling thread, between the wait dialog and the success
                // dialog.
                val file: String = FileUtil.copyFileToDCIM(mKeepPath)
                // The scanner broadcast makes the copied file show up in the gallery.
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(file))))
                dismissQQDialog("保存成功")
            }

        }
    }


    //取视频的一帧作为缩略图
    fun getVideoThumb(path: String): Bitmap {
        // Takes the frame at the retriever's default time and releases the retriever once the
        // frame has been taken.
        val media = MediaMetadataRetriever()
        media.setDataSource(path)
        return media.getFrameAtTime().also { media.release() }
    }

    override fun onPause() {
        super.onPause()
        // Stops all player instances when the page goes to the background.
        Jzvd.releaseAllVideos()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a finished crop for the cover is handled here; mFinalBitmap is expected to be set by
        // the base class before this runs.
        if (requestCode == 4100 && resultCode == RESULT_OK) {//添加封面
            showQQWaitDialog("替换中")
            GlobalScope.launch(mEditDispatcher) {
                // The picture is saved to a file first because the editor takes a picture path,
                // not a bitmap.
                val picPath = BitmapUtil.saveBitmapFile(mFinalBitmap)
                val newPath = mVideoEditor.executeAddPitureAtTime(mKeepPath, picPath, 0f, 0.03f)
                if (newPath == null) {
                    runOnUiThread { dismissQQDialog("更换失败", 1) }
                    return@launch
                }
                // Like the other edits, the file the editor returns becomes the current video for
                // later edits and for saving.
                mKeepPath = newPath

                val bitmap = getVideoThumb(mKeepPath)
                runOnUiThread {
                    mLansongPreviewJzPlayer.release()
                    mLansongPreviewJzPlayer.setUp(mKeepPath, "", 0)
                    mLansongPreviewJzPlayer.thumbImageView.setImageBitmap(bitmap)
                    dismissQQDialog("更换成功")
                }
            }
        }
    }

}
