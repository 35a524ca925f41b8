/*
 * Shows one product's detail page, loaded by the goods id passed in the launching intent. A header
 * view (banner, name, prices, tags, coupon and spec buttons) and a footer view (web description,
 * shop card) wrap the comment list in a single RecyclerView. The toolbar fades in as the outer
 * scroll view moves. init must run before onRefresh, because it creates the header and footer,
 * adapter, popups and banner that onRefresh writes into. goodsBean stays null until the detail
 * request answers, and several click handlers return early until then.
 */
package com.dordanor.tanggeng.module.goods

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout

import com.blankj.utilcode.util.ScreenUtils
import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.adapter.GoodsCommentAdapter
import com.dordanor.tanggeng.bean.BannersBean
import com.dordanor.tanggeng.bean.CommentBean
import com.dordanor.tanggeng.bean.GoodsBean
import com.dordanor.tanggeng.config.Urls
import com.dordanor.tanggeng.imageloader.BannerImageLoader
import com.dordanor.tanggeng.module.CartActivity
import com.dordanor.tanggeng.pop.CouponPop
import com.dordanor.tanggeng.pop.GoodsDetailClassifyPop
import com.szw.framelibrary.utils.RecycleViewDivider
import com.dordanor.tanggeng.utils.SZWUtils
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.view.preview.PreviewActivity
import com.youth.banner.BannerConfig
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import kotlinx.android.synthetic.main.activity_goods_detail.*
import kotlinx.android.synthetic.main.goods_detail_botoom.view.*
import kotlinx.android.synthetic.main.goods_detail_top.view.*
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jsoup.Jsoup

class GoodsDetailActivity : BaseActivity(), View.OnClickListener {
    
    override fun setInflateId(): Int = R.layout.activity_goods_detail

    /**
     * The toolbar and title start fully transparent. The listener below reads the outer scroll
     * view's offset and keeps the last clamped value in mScrollY.
     */
    override fun initToolbar() {
        mTitle.alpha = 0f
        toolbarLay.alpha = 0f
        back.setOnClickListener { finish() }
        scrollView.viewTreeObserver.addOnScrollChangedListener {
            val scrollY = scrollView.scrollY
            // Alpha and icon are updated while the offset is inside the fade distance, and once
            // more on the scroll that leaves it, so they end fully faded in; past it the listener
            // changes nothing.
            if (scrollY < fadeDistance || mScrollY < fadeDistance) {
                // Clamps the offset to fadeDistance so alpha never exceeds 1. For example, with
                // fadeDistance at 510 px (170dp at density 3), a scrollY of 255 gives alpha 0.5,
                // and any scrollY from 510 up gives 1.
                mScrollY = Math.min(fadeDistance, scrollY)
                if (mScrollY > fadeDistance) {
                    mScrollY = fadeDistance
                }
                toolbarLay.alpha = 1f * mScrollY / fadeDistance
                mTitle.alpha = 1f * mScrollY / fadeDistance
                // The back icon switches to the dark arrow once the clamped offset passes 70 px,
                // and back to the light one below that.
                if (mScrollY > 70) {
                    back.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_arrow_back_black))
                } else {
                    back.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_goods_detail_back))
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun init() {
        // Inflated without a parent because the adapter attaches them as its header and footer in
        // initRecycler.
        viewTop = LayoutInflater.from(mContext).inflate(R.layout.goods_detail_top, null)
        viewFooter = LayoutInflater.from(mContext).inflate(R.layout.goods_detail_botoom, null)
        window.setFormat(android.graphics.PixelFormat.TRANSLUCENT)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        viewFooter.mWebViewTx.settings.javaScriptEnabled = true
        viewFooter.mWebViewTx.settings.javaScriptCanOpenWindowsAutomatically = true
        viewFooter.mWebViewTx.isDrawingCacheEnabled = true
        viewFooter.mWebViewTx.settings.domStorageEnabled = true
        viewFooter.mWebViewTx.setBackgroundColor(ContextCompat.getColor(mContext, R.color.app_bg))
        viewFooter.mWebViewTx.settings.databaseEnabled = true
        // The WebView geolocation database path points at the app-private "database" directory.
        val dir = applicationContext.getDir("database", Context.MODE_PRIVATE)
        val appCachePath = dir.path
        viewFooter.mWebViewTx.settings.setGeolocationEnabled(true)
        viewFooter.mWebViewTx.settings.setGeolocationDatabasePath(appCachePath)
        // The description page URL is the base URL with the goods id from the intent appended.
        viewFooter.mWebViewTx.loadUrl(Urls.goodsInfoDetails + intent.getStringExtra(GoodsDetail_Intent_GoodsId))
        // Not focusable and without nested scrolling, so the WebView neither steals focus nor
        // scrolls on its own inside the outer page.
        viewFooter.mWebViewTx.isFocusable = false
        viewFooter.mWebViewTx.isNestedScrollingEnabled = false
        initRecycler()
        initPop()
        initBanner()
        initEvent()
        onRefresh()
    }

