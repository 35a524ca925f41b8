/*
 * Shows the user's current balance and opens the recharge or balance-record screens. The balance
 * is fetched again in every onResume, so the figure updates after returning from another screen.
 * The last fetched balance is kept in total and passed to RechargeActivity.
 */
package com.dordanor.tanggeng.module.mine.balance

import android.content.Intent
import android.view.View

import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.szw.framelibrary.base.BaseActivity
import kotlinx.android.synthetic.main.activity_balance.*

class BalanceActivity : BaseActivity(), View.OnClickListener {
    // Holds "" until the first successful fetch, so tapping recharge before the fetch completes
    // passes an empty string.
    var total = "";
    override fun initToolbar() {
        toolbar.setNavigationOnClickListener {
            finish()
        }
        mTitle.text = getString(R.string.balance)
    }


    override fun init() {
        initEvent()
    }

    private fun initEvent() {
        btBalanceRecord.setOnClickListener(this)
        btRecharge.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()

        // Fetching here rather than in init repeats the request each time the screen comes back to
        // the front.
        getUserInfo()
    }

    private fun getUserInfo() {
        DataCtrlClass.getUserInfo(getMContext()) {
            // A null result leaves both the shown text and total unchanged; a balance of "12.50"
            // displays as "12.50元".
            if (it != null) {
                tvCurrentBalance.text = it.balance + "元"
                total = it.balance
            }
        }
    }

    override fun onClick(v: View) {
        // Matches the clicked view by reference against the two buttons rather than by id.
        when {
            v == btRecharge -> startActivity(Intent(getMContext(), RechargeActivity::class.java)
                    .putExtra(RechargeActivity.Intent_Total, total))
            v == btBalanceRecord -> startActivity(Intent(getMContext(), BalanceRecordActivity::class.java))
        }
    }

    override fun setInflateId(): Int {
        return R.layout.activity_balance;
    }

}
