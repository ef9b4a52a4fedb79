/*
 * Bottom-tab home that keeps both pages added to one container and switches between them by
 * showing one and hiding the other, so neither is recreated on a tab change. The fragments are
 * tagged "home" and "my" so they can be found again after the activity is rebuilt.
 */
package app.image.editor.activity

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.widget.TextView

import app.image.editor.R
import app.image.editor.fragment.HomeFragmentNew
import app.image.editor.fragment.MyFragment

/**
 * <p>description:首页：底部两个标签切换 首页 / 我的</p>
 */
class HomeActivity : AppCompatActivity() {
    private lateinit var mHome: Fragment
    private lateinit var mMy: Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // 重建时 FragmentManager 已恢复两个页面，按 tag 取回而不再添加
        val fm = supportFragmentManager
        mHome = fm.findFragmentByTag("home") ?: HomeFragmentNew()
        mMy = fm.findFragmentByTag("my") ?: MyFragment()
        // Only a fresh start adds the fragments; after recreation the lookups above returned the
        // restored instances, which are already in the container.
        if (savedInstanceState == null) {
            fm.beginTransaction().add(R.id.homeContainer, mHome, "home").add(R.id.homeContainer, mMy, "my").commit()
        }
        findViewById<TextView>(R.id.tabHome).setOnClickListener { selectTab(true) }
        findViewById<TextView>(R.id.tabMy).setOnClickListener { selectTab(false) }
        // A fresh start selects home. After recreation, home is selected if the restored "my" page
        // was hidden and "my" otherwise, so the visible tab survives rotation.
        selectTab(mMy.isHidden || savedInstanceState == null)
    }

    /**
     * true shows mHome and hides mMy, false does the reverse; the labels are updated in the same
     * call so the tab and the page agree.
     */
    private fun selectTab(home: Boolean) {
        supportFragmentManager.beginTransaction()
            .show(if (home) mHome else mMy).hide(if (home) mMy else mHome).commit()
        markTab(R.id.tabHome, home)
        markTab(R.id.tabMy, !home)
    }

    /**
     * The selected tab turns colorPrimary and the other turns gray.
     */
    private fun markTab(id: Int, selected: Boolean) {
        val tab = findViewById<TextView>(id)
        tab.isSelected = selected
        tab.setTextColor(if (selected) ContextCompat.getColor(this, R.color.colorPrimary) else Color.GRAY)
    }
}
