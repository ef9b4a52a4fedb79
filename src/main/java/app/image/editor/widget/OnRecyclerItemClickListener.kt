/*
 * Turns touches on a RecyclerView into item tap and long-press callbacks for subclasses, each
 * given the ViewHolder under the touch point. onInterceptTouchEvent passes every event to a
 * GestureDetectorCompat and always returns false, so the RecyclerView and its children still
 * receive and handle them, scrolling included. When needClickEffect is set, each touch-down
 * repaints the list with the mRvColor color resource and gives the touched item the id drawable as
 * its background.
 */
package app.image.editor.widget

import android.support.v4.content.ContextCompat
import android.support.v4.view.GestureDetectorCompat
import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.MotionEvent
import app.image.editor.R

abstract class OnRecyclerItemClickListener(private val recyclerView: RecyclerView,private val  needClickEffect: Boolean = true,mRvColor: Int = R.color.white,private var id: Int = R.drawable.item_bg) : RecyclerView.SimpleOnItemTouchListener() {
    abstract fun onItemClick(vh: RecyclerView.ViewHolder)
    abstract fun onItemLongClick(vh: RecyclerView.ViewHolder)

    /**
     * mRvColor is a plain constructor parameter, reachable here because the detector is built in a
     * property initializer.
     */
    private val mGestureDetector = GestureDetectorCompat(recyclerView.context, object :
        GestureDetector.SimpleOnGestureListener() {
        // Called only after the double-tap timeout passes without a second tap, so taps arrive
        // slightly late and a quick double tap reports no click.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // A touch on empty space or between items finds no child, and no callback runs.
            val childView = recyclerView.findChildViewUnder(e.x, e.y)
            if (childView != null) {
                val vh = recyclerView.getChildViewHolder(childView)

                if (needClickEffect) {
                    vh.itemView.isClickable = true
                    vh.itemView.isFocusable = true
                    recyclerView.setBackgroundColor(ContextCompat.getColor(recyclerView.context, mRvColor))
                }

                onItemClick(vh)
            }

            return true
        }

        // Runs on every touch-down, including ones that turn into scrolls, so the pressed
        // background is applied before it is known whether the touch is a tap.
        override fun onDown(e: MotionEvent): Boolean {
            if (needClickEffect) {
                recyclerView.setBackgroundColor(ContextCompat.getColor(recyclerView.context, mRvColor))
                val childView = recyclerView.findChildViewUnder(e.x, e.y)
                if (childView != null) {
                    val vh = recyclerView.getChildViewHolder(childView)
                    vh.itemView.background=ContextCompat.getDrawable(recyclerView.context,id)
                    vh.itemView.isClickable = true
                    vh.itemView.isFocusable = true
                }
            }
            // onInterceptTouchEvent discards the detector's result, so this return value does not
            // change event delivery.
            return true
        }

        // Once a long press fires, the detector reports no onSingleTapConfirmed for that touch, so
        // an item gets one callback or the other.
        override fun onLongPress(e: MotionEvent) {
            val childView = recyclerView.findChildViewUnder(e.x, e.y)
            if (childView != null) {
                val vh = recyclerView.getChildViewHolder(childView)
                onItemLongClick(vh)
            }
        }
    })

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        mGestureDetector.onTouchEvent(e)
        return false
    }
}