    /**
     * Spec chooser opened by the type, add-to-cart and confirm buttons. Its callback writes the
     * chosen spec text into the header's type label. onRefresh fills it with spec data after each
     * detail load.
     */
    lateinit var classifyPop: GoodsDetailClassifyPop
    private lateinit var couponPop: CouponPop
    private fun initPop() {
        classifyPop = GoodsDetailClassifyPop(this, "goods_state_normal") {
            viewTop.tv_goodsType.text = it
        }
        couponPop = CouponPop(mContext)
    }

    lateinit var viewTop: View
    lateinit var viewFooter: View

    /**
     * Holds the comments returned with the goods detail. viewTop and viewFooter sit before and
     * after them in the same list.
     */
    lateinit var mGoodsCommentAdapter: GoodsCommentAdapter<CommentBean>
    private fun initRecycler(){
        mGoodsCommentAdapter = GoodsCommentAdapter()
        mGoodsCommentAdapter.bindToRecyclerView(mCommentRecyclerView)

        mGoodsCommentAdapter.addHeaderView(viewTop)
        mGoodsCommentAdapter.addFooterView(viewFooter)

        mCommentRecyclerView.layoutManager = LinearLayoutManager(this@GoodsDetailActivity)
        mCommentRecyclerView.addItemDecoration(RecycleViewDivider(
                mContext, LinearLayoutManager.VERTICAL, 1, ContextCompat.getColor(mContext, R.color.app_bg)))
        mCommentRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // Nested scrolling is off so the list moves with the outer scroll view, whose offset
        // drives the toolbar fade.
        mCommentRecyclerView.isNestedScrollingEnabled = false
        mCommentRecyclerView.isFocusable = false
    }

    private fun initEvent(){
        viewTop.bt_choose_type.setOnClickListener(this)
        viewTop.bt_more_goodsComment.setOnClickListener(this)
        viewTop.bt_coupon.setOnClickListener(this)
        bt_cart.setOnClickListener(this)
        bt_addCard.setOnClickListener(this)
        bt_confirm.setOnClickListener(this)
        bt_goodsStore.setOnClickListener(this)
        bt_favorite.setOnClickListener(this)
        viewFooter.bt_shop.setOnClickListener(this)
    }

    private fun initBanner() {
        // The banner height equals the screen width, making the image area square.
        viewTop.banner.layoutParams.height = ScreenUtils.getScreenWidth()
        viewTop.banner.setBannerStyle(BannerConfig.NUM_INDICATOR)   //设置轮播图样式（有默认样式，可以不设置）
        viewTop.banner.setImageLoader(BannerImageLoader())    //设置图片加载器
        viewTop.banner.isAutoPlay(true)     //设置是否自动轮播（不设置则默认自动）
        viewTop.banner.setDelayTime(3000)      //设置轮播时间
        viewTop.banner.setIndicatorGravity(6)  //(有默认中间对齐，可以不设置)
        // Tapping a banner page opens the full-screen preview with all image URLs at the tapped
        // index. Before the detail loads, goodsBean is null and the tap does nothing.
        viewTop.banner.setOnBannerListener {
            goodsBean?.run {
                val intent = Intent(mContext, PreviewActivity::class.java)
                intent.putExtra(PreviewActivity.PREVIEW_INTENT_IMAGES, imgUrls)
                intent.putExtra(PreviewActivity.PREVIEW_INTENT_SHOW_NUM, true)
                intent.putExtra(PreviewActivity.PREVIEW_INTENT_POSITION, it)
                mContext.startActivity(intent)
            }
        }
    }


