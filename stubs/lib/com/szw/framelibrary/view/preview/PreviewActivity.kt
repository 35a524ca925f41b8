// Stand-in for the maker's framework com.szw.framelibrary (view.preview): only what this app calls.
package com.szw.framelibrary.view.preview

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide

/**
 * Full-screen, swipeable images (extra PREVIEW_INTENT_IMAGES, a list of URLs or paths), opened at
 * PREVIEW_INTENT_POSITION, with "n/total" when PREVIEW_INTENT_SHOW_NUM. A tap closes it. Built in code.
 */
class PreviewActivity : Activity() {
    companion object {
        const val PREVIEW_INTENT_IMAGES = "preview_intent_images"
        const val PREVIEW_INTENT_SHOW_NUM = "preview_intent_show_num"
        const val PREVIEW_INTENT_POSITION = "preview_intent_position"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val images = (intent.getSerializableExtra(PREVIEW_INTENT_IMAGES) as? List<*>)?.map { it.toString() } ?: emptyList()
        val num = TextView(this).apply { setTextColor(Color.WHITE); setPadding(0, 0, 0, 48) }
        val pager = ViewPager(this)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = images.size
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
            override fun instantiateItem(container: ViewGroup, position: Int): Any = ImageView(this@PreviewActivity).also {
                it.setOnClickListener { finish() }
                container.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                Glide.with(this@PreviewActivity).load(images[position]).into(it)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                num.text = "${position + 1}/${images.size}"
            }
        })
        val start = intent.getIntExtra(PREVIEW_INTENT_POSITION, 0).coerceIn(0, maxOf(images.size - 1, 0))
        num.text = "${start + 1}/${images.size}"
        pager.currentItem = start
        setContentView(FrameLayout(this).apply {
            setBackgroundColor(Color.BLACK)
            addView(pager)
            if (intent.getBooleanExtra(PREVIEW_INTENT_SHOW_NUM, false))
                addView(num, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        })
    }
}
