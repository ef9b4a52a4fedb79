package app.image.editor.activity

import android.text.TextUtils
import android.view.View
import android.widget.EditText

import app.image.editor.R

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.xinlan.imageeditlibrary.ToastUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 登录按钮点击事件
 */
internal class LoginClickListener(private val activity: LoginActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val account = activity.findViewById<EditText>(R.id.mOverallLoginAccountEt).text.toString()
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showShort(activity, "请输入账号")
            return
        }
        if (account.length != 11) {
            ToastUtils.showShort(activity, "请正确输入手机号码")
            return
        }
        val password = activity.findViewById<EditText>(R.id.mOverallLoginPasswordEt).text.toString()
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort(activity, "请输入密码")
            return
        }

        val tip = QMUITipDialog.Builder(activity)
                .setTipWord("登录成功")
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .create()
        tip.show()
        GlobalScope.launch(Dispatchers.Main) { activity.dismissAndOpenHome(tip) }
    }
}
