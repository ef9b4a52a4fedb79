/*
 * Login button handler: it returns early when checkAccount fails. Otherwise it shows a success tip
 * and passes it to dismissAndOpenHome, which Dispatchers.Main runs on the UI thread after onClick
 * returns, with the tip already showing.
 */
package app.image.editor.activity

import android.view.View

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 登录按钮点击事件：与注册相同的检查，成功后提示并进入首页
 */
internal class LoginClickListener(private val activity: LoginActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!checkAccount(activity)) return

        val tip = QMUITipDialog.Builder(activity)
                .setTipWord("登录成功")
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .create()
        tip.show()
        GlobalScope.launch(Dispatchers.Main) { activity.dismissAndOpenHome(tip) }
    }
}
