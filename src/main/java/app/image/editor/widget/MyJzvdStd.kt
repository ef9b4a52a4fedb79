/*
 * JzvdStd subclass with the two standard view constructors. Its release tears down all players if
 * this one is the current player, and resets only itself otherwise.
 */
package app.image.editor.widget

import android.content.Context
import android.util.AttributeSet

import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

/**
 * 播放器：JzvdStd 7.0.5 没有实例的 release()，这里补上
 */
class MyJzvdStd : JzvdStd {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * 停止并释放：正在播放的是它时用 releaseAllVideos()（同时清掉 CURRENT_JZVD），否则 reset()
     */
    fun release() {
        if (Jzvd.CURRENT_JZVD === this) Jzvd.releaseAllVideos() else reset()
    }
}
