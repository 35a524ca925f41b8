package com.dordanor.tanggeng.module

import com.dordanor.tanggeng.R
import com.szw.framelibrary.base.BaseActivity

class CartActivity : BaseActivity() {
    override fun initToolbar() {

    }

    override fun setInflateId(): Int {
        return R.layout.activity_goods_car
    }

    override fun init() {
        val beginTransaction = supportFragmentManager.beginTransaction()
        val cartFragment = CartFragment.newInstance()
        // canBack = true is applied before the fragment is added and committed into frameLay.
        cartFragment.canBack = true
        beginTransaction.add(R.id.frameLay, cartFragment)
        beginTransaction.commit()
    }
}
