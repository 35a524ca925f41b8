// Stand-in for the maker's framework com.szw.framelibrary (view): only what this app calls.
package com.szw.framelibrary.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.widget.EditText

/**
 * An EditText (plain, so `text` stays non-null for callers) with a clear icon on the right while it has
 * focus and text; tapping the icon empties it.
 */
class ClearWriteEditText : EditText {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var clearIcon: Drawable? = null

    /** Shakes the field sideways, to point at a wrong or missing entry. */
    fun setShakeAnimation() {
        startAnimation(TranslateAnimation(0f, 10f, 0f, 0f).apply {
            interpolator = CycleInterpolator(5f)
            duration = 1000
        })
    }

    private fun updateClearIcon() {
        val d = compoundDrawables
        val icon = if (isFocused && length() > 0) clearIcon ?: ContextCompat.getDrawable(context,
                android.R.drawable.ic_menu_close_clear_cancel)?.also {
            val size = (textSize * 1.2f).toInt()
            it.setBounds(0, 0, size, size)
            clearIcon = it
        } else null
        if (d[2] !== icon) setCompoundDrawables(d[0], d[1], icon, d[3])
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        updateClearIcon()
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        updateClearIcon()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && compoundDrawables[2] != null
                && event.x >= width - totalPaddingRight && event.x <= width - paddingRight) {
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}
