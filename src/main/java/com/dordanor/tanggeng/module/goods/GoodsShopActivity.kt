/*
 * Shows one shop's page: header info, a banner, a favorite toggle, counts for all, new and hot
 * goods, and a goods list, all loaded for the shop id passed in the launching intent. init sets up
 * the classify popup, banner, list and click handlers, then initDate asks DataCtrlClass for
 * classify data and shop data. The shop callback fills the views and stores shopBean and
 * recommends, or closes the page when the result is null. shopBean is shared by the favorite
 * toggle, the details tap and checkFavorite, and banner clicks read recommends. Listeners set in
 * initToolbar fade the toolbar while pulling to refresh, and fade in its background while
 * scrolling.
 */
package com.dordanor.tanggeng.module.goods

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.adapter.MainAdapter
import com.dordanor.tanggeng.bean.AbsMark
import com.dordanor.tanggeng.bean.MainBean
import com.dordanor.tanggeng.bean.MainItemBean
import com.dordanor.tanggeng.bean.ShopBean
import com.dordanor.tanggeng.imageloader.BannerImageLoader
import com.dordanor.tanggeng.pop.GoodsShopClassifyPop
import com.dordanor.tanggeng.utils.SZWUtils
import com.dordanor.tanggeng.widget.MyWebActivity
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.szw.framelibrary.base.BaseActivity
import com.youth.banner.BannerConfig

import kotlinx.android.synthetic.main.activity_goods_shop.*
import org.jetbrains.anko.textColor

/**
 * 店铺
 */

