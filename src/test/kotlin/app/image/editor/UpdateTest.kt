/*
 * Tests the update screen's download against a local HTTP server that serves 200,000 random bytes.
 * A path with no handler must end in a toast that mentions 404. The served path must leave the
 * same bytes in the app's APK file, the progress bar at 100, and an install intent through the
 * FileProvider with read permission granted.
 */
package app.image.editor

import android.content.Intent
import android.support.v4.content.FileProvider
import android.widget.ProgressBar
import app.image.editor.activity.UpdateActivity
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.File
import java.net.InetSocketAddress
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    @Test
    fun downloadsAndInstalls() {
        // One storage root for the public folders and FileProvider, as on a device; FileProvider caches the run's first
        ShadowEnvironment.setExternalStorageDirectory(File(MJConfig.APK_PATH).parentFile!!.toPath())
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val apk = Random.nextBytes(200_000)
        // Port 0 lets the system choose a free port, which is read back from s.address when the
        // URL is built.
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/new.apk") { it.sendResponseHeaders(200, apk.size.toLong()); it.responseBody.use { o -> o.write(apk) } }
        s.start()
        fun update(path: String, done: (UpdateActivity) -> Boolean): UpdateActivity {
            val i = Intent().putExtra("url", "http://127.0.0.1:${s.address.port}$path")
            val a = Robolectric.buildActivity(UpdateActivity::class.java, i).setup().get()
            // Polls up to 100 times. Each Ui.idle(100) sleeps 400 ms and then drains the main
            // looper, so a run gives up after about 40 s.
            repeat(100) { if (!done(a)) Ui.idle(100) }
            assertTrue(done(a))
            return a
        }
        try {
            update("/gone.apk") { ShadowToast.getTextOfLatestToast() != null }
            assertTrue(ShadowToast.getTextOfLatestToast().contains("404"))
            var i: Intent? = null
            // nextStartedActivity hands out each intent only once. The first one seen is kept in i
            // so that later polls do not replace it with null.
            val a = update("/new.apk") { i = i ?: shadowOf(it).nextStartedActivity; i != null }
            val f = File(MJConfig.APK_PATH, MJConfig.mjApkName)
            assertArrayEquals(apk, f.readBytes())
            assertEquals(100, a.findViewById<ProgressBar>(R.id.mUpdatePb).progress)
            assertEquals(Intent.ACTION_VIEW, i!!.action)
            assertEquals("application/vnd.android.package-archive", i!!.type)
            assertEquals(FileProvider.getUriForFile(a, "app.image.editor.fileprovider", f), i!!.data)
            assertTrue(i!!.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            s.stop(0)
        }
    }
}
