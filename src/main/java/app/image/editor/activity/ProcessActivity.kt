package app.image.editor.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View

import app.image.editor.R
import app.image.editor.base.BaseActivity
import app.image.editor.util.BitmapUtil
import app.image.editor.util.FileUtil
import app.image.editor.widget.puzzle.PuzzleView
import app.image.editor.widget.puzzle.util.PuzzleUtils

import com.xinlan.imageeditlibrary.editimage.utils.BitmapUtils

import java.io.File

/**
 * 拼图界面: the pictures composed into the template chosen in TemplateActivity.
 */
class ProcessActivity : BaseActivity() {
    private lateinit var mPuzzleView: PuzzleView

    override fun initAllViews() {
        mPuzzleView = findViewById(R.id.mPuzzleView)
    }

    override fun initViewsListener() {
        setStatusBarColor(Color.parseColor("#FFFFFF"))
        findViewById<View>(R.id.mFinisIv).setOnClickListener { finish() }
        findViewById<View>(R.id.mSaveTv).setOnClickListener {
            val path = FileUtil.copyFileToDCIM(BitmapUtil.saveBitmapFile(mPuzzleView.toBitmap()))
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(path))))
            showQQTipDialog("保存成功")
        }
    }

    override fun setLayoutResourceId(): Int {
        return R.layout.activity_process
    }

    override fun getAttribute(intent: Intent) {
        // piece_size is put as a Serializable Int; the extras keep it as an Integer, so getIntExtra reads it.
        mPuzzleView.puzzle = PuzzleUtils.getPuzzleLayout(
            intent.getIntExtra("type", 1), intent.getIntExtra("piece_size", 0), intent.getIntExtra("theme_id", 0)
        )
        mPuzzleView.bitmaps = intent.getStringArrayListExtra("photo_path").orEmpty().mapNotNull {
            // sampled down while both sides stay at 1080 px or more, the size the puzzle is saved at
            BitmapUtils.getSampledBitmap(it, 1080, 1080)
        }
    }
}
