/*
 * Shows a non-cancelable, untitled dialog with a message and a TextRoundProgress indicator over a
 * transparent window. setMsg stores the text in mMsg so text set before the view exists is applied
 * in onViewCreated, while setProgress needs the view already created. show and dismiss allow state
 * loss, so calling them after the host has saved its state does not throw.
 */
package app.image.editor.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import app.image.editor.R

/**
 * @description 自定义样式Dialog
 */
class ProgressDialog : DialogFragment() {

    private var mMsg: String = ""

    /**
     * @description 设置进度条进度
     */
    fun setProgress(progress: Int) {
        // Throws if the view does not exist yet; show commits asynchronously, so the view is not
        // ready right after show returns.
        view!!.findViewById<TextRoundProgress>(R.id.dialogTrp)
            .setProgress(progress)
    }

    /**
     * @description 设置对话框的提示信息
     */
    fun setMsg(msg: String = "请稍后...") {
        this.mMsg = msg
        // Without a view only mMsg changes, and onViewCreated applies it later.
        view?.findViewById<TextView>(R.id.dialogMsgTv)?.text = msg
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.run {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Requested before DialogFragment sets this view as the dialog content, after which
            // window features can no longer be requested.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        return inflater.inflate(R.layout.dialog_ls_progress, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false
        view.findViewById<TextView>(R.id.dialogMsgTv).text = mMsg
    }

    override fun show(manager: FragmentManager, tag: String) {
        try {
            // Sets the base class's private mDismissed and mShownByMe fields to false; if either
            // field is not found, the stack trace is printed and the transaction below still runs.
            val c = Class.forName("android.support.v4.app.DialogFragment")
            val dismissed = c.getDeclaredField("mDismissed")
            dismissed.isAccessible = true
            dismissed.set(this, false)
            val shownByMe = c.getDeclaredField("mShownByMe")
            shownByMe.isAccessible = true
            shownByMe.set(this, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val ft = manager.beginTransaction()
        ft.add(this, tag)
        // A plain commit throws IllegalStateException after onSaveInstanceState; this one does
        // not, but the add may be lost if that state is restored.
        ft.commitAllowingStateLoss()
    }

    override fun dismiss() {
        dismissAllowingStateLoss()
    }
}
