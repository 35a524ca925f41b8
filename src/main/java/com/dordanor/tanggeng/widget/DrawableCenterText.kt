/*
 * Before TextView draws, onDraw aligns the text and icon to one side and shifts the canvas by half
 * of the free width, so the pair lands in the middle. With neither a start nor an end drawable it
 * draws as a plain TextView.
 */
package com.dordanor.tanggeng.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

/**
 * A TextView whose start or end drawable stays next to the text, the two centred together.
 */
class DrawableCenterText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    override fun onDraw(canvas: Canvas) {
        val drawables = compoundDrawablesRelative
        // The start drawable wins when both are present.
        val icon = drawables[0] ?: drawables[2]
        if (icon != null) {
            val atStart = drawables[0] != null
            gravity = Gravity.CENTER_VERTICAL or if (atStart) Gravity.START else Gravity.END
            val body = paint.measureText(text.toString()) + icon.intrinsicWidth + compoundDrawablePadding
            // Free width is the inner width minus the text, icon and gap: with an inner width of
            // 300, text 100, icon 24 and gap 8, the shift is 84, to the right for a start icon and
            // to the left for an end icon.
            canvas.translate((if (atStart) 1 else -1) * (width - paddingLeft - paddingRight - body) / 2, 0f)
        }
        super.onDraw(canvas)
    }
}
