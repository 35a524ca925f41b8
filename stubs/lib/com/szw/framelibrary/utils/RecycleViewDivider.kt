// Stand-in for the maker's framework com.szw.framelibrary (utils): only what this app calls.
package com.szw.framelibrary.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * A solid divider of heightPx in color after each item: below it for a vertical list (orientation 1),
 * right of it for a horizontal one (orientation 0).
 */
class RecycleViewDivider(context: Context, private val orientation: Int, private val heightPx: Int, color: Int) :
        RecyclerView.ItemDecoration() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color; style = Paint.Style.FILL }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == RecyclerView.VERTICAL) outRect.set(0, 0, 0, heightPx) else outRect.set(0, 0, heightPx, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val lp = child.layoutParams as RecyclerView.LayoutParams
            if (orientation == RecyclerView.VERTICAL) {
                val top = child.bottom + lp.bottomMargin
                c.drawRect(parent.paddingLeft.toFloat(), top.toFloat(),
                        (parent.width - parent.paddingRight).toFloat(), (top + heightPx).toFloat(), paint)
            } else {
                val left = child.right + lp.rightMargin
                c.drawRect(left.toFloat(), parent.paddingTop.toFloat(),
                        (left + heightPx).toFloat(), (parent.height - parent.paddingBottom).toFloat(), paint)
            }
        }
    }
}
