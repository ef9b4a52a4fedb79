/*
 * Get and put over one private preferences file, where the runtime type of the value or of the
 * default picks the accessor. A key must therefore be read with a default of the type it was
 * stored as, or SharedPreferences throws ClassCastException. Unsupported types throw
 * IllegalArgumentException.
 */
package app.image.editor.util

import android.content.Context

import com.blankj.utilcode.util.Utils

/**
 * 本地保存简单数据：一个文件 share_data，按值的类型存取（String、Int、Boolean、Float、Long）
 */
object SharedPreferencesUtils {
    /**
     * Looks up the file through the app context on every call.
     */
    private fun sp() = Utils.getApp().getSharedPreferences("share_data", Context.MODE_PRIVATE)

    fun putData(key: String, value: Any) {
        val editor = sp().edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> throw IllegalArgumentException("unsupported type: " + value.javaClass)
        }
        // apply writes to disk in the background, but getData sees the new value at once.
        editor.apply()
    }

    fun getData(key: String, defValue: Any): Any {
        val sp = sp()
        // getString may return null, so the String branch falls back to the default.
        return when (defValue) {
            is String -> sp.getString(key, defValue) ?: defValue
            is Int -> sp.getInt(key, defValue)
            is Boolean -> sp.getBoolean(key, defValue)
            is Float -> sp.getFloat(key, defValue)
            is Long -> sp.getLong(key, defValue)
            else -> throw IllegalArgumentException("unsupported type: " + defValue.javaClass)
        }
    }
}
