/*
 * Hosts a two-tab search screen whose single search box feeds whichever tab is current. The tab
 * bar is built from parallel arrays of titles and icons plus a fragment list in the same order.
 * Intent extras set the initial text, the initial tab and whether the keyboard opens. On the
 * keyboard's search action, the trimmed text is posted over RxBus under a goods or store tag,
 * chosen by the current tab index, for the matching fragment to handle.
 */
package com.dordanor.tanggeng.module.search

import android.content.Context
import android.support.v4.app.Fragment
import android.text.InputType
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.TabEntity
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.hwangjr.rxbus.RxBus
import com.szw.framelibrary.base.BaseActivity
import kotlinx.android.synthetic.main.activity_search.*
import java.util.ArrayList

class SearchActivity : BaseActivity() {

    companion object {
        /**
         * Extra key for the tab to open first; it is read only when present, with 1 as the
         * getIntExtra fallback.
         */
        var Intent_Position = "Intent_Position"
    }

    private val mTitles = arrayOf("商品", "店铺")
    /**
     * Indexed in step with mTitles, so it needs at least as many entries; the same id serves as
     * both the selected and the unselected icon.
     */
    private val mIconUnselectIds = intArrayOf(
            R.mipmap.ic_launcher, R.mipmap.ic_launcher)
    private val mTabEntities = ArrayList<CustomTabEntity>()
    private val mFragments = ArrayList<Fragment>()

    override fun setInflateId(): Int {
        return R.layout.activity_search
    }

    override fun initToolbar() {
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }

        // Prefills the box from the searchContent extra and moves the cursor after the last
        // character.
        findViewById<EditText>(R.id.editText).setText(intent.getStringExtra("searchContent"))
        findViewById<EditText>(R.id.editText).setSelection(findViewById<EditText>(R.id.editText).text.length)
        // The keyboard check runs 200 ms later on the EditText's queue; it only focuses and opens
        // the soft input when the Intent_isShowSoft extra is true, defaulting to false.
        findViewById<EditText>(R.id.editText).postDelayed({
            if (intent.getBooleanExtra(SearchGoodsFrament.Intent_isShowSoft,false)) {
                findViewById<EditText>(R.id.editText).isFocusable = true
                findViewById<EditText>(R.id.editText).isFocusableInTouchMode = true
                findViewById<EditText>(R.id.editText).requestFocus()
                val imm = findViewById<EditText>(R.id.editText).getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(findViewById<EditText>(R.id.editText), 0)
            }
        },200)
    }

    override fun init() {
        super.init()
        initView()
    }

    private fun initView() {
        for (i in mTitles.indices) {
            mTabEntities.add(TabEntity(mTitles[i], mIconUnselectIds[i],
                mIconUnselectIds[i]))
        }
        // Fragment order must match mTitles: index 0 is goods and index 1 is store, which the
        // search routing below relies on.
        mFragments.add(SearchGoodsFrament.newInstance())
        mFragments.add(SearchStoreFrament.newInstance())
        tl_1.setTabData(mTabEntities, this,
            R.id.fl_change, mFragments)
        if (intent.hasExtra(Intent_Position)) {
            tl_1.currentTab = intent.getIntExtra(Intent_Position,1)
        }
        //搜索
        editText.setOnEditorActionListener {_, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    // Strips leading and trailing characters up to and including space, so an
                    // all-blank entry becomes empty and posts nothing; the action still returns
                    // true, so it is consumed.
                    val keywords: String = editText.getText().toString().trim { it <= ' ' }
                    if (!TextUtils.isEmpty(keywords)) {
                        if (tl_1.currentTab == 0) {
                            RxBus.get().post("SEARCH_GOODS", keywords)
                        } else {
                            RxBus.get().post("SEARCH_STORE", keywords)
                        }
                    }
                    true
                }else -> false
            }
        }
        // Requests the search action key that the listener above responds to.
        editText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        editText.inputType = InputType.TYPE_CLASS_TEXT
    }
}
