/*
 * Shows the logged-in user's avatar, masked phone, balance, coupon count and score, and sends taps
 * on its rows to the matching account screens. Resume, pull-to-refresh and the edit-profile result
 * all go through onRefresh, which fetches user info only when a user is logged in and otherwise
 * just ends the refresh. initBar moves one parallax image from two inputs: the header pull offset
 * is kept in mOffset, the scroll position in mScrollY, and each listener sets translationY to
 * their difference.
 */
package com.dordanor.tanggeng.module

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.EncryptUtils
import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.config.Urls
import com.dordanor.tanggeng.module.goods.AddressManagerActivity
import com.dordanor.tanggeng.module.mine.CollectStoreActivity
import com.dordanor.tanggeng.module.mine.EditUserInfoActivity
import com.dordanor.tanggeng.module.mine.HistoryActivity
import com.dordanor.tanggeng.module.mine.MyCollectionActivity
import com.dordanor.tanggeng.module.mine.MyCommentListActivity
import com.dordanor.tanggeng.module.mine.ScoreActivity
import com.dordanor.tanggeng.module.mine.balance.BalanceActivity
import com.dordanor.tanggeng.module.mine.coupon.CouponActivity
import com.dordanor.tanggeng.module.mine.order.OrderActivity
import com.dordanor.tanggeng.utils.SZWUtils
import com.dordanor.tanggeng.widget.MyWebActivity
import com.flyco.tablayout.CommonTabLayout
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.szw.framelibrary.app.MyApplication
import com.szw.framelibrary.base.MyBaseFragment
import kotlinx.android.synthetic.main.fragment_mine.*

class MineFragment : MyBaseFragment(), OnRefreshListener, View.OnClickListener {

