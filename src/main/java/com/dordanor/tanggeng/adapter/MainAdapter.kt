/*
 * Builds a home screen feed from a list of MainBean rows, where each row's view type picks one of
 * seven layouts. The type is registered in the init block and drawn in convert. Each bind first
 * applies the row's top margin and then fills the layout: a banner, a scrolling marquee, an image,
 * a product card, or a nested grid whose column count depends on the type. Every click handler
 * gets an Intent from SZWUtils.getIntent for the clicked entry and starts it only when the Intent
 * is non-null. The title is passed along as an extra.
 */
package com.dordanor.tanggeng.adapter

import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.MainBean
import com.dordanor.tanggeng.bean.MainItemBean
import com.dordanor.tanggeng.imageloader.BannerImageLoader
import com.dordanor.tanggeng.utils.SZWUtils
import com.dordanor.tanggeng.widget.MyWebActivity
import com.szw.framelibrary.imageloder.GlideApp
import com.youth.banner.BannerConfig
import com.youth.banner.listener.OnBannerListener
import kotlinx.android.synthetic.main.item_main_type2.view.mMarquee
import kotlinx.android.synthetic.main.item_main_type5.view.*
import kotlinx.android.synthetic.main.layout_banner.view.banner

/**
 * The adapter starts with an empty ArrayList, so rows only appear once data is supplied through
 * the base adapter's data methods.
 */
