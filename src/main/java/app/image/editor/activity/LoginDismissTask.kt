/*
 * Waits 1.5 seconds, closes the given tip dialog, saves the "login" flag, opens HomeActivity and
 * finishes LoginActivity.
 */
package app.image.editor.activity

import android.content.Intent

import app.image.editor.util.SharedPreferencesUtils

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import kotlinx.coroutines.delay

/**
 * 1.5秒后关闭提示框，保存登录状态并进入首页
 */
internal suspend fun LoginActivity.dismissAndOpenHome(dialog: QMUITipDialog) {
    delay(1500)
    // Only the dismiss is skipped for a destroyed activity. The flag, the start of HomeActivity
    // and finish still run.
    if (!isDestroyed) dialog.dismiss()
    SharedPreferencesUtils.putData("login", true)
    //打开首页
    startActivity(Intent(this, HomeActivity::class.java))
    finish()
}
