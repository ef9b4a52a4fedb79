/*
 * Shows a home screen of thirteen buttons and routes each tap to another screen. Ten of the
 * buttons first request storage and phone-state permissions, then open a picture picker. A
 * returned image path starts a background decode of a downsampled bitmap and, at the same time,
 * the image editor with that path. The decode size depends on the screen size, which
 * onActivityCreated reads. The root view is inflated once and reused each time the fragment's view
 * is recreated.
 */
package app.image.editor.fragment

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.image.editor.activity.CreateQRCodeActivity
import app.image.editor.activity.TemplateActivity
import app.image.editor.activity.WangYeActivity
import com.blankj.utilcode.util.PermissionUtils
import com.jaeger.library.StatusBarUtil
import com.jk2.imagenew.R
import com.xinlan.imageeditlibrary.ToastUtils
import com.xinlan.imageeditlibrary.editimage.EditImageActivity
import com.xinlan.imageeditlibrary.editimage.utils.BitmapUtils
import com.xinlan.imageeditlibrary.picchooser.SelectPictureActivity
import com.xinlan.imageeditlibrary.temporary.FileUtils
import kotlinx.android.synthetic.main.fragment_home.*
import java.io.File

class HomeFragment : Fragment(), View.OnClickListener{

    private var mainBitmap: Bitmap? = null
    private var imageWidth = 0
    private var imageHeight = 0
    private var mRootView: View? = null
    /**
     * Request code for the picker; onActivityResult matches on it to find the chosen image.
     */
    val SELECT_GALLERY_IMAGE_CODE = 7
    override fun onClick(view: View?) {
        when (view?.id) {

            // All ten of these ids share one flow: check permissions, then open the picker.
            R.id.Fun1,R.id.Fun2,R.id.Fun3,R.id.Fun4,R.id.Fun5,R.id.Fun6,R.id.Fun7,R.id.Fun8,R.id.Fun9,R.id.Fun11 -> {
                selectFromAlbum()
            }
            R.id.Fun10 -> {
                val intent = Intent(activity, TemplateActivity::class.java)
                startActivity(intent)
            }
            R.id.Fun12 -> {
                val intent = Intent(activity, WangYeActivity::class.java)
                startActivity(intent)
            }
            R.id.Fun13 -> {
                val intent = Intent(activity, CreateQRCodeActivity::class.java)
                startActivity(intent)
            }
        }
    }

    @SuppressLint("WrongConstant")
    private fun selectFromAlbum() {
        // onGranted opens the picker and onDenied only shows a toast, so the picker opens only
        // through the granted path.
        PermissionUtils.permission("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE")
                .callback(object : PermissionUtils.FullCallback {
                    override fun onGranted(permissionsGranted: List<String>) {
                        openAlbum()
                    }

                    override fun onDenied(permissionsDeniedForever: List<String>, permissionsDenied: List<String>) {
                        ToastUtils.showShort(activity, "请授权 [ 微商营销宝 ] 的 [ 存储 和 设备信息] 访问权限")
                    }
                }).request()
    }
    private fun openAlbum() {
        // 从相册选择
        val intent = Intent(activity, SelectPictureActivity::class.java)
        startActivityForResult(intent, SELECT_GALLERY_IMAGE_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // A RESULT_OK for this request that carries no Intent throws here instead of going
                // on with an empty path.
                SELECT_GALLERY_IMAGE_CODE -> handleSelectFromAlbum(data ?: throw NullPointerException())
            }
        }
    }

    private var path = ""

    private fun handleSelectFromAlbum(data: Intent) {
        path = data.getStringExtra("imgPath")
        // The decode runs asynchronously, and the editor is started right away with the file path,
        // without waiting for mainBitmap.
        startLoadTask()
        editImageClick()
    }

    private fun editImageClick() {
        // A fresh file path is handed to the editor as its output target. Its request code 9
        // matches no branch in onActivityResult.
        val newFile: File = FileUtils.genEditFile()
        EditImageActivity.start(activity, path, newFile.absolutePath, ACTION_REQUEST_EDITIMAGE)
    }

    val ACTION_REQUEST_EDITIMAGE = 9

    private fun startLoadTask() {
        LoadImageTask().execute(path)
    }

    private inner class LoadImageTask : AsyncTask<String, Void, Bitmap>() {
        override fun onCancelled() {
            super.onCancelled()
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        override fun onCancelled(result: Bitmap) {
            super.onCancelled(result)
        }

        override fun onPreExecute() {
            super.onPreExecute()
        }

        /**
         * Decodes at a quarter of the screen size. For example, a 1080x1920 display gives a
         * 270x480 target. If onActivityCreated has not run yet, both bounds are 0.
         */
        override fun doInBackground(vararg params: String): Bitmap {
            return BitmapUtils.getSampledBitmap(params[0],
                    imageWidth / 4, imageHeight / 4)
        }

        override fun onPostExecute(result: Bitmap) {
            super.onPostExecute(result)
            // Frees any previously decoded bitmap before storing the new one, so at most one
            // decoded bitmap is kept here.
            if (mainBitmap != null) {
                mainBitmap?.recycle()
                mainBitmap = null
                System.gc()
            }
            mainBitmap = result
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated only on the first call. On later calls the cached view is detached
        // from its old parent, because a view that still has a parent cannot be added to a new
        // container.
        if (mRootView == null) {
            mRootView = inflater.inflate(app.image.editor.R.layout.fragment_home, container, false)
        } else {
            val parent = mRootView?.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(mRootView)
            }
        }
        return mRootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        StatusBarUtil.setTranslucentForImageViewInFragment(activity, 0, null)
        // Passing false clears the light-status-bar flag, so status icons are drawn light over the
        // translucent bar set just above.
        setLightStatusBarForM(false)
        val dm = resources.displayMetrics
        imageWidth = dm.widthPixels
        imageHeight = dm.heightPixels
        Fun1.setOnClickListener(this)
        Fun2.setOnClickListener(this)
        Fun3.setOnClickListener(this)
        Fun4.setOnClickListener(this)
        Fun5.setOnClickListener(this)
        Fun6.setOnClickListener(this)
        Fun7.setOnClickListener(this)
        Fun8.setOnClickListener(this)
        Fun9.setOnClickListener(this)
        Fun10.setOnClickListener(this)
        Fun11.setOnClickListener(this)
        Fun12.setOnClickListener(this)
        Fun13.setOnClickListener(this)
    }

    @TargetApi(Build.VERSION_CODES.M)
    fun setLightStatusBarForM(dark: Boolean) {
        val window = activity?.window
        if (window != null) {
            val decorView = window.decorView
            var systemUi = decorView.systemUiVisibility
            if (dark) {
                systemUi = systemUi or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                // ANDing with the inverted flag clears only that one bit and keeps every other
                // visibility flag. For example, a value with the light-bar and fullscreen bits set
                // keeps only the fullscreen bit.
                systemUi = systemUi and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
            decorView.systemUiVisibility = systemUi
        }
    }

}
