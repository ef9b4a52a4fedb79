/*
 * Downloads an update package from the "url" extra with OkGo into MJConfig.APK_PATH under
 * MJConfig.mjApkName. A progress bar advances as bytes arrive. On success it hands the file to the
 * system package installer, and on failure it shows the response message as a toast. The screen
 * background is set through MJConfig before the download starts.
 */
package app.image.editor.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.content.FileProvider
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.ProgressBar

import app.image.editor.MJConfig
import app.image.editor.R

import com.blankj.utilcode.util.AppUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.xinlan.imageeditlibrary.ToastUtils

import java.io.File

/**
 * 下载并安装更新包
 */
class UpdateActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update)
        val downUrl = intent.getStringExtra("url")
        MJConfig.setUpdateBg(findViewById<ImageView>(R.id.mUpdateBg))
        updateApk(downUrl)
    }

    private fun updateApk(downUrl: String) {
        OkGo.get<File>(downUrl)
                .tag(false)
                .execute(object : FileCallback(MJConfig.APK_PATH, MJConfig.mjApkName) {
                    // response.body() is the downloaded file, saved by FileCallback at the
                    // configured path and name.
                    override fun onSuccess(response: Response<File>) {
                        installApk(response.body())
                    }

                    override fun onError(response: Response<File>) {
                        super.onError(response)
                        ToastUtils.showShort(this@UpdateActivity, response.message())
                    }

                    override fun downloadProgress(progress: Progress) {
                        super.downloadProgress(progress)
                        // The fraction runs from 0 to 1 and is scaled to a whole percentage. For
                        // example, 0.374 becomes 37.4 and rounds to 37.
                        val fraction = Math.round(progress.fraction * 100)
                        findViewById<ProgressBar>(R.id.mUpdatePb).progress = fraction
                    }
                })
    }

    private fun installApk(apk: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        val type = "application/vnd.android.package-archive"
        // Below Android 7.0 a plain file Uri is used. From 7.0 on, a content Uri is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            val uri = Uri.fromFile(apk)
            intent.setDataAndType(uri, type)
        } else {//解决7.0以上安装包无法读写文件问题
            // The authority is the package name plus ".fileprovider", so it must match the
            // FileProvider authority declared for the app.
            val uri = FileProvider.getUriForFile(this, AppUtils.getAppPackageName()+".fileprovider", apk)
            intent.setDataAndType(uri, type)
            // The read grant lets the installer open the content Uri that this app owns.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // The new-task flag starts the installer in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }
}
