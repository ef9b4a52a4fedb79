/*
 * Writes a bitmap as a JPEG named by the current millisecond into the app cache and returns its
 * path, ready to be copied into DCIM.
 */
package app.image.editor.util

import android.graphics.Bitmap

import com.blankj.utilcode.util.Utils

import java.io.File
import java.io.FileOutputStream

object BitmapUtil {
    /**
     * 把图片存为 JPEG（质量 100）到应用缓存目录，以时间命名，返回路径
     */
    fun saveBitmapFile(bitmap: Bitmap?): String {
        val file = File(Utils.getApp().cacheDir, "${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return file.path
    }
}
