/*
 * Picks images or videos through Matisse, optionally crops an image with UCrop, and stores the
 * results in fields that subclasses read. onCreate calls the subclass hooks for layout, views and
 * listeners in that order, then passes the launching Intent to getAttribute. callAlbumForLansong
 * saves crop and scale settings that onActivityResult reads later, so they belong to whichever
 * call opened the picker. Request 1 fills mFiles or starts a crop, 4118 fills mVideoFileList, and
 * 4100 sets mFinalCropFile and mFinalBitmap. A progress dialog follows VideoEditor progress, and
 * QMUI tip dialogs show waiting, success and failure states.
 */
package app.image.editor.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.Log
import android.view.View

import app.image.editor.MyGlideEngine
import app.image.editor.R
import app.image.editor.util.FileUtil
import app.image.editor.widget.ProgressDialog

import com.blankj.utilcode.util.ToastUtils
import com.lansosdk.videoeditor.VideoEditor
import com.lansosdk.videoeditor.onVideoEditorProgressListener
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import com.yalantis.ucrop.model.AspectRatio
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType

import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class BaseLansongActivity : AppCompatActivity(),View.OnClickListener,onVideoEditorProgressListener{

    /**
     * Set by callAlbumForLansong and read when the picker and crop results come back. mWidth and
     * mHeight also cap the crop output and size the scaled bitmap.
     */
    private var mNeedCrop = false
    private var mNeedScale = true
    private var mWidth = 0f
    private var mHeight = 0f

    open var mFinalBitmap:Bitmap? = null
    var mFinalCropFile:File? = null
    var mDialog:ProgressDialog? = null
    lateinit var mQQDialog :QMUITipDialog
    /**
     * mVideoList is replaced on each video pick, but mVideoFileList and mFiles are appended to, so
     * files from earlier picks stay in them unless cleared elsewhere.
     */
    var mVideoList: List<Uri> = ArrayList()
    var mVideoFileList = ArrayList<File>()
    private var mAlbumList: List<Uri> = ArrayList()
    @JvmField
    var mFiles = ArrayList<File>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A layout id of 0 means no content view is set here.
        if (setLayoutResourceId()!=0){
            setContentView(setLayoutResourceId())
        }
        initAllViews()
        initViewsListener()
        getAttribute(intent)


    }

    /**
     * @param maxCount 最大选择
     * @param needCrop 是否需要切图
     * @param needScale 是否需要缩放
     * @param width 缩放的宽度
     * @param height 缩放的高度
     */
    fun callAlbumForLansong(
        maxCount: Int = 1,
        needCrop: Boolean = false,
        needScale:Boolean=true,
        width: Float = 0f,
        height: Float = 0f) {

        mNeedCrop = needCrop

        mNeedScale = needScale

        mWidth = width

        mHeight = height

        // Request code 1 routes the picked images to the first branch of onActivityResult.
        Matisse.from(this)
            .choose(MimeType.ofImage())
            .showSingleMediaType(true)
            .theme(R.style.Matisse_Dracula)
            .countable(true)
            .maxSelectable(maxCount)
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f)
            .imageEngine(MyGlideEngine())
            .forResult(1)
    }

    /**
     * 剪切图片
     */
    private fun startCropForLansong(uri: Uri) {
        // The crop output in cacheDir is named by a 14-digit timestamp, so its names change only
        // once per second.
        val format: DateFormat =
            SimpleDateFormat("yyyyMMddHHmmss")
        val timeS: String = format.format(Date())
        val uCrop =
            UCrop.of(
                uri,
                Uri.fromFile(File(cacheDir, "$timeS.jpeg"))
            )
        val options = UCrop.Options()
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL)
        options.setToolbarColor(ActivityCompat.getColor(this, R.color.colorPrimary))
        options.setStatusBarColor(ActivityCompat.getColor(this, R.color.colorPrimary))
        options.setFreeStyleCropEnabled(true)
        // Index 2 makes the third ratio the default, and that ratio is built from mWidth and
        // mHeight.
        options.setAspectRatioOptions(2,
            AspectRatio("1:1", 1f, 1f),
            AspectRatio("3:4", 3f, 4f),
            AspectRatio("原始比例", mWidth, mHeight),
            AspectRatio("3:2", 3f, 2f),
            AspectRatio("16:9", 16f, 9f))
        options.setShowCropFrame(true)

        uCrop.withOptions(options)
        // The cropped image is limited to mWidth by mHeight pixels.
        uCrop.withMaxResultSize(mWidth.toInt(), mHeight.toInt())

        // 4100 matches the crop branch of onActivityResult.
        uCrop.start(this, 4100)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled picker or crop, or a failed crop, ends handling here.
        if (data == null || resultCode != RESULT_OK) return
        when (requestCode) {
            1 -> {//从相册选中的图片

                mAlbumList = Matisse.obtainResult(data)

                // Only the first selected image is cropped, and any others are not added to
                // mFiles.
                if (mNeedCrop) {

                    startCropForLansong(mAlbumList[0])

                }else {

                    // Without a crop, each picked Uri is turned into a File by FileUtil and
                    // appended.
                    for (i in 0 until mAlbumList.size) {

                        mFiles.add(FileUtil.getFileByUri(mAlbumList[i], this))
                    }

                }

            }
            4118 -> {
                //从相册中选中的视频

                mVideoList = Matisse.obtainResult(data)

                for (index in 0 until mVideoList.size) {
                    mVideoFileList.add(FileUtil.getFileByUri(mVideoList[index], this))
                }

            }

            4100 -> {//从剪切框中获取的图片

                val output = UCrop.getOutput(data)
                val filePathByUri = FileUtil.getFilePathByUri(this, output)
                mFinalCropFile = File(filePathByUri)
                val bitmap = BitmapFactory.decodeFile(filePathByUri)

                // With scaling on, the crop is stretched to exactly mWidth by mHeight. For
                // example, a 600x400 crop with a 300x300 target becomes 300x300, which changes its
                // aspect ratio. With scaling off, the bitmap keeps its own width and height.
                if (mNeedScale){
                    mFinalBitmap =   Bitmap.createScaledBitmap(bitmap, mWidth.toInt(), mHeight.toInt(),true)
                }else{
                    mFinalBitmap =   Bitmap.createScaledBitmap(bitmap, bitmap.width,bitmap.height,true)
                }

            }

        }


    }

    /**
     * 选视频的回调主要是用到 Lansong
     */
    fun callVideo(maxCount:Int=1){
        // Request code 4118 routes the picked videos to the video branch of onActivityResult.
        Matisse.from(this)
            .choose(MimeType.ofVideo())
            .showSingleMediaType(true)
            .theme(R.style.Matisse_Dracula)
            .countable(true)
            .maxSelectable(maxCount)
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f)
            .imageEngine(MyGlideEngine())
            .forResult(4118)
    }


    /**
     * 获取视频指定时间的帧图片
     */
    fun getVideoThumb( path: String?,timeUs:Long=-1): Bitmap? {
        // With the default timeUs of -1, a negative time lets the retriever return any frame it
        // considers representative. The retriever is released only after the frame has been
        // fetched.
        val media = MediaMetadataRetriever()
        media.setDataSource(path)
        return media.getFrameAtTime(timeUs).also { media.release() }
    }


    protected abstract fun setLayoutResourceId():Int

    protected abstract fun initAllViews()

    protected abstract fun initViewsListener()

    protected open fun getAttribute(intent: Intent) {
    }

    /***********************************************Lansong区****************************************************/

    fun setLansongProgress(editor: VideoEditor,msg:String = "请稍后...")
    {
        // Registers this activity as the listener, so onProgress updates the dialog created next.
        editor.setOnProgessListener(this)
        mDialog =   ProgressDialog()
        mDialog?.setMsg(msg)
        try {
            // If showing the dialog throws, the exception message appears as a toast instead.
            mDialog?.show(supportFragmentManager,"Dialog")
        }catch (e:Exception){
            ToastUtils.showShort(e.message)
        }


    }

    override fun onProgress(v: VideoEditor?, percent: Int) {
    //更新提示框的进度
        Log.e("progress_test","$percent         ~~~~")
        mDialog?.setProgress(percent)
        // The dialog is dismissed and dropped only when progress reaches 100.
        if (percent == 100) {
            mDialog?.dismiss()
            mDialog = null
        }
    }

    /**
     * Each call replaces mQQDialog, so dismissQQDialog closes only the most recent wait dialog.
     * The returned dialog also lets the caller close it directly.
     */
    fun showQQWaitDialog(msg: String = "请稍后"):QMUITipDialog{
        mQQDialog=  QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord(msg)
            .create()


        mQQDialog.show()
        return mQQDialog
    }

    /**
     * @param type 0成功 1-失败
     */
    fun dismissQQDialog(msg: String = "", type:Int=0,needFinish:Boolean =false ){

        // This guard lets dismissQQDialog run before any wait dialog has been shown.
        if (this::mQQDialog.isInitialized){
            mQQDialog.dismiss()
        }
        // With an empty message, only the wait dialog is closed: no tip appears, and needFinish is
        // ignored.
        if (!TextUtils.isEmpty(msg))
        {
            val tipDialog =  QMUITipDialog.Builder(this)
                .setTipWord(msg)
                .run {
                    // A type of 0 shows the success icon, and any other value shows the failure
                    // icon.
                    if (type == 0){
                        setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                    }else{
                        setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                    }


                }
                .create()

              tipDialog.show()

            // The tip stays up for 1.5 seconds. If needFinish is set, the activity is closed after
            // that same delay.
            GlobalScope.launch{
                delay(1500)
                // A screen already closed took its windows with it.
                runOnUiThread { if (!isDestroyed) tipDialog.dismiss() }
                if (needFinish) finish()

            }
        }

    }

}
