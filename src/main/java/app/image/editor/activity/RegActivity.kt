/*
 * Registration screen: the back icon finishes it, and clicks on the register button go to a
 * RegClickListener that is given this activity.
 */
package app.image.editor.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.TextView

import app.image.editor.R

/**
 * <p>description:注册页面</p>
 */
class RegActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reg)
        findViewById<ImageView>(R.id.finisIv).setOnClickListener { finish() }
        findViewById<TextView>(R.id.mRegBtn).setOnClickListener(RegClickListener(this))
    }
}
