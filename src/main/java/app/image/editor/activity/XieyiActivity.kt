/*
 * Agreement screen built on BaseActivity. It supplies its layout, needs no extra view setup, and
 * only makes the back icon finish the screen.
 */
package app.image.editor.activity

import android.view.View
import android.widget.ImageView

import app.image.editor.R
import app.image.editor.base.BaseActivity

/**
 * 协议界面
 */
class XieyiActivity : BaseActivity() {
    override fun setLayoutResourceId(): Int {
        return R.layout.activity_xieyi
    }

    override fun initAllViews() {

    }

    override fun initViewsListener() {
        // The back icon is the only interactive control wired here.
        findViewById<ImageView>(R.id.mFinisIv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

}
