/*
 * About screen: it shows the package-specific logo from MJConfig, with other packages keeping the
 * layout image, and a version line built from this package's versionName. The close icon finishes
 * it.
 */
package app.image.editor.activity

import android.widget.ImageView
import android.widget.TextView

import app.image.editor.MJConfig
import app.image.editor.R
import app.image.editor.base.BaseActivity

/**
 * <p>description:关于：logo、应用名、版本</p>
 */
class GuanyuActivity : BaseActivity() {
    override fun setLayoutResourceId() = R.layout.activity_guanyu

    override fun initAllViews() {
        // 按包名换 logo，与更新页同一套图片
        MJConfig.setUpdateBg(findViewById(R.id.logoIv))
        findViewById<TextView>(R.id.mVersionTv).text =
            "版本 " + packageManager.getPackageInfo(packageName, 0).versionName
    }

    override fun initViewsListener() {
        findViewById<ImageView>(R.id.mFinisIv).setOnClickListener { finish() }
    }
}
