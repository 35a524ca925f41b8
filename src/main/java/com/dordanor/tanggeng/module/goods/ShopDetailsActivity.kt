/*
 * Shows the shop information screen with the layout from setInflateId, a fixed title and a toolbar
 * whose navigation button closes the activity.
 */
package com.dordanor.tanggeng.module.goods

import android.support.v7.widget.Toolbar
import android.view.View

import com.dordanor.tanggeng.R
import com.szw.framelibrary.base.BaseActivity
import kotlinx.android.synthetic.main.activity_shop_details.*

/**
 * 店铺信息
 */
class ShopDetailsActivity : BaseActivity() {

    override fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        mTitle.text = "店铺信息"

    }

    override fun setInflateId(): Int {
        return R.layout.activity_shop_details
    }
}
