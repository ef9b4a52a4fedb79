/*
 * Offers a text field for a web address. The close icon finishes the screen, and the next button
 * starts V2Activity with the typed text as the "url" extra.
 */
package app.image.editor.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import app.image.editor.R
import app.image.editor.V2Activity

/**
 * <p>description:网页界面</p>
 */
class WangYeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wangye)
        findViewById<ImageView>(R.id.mFinisIv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })


        findViewById<TextView>(R.id.mNextMoveTv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@WangYeActivity, V2Activity::class.java)
                // The text is read at click time and passed exactly as typed. An empty or
                // malformed entry is sent unchanged.
                intent.putExtra("url", findViewById<EditText>(R.id.mWangyeUrlEt).text.toString())
                startActivity(intent)
            }
        })
    }
}
