/*
 * Hosts the order screen as five tabs, each holding a MyOrderFragment. Each fragment gets the
 * state string "0" to "4", matching its tab's index in the title array. The tab layout swaps these
 * fragments inside fl_change. The tab opened first comes from the intent's "position" extra.
 */
package com.dordanor.tanggeng.module.mine.order

import android.support.v4.app.Fragment

import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.TabEntity
import com.flyco.tablayout.listener.CustomTabEntity
import com.szw.framelibrary.base.BaseActivity
import kotlinx.android.synthetic.main.activity_order.*

import java.util.ArrayList

class OrderActivity : BaseActivity() {
    private val mTitles = arrayOf("全部", "待付款", "待发货", "待收货", "待评价")
    /**
     * This array is read with the same index as mTitles, so both must have the same length.
     */
    private val mIconUnselectIds = intArrayOf(R.mipmap.ic_launcher, R.mipmap.ic_launcher, R.mipmap.ic_launcher, R.mipmap.ic_launcher, R.mipmap.ic_launcher)
    private val mTabEntities = ArrayList<CustomTabEntity>()
    private val mFragments = ArrayList<Fragment>()
    override fun initToolbar() {
        toolbar.setNavigationOnClickListener {
            finish()
        }
        mTitle.text = getString(R.string.my_order)
    }

    override fun init() {
        // The base init runs first, and then the tabs are built.
        super.init()
        initView()
    }

    private fun initView() {
        for (i in mTitles.indices) {
            mTabEntities.add(TabEntity(mTitles[i], mIconUnselectIds[i], mIconUnselectIds[i]))
        }
        mFragments.add(MyOrderFragment.newInstance("0"))
        mFragments.add(MyOrderFragment.newInstance("1"))
        mFragments.add(MyOrderFragment.newInstance("2"))
        mFragments.add(MyOrderFragment.newInstance("3"))
        mFragments.add(MyOrderFragment.newInstance("4"))
        tl_1.setTabData(mTabEntities, this, R.id.fl_change, mFragments)
        // The value defaults to 0. For example, a "position" of 2 opens the third tab, whose
        // fragment has state "2".
        tl_1.currentTab = intent.getIntExtra("position", 0)
    }

    override fun setInflateId(): Int {
        return R.layout.activity_order
    }
}
