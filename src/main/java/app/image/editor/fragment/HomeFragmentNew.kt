/*
 * Home screen fragment that sends taps on a grid of feature tiles to the next screen, and checks a
 * stored login flag before any tile acts. Photo tiles request storage and phone-state permissions
 * and open a picture picker. On its result, a downsampled bitmap loads in a background task while
 * the image editor starts with the chosen path and a newly generated output file. Video tiles
 * record a mode number in mType, open a single-video Matisse picker, and pass the picked file's
 * path and that mode to the preview screen. The picked path, the mode and the decoded bitmap are
 * fields shared by the click handler, the result callback and the loader task, so each result
 * relies on the matching click having set them first.
 */
package app.image.editor.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import app.image.editor.MyGlideEngine
import app.image.editor.activity.CreateQRCodeActivity
import app.image.editor.activity.LansongPreviewActivity
import app.image.editor.activity.LoginActivity
import app.image.editor.activity.TemplateActivity
import app.image.editor.activity.WangYeActivity
import app.image.editor.util.FileUtil
import app.image.editor.util.SharedPreferencesUtils
import app.image.editor.widget.ProgressDialog

import com.blankj.utilcode.util.PermissionUtils
import com.jaeger.library.StatusBarUtil
import com.jk2.imagenew.R
import com.lansosdk.videoeditor.VideoEditor
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.xinlan.imageeditlibrary.ToastUtils
import com.xinlan.imageeditlibrary.editimage.EditImageActivity
import com.xinlan.imageeditlibrary.editimage.utils.BitmapUtils
import com.xinlan.imageeditlibrary.picchooser.SelectPictureActivity
import com.xinlan.imageeditlibrary.temporary.FileUtils
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType

import java.io.File

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The fragment is itself the click listener for every tile wired in onActivityCreated, so one
 * onClick dispatches by view id.
 */
class HomeFragmentNew : Fragment(), View.OnClickListener {
    /**
     * Inflated layout kept across view recreations; onCreateView reuses it instead of inflating
     * again.
     */
    private var mRootView: View? = null
    /**
     * Last bitmap decoded by LoadImageTask; each new load recycles and replaces it.
     */
    private var mainBitmap: Bitmap? = null
    /**
     * Screen size in pixels, filled in onActivityCreated and used to size the background decode.
     */
    private var imageWidth = 0
    private var imageHeight = 0

