/*
 * Settings-style tab screen whose text rows open feedback and about screens, show a timed loading
 * dialog, clear the app cache, or log out. onCreateView reuses one cached root view across view
 * recreations, and onActivityCreated then wires the rows to the single onClick handler and picks a
 * logo by package name. Each loading dialog is shown on the UI thread and dismissed from a
 * GlobalScope coroutine after a fixed delay, going back to the UI thread with runOnUiThread.
 * Logging out clears the "login" flag in SharedPreferencesUtils before the delay, then opens
 * LoginActivity.
 */
package app.image.editor.fragment

import android.annotation.TargetApi
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import app.image.editor.activity.GuanyuActivity
import app.image.editor.activity.LoginActivity
import app.image.editor.activity.YijianActivity
import app.image.editor.util.SharedPreferencesUtils
import com.blankj.utilcode.util.AppUtils
import com.jk2.imagenew.R
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * @Description: 关于我
 */
class MyFragment : Fragment(), View.OnClickListener {

    /**
     * Root view kept for the lifetime of the fragment instance, so later onCreateView calls reuse
     * the inflated layout instead of inflating it again.
     */
    private var mRootView: View? = null

    /**
     * Dispatches on the clicked view's id; a null view or an id with no branch here does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mYijianfankuiTv -> {
                activity?.startActivity(Intent(activity, YijianActivity::class.java))
            }
            R.id.mJianchagengxinTv -> {
                val tipDialog = QMUITipDialog.Builder(activity)
                    .setTipWord("请稍后")
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .create()
                tipDialog.show()
                // The coroutine runs off the main thread, so the dismiss is posted back with
                // runOnUiThread; the isDestroyed check skips it for a destroyed activity, and a
                // null activity skips it entirely.
                GlobalScope.launch {
                    delay(1000)
                    activity?.run { runOnUiThread { if (!isDestroyed) tipDialog.dismiss() } }
                }
            }
            R.id.mHuancunqingliTv -> {
                val tipDialog = QMUITipDialog.Builder(activity)
                    .setTipWord("清理中")
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .create()
                tipDialog.show()
                // Crops and covers are written to the cache folder; its contents are deleted.
                activity?.cacheDir?.listFiles()?.forEach { it.deleteRecursively() }
                // Deletion runs synchronously on the UI thread before this timer starts, so the
                // dialog closes one second after the last file is removed; a null result from
                // listFiles leaves nothing to delete.
                GlobalScope.launch {
                    delay(1000)
                    activity?.run { runOnUiThread { if (!isDestroyed) tipDialog.dismiss() } }
                }
            }
            R.id.mGuanyuTv -> {
                startActivity(Intent(activity, GuanyuActivity::class.java))
            }
            R.id.mLoginOutTv -> {
                val tipDialog = QMUITipDialog.Builder(activity)
                    .setTipWord("退出中")
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .create()
                tipDialog.show()
                // The flag is written at once, so the user is logged out even if the screen goes
                // away during the 1500 ms wait.
                SharedPreferencesUtils.putData("login", false)
                GlobalScope.launch {
                    delay(1500)
                    activity?.run { runOnUiThread { if (!isDestroyed) tipDialog.dismiss() } }
                    // Posted after the dismiss, so in the UI queue the dialog closes before the
                    // login screen is started.
                    activity?.runOnUiThread {
                        startActivity(Intent(activity, LoginActivity::class.java))
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setLightStatusBarForM(true)
        // A View can have only one parent; the cached root may still sit in the old container, and
        // returning it there would make the later addView throw IllegalStateException.
        if (mRootView != null) {  //因为调用了onDestroy()所以得再次获取布局
            val parent = mRootView!!.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(mRootView)
            }
        } else {  //加载布局文件
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            mRootView = inflater.inflate(app.image.editor.R.layout.fragment_my, container, false)
        }

        return mRootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // view is the root returned by onCreateView, so these non-null assertions hold while the
        // fragment has a view.
        view!!.findViewById<TextView>(app.image.editor.R.id.mYijianfankuiTv).setOnClickListener(this)
        view!!.findViewById<TextView>(app.image.editor.R.id.mJianchagengxinTv).setOnClickListener(this)
        view!!.findViewById<TextView>(app.image.editor.R.id.mHuancunqingliTv).setOnClickListener(this)
        view!!.findViewById<TextView>(app.image.editor.R.id.mLoginOutTv).setOnClickListener(this)
        view!!.findViewById<TextView>(app.image.editor.R.id.mGuanyuTv).setOnClickListener(this)
        view!!.findViewById<TextView>(app.image.editor.R.id.mVersionTv).setOnClickListener(this)
        view!!.findViewById<TextView>(app.image.editor.R.id.mGuanyuTv).setOnClickListener(this)

        // Chooses the header logo from the running app's package name; any other package keeps the
        // image set in the layout.
        when(AppUtils.getAppPackageName()){
            "com.jk1.imagenew"->{
                view!!.findViewById<ImageView>(app.image.editor.R.id.logoIv).setImageResource(app.image.editor.R.mipmap.jiekou1_logo)
            }
            "com.jk2.imagenew"->{
                view!!.findViewById<ImageView>(app.image.editor.R.id.logoIv).setImageResource(app.image.editor.R.mipmap.jiekou2_logo)
            }
            "com.jk3.imagenew"->{
                view!!.findViewById<ImageView>(app.image.editor.R.id.logoIv).setImageResource(app.image.editor.R.mipmap.jiekou3_logo)
            }
        }
    }

    /**
     * 设置状态栏样式【android6.0 或更高版本】
     * @param dark whether the status bar icons are dark
     */
    @TargetApi(Build.VERSION_CODES.M)
    fun setLightStatusBarForM(dark: Boolean) {
        // Returns without change when the fragment is not attached to an activity.
        val window: Window = activity?.window ?: return
        val decor = window.decorView
        // Starting from the current flags and changing one bit keeps every other system UI flag,
        // such as fullscreen, as it was.
        val oldVis = decor.systemUiVisibility
        var newVis = oldVis
        if (dark) {
            newVis = oldVis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            // and with inv() clears only the light-status-bar bit; for example, flags holding
            // fullscreen plus light status bar end up with fullscreen alone.
            newVis = newVis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        decor.systemUiVisibility = newVis
    }
}
