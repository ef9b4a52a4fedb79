package app.image.editor.activity

import android.graphics.Color
import app.image.editor.R
import app.image.editor.base.BaseActivity
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.xinlan.imageeditlibrary.ToastUtils
import kotlinx.android.synthetic.main.activity_yijian.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class YijianActivity : BaseActivity() {
    override fun initAllViews() {
        setStatusBarColor(Color.parseColor("#FFFFFF"))
    }

    override fun initViewsListener() {
        mFinisIv.setOnClickListener {
            finish()
        }

        mPublishTv.setOnClickListener {
            val builder = QMUITipDialog.Builder(this)
                    .setTipWord("请稍后")
            builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            val dialog = builder.create()
            dialog.show()
            // The coroutine is not tied to this activity, so it still runs after finish(); the
            // dialog is dismissed after a fixed 1500 ms wait, not on any real result, unless the
            // screen is already closed and took its windows with it.
            GlobalScope.launch {
                delay(1500)
                // Code after delay() runs off the main thread here, so the dismiss and the toast are
                // posted back to the UI thread.
                runOnUiThread {
                    if (!isDestroyed) dialog.dismiss()
                    ToastUtils.showShort(this@YijianActivity, "我们会在第一时间联系您")
                }
            }
        }
    }

    override fun setLayoutResourceId(): Int {
        return R.layout.activity_yijian
    }
}
