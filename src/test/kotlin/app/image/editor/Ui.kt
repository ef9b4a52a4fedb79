package app.image.editor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Test helpers: start screens as the app starts them, tap, wait for the app's timed tips. */
object Ui {
    /** The activity that the manifest's MAIN/LAUNCHER intent names, started. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val name = app.packageManager.queryIntentActivities(main, 0)[0].activityInfo.name
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(name) as Class<Activity>, main).setup().get()
    }

    /** The activity that [from] started last, checked to be [cls] and started in turn. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Lets background work and tips with delays run (with slack for a busy machine), then the main thread's queue. */
    fun idle(ms: Long = 0) {
        if (ms > 0) Thread.sleep(ms + 300)
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView && v.text.isNotEmpty() -> listOf(v.text.toString())
        else -> emptyList()
    }

    fun tap(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)

    fun tapText(a: Activity, text: String) =
        find(a.window.decorView) { it is TextView && it.text.toString() == text }!!.performClick()

    fun find(v: View, match: (View) -> Boolean): View? =
        if (match(v)) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), match) } }

    /** A picture file in a public folder, as the device's gallery would hold it. */
    fun picture(name: String, w: Int = 40, h: Int = 30, folder: String = Environment.DIRECTORY_DCIM): File {
        val file = File(Environment.getExternalStoragePublicDirectory(folder), name)
        file.parentFile!!.mkdirs()
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(0xFF336699.toInt())
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
