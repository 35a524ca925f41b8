// Stand-in for the maker's framework com.szw.framelibrary (view.pwd.widget): only what this app calls.
package com.szw.framelibrary.view.pwd.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Six boxes for a numeric password above its own keypad (built in code). The sixth digit hands the
 * password to the OnPasswordInputFinish; tapping the boxes brings back a hidden keypad.
 */
class PasswordView : LinearLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private val digits = StringBuilder()
    private var inputFinish: OnPasswordInputFinish? = null
    private val boxes = List(6) { box() }
    val virtualKeyboardView = VirtualKeyboardView(context)

    init {
        orientation = VERTICAL
        val row = LinearLayout(context)
        boxes.forEach { row.addView(it, LayoutParams(0, dp(48), 1f)) }
        row.setOnClickListener { virtualKeyboardView.visibility = View.VISIBLE }
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            setMargins(dp(16), dp(16), dp(16), dp(16))
        })
        addView(virtualKeyboardView)
        virtualKeyboardView.onKey = { key ->
            if (key == null) {
                if (digits.isNotEmpty()) digits.setLength(digits.length - 1)
            } else if (digits.length < 6) {
                digits.append(key)
            }
            show()
            if (key != null && digits.length == 6) inputFinish?.inputFinish(digits.toString())
        }
    }

    fun setInputFinish(l: OnPasswordInputFinish) {
        inputFinish = l
    }

    /** Clears the typed digits and shows the keypad. */
    fun reset() {
        digits.setLength(0)
        show()
        virtualKeyboardView.visibility = View.VISIBLE
    }

    private fun show() = boxes.forEachIndexed { i, box -> box.text = if (i < digits.length) "●" else "" }

    private fun box() = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.BLACK)
        background = GradientDrawable().apply { setColor(Color.WHITE); setStroke(1, Color.LTGRAY) }
    }

    private fun dp(v: Int) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v.toFloat(), resources.displayMetrics).toInt()
}

/** The keypad: a hide bar (layoutBack), then 1–9, 0 and delete. onKey gets the digit, or null for delete. */
class VirtualKeyboardView(context: Context) : LinearLayout(context) {
    var onKey: ((String?) -> Unit)? = null
    val layoutBack: View

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE))
        layoutBack = key("﹀") { visibility = View.GONE }
        addView(layoutBack, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        listOf("123", "456", "789", " 0<").forEach { keys ->
            val row = LinearLayout(context)
            keys.forEach { c ->
                val k = when (c) {
                    ' ' -> key("") {}
                    '<' -> key("⌫") { onKey?.invoke(null) }
                    else -> key(c.toString()) { onKey?.invoke(c.toString()) }
                }
                row.addView(k, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            }
            addView(row)
        }
    }

    private fun key(label: String, click: () -> Unit) = TextView(context).apply {
        text = label
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
        setTextColor(Color.BLACK)
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(0, pad, 0, pad)
        setOnClickListener { click() }
    }
}
