/*
 * Gives the update APK's location, which is the public Downloads directory with a trailing slash
 * plus a fixed file name. It also sets the update image for the three known package names.
 */
package app.image.editor

import android.os.Environment
import android.widget.ImageView

import com.blankj.utilcode.util.AppUtils

/**
 * 更新包的保存位置与更新页的图片
 */
object MJConfig {
    /**
     * A getter, so the path is read again on every access.
     */
    val APK_PATH: String
        get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path + "/"
    const val mjApkName = "update.apk"

    /**
     * 按包名选图片（同登录页的 logo），其它包名保持布局里的图片
     */
    fun setUpdateBg(iv: ImageView) {
        iv.setImageResource(
            when (AppUtils.getAppPackageName()) {
                "com.jk1.imagenew" -> R.mipmap.jiekou1_logo
                "com.jk2.imagenew" -> R.mipmap.jiekou2_logo
                "com.jk3.imagenew" -> R.mipmap.jiekou3_logo
                else -> return
            }
        )
    }
}
