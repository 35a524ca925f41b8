// Stand-in for Anko (org.jetbrains.anko): only what this app calls.
@file:Suppress("ClassName")

package org.jetbrains.anko

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

val wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

/** The vertical LinearLayout that verticalLayout builds; its children get their layout params through lparams. */
class _LinearLayout(context: Context) : LinearLayout(context) {
    fun <T : android.view.View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                                          init: LinearLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = LinearLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

inline fun Context.verticalLayout(init: _LinearLayout.() -> Unit): LinearLayout =
    _LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }.apply(init)

inline fun ViewGroup.textView(init: TextView.() -> Unit): TextView = TextView(context).apply(init).also { addView(it) }
