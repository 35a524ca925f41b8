/*
 * Builds a three-tab coupon screen. initView creates one CouponFragment for each of the types "0",
 * "1" and "2" and binds them to the tabs in tl_1 by index. The tab layout then shows the selected
 * fragment inside fl_change. When an RxBus event tagged "update" arrives on the main thread,
 * updateNum fetches the coupon counts and shows them as badges on the three tabs.
 */
package com.dordanor.tanggeng.module.mine.coupon

import android.support.v4.app.Fragment

import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.TabEntity
import com.flyco.tablayout.listener.CustomTabEntity
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.szw.framelibrary.base.BaseActivity
import kotlinx.android.synthetic.main.activity_coupon.*

class CouponActivity : BaseActivity() {
    // initView builds one tab for each title, and index i pairs title i with mFragments[i].
    private var mTitles = arrayOf("未使用", "已使用", "已过期")
    // initView reads this array at the same index as mTitles for both icon states, so it needs at
    // least as many entries as mTitles.
    private val mIconUnselectIds = intArrayOf(
            R.mipmap.ic_launcher, R.mipmap.ic_launcher,
            R.mipmap.ic_launcher, R.mipmap.ic_launcher)
    private val mTabEntities = ArrayList<CustomTabEntity>()
    private val mFragments = ArrayList<Fragment>()


    override fun setInflateId(): Int {
        return R.layout.activity_coupon
    }

    override fun init() {
        initView()
    }

    override fun initToolbar() {
        toolbar.setNavigationOnClickListener { finish() }
        mTitle.text = getString(R.string.coupon)
    }


    private fun initView() {
        // Each fragment sends its type string unchanged as the list filter, and the order here
        // must match the title order.
        mFragments.add(CouponFragment.newInstance("0"))
        mFragments.add(CouponFragment.newInstance("1"))
        mFragments.add(CouponFragment.newInstance("2"))
        for (i in mTitles.indices) {
            mTabEntities.add(TabEntity(mTitles[i], mIconUnselectIds[i], mIconUnselectIds[i]))
        }
        tl_1.setTabData(mTabEntities, this, R.id.fl_change, mFragments)
    }

    // CouponFragment.onRefresh posts this tag, so each pull-to-refresh in any tab reloads all
    // three counts.
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("update")])
    fun updateNum(tag: String) {
        DataCtrlClass.CouponCount(mContext) {
            // A null result skips the update and leaves the earlier badges in place.
            it?.let {
                mTitles = arrayOf("未使用(${it.unusedCount})", "已使用(${it.usedCount})", "已过期(${it.expiredCount})")
                // Badge indexes follow the tab order: 0 unused, 1 used, 2 expired.
                tl_1.showMsg(0, it.unusedCount.toInt())
                tl_1.showMsg(1, it.usedCount.toInt())
                tl_1.showMsg(2, it.expiredCount.toInt())
                tl_1.setMsgMargin(1, -5f, 5f)
            }

        }
    }
}
