/*
 * Sets up a base screen that subclasses fill in, and runs a pick-then-crop flow for images on
 * their behalf. onCreate styles the system bars, inflates the layout the subclass names and then
 * calls the subclass hooks in a fixed order. callAlbum or callAlbumForLansong store the pick
 * settings in fields and open the Matisse picker. onActivityResult reads those same fields, either
 * collecting the picked files or starting a uCrop session whose result becomes a file and a
 * bitmap. The QMUI dialog helpers show loading and result tips, and these tips close themselves
 * after a delay.
 */
package app.image.editor.base

import android.annotation.TargetApi
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View

import app.image.editor.MyGlideEngine
import app.image.editor.R
import app.image.editor.util.FileUtil

import com.blankj.utilcode.util.ToastUtils
import com.jaeger.library.StatusBarUtil
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import com.yalantis.ucrop.model.AspectRatio
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * 裁剪相关变量
     */
    private var mNeedScale = false
    /**
     * Replaced with the picker's full result on each successful pick; in crop mode only its first
     * entry is used.
     */
    var mAlbumList: List<Uri> = ArrayList()
    var mMaxCount = 1
    @JvmField
    var mFiles = ArrayList<File>()

    /**
     * 多少宽单位px 高
     */
    var mWidth: Float = 0f
    var mHeight: Float = 0f

    /**
     *是否需要剪切
     */
    var mNeedCrop: Boolean = false

    /**
     *剪切后的文件
     */
    var mFinalPicUri: Uri? = null
    /**
     * Set together with mFinalPicUri and mFinalBitmap only after a crop returns successfully.
     */
    var mFinalCropFile: File? = null
    open var mFinalBitmap: Bitmap? = null

    /**
     *QQ dialog
     */
    lateinit var mQQDialog: QMUITipDialog

    /**
     * Cached after the first successful lookup in initStatusBar.
     */
    private var mStatusBarView: View? = null

    /**
     * 以下是一些初始化基本变量的方法。 可以根据需求重写
     */
    protected open fun getAttribute(intent: Intent) {}


    protected abstract fun initAllViews()


    protected abstract fun initViewsListener()


    protected abstract fun setLayoutResourceId(): Int

    /**
     * Called when the activity is first created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The bar colour and light-bar flags are applied before the layout is inflated, and before
        // beforeSetContentView, so subclasses can still override them there.
        super.onCreate(savedInstanceState)
        setNavigationBarBg()
        setLightNavigationBar(this,true)
        setLightStatusBarForM(this, true)
        //在填充布局文件前的操作 子类去实现
        beforeSetContentView()
        //填充布局文件
        if (setLayoutResourceId() != 0) {
            // A subclass returning 0 skips inflation entirely; initAllViews still runs and must
            // not expect layout views.
            setContentView(setLayoutResourceId())
        }
        // 初始化view
        initAllViews()
        // The hooks run in this order: views first, then listeners that need those views, then
        // getAttribute reading the launching intent.
        setWithSavedInstanceState(savedInstanceState)
        // 初始化监听
        initViewsListener()
        // 设置其他数
        getAttribute(intent)
    }

    fun setStatusBarColor(color: Int = Color.parseColor("#FFFFFF"), alpha: Int = 0) {
        StatusBarUtil.setColor(this, color, alpha)
    }

    @TargetApi(Build.VERSION_CODES.M)
    fun setLightStatusBarForM(activity: Activity, dark: Boolean) {
        activity.window?.run {
            // When dark is true the light-status-bar flag is added, which asks for dark icons on a
            // light bar. When false only that bit is cleared and the other visibility flags are
            // kept.
            decorView.systemUiVisibility =
                (if (dark)
                    decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                else
                    decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv())
        }
    }


    fun setNavigationBarBg(color: Int = Color.parseColor("#F7F7F7")) {
        // navigationBarColor exists only from Lollipop on, so older devices keep their default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.navigationBarColor = color
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    fun setLightNavigationBar(activity: Activity, dark: Boolean) {
        activity.window?.run {
            // Works the same way as setLightStatusBarForM, but toggles the navigation bar flag
            // instead.
            decorView.systemUiVisibility =
                (if (dark)
                    decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                else
                    decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv())
        }
    }

    /**
     * No ids are matched yet, so every click falls to the empty else branch unless a subclass
     * overrides this.
     */
    override fun onClick(v: View) {
        when (v.id) {

            else -> {
            }
        }
    }


    /**
     * 在填充布局文件前的操作
     */
    open fun beforeSetContentView() {}

    private fun setWithSavedInstanceState(savedInstanceState: Bundle?) {

    }


    /**
     * QQ dialog
     */

    fun showQQWaitDialog(msg: String = "请稍后"): QMUITipDialog {
        // Each call builds a fresh dialog and overwrites the field, so only the latest one can be
        // dismissed through dismissQQDialog.
        mQQDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord(msg)
            .create()
        mQQDialog.show()
        return mQQDialog
    }

    fun dismissQQDialog(
        msg: String = "", type: Int = 0
        , needFinish: Boolean = false
    ) {
        // mQQDialog is lateinit and assigned only by showQQWaitDialog, so this check stops an
        // exception when nothing was shown, such as in onDestroy.
        if (this::mQQDialog.isInitialized) {
            mQQDialog.dismiss()
        }
        // With an empty msg, as onDestroy passes, the call only closes the wait dialog.
        if (TextUtils.isEmpty(msg))
            return

        val builder = QMUITipDialog.Builder(this)
            .setTipWord(msg)
        // type 0 shows a success icon and any other value shows a fail icon; for example,
        // dismissQQDialog("失败", 1, true) shows a fail tip and finishes the screen after about 1.5
        // s.
        val dialog = if (type == 0) {
            builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .create()
        } else {
            builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .create()
        }
        dialog.show()
        GlobalScope.launch {
            delay(1500)
            // A screen already closed took its windows with it.
            runOnUiThread { if (!isDestroyed) dialog.dismiss() }
            if (needFinish) {
               finish()
            }

        }
    }

    fun showQQTipDialog(msg: String, type: Int = 0) {
        // Skipped while the screen is finishing, so no tip is opened on a closing window.
        if (!isFinishing) {
            val builder = QMUITipDialog.Builder(this)
                .setTipWord(msg)
            val dialog = if (type == 0) {
                builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                    .create()
            } else {
                builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                    .create()
            }
            dialog.show()
            GlobalScope.launch {
                delay(1500)
                // Dismissal has to run on the UI thread because the coroutine resumes after the
                // delay off the main thread.
                runOnUiThread { if (!isDestroyed) dialog.dismiss() }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called with no arguments, so it only closes a pending wait dialog and shows no tip.
        dismissQQDialog()
    }

    /**
     * toast
     */
    fun showToast(msg: String?) {
        ToastUtils.showShort(msg)
    }


    fun initStatusBar(bg: Int) {

        if (mStatusBarView == null) {
            // Looks up the platform's status bar background view by its name in the android
            // package.
            val resourceId = resources.getIdentifier("statusBarBackground", "id", "android")
            mStatusBarView = window.findViewById(resourceId)
        }

        // If the lookup found nothing the field stays null, this call does nothing, and the next
        // call searches again.
        mStatusBarView?.setBackgroundResource(bg)
    }


    fun showHintDialog(aty: Activity, str: String) {
        AlertDialog.Builder(aty).setTitle("提示").setMessage(str)
            .setPositiveButton("确定") { _, _ -> }
            .show()
    }

    fun callAlbumForLansong(
        maxCount: Int = 1,
        needCrop: Boolean = false,
        needScale: Boolean = true,
        width: Float = 0f,
        height: Float = 0f
    ) {
        // These fields outlive the picker screen and are read in onActivityResult and
        // startCropForLansong when the results come back.
        mMaxCount = maxCount
        mNeedCrop = needCrop
        mNeedScale = needScale
        mWidth = width
        mHeight = height
        Matisse.from(this@BaseActivity)
            .choose(MimeType.ofImage())
            .showSingleMediaType(true)
            .theme(R.style.Matisse_Dracula)
            .countable(true)
            .maxSelectable(maxCount)
            .gridExpectedSize(
                resources.getDimensionPixelSize(R.dimen.grid_expected_size)
            )
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f)
            .imageEngine(MyGlideEngine())
            .forResult(1)
    }

    /**
     * mNeedScale, mWidth and mHeight are not reset here, so they keep values from an earlier
     * callAlbumForLansong call; with none, the crop keeps its own size.
     */
    fun callAlbum(maxCount: Int = 1, needCrop: Boolean = false) {
        mMaxCount = maxCount
        mNeedCrop = needCrop

        Matisse.from(this@BaseActivity)
            .choose(MimeType.ofImage())
            .showSingleMediaType(true)
            .theme(R.style.Matisse_Dracula)
            .countable(true)
            .maxSelectable(maxCount)
            .gridExpectedSize(
                resources.getDimensionPixelSize(R.dimen.grid_expected_size)
            )
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f)
            .imageEngine(MyGlideEngine())
            .forResult(1)
    }

    private fun startCropForLansong(uri: Uri) {
        // The file name is a timestamp down to the second in the cache dir, so two crops started
        // within the same second target the same file.
        val format = SimpleDateFormat("yyyyMMddHHmmss")
        val cropFileName = "${format.format(Date())}.jpeg"

        val targetUri = Uri.fromFile(File(cacheDir, cropFileName))
        val uCrop = UCrop.of(uri, targetUri)
        val option = UCrop.Options()
        option.setAllowedGestures(
            UCropActivity.SCALE,
            UCropActivity.ROTATE,
            UCropActivity.ALL
        )
        option.setToolbarColor(ActivityCompat.getColor(this, R.color.colorPrimary))
        option.setStatusBarColor(ActivityCompat.getColor(this, R.color.colorPrimary))
        option.setFreeStyleCropEnabled(true)
        // The first argument selects option index 2, so the crop opens on the option built from
        // mWidth and mHeight.
        option.setAspectRatioOptions(
            2, AspectRatio("1:1", 1f, 1f),
            AspectRatio("3:4", 3f, 4f),
            AspectRatio("原始比例", mWidth, mHeight),
            AspectRatio("3:2", 3f, 2f),
            AspectRatio("16:9", 16f, 9f)
        )
        option.setShowCropFrame(true)
        uCrop.withOptions(option)
        // Float sizes are truncated, so for example 750.9f caps the output at 750 px.
        uCrop.withMaxResultSize(mWidth.toInt(), mHeight.toInt())
        uCrop.start(this, 4100)
    }


    /**
     * A cancelled or failed picker or crop ends handling early and leaves mAlbumList, mFiles and
     * the mFinal* fields as they were. Request code 1 is the picker and 4100 is the crop.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A null data is treated the same as a cancel, because both result branches need the
        // returned intent.
        if (data == null || resultCode != RESULT_OK)
            return
        when (requestCode) {
            1 -> {
                mAlbumList = Matisse.obtainResult(data)

                if (mNeedCrop) {
                    // Picking is handed off to cropping here, and the result arrives later as
                    // request 4100.
                    startCropForLansong(mAlbumList[0])
                } else {
                    for (index in mAlbumList.indices) {
                        // Each picked URI is resolved to a File by FileUtil and appended in pick
                        // order.
                        mFiles.add(FileUtil.getFileByUri(mAlbumList[index], this))
                    }
                }

            }
            4100 -> {
                mFinalPicUri = UCrop.getOutput(data)
                // The crop output URI is turned back into a filesystem path so that it can be both
                // wrapped as a File and decoded.
                val picPath = FileUtil.getFilePathByUri(this, mFinalPicUri)
                mFinalCropFile = File(picPath)

                val bitmap = BitmapFactory.decodeFile(picPath)
                // With mNeedScale the bitmap is resized to exactly mWidth by mHeight, ignoring its
                // aspect ratio; for example 1200x900 becomes 750x750 when both are 750. Otherwise
                // the bitmap is kept at its decoded size.
                mFinalBitmap = if (mNeedScale) {
                    Bitmap.createScaledBitmap(bitmap, mWidth.toInt(), mHeight.toInt(), true)
                } else {
                    Bitmap.createScaledBitmap(bitmap, bitmap.width, bitmap.height, true)
                }
            }
        }
    }
}
