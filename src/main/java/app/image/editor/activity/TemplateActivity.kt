/*
 * Lists every puzzle layout from PuzzleUtils in a RecyclerView. Tapping an item stores that layout
 * in mPuzzlelayout and calls callAlbumForLansong with its area count. When a result with request
 * code 1 and non-null data arrives, it starts ProcessActivity with the layout type, the paths held
 * in mFiles, the piece count and the theme id. It then clears mFiles.
 */
package app.image.editor.activity

import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import app.image.editor.R
import app.image.editor.base.BaseActivity
import app.image.editor.widget.OnRecyclerItemClickListener
import app.image.editor.widget.puzzle.PuzzleLayout
import app.image.editor.widget.puzzle.adapter.PuzzleAdapter
import app.image.editor.widget.puzzle.slant.SlantPuzzleLayout
import app.image.editor.widget.puzzle.usage.slant.NumberSlantLayout
import app.image.editor.widget.puzzle.usage.straight.NumberStraightLayout
import app.image.editor.widget.puzzle.util.PuzzleUtils

import java.io.Serializable
import java.util.ArrayList

/**
 * 模板界面
 */
class TemplateActivity : BaseActivity() {
    private var mAdapter: PuzzleAdapter? = null
    /**
     * Holds the layout from the latest tap. onActivityResult reads it later, so a newer tap before
     * the result arrives changes what is sent.
     */
    private var mPuzzlelayout: PuzzleLayout? = null

    override fun initAllViews() {
        mAdapter = PuzzleAdapter()
        val recyclerView = findViewById<RecyclerView>(R.id.mTemplateRv)
        recyclerView.adapter = mAdapter
        // The full layout list is loaded once when the views are set up.
        mAdapter?.refreshData(PuzzleUtils.getAllPuzzleLayouts(), null)

    }

    override fun initViewsListener() {
        setStatusBarColor(Color.parseColor("#FFFFFF"))
        findViewById<RecyclerView>(R.id.mTemplateRv).addOnItemTouchListener(object : OnRecyclerItemClickListener(findViewById<RecyclerView>(R.id.mTemplateRv)) {
            override fun onItemClick(vh: RecyclerView.ViewHolder) {
                // The adapter position is read at tap time. A null result from the adapter simply
                // skips the album call.
                mPuzzlelayout = mAdapter?.getPuzzleLayout(vh.adapterPosition)
                val layout = mPuzzlelayout
                if (layout != null) {
                    callAlbumForLansong(layout.areaCount)
                }
            }

            // Long presses are deliberately ignored.
            override fun onItemLongClick(vh: RecyclerView.ViewHolder) {

            }
        })
        findViewById<ImageView>(R.id.mFinisIv)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun setLayoutResourceId(): Int {
        return R.layout.activity_lansong_template
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result without a data Intent returns early, whatever its code, and mFiles is left
        // untouched.
        if (null == data) {
            return
        }
        if (requestCode == 1) {
            val intent = Intent(this, ProcessActivity::class.java)
            // Type 0 marks a slant layout. Every other case gets type 1, including a null
            // mPuzzlelayout.
            if (mPuzzlelayout is SlantPuzzleLayout) {
                intent.putExtra("type", 0)
            } else {
                intent.putExtra("type", 1)
            }
            // The theme id defaults to 0. Only the two number layout classes supply their own
            // theme.
            var themeId = 0
            if (mPuzzlelayout is NumberSlantLayout) {
                themeId = (mPuzzlelayout as NumberSlantLayout).theme
            } else if (mPuzzlelayout is NumberStraightLayout) {
                themeId = (mPuzzlelayout as NumberStraightLayout).theme
            }

            val list = ArrayList<String>()
            for (file in mFiles) {
                list.add(file.absolutePath)
            }
            intent.putStringArrayListExtra("photo_path", list)

            // The area count is boxed as Serializable. It is put as null when no layout was
            // selected.
            intent.putExtra("piece_size", mPuzzlelayout?.areaCount as Serializable?)

            intent.putExtra("theme_id", themeId)
            startActivity(intent)
            // Clearing after the launch means the next album pick starts from an empty list.
            mFiles.clear()
        }
    }
}
