/*
 * Shows the login screen. It swaps the logo according to the installed package name. It then wires
 * four controls: the close icon finishes, the login button delegates to LoginClickListener, the
 * sign-up text opens RegActivity, and the bottom area opens XieyiActivity. Nothing is stored here.
 */
package app.image.editor.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.image.editor.R

import com.blankj.utilcode.util.AppUtils
import com.zhy.android.percent.support.PercentLinearLayout

/**
 * <p>description:登录页面</p>
 */
class LoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // The when has no else branch, so any other package name keeps whatever icon the layout
        // declares for iconView.
        when (AppUtils.getAppPackageName()) {
            "com.jk1.imagenew" -> findViewById<ImageView>(R.id.iconView).setImageResource(R.mipmap.jiekou1_logo)
            "com.jk2.imagenew" -> findViewById<ImageView>(R.id.iconView).setImageResource(R.mipmap.jiekou2_logo)
            "com.jk3.imagenew" -> findViewById<ImageView>(R.id.iconView).setImageResource(R.mipmap.jiekou3_logo)
        }

        findViewById<ImageView>(R.id.finisIv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // This activity is passed into the listener so that it can reach the screen's views and
        // context.
        findViewById<TextView>(R.id.mOverallLoginBtn).setOnClickListener(LoginClickListener(this))
        findViewById<TextView>(R.id.mOverallLoginSignInTv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@LoginActivity, RegActivity::class.java))
            }
        })
        // The whole bottom layout is clickable, not just one text inside it, and a tap opens the
        // agreement screen.
        findViewById<PercentLinearLayout>(R.id.login_bottom).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@LoginActivity, XieyiActivity::class.java))
            }
        })
    }
}
