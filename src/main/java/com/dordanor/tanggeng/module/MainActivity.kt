/*
 * Hosts the four bottom tabs by pairing each title in mTitles with the fragment at the same index
 * in mFragments. Both lists go to the tab bar, which swaps the fragments inside fl_change. Every
 * tab uses the launcher icon for both of its states. The select listener reacts only to index 3,
 * the last tab.
 */
package com.dordanor.tanggeng.module

import android.support.v4.app.Fragment
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.TabEntity
import com.dordanor.tanggeng.utils.SZWUtils
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.szw.framelibrary.base.BaseActivity
import kotlinx.android.synthetic.main.activity_main.*

/**
 * The four tabs: home, categories, cart and mine.
 */
class MainActivity : BaseActivity() {
    private val mTitles = arrayOf("首页", "分类", "购物车", "我的")
    private val mTabEntities = ArrayList<CustomTabEntity>()
    // Filled in init in the same order as mTitles; setTabData relies on index i of both lists
    // meaning the same tab.
    private val mFragments = ArrayList<Fragment>()

    override fun setInflateId(): Int {
        return R.layout.activity_main
    }

    override fun initToolbar() {
    }

    override fun init() {
        for (title in mTitles) {
            mTabEntities.add(TabEntity(title, R.mipmap.ic_launcher, R.mipmap.ic_launcher))
        }
        mFragments.add(MainFragment.newInstance())
        mFragments.add(GoodsClassifyFragment.newInstance())
        mFragments.add(CartFragment.newInstance())
        mFragments.add(MineFragment.newInstance())
        mainTabBar.setTabData(mTabEntities, this, R.id.fl_change, mFragments)
        // Mine needs a user: logged out, the tab goes through the login gate (MineFragment.onResume turns back to home)
        mainTabBar.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                if (position == 3) SZWUtils.checkLogin(this@MainActivity)
            }

            // Reselecting does nothing, so tapping the selected Mine tab again does not run the
            // login check a second time.
            override fun onTabReselect(position: Int) {
            }
        })
    }
}