    companion object {
        /**
         * The fragment carries an empty arguments Bundle, so nothing is read from arguments.
         */
        fun newInstance(): MineFragment {
            val args = Bundle()
            val frag = MineFragment()
            frag.arguments = args
            return frag
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated layout is kept in the base class's rootView as well as returned.
        rootView = inflater.inflate(R.layout.fragment_mine, container, false)
        return rootView
    }

    override fun initView() {
        initBar()
        // Pull-down gestures reach onRefresh through this listener.
        refreshLayout.setOnRefreshListener(this)
    }

    // Both offsets feed the same translationY. For example, a pull offset of 100 gives mOffset 50,
    // and with mScrollY 30 the image sits at 20.
    private var mOffset = 0
    private var mScrollY = 0
    private fun initBar() {
        // Move the parallax header image with the pull-down offset and the scroll position
        refreshLayout.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onHeaderPulling(header: RefreshHeader?, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
                // Halving the pull offset makes the image move half as far as the header is
                // dragged.
                mOffset = offset / 2
                parallax.translationY = (mOffset - mScrollY).toFloat()
            }

            override fun onHeaderReleasing(header: RefreshHeader?, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
                mOffset = offset / 2
                parallax.translationY = (mOffset - mScrollY).toFloat()
            }
        })
        scrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            private var lastScrollY = 0
            // The scroll range that moves the image is 170dp, converted to pixels once when the
            // listener is created.
            private val headerHeight = DensityUtil.dp2px(170f)

            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                var scrollY = scrollY
                // The image only follows scrolling while the previous position was inside the
                // header range. At 3x density (510px), a jump from 400 to 600 clamps to 510 and
                // stores 510 as lastScrollY. Later events then leave mScrollY alone and only
                // record the raw position, so the image moves again one event after scrolling back
                // below 510.
                if (lastScrollY < headerHeight) {
                    scrollY = Math.min(headerHeight, scrollY)
                    mScrollY = if (scrollY > headerHeight) headerHeight else scrollY
                    parallax.translationY = (mOffset - mScrollY).toFloat()
                }
                lastScrollY = scrollY
            }
        })
    }

    private fun getUserInfo() {

        DataCtrlClass.getUserInfo(context) { user ->
            refreshLayout?.finishRefresh()
            if (user != null) {
                img_head.setImageURI(user.header)
                tvUserPhone.text = SZWUtils.hideMidPhone(user.phone)
                tvBalance.text = user.balance.toString() + "元"
                // An empty coupon string is shown as zero coupons.
                tvCoupon.text = if (user.coupon == "") "0张" else user.coupon + "张"
                tvScore.text = user.score
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // When nobody is logged in, the host's tab bar is switched back to the first tab. The cast
        // requires this fragment to be hosted by MainActivity.
        if (!MyApplication.checkUserLogin()) {
            ((context as MainActivity).findViewById<CommonTabLayout>(R.id.mainTabBar)).currentTab = 0
        }
        // The profile is reloaded on every resume, so changes made on other screens show up here.
        onRefresh(refreshLayout)
    }

    override fun initEvent() {
        bt_userinfo.setOnClickListener(this)
        btSignIn.setOnClickListener(this)
        tvSetting.setOnClickListener(this)
        llBalance.setOnClickListener(this)
        llCoupon.setOnClickListener(this)
        llScore.setOnClickListener(this)

        tvDaiFuKuan.setOnClickListener(this)
        tvFaHuo.setOnClickListener(this)
        tvShouHuo.setOnClickListener(this)
        tvpinJia.setOnClickListener(this)
        tvQuanBuDingDan.setOnClickListener(this)
        tvMycollect.setOnClickListener(this)
        tvBrowsingHistory.setOnClickListener(this)
        tvCollectStore.setOnClickListener(this)
        tvMyEvaluate.setOnClickListener(this)
        tvMyAddress.setOnClickListener(this)
    }

    override fun onClick(v: View) {

        // Views are matched by identity against the synthetic view properties; views that were not
        // registered in initEvent never arrive here.
        when (v) {
            // The request code -1 is the one onActivityResult answers with a refresh.
            bt_userinfo -> startActivityForResult(Intent(context, EditUserInfoActivity::class.java), -1)
            // requestCheck is the lower-case MD5 of the user id plus the app salt
            btSignIn -> startActivity(Intent(context, MyWebActivity::class.java)
                    .putExtra(MyWebActivity.Intent_Title ,"签到")
                    .putExtra(MyWebActivity.Intent_Url ,"${Urls.sign}userId=${MyApplication.loginUserId}&requestCheck=${EncryptUtils.encryptMD5ToString(MyApplication.loginUserId + MyApplication.salt).toLowerCase()}")
            )
            tvSetting -> startActivity(Intent(context, SettingActivity::class.java))
            llBalance -> startActivity(Intent(context, BalanceActivity::class.java))
            llCoupon -> startActivity(Intent(context, CouponActivity::class.java))
            llScore -> startActivity(Intent(context, ScoreActivity::class.java))
            // OrderActivity receives a position extra: the all-orders entry passes 0 and the four
            // status entries pass 1 to 4.
            tvDaiFuKuan -> startActivity(Intent(context , OrderActivity::class.java).putExtra("position" ,1))
            tvFaHuo -> startActivity(Intent(context , OrderActivity::class.java).putExtra("position" ,2))
            tvShouHuo -> startActivity(Intent(context , OrderActivity::class.java).putExtra("position" ,3))
            tvpinJia -> startActivity(Intent(context , OrderActivity::class.java).putExtra("position" ,4))
            tvQuanBuDingDan -> startActivity(Intent(context , OrderActivity::class.java).putExtra("position" ,0))
            tvMycollect -> startActivity(Intent(context, MyCollectionActivity::class.java))
            tvBrowsingHistory -> startActivity(Intent(context, HistoryActivity::class.java))
            tvCollectStore -> startActivity(Intent(context , CollectStoreActivity::class.java))
            tvMyEvaluate -> startActivity(Intent(context , MyCommentListActivity::class.java))
            tvMyAddress -> startActivity(Intent(context, AddressManagerActivity::class.java))
        }

    }


    // Pull-to-refresh, onResume and onActivityResult all call this. A null layout is tolerated by
    // the safe call.
    override fun onRefresh(refreshLayout: RefreshLayout?) {
        if (MyApplication.checkUserLogin()) {
            getUserInfo()
        } else {
            refreshLayout?.finishRefresh()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code -1 triggers a reload; every other result is ignored.
        when (requestCode) {

            -1 -> {
                onRefresh(refreshLayout)
            }


            else -> {
            }
        }
    }
}