class MainAdapter<T : MainBean> constructor() :
        BaseMultiItemQuickAdapter<T, BaseViewHolder>(ArrayList<T>()) {

    /**
     * Types 1, 4 and 6 share one recycler layout and differ only in how convert fills them: type 1
     * uses a 4-column MainType1Adapter, type 4 a 3-column MainType4Adapter, and type 6 a 2-column
     * MainType6Adapter.
     */
    init {
        //Banner布局
        this.addItemType(0, R.layout.layout_banner)
        //分类布局
        this.addItemType(1, R.layout.layout_main_recycler)
        //滚动广告
        this.addItemType(2, R.layout.item_main_type2)
        //图片
        this.addItemType(3, R.layout.item_main_type3)
        //圈子
        this.addItemType(4, R.layout.layout_main_recycler)
        //商品
        this.addItemType(5, R.layout.item_main_type5)
        //猜你喜欢
        this.addItemType(6, R.layout.layout_main_recycler)
    }


    /**
     * Holders are recycled, so every visual property and every click listener is set again on each
     * bind. The listeners then capture the item currently bound rather than an earlier one.
     */
    override fun convert(helper: BaseViewHolder, item: T) {
        val itemView = (helper.itemView)
        // The cast succeeds because RecyclerView.LayoutParams extends MarginLayoutParams.
        // Assigning the params back makes the view pick up the new margin on its next layout.
        val params: ViewGroup.MarginLayoutParams = itemView.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = item.marginTop.toInt()
        itemView.layoutParams = params
        // The branch is chosen by the view type the holder was made for.
        when (helper.itemViewType) {
            //顶部轮播图
            0 -> {
                // The height keeps the banner's aspect ratio to the screen width. For example, a
                // 1080 px wide screen with scale 0.5 gives a 540 px banner.
                itemView.banner.layoutParams.height = (ScreenUtils.getScreenWidth() * item.scale.toDouble()).toInt()
                itemView.banner.setBannerStyle(BannerConfig.NOT_INDICATOR)
                itemView.banner.setImageLoader(BannerImageLoader())
                itemView.banner.isAutoPlay(true)
                itemView.banner.setDelayTime(3000)
                itemView.banner.setIndicatorGravity(6)
                itemView.banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
                itemView.banner.setOnBannerListener(object : OnBannerListener {
                    override fun OnBannerClick(position: Int) {
                        // If getIntent returns null, the click does nothing.
                        if (SZWUtils.getIntent(mContext, item.items[position]) != null) {
                            val intent = SZWUtils.getIntent(mContext, item.items[position])
                            if (intent != null) {
                                intent.putExtra("searchContent", item.items[position].title);
                            }
                            mContext.startActivity(intent)
                        }
                    }
                })
                // start() is called after the loader, delay and listener are configured, so
                // autoplay begins with those settings.
                itemView.banner.setImages(item.items).start()
            }
            //九宫格
            1 -> {
                itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.White))
                // A fresh inner adapter is created on every bind and replaces the one the recycled
                // RecyclerView held before.
                val mAdapter = MainType1Adapter<MainItemBean>()
                (itemView as RecyclerView).run {
                    isFocusable = false
                    this.layoutManager = GridLayoutManager(mContext, 4)
                    mAdapter.setNewData(item.items)
                    this.adapter = mAdapter
                    itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.White))
                    mAdapter.setOnItemClickListener { adapter, view, position ->
                        if (SZWUtils.getIntent(mContext, mAdapter.data[position]) != null) {
                            val intent = SZWUtils.getIntent(mContext, mAdapter.data[position])
                            if (intent != null) {
                                // Grid entries send type "0", while the single image row sends
                                // type "1". This lets the started screen tell the two sources
                                // apart.
                                intent.putExtra("type", "0")
                            }
                            if (intent != null) {
                                intent.putExtra("searchContent", mAdapter.data[position].title);
                            }
                            mContext.startActivity(intent)
                        }
                    }
                }
            }
            //滚动消息
            2 -> {
                // The marquee shows the whole item.items list, and the click position below
                // indexes that same list.
                itemView.mMarquee.startWithList(item.items)
                itemView.mMarquee.setOnItemClickListener { position, textView ->
                    if (SZWUtils.getIntent(mContext, item.items[position]) != null) {
                        val intent = SZWUtils.getIntent(mContext, item.items[position])
                        if (intent != null) {
                            // Unlike the other rows, the marquee passes the title under
                            // MyWebActivity.Intent_Title instead of "searchContent".
                            intent.putExtra(MyWebActivity.Intent_Title, item.items[position].title);
                        }
                        mContext.startActivity(intent)
                    }
                }
            }
            //图片
            3 -> {
                // The height uses the same screen-width-times-scale rule as the banner, with the
                // image URL taken from the row's single item.
                itemView.pic.layoutParams.height = (ScreenUtils.getScreenWidth() * item.scale.toDouble()).toInt()
                GlideApp.with(mContext).
                        load(item.item.imgUrl).
                        transition(DrawableTransitionOptions.withCrossFade()).
                        into(itemView.pic)
                // The whole row is clickable, not just the image.
                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (SZWUtils.getIntent(mContext, item.item) != null) {
                            val intent = SZWUtils.getIntent(mContext, item.item)
                            if (intent != null) {
                                intent.putExtra("type", "1")
                            }
                            if (intent != null) {
                                intent.putExtra("searchContent", item.item.title);
                            }
                            mContext.startActivity(intent)
                        }
                    }
                })
            }
            //圈子
            4 -> {
                itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.White))
                val mAdapter = MainType4Adapter<MainItemBean>()
                (itemView as RecyclerView).run {
                    isFocusable = false
                    this.layoutManager = GridLayoutManager(mContext, 3)
                    mAdapter.setNewData(item.items)
                    this.adapter = mAdapter
                    itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.White))
                    mAdapter.setOnItemClickListener { adapter, view, position ->
                        if (SZWUtils.getIntent(mContext, item.items[position]) != null) {
                            val intent = SZWUtils.getIntent(mContext, item.items[position])
                            if (intent != null) {
                                intent.putExtra("searchContent", item.items[position].title);
                            }
                            mContext.startActivity(intent)
                        }
                    }
                }
            }
            //商品
            5 -> {
                itemView.title.text = item.item.title
                itemView.subTitle.text = item.item.subhead
                // The text is the CNY string, a space and the price, then "/" and the unit. For
                // example, price 12 and unit kg give the CNY string followed by " 12/kg".
                itemView.price.text = (mContext.getString(R.string.CNY) + " %s").format(item.item.price) + "/" + item.item.unit
                // INVISIBLE rather than GONE keeps the price's space in the layout when the price
                // string is empty, so the card height stays the same.
                itemView.price.visibility = if (item.item.price.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                GlideApp.with(mContext).
                        load(item.item.imgUrl).
                        transition(DrawableTransitionOptions.withCrossFade()).
                        into(itemView.pic)
                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (SZWUtils.getIntent(mContext, item.item) != null) {
                            val intent = SZWUtils.getIntent(mContext, item.item)
                            if (intent != null) {
                                intent.putExtra("searchContent", item.item.title);
                            }
                            mContext.startActivity(intent)
                        }
                    }
                })
            }
            //猜你喜欢
            6 -> {
                itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.White))
                val mAdapter = MainType6Adapter<MainItemBean>()
                (itemView as RecyclerView).run {
                    isFocusable = false
                    this.layoutManager = GridLayoutManager(mContext, 2)
                    // bindToRecyclerView attaches the adapter to this RecyclerView itself, which
                    // is why this branch has no separate adapter assignment. The data is set after
                    // binding.
                    mAdapter.bindToRecyclerView(this)
                    mAdapter.setNewData(item.items)
                    // Positions index item.items, the same list given to setNewData just above.
                    mAdapter.setOnItemClickListener { adapter, view, position ->
                        if (SZWUtils.getIntent(mContext, item.items[position]) != null) {
                            val intent = SZWUtils.getIntent(mContext, item.items[position])
                            if (intent != null) {
                                intent.putExtra("searchContent", item.items[position].title);
                            }
                            mContext.startActivity(intent)
                        }
                    }
                }
            }
        }
    }


}
