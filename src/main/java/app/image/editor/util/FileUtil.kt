/*
 * Turns picker Uris into file paths and copies images into the public DCIM folder. For content
 * Uris it first tries the MediaStore DATA column. When the provider gives no usable value, it
 * copies the stream into the cache instead. Other schemes use the Uri path directly.
 */
package app.image.editor.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore

import java.io.File

object FileUtil {
    /**
     * file:// 直接取路径；content:// 取 _data 列，没有则把内容复制到缓存目录
     */
    fun getFileByUri(uri: Uri, context: Context?): File =
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) File(getFilePathByUri(context!!, uri)) else File(uri.path!!)

    fun getFilePathByUri(context: Context, uri: Uri?): String {
        if (uri!!.scheme != ContentResolver.SCHEME_CONTENT) return uri.path!!
        val data = MediaStore.MediaColumns.DATA
        context.contentResolver.query(uri, arrayOf(data), null, null, null)?.use {
            val i = it.getColumnIndex(data)
            // Returns only when the column exists, a first row exists and its value is non-null;
            // every other case falls through to copying.
            if (i >= 0 && it.moveToFirst() && !it.isNull(i)) return it.getString(i)
        }
        // A millisecond prefix keeps cache copies apart, for example 12345_photo.jpg.
        val file = File(context.cacheDir, "${System.currentTimeMillis()}_${uri.lastPathSegment}")
        context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        return file.path
    }

    /**
     * 复制到相册目录（DCIM），重名时加时间前缀，返回副本路径
     */
    fun copyFileToDCIM(path: String): String {
        val src = File(path)
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        // Creates DCIM if it is absent and does nothing if it exists.
        dir.mkdirs()
        var copy = File(dir, src.name)
        // Retries only once: a clash on the plain name gets a millisecond prefix, and copyTo
        // without overwrite throws if that name is taken too.
        if (copy.exists()) copy = File(dir, "${System.currentTimeMillis()}_${src.name}")
        src.copyTo(copy)
        return copy.path
    }
}