    /**
     * Every click first passes the login check and does nothing when it fails. That includes
     * opening the cart, which needs no loaded goods.
     */
    override fun onClick(v: View?) {
        if (!SZWUtils.checkLogin(this)) {
            return
        }
        when (v) {
            viewTop.bt_more_goodsComment -> {
                if(goodsBean == null){
                    return
                }
                val intent = Intent(this@GoodsDetailActivity, CommentListActivity::class.java)
                intent.putExtra(GoodsDetail_Intent_GoodsId, goodsBean?.id)
                startActivity(intent)
            }
            // The type button, add-to-cart and confirm all open the same spec popup, and only once
            // the detail has loaded.
            viewTop.bt_choose_type -> {
                if(goodsBean == null){
                    return
                }
                classifyPop.showPopupWindow()
            }
            bt_addCard -> {
                if(goodsBean == null){
                    return
                }
                classifyPop.showPopupWindow()
            }
            bt_confirm -> {
                if(goodsBean == null){
                    return
                }
                classifyPop.showPopupWindow()
            }
            viewTop.bt_coupon -> {
                // Before the detail loads, the shop id falls back to an empty string. The popup
                // opens only when the coupon request hands back a non-null list.
                val id = goodsBean?.shop?.id ?: ""
                DataCtrlClass.couponListData(this@GoodsDetailActivity, id) {
                    it?.let {
                        couponPop.data = it
                        couponPop.shopId = goodsBean?.shop?.id ?: ""
                        couponPop.showPopupWindow()
                    }
                }
            }
            bt_cart -> {
                // The cart opens with request code 100.
                startActivityForResult(Intent(this@GoodsDetailActivity, CartActivity::class.java), 100)
            }
            // The store button in the bottom bar and the shop card in the footer share this
            // handler. Both pass the shop id under a literal extra key.
            bt_goodsStore,viewFooter.bt_shop -> {
                if(goodsBean == null){
                    return
                }
                val intent = Intent(this@GoodsDetailActivity, GoodsShopActivity::class.java)
                intent.putExtra("GoodsShop_Intent_ShopId",goodsBean?.shop?.id)
                startActivity(intent)
            }
            bt_favorite -> {
                if(goodsBean == null || !SZWUtils.checkLogin(this)){
                    return
                }
                val id = goodsBean?.id ?: ""
                // Toggles the favourite flag. When isCollect is "1", it sends "0"; any other
                // value, null included, sends "1". The local flag is flipped before the request so
                // the callback's icon reflects the new state.
                val state = if(goodsBean?.run { isCollect } == "1") "0" else "1"
                goodsBean?.isCollect = state
                DataCtrlClass.editFavoriteData(this,id,"1",state){
                    bt_favorite.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                            ContextCompat.getDrawable(this, if(goodsBean?.isCollect == "1") R.mipmap.icon_goods_detail_favorite_on else R.mipmap.icon_goods_detail_favorite_off),null,null)
                }
            }
        }
    }

    /**
     * Null until the detail request returns a goods record. It is replaced on every onRefresh.
     */
    var goodsBean: GoodsBean? = null
    @SuppressLint("SetTextI18n")
    fun onRefresh(){
        // A missing goods id extra is sent as an empty string. If the request yields null, the
        // elvis branch closes the activity.
        DataCtrlClass.goodsDetailData(this,intent.getStringExtra(GoodsDetail_Intent_GoodsId) ?: "") {
            it?.run {
                goodsBean = it
                //Banner图
                viewTop.banner.setImages(imgUrls.map { BannersBean(it) })
                viewTop.banner.start()
                //名称
                if (it.isSelf == "1") {
                    // Self-operated goods get a prefix label drawn before the name. Others show
                    // the plain name.
                    SZWUtils.titleTipUtils(this@GoodsDetailActivity, viewTop.tv_goodsName, "自营", name, 12f, 16, 10)
                } else {
                    viewTop.tv_goodsName.text = name
                }
                //描述
                viewTop.tv_goodsSubName.text = describe
                // The subtitle row is hidden when the description is empty.
                viewTop.tv_goodsSubName.visibility = if(describe.isEmpty()) View.GONE else View.VISIBLE
                //Price
                viewTop.tv_goodsPrice.text = "会员价${price}/${unit}"
                viewTop.tv_Prices.text = "市场价${marketprice}/${unit}"
                viewTop.tv_Prices.paint.isAntiAlias = true
                // The market price is struck through by adding the flag to the paint's existing
                // flags, leaving the others intact.
                viewTop.tv_Prices.paint.flags = viewTop.tv_Prices.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

                viewTop.tv_goodsExpressPrice.text = String.format(getString(R.string.goods_detail_expressPrice),freight)
                viewTop.tv_goodsSoldCount.text = String.format(getString(R.string.goods_detail_soldCount),saleCount)
                //优惠券
                viewTop.tv_couponCount.text = couponCount

                viewTop.bt_more_goodsComment.text = String.format(getString(R.string.goods_detail_comment),judgeCount)
                // The "more comments" button shows only when the comment count is at least 1. The
                // first comments go straight into the adapter.
                viewTop.bt_more_goodsComment.visibility = if(judgeCount.toInt() < 1) View.GONE else View.VISIBLE
                mGoodsCommentAdapter.setNewData(judges)
                //收藏
                bt_favorite.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                        ContextCompat.getDrawable(this@GoodsDetailActivity, if(isCollect == "1") R.mipmap.icon_goods_detail_favorite_on else R.mipmap.icon_goods_detail_favorite_off),null,null)
                //设置优惠券是否显示
                viewTop.bt_coupon.visibility = if(couponCount.isNotEmpty()) View.VISIBLE else View.GONE
                //设置标签是否可选
                viewTop.bt_choose_type.visibility = if(isHaveRank == "1") View.VISIBLE else View.GONE

                //设置标签
                viewTop.mTagFlowLay.adapter = object : TagAdapter<String>(marks) {
                    // Each mark becomes a text view with a tag icon and a 10 px start margin,
                    // wrapped in a vertical layout built with Anko.
                    override fun getView(parent: FlowLayout, position: Int, s: String): View {
                        // View(...).context is just this activity, so the Anko builders inflate
                        // against it.
                        return with(View(this@GoodsDetailActivity).context){
                            verticalLayout {
                                textView {
                                    textSize = 14f
                                    compoundDrawablePadding = 5
                                    setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_goods_detail_tag,0,0,0)
                                    text = s
                                }.lparams(width = wrapContent, height = wrapContent){
                                    marginStart = 10
                                }
                            }
                        }
                    }
                }

                //是否上架
                if(isDelete == "1"){  //下架
                    // Delisted goods are checked before stock, so a delisted item shows the
                    // delisted text even when its stock is "0". Add-to-cart is hidden, and confirm
                    // grows from weight 3 to 6 and turns grey and unclickable.
                    bt_addCard.visibility = View.GONE
                    var params = bt_confirm.layoutParams as LinearLayout.LayoutParams
                    params.weight = 6f
                    bt_confirm.layoutParams = params
                    bt_confirm.text = getString(R.string.goods_detail_pass)
                    bt_confirm.setBackgroundColor(ContextCompat.getColor(mContext, R.color.MaterialGrey500))
                    bt_confirm.isClickable = false
                }else if(stock == "0"){  //所有分类都没货
                    // Only an exact stock value of "0" counts as sold out. It gets the same
                    // widened grey button with the sold-out text.
                    bt_addCard.visibility = View.GONE
                    var params = bt_confirm.layoutParams as LinearLayout.LayoutParams
                    params.weight = 6f
                    bt_confirm.layoutParams = params
                    bt_confirm.text = getString(R.string.goods_detail_saleout)
                    bt_confirm.setBackgroundColor(ContextCompat.getColor(mContext, R.color.MaterialGrey500))
                    bt_confirm.isClickable = false
                }else{
                    // Restores the normal two-button bar. A later onRefresh on the same screen
                    // then undoes an earlier delisted or sold-out layout.
                    bt_addCard.visibility = View.VISIBLE
                    var params = bt_confirm.layoutParams as LinearLayout.LayoutParams
                    params.weight = 3f
                    bt_confirm.layoutParams = params
                    bt_confirm.text = getString(R.string.goods_detail_confirm)
                    bt_confirm.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_main_green))
                    bt_confirm.isClickable = true
                }
                //获取规格数据
                DataCtrlClass.goodsClassifyData(this@GoodsDetailActivity,it.id){ spec ->
                    spec?.let {
                        // The spec data reaches the popup together with the goods record, since
                        // this inside run is the GoodsBean. It arrives after the detail is shown,
                        // in its own request.
                        classifyPop.setNewData(it,this)
                    }
                }
                //店铺
                viewFooter.img_shop.setImageURI(shop.header)
                viewFooter.tv_shopName.text = shop.name
                viewFooter.tv_allCount.text = shop.goodsCount
                // The fan count is formatted by a shared helper before display, unlike the goods
                // count shown raw above it.
                viewFooter.tv_collectedCount.text = SZWUtils.getOverTenThousand(this@GoodsDetailActivity, shop.fansCount)
                viewFooter.tv_score_description.text = String.format(getString(R.string.goods_detail_shop_description),shop.MSScore)
                viewFooter.tv_score_service.text = String.format(getString(R.string.goods_detail_shop_service),shop.FWScore)
                viewFooter.tv_score_deliverySpeed.text = String.format(getString(R.string.goods_detail_shop_deliverySpeed),shop.FHScore)
            } ?:finish()
        }
    }

    /**
     * Parses the HTML and sets every img to width 100% and height auto. Only when there is no img
     * at all does it set every video to width 100% and height 40%. For example, a page with two
     * images and one video changes just the two images. Any parse or edit error returns the input
     * unchanged.
     */
    fun getNewContent(htmltext: String): String {
        try {
            val doc = Jsoup.parse(htmltext)
            var elements = doc.getElementsByTag("img")
            var index = 0;
            if(elements.size < 1){
                index = 1
                elements = doc.getElementsByTag("video")
            }
            for (element in elements) {
                if(index == 0){
                    element.attr("width", "100%").attr("height", "auto")
                }else{
                    element.attr("width", "100%").attr("height", "40%")
                }
            }

            return doc.toString()
        } catch (e: Exception) {
            return htmltext
        }
    }

    /**
     * 170dp converted to pixels when the activity is constructed. It is the scroll distance over
     * which the toolbar goes from transparent to opaque.
     */
    private val fadeDistance = DensityUtil.dp2px(170f)
    /**
     * Last scroll offset clamped to fadeDistance. The scroll listener compares it so one more
     * update runs after leaving the fade range.
     */
    private var mScrollY: Int = 0

    /**
     * Bridge object whose annotated openImage can be called from page JavaScript. It opens the
     * preview for that single image with the page counter hidden.
     */
    inner class JavascriptInterface(private val context: Context) {
        @android.webkit.JavascriptInterface
        fun openImage(img: String) {
            val intent = Intent(context, PreviewActivity::class.java)
            val list = arrayListOf<String>()
            list.add(img)
            intent.putExtra(PreviewActivity.PREVIEW_INTENT_IMAGES, list)
            intent.putExtra(PreviewActivity.PREVIEW_INTENT_SHOW_NUM, false)
            context.startActivity(intent)
        }
    }

    companion object {
        /**
         * Extra key for the goods id. It is read by init and onRefresh and also passed to
         * CommentListActivity under the same name.
         */
        const val GoodsDetail_Intent_GoodsId = "GoodsDetail_Intent_GoodsId"
    }
}