class GoodsShopActivity : BaseActivity(), View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Extra key for the shop id. init, onClick and initDate read it, and each falls back to ""
     * when it is missing.
     */
    companion object {
        const val GoodsShop_Intent_ShopId = "GoodsShop_Intent_ShopId"
    }

    private lateinit var mNewAdapter : MainAdapter<MainBean>
    /**
     * Last applied scroll offset, capped at headerHeight. The scroll listener compares it with the
     * new offset to decide whether to update.
     */
    private var mScrollY = 0
    private var shopBean : ShopBean? = null
    /**
     * 170dp in pixels. blurView reaches full alpha at this scroll offset.
     */
    private val headerHeight = DensityUtil.dp2px(170f)
    private lateinit var goodsShopClassifyPop : GoodsShopClassifyPop
    /**
     * Banner entries from the latest successful shop load. Until then it is null, and banner
     * clicks do nothing.
     */
    private var recommends : ArrayList<MainItemBean>? = null

    /**
     * Holds exactly one MainBean, so the adapter always shows this single entry. Each shop load
     * replaces only that entry's items.
     */
    private val goodsBeans = arrayListOf(MainBean("6", "0", "1", arrayListOf(), MainItemBean()))

    override fun setInflateId(): Int = R.layout.activity_goods_shop

    override fun initToolbar() {
        mLeftImg.setImageResource(R.mipmap.icon_goods_detail_back)
        mRightImg.setImageResource(R.mipmap.icon_goods_shop_classify)

        // 下拉刷新时淡出标题栏
        refreshLayout.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onHeaderPulling(header: RefreshHeader?, percent: Float, offset: Int, bottomHeight: Int, extendHeight: Int) {
                // percent can go above 1 when pulled past the header, so min keeps alpha in 0..1.
                // For example, percent 0.4 gives alpha 0.6 and percent 1.3 gives 0.
                toolbarLay.alpha = 1 - Math.min(percent, 1f)
            }

            override fun onHeaderReleasing(header: RefreshHeader?, percent: Float, offset: Int, bottomHeight: Int, extendHeight: Int) {
                toolbarLay.alpha = 1 - Math.min(percent, 1f)
            }
        })

        // 滚动时渐显标题栏背景并切换图标
        scrollView.viewTreeObserver.addOnScrollChangedListener {
            val scrollY = scrollView.scrollY
            // Updates run while scrollY is below headerHeight, and once more on the scroll that
            // leaves it, so the background ends fully shown. Past that point nothing changes.
            if(scrollY < headerHeight || mScrollY < headerHeight){
                var min = Math.min(headerHeight, scrollY)
                // min is already at most headerHeight, so this always stores min. If headerHeight
                // were 510 and scrollY 255, blurView alpha would be 0.5.
                mScrollY = if (min > headerHeight) headerHeight else min
                blurView.alpha = mScrollY * 1.0f / headerHeight
                // Icons switch to their black variants once the capped offset passes 70 pixels,
                // and switch back below that.
                mLeftImg.setImageResource( if(min > 70) R.mipmap.icon_arrow_back_black else R.mipmap.icon_goods_detail_back)
                mRightImg.setImageResource( if(min > 70) R.mipmap.icon_goods_shop_classify_black else R.mipmap.icon_goods_shop_classify)
            }
        }
        // Starts transparent so the header shows through until the first scroll event.
        blurView.alpha = 0f

    }

    override fun init() {
        goodsShopClassifyPop = GoodsShopClassifyPop(this)
        // The popup gets the shop id before any data arrives; its data is set later by initDate.
        goodsShopClassifyPop.setShopId(intent.getStringExtra(GoodsShop_Intent_ShopId) ?: "")

        // initRecycler has to run before initDate, because the shop callback calls setNewData on
        // the lateinit mNewAdapter.
        initBanner()
        initRecycler()
        initEvent()
        initDate()
    }

    /**
     * 轮播图
     */
    private fun initBanner(){
        //设置banner样式（圆形指示器）
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        //设置图片加载器
        banner.setImageLoader(BannerImageLoader())
        //设置自动轮播
        banner.isAutoPlay(true)
        //设置轮播时间
        banner.setDelayTime(3000)
        //设置指示器位置（居中）
        banner.setIndicatorGravity(6)

        banner.setOnBannerListener { position ->
            if(recommends != null){
                // position indexes recommends, and the element is cast to AbsMark. The intent is
                // started only when SZWUtils.getIntent returns non-null for it.
                if(SZWUtils.getIntent(this,recommends?.get(position) as AbsMark) != null) {
                    startActivity(SZWUtils.getIntent(this, recommends?.get(position) as AbsMark))
                }
            }
        }
    }

    private fun initEvent() {
        mRightImg.setOnClickListener(this)
        mLeftImg.setOnClickListener(this)
        mTitle.setOnClickListener(this)
        bt_goodsShop_favorite.setOnClickListener(this)
        bt_goodsShop_allGoods.setOnClickListener(this)
        bt_goodsShop_newGoods.setOnClickListener(this)
        bt_goodsShop_hotGoods.setOnClickListener(this)
        clLayShopDetails.setOnClickListener(this)

    }
    private fun initRecycler() {
        mNewAdapter = MainAdapter()
        mNewAdapter.bindToRecyclerView(mNewRecyclerView)

        mNewRecyclerView.layoutManager = LinearLayoutManager(this)
        // Nested scrolling is turned off so the list moves with the outer scrollView. That view's
        // offset drives the toolbar fade.
        mNewRecyclerView.isNestedScrollingEnabled = false
        mNewRecyclerView.isFocusable = false

        mNewAdapter.onItemClickListener = this
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        val intent = Intent(this,GoodsDetailActivity::class.java)
        // Each row is a MainBean, and its item id is passed as the goods id extra.
        val data=(adapter.data[position] as MainBean).item
        intent.putExtra("GoodsDetail_Intent_GoodsId",data.id)
        startActivity(intent)
    }

    override fun onClick(p0: View?) {
        // Built for every click but only started by the title, all, new and hot branches; the
        // other branches ignore it.
        var intent = Intent(this,GoodsShopSearchResultActivity::class.java)
        when(p0){
            mLeftImg -> {
                this@GoodsShopActivity.onBackPressed()
            }
            mTitle -> {
                // The title opens the shop search page with isShowSoft set to true.
                intent.putExtra("isShowSoft",true)
                intent.putExtra(GoodsShop_Intent_ShopId,this.intent.getStringExtra(GoodsShop_Intent_ShopId) ?: "")
                startActivity(intent)
            }
            mRightImg -> {
                goodsShopClassifyPop.showPopupWindow()
            }
            bt_goodsShop_favorite -> {
                if(shopBean != null){
                    if(SZWUtils.checkLogin(this)){
                        // The collect flag is flipped locally first and the new value ("1"
                        // collect, "0" remove) is sent. The callback then redraws the button and
                        // reloads the shop data.
                        DataCtrlClass.editFavoriteData(this,shopBean?.id ?: "",
                                "0" ,
                                if (shopBean?.isCollect == "1") { shopBean?.isCollect = "0"; "0" } else { shopBean?.isCollect = "1"; "1" }
                        ){
                            checkFavorite()
                            initDate()
                        }
                    }
                }
            }
            bt_goodsShop_allGoods -> {
                intent.putExtra(GoodsShop_Intent_ShopId,this.intent.getStringExtra(GoodsShop_Intent_ShopId) ?: "")
                // The status extra tells the search page which list to show: "" for all goods, "1"
                // for new, "2" for hot.
                intent.putExtra(GoodsShopSearchResultActivity.goodsShopSearchResult_Intent_Status,"")
                startActivity(intent)
            }
            bt_goodsShop_newGoods -> {
                intent.putExtra(GoodsShop_Intent_ShopId,this.intent.getStringExtra(GoodsShop_Intent_ShopId) ?: "")
                intent.putExtra(GoodsShopSearchResultActivity.goodsShopSearchResult_Intent_Status,"1")
                startActivity(intent)
            }
            bt_goodsShop_hotGoods -> {
                intent.putExtra(GoodsShop_Intent_ShopId,this.intent.getStringExtra(GoodsShop_Intent_ShopId) ?: "")
                intent.putExtra(GoodsShopSearchResultActivity.goodsShopSearchResult_Intent_Status,"2")
                startActivity(intent)
            }
            clLayShopDetails -> {
             if (shopBean != null){
                 // Opens the shop's web page only when shopBean is loaded and infoURL is
                 // non-empty.
                 if (!shopBean!!.infoURL.isNullOrEmpty()) {
                     startActivity(Intent(this, MyWebActivity::class.java)
                                     .putExtra(MyWebActivity.Intent_Title, "店铺主页")
                                     .putExtra(MyWebActivity.Intent_Url, shopBean!!.infoURL))

                 }
               }
            }

        }
    }

    /**
     * Sends two independent requests. Classify results feed the popup, and shop results fill the
     * page. It also runs again after each favorite change.
     */
    private fun initDate() {
        DataCtrlClass.goodsShopClassifyData(this,intent.getStringExtra(GoodsShop_Intent_ShopId) ?: ""){
            if(it != null) {
                goodsShopClassifyPop.setData(it)
            }
        }

        DataCtrlClass.goodsShopData(this,intent.getStringExtra(GoodsShop_Intent_ShopId) ?: ""){
            // Ends any refresh animation whether or not data came back. The safe call allows for
            // refreshLayout being null.
            refreshLayout?.finishRefresh()
            if(it != null){

                this.shopBean = it

                img_goods_shop.setImageURI(it.header)
                tv_goodsShop_name.text = it.name
                // The self tag shows only when isSelf is "1"; any other value hides it.
                tv_goodsShop_tag.visibility = if(it.isSelf == "1") View.VISIBLE else View.GONE

                // fansCount is inserted into the goods_shop_favoriteCount format string.
                tv_goodsShop_favoriteCount.text = String.format(getString(R.string.goods_shop_favoriteCount),it.fansCount)
                tv_goodsShop_allGoodsCount.text = it.goodsCount
                tv_goodsShop_newGoodsCount.text = it.newCount
                tv_goodsShop_hotGoodsCount.text = it.hotCount

                img_goods_shop_bg.setImageURI(it.backImg)

                checkFavorite()

                // Kept so banner clicks can look up the entry at the clicked position.
                recommends = it.banner

                banner.setImages(it.banner)
                banner.start()

                // Only the single entry's items change, and then the same list is handed back to
                // the adapter.
                goodsBeans[0].items = it.goods
                mNewAdapter.setNewData(goodsBeans)

            } else {
                // A null shop result closes the activity.
                finish()
            }

        }
    }

    /**
     * 收藏店铺
     */
    private fun checkFavorite() {
        // Only "1" shows the remove state. Any other value, or a null shopBean, shows the add
        // state.
        if(shopBean?.isCollect == "1"){
            bt_goodsShop_favorite.setText(R.string.goods_shop_favorite_remove)
            bt_goodsShop_favorite.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(this, R.mipmap.goods_shop_favorite_remove),null,null,null)
            bt_goodsShop_favorite.background = ContextCompat.getDrawable(this, R.drawable.bg_goods_shop_favorite_remove)
            bt_goodsShop_favorite.textColor = ContextCompat.getColor(this, R.color.Red)

        } else {
            bt_goodsShop_favorite.setText(R.string.goods_shop_favorite_add)
            bt_goodsShop_favorite.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(this, R.mipmap.goods_shop_favorite_add),null,null,null)
            bt_goodsShop_favorite.background = ContextCompat.getDrawable(this, R.drawable.bg_goods_shop_favorite_add)
            bt_goodsShop_favorite.textColor = ContextCompat.getColor(this, R.color.White)
        }
    }




}
