/*
 * Handles the register button. It validates input with checkAccount, which login also uses, then
 * shows a loading tip and a success tip. Each tip is dismissed 1.5 seconds later from a
 * GlobalScope coroutine. The "login" flag is written at once, before either tip closes. After the
 * success delay the activity returns RESULT_OK and finishes.
 */
package app.image.editor.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText

import app.image.editor.R
import app.image.editor.util.SharedPreferencesUtils

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.xinlan.imageeditlibrary.ToastUtils

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 注册按钮点击事件
 */
internal class RegClickListener(private val activity: RegActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Invalid input stops here, before any dialog appears or any flag is saved.
        if (!checkAccount(activity)) return

        val mLoadTipDialog = QMUITipDialog.Builder(activity)
                .setTipWord("请稍后") //设置tip为"请稍后"
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING) //设置tip图标为加载图标
                .create() //创建一个tip
        mLoadTipDialog?.show()//展示tip
        //1.5秒后关闭tip（页面已关闭时其窗口已随之移除）
        GlobalScope.launch {
            delay(1500)
            // Dismissal is posted to the UI thread because the coroutine resumes off it. It is
            // skipped when the activity is already destroyed.
            activity.runOnUiThread { if (!activity.isDestroyed) mLoadTipDialog?.dismiss() }
        }

        //本地保存
        SharedPreferencesUtils.putData("login", true)

        val mSuccessTipDialog = QMUITipDialog.Builder(activity)
                .setTipWord("注册成功") //设置tip为"注册成功"
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS) //设置tip图标为成功图标
                .create() //创建一个tip
        mSuccessTipDialog?.show()//展示tip
        GlobalScope.launch {
            delay(1500)
            activity.runOnUiThread { if (!activity.isDestroyed) mSuccessTipDialog?.dismiss() }
            // An empty Intent is returned with RESULT_OK, so the caller gets a success code but no
            // extras.
            activity.setResult(Activity.RESULT_OK, Intent())
            activity.finish()
        }
    }
}

/**
 * 检查输入的账号与密码（注册与登录共用），有误时提示并返回 false
 */
internal fun checkAccount(activity: Activity): Boolean {
    // Checks run in a fixed order and return at the first failure with a toast. The order is an
    // empty account, then a length other than exactly 11 characters, then an empty password. For
    // example, a 10-character account such as "1380013800" shows the phone-number toast, and the
    // password is never read.
    val account = activity.findViewById<EditText>(R.id.mOverallLoginAccountEt).text.toString()
    if (TextUtils.isEmpty(account)) {
        ToastUtils.showShort(activity, "请输入账号")
        return false
    }
    if (account.length != 11) {
        ToastUtils.showShort(activity, "请正确输入手机号码")
        return false
    }
    val password = activity.findViewById<EditText>(R.id.mOverallLoginPasswordEt).text.toString()
    if (TextUtils.isEmpty(password)) {
        ToastUtils.showShort(activity, "请输入密码")
        return false
    }
    return true
}
