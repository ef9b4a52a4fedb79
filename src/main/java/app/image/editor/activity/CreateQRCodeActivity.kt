/*
 * Turns typed text into a 500 × 500 QR code and saves it to the gallery. The listener hook
 * registers this activity as the click handler for three views, and onClick dispatches on the view
 * id. The create branch keeps the bitmap in a field so the save branch can write it out. Saving
 * writes a JPEG to the cache, copies it into DCIM, and broadcasts a media scan of the copy.
 */
package app.image.editor.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import app.image.editor.R
import app.image.editor.base.BaseActivity
import app.image.editor.util.BitmapUtil
import app.image.editor.util.FileUtil

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

import java.io.File

/**
 * <p>description:生成二维码并保存到相册</p>
 */
class CreateQRCodeActivity : BaseActivity() {
    /**
     * Stays null until the first successful create, so saving before that only shows a toast.
     */
    private var mQrBitmap: Bitmap? = null

    override fun setLayoutResourceId() = R.layout.activity_qrcode

    override fun initAllViews() {}

    override fun initViewsListener() {
        findViewById<View>(R.id.mFinisIv).setOnClickListener(this)
        findViewById<View>(R.id.mCreateTv).setOnClickListener(this)
        findViewById<View>(R.id.mSaveTv).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mFinisIv -> finish()
            R.id.mCreateTv -> {
                val text = findViewById<EditText>(R.id.mQrContentEt).text.toString()
                if (TextUtils.isEmpty(text)) {
                    showToast("请输入内容")
                    return
                }
                val size = 500
                // The UTF-8 hint lets non-ASCII text such as Chinese round-trip through a reader;
                // the matrix is requested at 500 × 500 pixels.
                val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size,
                    mapOf(EncodeHintType.CHARACTER_SET to "UTF-8"))
                // Row-major fill: index it maps to column it % size and row it / size, so index
                // 501 is x 1, y 1. Set modules become black.
                val pixels = IntArray(size * size) { if (matrix[it % size, it / size]) Color.BLACK else Color.WHITE }
                mQrBitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
                findViewById<ImageView>(R.id.mQrIv).setImageBitmap(mQrBitmap)
            }
            R.id.mSaveTv -> {
                if (mQrBitmap == null) {
                    showToast("请先生成二维码")
                    return
                }
                // The JPEG goes to the app cache first and is then copied under DCIM; the returned
                // path is the copy's.
                val copy = FileUtil.copyFileToDCIM(BitmapUtil.saveBitmapFile(mQrBitmap))
                // Asks the media scanner to index the copy so gallery apps list it.
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(copy))))
                showQQTipDialog("保存成功")
            }
        }
    }
}
