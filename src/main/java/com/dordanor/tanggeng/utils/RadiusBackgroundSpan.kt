/*
 * getSize measures the text, adds radius on each side and keeps the result in width, which draw
 * uses for the background, so draw relies on getSize having run for the same text. draw finds the
 * middle of the surrounding line from a copy of the paint at lineTextSize. It centres a round
 * rectangle of the span's own text height there and draws the text inside it.
 */
package com.dordanor.tanggeng.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * Draws its text as a tag on a rounded background, centred on a line whose text has lineTextSize px.
 */
class RadiusBackgroundSpan(private val bgColor: Int, private val textColor: Int, private val radius: Int, private val lineTextSize: Int) : ReplacementSpan() {

    private var width = 0

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // Text 40 px wide with a radius of 6 gives a width of 52.
        width = (paint.measureText(text, start, end) + radius * 2).toInt()
        return width
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val fm = paint.fontMetrics
        // A copy, so the shared paint keeps its own text size.
        val line = Paint(paint).apply { textSize = lineTextSize.toFloat() }.fontMetrics
        // y is the baseline and ascent is negative, so this is the middle of the line's text; an
        // ascent of -28 and a descent of 7 give y - 10.5.
        val center = y + (line.ascent + line.descent) / 2
        val half = (fm.descent - fm.ascent) / 2
        val oldColor = paint.color
        paint.color = bgColor
        canvas.drawRoundRect(RectF(x, center - half, x + width, center + half), radius.toFloat(), radius.toFloat(), paint)
        paint.color = textColor
        // Baseline that centres the span's own text, inset by radius: an ascent of -20 and a
        // descent of 5 put it 7.5 below center.
        canvas.drawText(text, start, end, x + radius, center - (fm.ascent + fm.descent) / 2, paint)
        // Restores the color because the paint is shared with the rest of the text.
        paint.color = oldColor
    }
}