    override fun onClick(v: View?) {
        // Read on every tap rather than cached, so a change to the stored flag takes effect on the
        // next tap; a missing key counts as logged out.
        val login = SharedPreferencesUtils.getData("login", false) as Boolean
        if (login) {
            when (v?.id) {
                // These ten tile ids share one photo flow: permissions, picker, then editor.
                R.id.Fun1, R.id.Fun2,
                R.id.Fun3, R.id.Fun4, R.id.Fun5, R.id.Fun6,
                R.id.Fun7, R.id.Fun8, R.id.Fun9, R.id.Fun12 -> {
                    selectFromAlbum()
                }
                R.id.Fun10 -> {
                    startActivity(Intent(activity, WangYeActivity::class.java))
                }
                R.id.Fun11 -> {
                    startActivity(Intent(activity, CreateQRCodeActivity::class.java))
                }
                R.id.Fun13 -> startActivity(Intent(activity, TemplateActivity::class.java))
                R.id.Fun14 -> {
                    // mType must be set before the picker opens, because onActivityResult reads it
                    // later to tell the preview screen which mode was picked; Fun14 to Fun17 map
                    // to 0 to 3.
                    mType = 0
                    callAlbumAndVideoLansong()
                }
                R.id.Fun15 -> {
                    mType = 1
                    callAlbumAndVideoLansong()
                }
                R.id.Fun16 -> {
                    mType = 2
                    callAlbumAndVideoLansong()
                }
                R.id.Fun17 -> {
                    mType = 3
                    callAlbumAndVideoLansong()
                }
                R.id.Fun18,
                R.id.Fun19,
                R.id.Fun20,
                R.id.Fun21 -> {
                    // Tiles Fun18 to Fun21 only show an info tip that closes itself after 1.5
                    // seconds.
                    val  dialog = QMUITipDialog.Builder(activity)
                        .setTipWord("即将登场")
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO)
                        .create()
                    dialog.show()

                    // The delay runs in GlobalScope off the main thread, so the dismissal moves
                    // back with runOnUiThread and is skipped if the activity has been destroyed or
                    // detached meanwhile.
                    GlobalScope.launch {
                        delay(1500)
                        activity?.run { runOnUiThread { if (!isDestroyed) dialog.dismiss() } }
                    }
                }
            }
        } else {
            startActivity(Intent(activity, LoginActivity::class.java))
        }
    }

    // 选择照片
    @SuppressLint("WrongConstant")
    private fun selectFromAlbum() {
        // The picker opens only when all three permissions are granted; if any is denied, even
        // forever, a toast is shown instead.
        PermissionUtils.permission(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
        )
            .callback(object : PermissionUtils.FullCallback {
                override fun onGranted(permissionsGranted: List<String>) {
                    openAlbum()
                }

                override fun onDenied(
                    permissionsDeniedForever: List<String>,
                    permissionsDenied: List<String>
                ) {
                    ToastUtils.showShort(activity, "请授权 [ 微商营销宝 ] 的 [ 存储 和 设备信息] 访问权限")
                }
            }).request()
    }

    private fun openAlbum() {
        // Started from the fragment, so the result returns to this fragment's onActivityResult
        // with request code 7.
        startActivityForResult(
            Intent(activity, SelectPictureActivity::class.java),
            SELECT_GALLERY_IMAGE_CODE
        )
    }

    internal var mProgressDialog: ProgressDialog? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks are ignored; only RESULT_OK goes on to dispatch by request code.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                SELECT_GALLERY_IMAGE_CODE -> {
                    if (data == null) {
                        throw NullPointerException()
                    }
                    // handleSelectFromAlbum sets path before editImageClick reads it; the bitmap
                    // load it starts runs in the background, and the editor is launched without
                    // waiting for it.
                    handleSelectFromAlbum(data)
                    editImageClick()
                }
                // 4119 matches the code passed to forResult in callAlbumAndVideoLansong.
                4119 -> {
                    if (data != null) {
                        // The picker allows one item, so only the first returned Uri is read.
                        val videoFile =
                            FileUtil.getFileByUri(Matisse.obtainResult(data)[0], activity)
                        val videoPath = videoFile.absolutePath
                        // 用户选择后，跳到下一个界面去。
                        val intent = Intent(activity, LansongPreviewActivity::class.java)
                        intent.putExtra("videoPath", videoPath)
                        intent.putExtra("type", mType)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Request codes used by openAlbum and editImageClick; 9 is handed to the editor launch.
     */
    val SELECT_GALLERY_IMAGE_CODE = 7
    val ACTION_REQUEST_EDITIMAGE = 9
    private fun handleSelectFromAlbum(data: Intent) {
        // The picker returns the chosen file's path under the imgPath extra.
        path = data.getStringExtra("imgPath")
        startLoadTask()
    }

    /**
     * 编辑图片
     */
    private fun editImageClick() {
        // Each edit gets a newly generated output path, passed alongside the source path.
        val outputFile: File = FileUtils.genEditFile()
        EditImageActivity.start(
            activity,
            path,
            outputFile.absolutePath,
            ACTION_REQUEST_EDITIMAGE
        )
    }

    private fun startLoadTask() {
        LoadImageTask().execute(path)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // On view recreation the cached root may still be attached to the previous container;
        // detaching it first lets it be returned and added again.
        if (mRootView != null) {
            val parent = mRootView!!.parent
            (parent as? ViewGroup)?.removeView(mRootView)
        } else {
            mRootView = inflater.inflate(app.image.editor.R.layout.fragment_home_new, container, false)
        }
        return mRootView
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 实现沉浸式状态栏
        StatusBarUtil.setTranslucentForImageViewInFragment(activity, 0, null)
        // Passing false clears the light-status-bar flag set on the window, if any.
        setLightStatusBarForM(false)
        //获取屏幕宽高
        val dm = resources.displayMetrics
        imageWidth = dm.widthPixels
        imageHeight = dm.heightPixels
        // view is non-null here because onCreateView has already returned mRootView.
        view!!.findViewById<LinearLayout>(app.image.editor.R.id.Fun1).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(app.image.editor.R.id.Fun2).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(app.image.editor.R.id.Fun3).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(app.image.editor.R.id.Fun4).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(app.image.editor.R.id.Fun5).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(app.image.editor.R.id.Fun6).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(app.image.editor.R.id.Fun7).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(app.image.editor.R.id.Fun8).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(app.image.editor.R.id.Fun9).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(app.image.editor.R.id.Fun10).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(app.image.editor.R.id.Fun11).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(app.image.editor.R.id.Fun12).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(app.image.editor.R.id.Fun13).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(app.image.editor.R.id.Fun14).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(app.image.editor.R.id.Fun15).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(app.image.editor.R.id.Fun16).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(app.image.editor.R.id.Fun17).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(app.image.editor.R.id.Fun18).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(app.image.editor.R.id.Fun19).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(app.image.editor.R.id.Fun20).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(app.image.editor.R.id.Fun21).setOnClickListener(this)

        // A new VideoEditor replaces the one created at field initialisation, and the listeners
        // below attach to this new instance.
        mEditor = VideoEditor()
        // 压缩进度回调
        mEditor.setOnProgessListener { editor, percent ->
            if (mProgressDialog != null) {
                mProgressDialog?.setMsg("压缩中")
                mProgressDialog?.setProgress(percent)
            }
        }
        mEditor.setOnEncodeChangedListener { editor, isSoftEncode ->
            Toast.makeText(activity, "切换为软编码...", Toast.LENGTH_SHORT).show()
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    fun setLightStatusBarForM(dark: Boolean) {
        val window = this.activity?.window
        window?.let {
            val decorView = it.decorView
            var systemUi = decorView.systemUiVisibility
            // With dark true the bit is OR-ed in; with false it is masked off by AND with its
            // inverse, so calling either way twice changes nothing more.
            systemUi = if (dark) {
                systemUi or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                systemUi and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
            decorView.systemUiVisibility = systemUi
        }
    }


    /**
     * Inner class so the background decode can read the screen size and write mainBitmap on the
     * fragment.
     */
    private inner class LoadImageTask : AsyncTask<String, Void, Bitmap>() {
        override fun onCancelled() {
            super.onCancelled()
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        override fun onCancelled(bitmap: Bitmap) {
            super.onCancelled(bitmap)
        }

        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: String): Bitmap {
            // The decode target is a quarter of the screen in each dimension, e.g. a 1080x1920
            // screen gives 270x480.
            return BitmapUtils.getSampledBitmap(
                params[0],
                imageWidth / 4,
                imageHeight / 4
            )
        }

        override fun onPostExecute(result: Bitmap) {
            super.onPostExecute(result)
            // The previous bitmap is recycled before it is replaced, so mainBitmap holds at most
            // one decoded image.
            if (mainBitmap != null) {
                mainBitmap?.recycle()
                mainBitmap = null
                System.gc()
            }
            mainBitmap = result
        }

    }

    /**
     * Source image path from the last photo pick, read by the loader and the editor launch; empty
     * until the first pick.
     */
    private var path: String = ""


    var mFilePath = ""
    /**
     * Mode 0 to 3 from the last video tile tapped, forwarded to the preview screen as the type
     * extra.
     */
    private var mType = 0
    var mEditor = VideoEditor()


    /**
     * 调起相册去选择视频
     */
    private fun callAlbumAndVideoLansong() {
        // Opens a video-only, single-selection picker with Glide thumbnails; the result arrives in
        // onActivityResult under 4119.
        Matisse.from(this)
            .choose(MimeType.ofVideo())
            .theme(app.image.editor.R.style.Matisse_Dracula)
            .showSingleMediaType(true)
            .countable(true)
            .maxSelectable(1)
            .gridExpectedSize(resources.getDimensionPixelSize(app.image.editor.R.dimen.grid_expected_size))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f)
            .imageEngine(MyGlideEngine())   // 内部使用了Glide
            .forResult(4119)

    }

}
