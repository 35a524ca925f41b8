/*
 * Shows the cart as a paged list of shop groups, each holding goods lines, with a footer total and
 * a button that either checks out or deletes the checked lines. Pages from
 * DataCtrlClass.cartListData reach iniData, which replaces or appends adapter data and then has
 * setLoseGoods gather goods flagged isDelete "1" into one trailing group. Check changes go through
 * itemSelect, checkSelectAll and setAllPrice, which keep the shop flags, the select-all box and
 * the total in step. The mode lives in the companion's Edit_Type, which every instance and helper
 * shares; the toolbar action view toggles it and onDetach resets it. Server edits go through
 * addOrDelete and cartChangeCount, and the local list changes only in their success callbacks.
 */
package com.dordanor.tanggeng.module

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.adapter.MainCartAdapter
import com.dordanor.tanggeng.app.ToolApplication
import com.dordanor.tanggeng.bean.CityBean
import com.dordanor.tanggeng.bean.GoodsBean
import com.dordanor.tanggeng.bean.GoodsCarBean
import com.dordanor.tanggeng.config.Urls
import com.dordanor.tanggeng.module.goods.GoodsConfirmActivity
import com.dordanor.tanggeng.module.goods.GoodsShopActivity
import com.dordanor.tanggeng.pop.CouponPop
import com.dordanor.tanggeng.utils.DialogUtils
import com.dordanor.tanggeng.utils.SZWUtils
import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.szw.framelibrary.app.MyApplication
import com.szw.framelibrary.base.MyBaseFragment
import com.szw.framelibrary.utils.RecycleViewDivider
import com.szw.framelibrary.utils.net.NetEntity
import kotlinx.android.synthetic.main.fragment_main_cart.*

import java.text.DecimalFormat

/*
 * 购物车
 */
class CartFragment : MyBaseFragment(), OnRefreshListener, View.OnClickListener,
    BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * With canBack set, the back arrow finishes the activity and the first load starts at once.
     * Otherwise the icon is removed and loading waits for onHiddenChanged. The first menu item's
     * action view becomes the edit/confirm toggle handled in onClick, and the footer starts at
     * 0.00.
     */
    private fun initBar() {
        if (canBack) {
            toolbar.setNavigationOnClickListener {
                activity?.finish()
            }
            onRefresh(null)
        } else {
            toolbar.navigationIcon = null
        }
        mTitle.text = getString(R.string.main_cart_name)

        toolbar.inflateMenu(R.menu.menu_text)
        actionView = toolbar.menu.getItem(0).actionView as TextView
        actionView.text = getString(R.string.cart_goods_edit)
        actionView.setOnClickListener(this)
        assignPriceAndCount(0.0)
    }

    override fun initView() {
        initBar()
        SZWUtils.setRefreshAndHeaderCtrl(this, header, refreshLayout)
        initRecycler()
    }

    override fun initEvent() {
        buyNow.setOnClickListener(this)
        select_all.setOnClickListener(this)
    }

    /**
     * Created once in initRecycler and reused. Each shop's coupon button fills it with that shop's
     * list and sid before showing it.
     */
    private lateinit var couponPop: CouponPop
    private lateinit var mAdapter: MainCartAdapter<GoodsCarBean>
    /**
     * Binds the shop-group adapter with load-more, an empty-cart view and dividers 10 wide in the
     * app background color, then routes clicks on views inside each shop row by view id.
     */
    private fun initRecycler() {
        couponPop = CouponPop(requireContext())
        mAdapter = MainCartAdapter(this)
        mAdapter.bindToRecyclerView(mRecyclerView)
        mAdapter.setOnLoadMoreListener(this, mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter.setEmptyView(R.layout.empty_cart, mRecyclerView)
        mRecyclerView.addItemDecoration(
                RecycleViewDivider(
                        requireActivity(),
                        RecyclerView.VERTICAL,
                        10,
                        ContextCompat.getColor(requireActivity(), R.color.app_bg)
                )
        )
        mRecyclerView.addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun onSimpleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                when (view?.id) {
                    // Ignores check state: every goods entry flagged isDelete "1" is deleted on
                    // the server and then removed from the list.
                    R.id.bt_clearGoods -> buyOrDelete(true)
                    R.id.btCoupon -> {
                        val intent = Intent(activity, GoodsShopActivity::class.java)
                        intent.putExtra(
                                "GoodsShop_Intent_ShopId",
                                mAdapter.data[position].sid
                        )
                        startActivity(intent)
                    }
                    R.id.btn_shopAdd -> {
                        val mBean = mAdapter.data[position]
                        // Fetches the coupon list for this shop, sending an empty string when sid
                        // is null. A null result leaves the popup hidden.
                        DataCtrlClass.couponListData(
                                requireActivity(),
                                mBean.sid ?: ""
                        ) {
                            if (it == null) {
                                return@couponListData
                            }
                            couponPop.data = it
                            couponPop.shopId = mBean.sid
                            couponPop.showPopupWindow()
                        }
                    }
                    R.id.cb_goodsShop_name -> {
                        // Posted so the flip runs after the current touch dispatch. The shop box
                        // pushes its new state to all of its goods, then the total and the
                        // select-all box are recomputed.
                        mRecyclerView.post {
                            val item = mAdapter.data[position]
                            item.isCheck = !item.isCheck
                            item.goods.forEach { it.isCheck = item.isCheck }
                            mAdapter.notifyItemChanged(position)
                            setAllPrice()
                            checkSelectAll(mAdapter, select_all)
                        }
                    }
                }
            }
        })
    }

    /**
     * Read only in initBar, so it has effect only when set before the view is created.
     */
    var canBack = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_main_cart, container, false)
        return rootView
    }

    /**
     * Each time the fragment becomes visible again, the cart reloads from page 1.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            onRefresh(null)
        }
    }

    /**
     * currentPage is the next page to request. refreshState 0 means replace the adapter data
     * (first load or pull), and 1 means append (load-more).
     */
    private var currentPage = 1
    private var refreshState = 0

    override fun onClick(p0: View?) {
        // Copies the select-all state to every shop group and every goods entry, including the
        // invalid-goods group, then recounts the total.
        if (p0 == select_all) {
            val items: MutableList<GoodsCarBean> = mAdapter.data
            val goodsShop: MutableList<GoodsBean> = ArrayList()
            for (e in items) {
                e.isCheck = select_all.isChecked
                goodsShop.addAll(e.goods)
            }
            for (e in goodsShop) {
                e.isCheck = select_all.isChecked
            }
            mAdapter.notifyDataSetChanged()

            setAllPrice()
            return
        } else if (p0 == actionView) {
            // animatorEnable stays on only for the redraw below and is switched off in a post to
            // the list's message queue.
            mAdapter.animatorEnable = true

            // The initial "-1" is handled as edit mode, so the first tap enters delete mode.
            // Delete mode hides the price, labels the button as delete and blocks pull-to-refresh.
            // Leaving it restores the price and the confirm label with selectCount. select_all is
            // rechecked because checkSelectAll counts the invalid-goods row only in delete mode.
            when (if (Edit_Type == "-1") "0" else Edit_Type) {
                Edit_Type_Delete -> {
                    priceLay.visibility = View.VISIBLE
                    actionView.text = getString(R.string.cart_goods_edit)
                    Edit_Type = Edit_Type_Edit
                    buyNow.text = String.format(getString(R.string.cart_confirm), selectCount)
                    refreshLayout.setEnableRefresh(true)
                    checkSelectAll(mAdapter, select_all)
                }
                Edit_Type_Edit -> {
                    priceLay.visibility = View.INVISIBLE
                    actionView.text = getString(R.string.cart_goods_confirm)
                    Edit_Type = Edit_Type_Delete
                    buyNow.text = getString(R.string.cart_goods_delete)
                    refreshLayout.setEnableRefresh(false)
                    checkSelectAll(mAdapter, select_all)
                }
            }
            mAdapter.notifyDataSetChanged()
            mRecyclerView.post { mAdapter.animatorEnable = false }

            // Taps are blocked for 500 ms, so a quick double tap cannot flip the mode twice.
            actionView.isClickable = false
            actionView.postDelayed({
                actionView.isClickable = true
            }, 500)
        } else {
            // Any other registered click (buyNow) checks out or deletes, depending on Edit_Type.
            buyOrDelete()
        }
        return
    }

    /**
     * Resets to page 1 in replace mode. initBar, onHiddenChanged and the checkout result also use
     * it.
     */
    override fun onRefresh(refreshlayout: RefreshLayout?) {
        currentPage = 1
        refreshState = 0
        iniData()
    }

    /**
     * Keeps currentPage, which iniData advanced after the last non-empty page.
     */
    override fun onLoadMoreRequested() {
        refreshState = 1
        iniData()
    }

    /**
     * Requests currentPage and, on reply, ends the pull animation. In replace mode the list
     * becomes the adapter data. In append mode, if the page's first shop has the same sid as the
     * last real shop, its goods merge into that shop. Example: the last shop is A with 2 goods and
     * the page holds A (1 good) and B; A then has 3 goods and only B is added. setLoseGoods then
     * regathers invalid goods at the end.
     */
    private fun iniData() {
        DataCtrlClass.cartListData(requireActivity(), currentPage) {
            refreshLayout?.finishRefresh()
            it?.let { list ->
                val loaded = list.isNotEmpty()
                if (refreshState == 0) {
                    mAdapter.setNewData(list)
                    if (mAdapter.data.isNotEmpty()) {
                        setLoseGoods()
                    }
                } else {
                    if (list.isNotEmpty()) {
                        val items = mAdapter.data
                        val lastShop = items.lastOrNull()
                        // skip the trailing invalid-goods group when merging the next page
                        val indexItem = items.getOrNull(if (lastShop?.itemType == 2) items.lastIndex - 1 else items.lastIndex)
                        if (indexItem != null && list.first().sid == indexItem.sid) {
                            indexItem.goods.addAll(list.first().goods)
                            list.removeAt(0)
                        }
                        mAdapter.addData(list)
                        setLoseGoods()
                    }
                }
                // The page number advances only after a non-empty page, also one merged whole into
                // the last shop. An empty page ends load-more, and a null result marks the load as
                // failed.
                if (loaded) {
                    mAdapter.loadMoreComplete()
                    currentPage++
                } else {
                    mAdapter.loadMoreEnd()
                }
                setAllPrice()
                checkSelectAll(mAdapter, select_all)
            } ?: let {
                mAdapter.loadMoreFail()
            }
        }
    }

    /**
     * Moves every goods entry with isDelete "1" out of all groups into one new group with type 2,
     * drops groups left empty, and appends the new group last if it holds anything. An earlier
     * invalid group empties this way and is dropped, so after load-more there is still one such
     * group. The data is changed in place, so the adapter must be notified here.
     */
    private fun setLoseGoods() {
        val iterator = mAdapter.data.iterator()
        val newShop = GoodsCarBean().also { it.type = 2 }
        while (iterator.hasNext()) {
            val next = iterator.next()
            val subIterator = next.goods.iterator()
            while (subIterator.hasNext()) {
                val subNext = subIterator.next()
                // Swaps an empty goods list for a new ArrayList before anything is added. Once the
                // list holds an item, it is kept.
                newShop.goods = newShop.goods.ifEmpty { ArrayList() }
                if (subNext.isDelete == "1") {
                    newShop.goods.add(subNext)
                    subIterator.remove()
                }
            }
            if (!next.goods.any()) {
                iterator.remove()
            }
        }
        if (newShop.goods.size != 0) {
            mAdapter.data.add(newShop)
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Sends the new quantity for one cart line, using the first stored CityBean id as cid, or an
     * empty string if none is stored. Only on code 200 is the local count updated and the total
     * recomputed. The listener gets the response data, or null after a toast on another code, or
     * null on a request error.
     */
    fun cartChangeCount(
            goodsEntity: GoodsBean,
            count: Long,
            listener: (data: String?) -> Unit
    ) {
        OkGo.post<NetEntity<String>>(Urls.editShopCar)
                .params(HashMap<String, String>().apply {
                    put("uid", MyApplication.loginUserId)
                    put("count", "%s".format(count))
                    put("scid", goodsEntity.scid)
                    put("cid", (ToolApplication.getAPP(requireActivity().application).boxStore.boxFor(CityBean::class.java)
                            .query().build().findFirst()?.id ?: ""))
                })
                .tag(this)
                .execute(object : OkDialogCallBack<NetEntity<String>>(requireContext()) {
                    override fun onSuccess(response: Response<NetEntity<String>>) {
                        if (response.body().code == 200) {
                            goodsEntity.count = "%s".format(count)
                            mAdapter.notifyDataSetChanged()
                            setAllPrice()
                            listener(response.body().data)
                        } else {
                            Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT)
                                    .show()
                            listener(null)
                        }
                    }

                    override fun onError(response: Response<NetEntity<String>>) {
                        super.onError(response)
                        listener(null)
                    }
                })
    }

    /**
     * Splits each shop's checked goods into valid ones and ones flagged isDelete "1". Each split
     * group keeps the shop's sid, so deletes and checkout stay grouped by shop.
     */
    fun buyOrDelete(isClearPass: Boolean = false) {
        if (!isClearPass) {
            val confirm = ArrayList<GoodsCarBean>()
            val delete = ArrayList<GoodsCarBean>()
            var hasCheck = false
            for (mBean in mAdapter.data) {
                val mConfirm = ArrayList<GoodsBean>()
                val mDelete = ArrayList<GoodsBean>()
                for (be in mBean.goods) {
                    if (be.isCheck) {
                        if (be.isDelete != "1") {
                            mConfirm.add(be)
                        } else {
                            mDelete.add(be)
                        }
                        hasCheck = true
                    }
                }
                if (mConfirm.size > 0) {
                    confirm.add(GoodsCarBean().also {
                        it.sid = mBean.sid
                        it.goods.addAll(mConfirm)
                    })
                }
                if (mDelete.size > 0) {
                    delete.add(GoodsCarBean().also {
                        it.sid = mBean.sid
                        it.goods.addAll(mDelete)
                    })
                }
            }

            // In delete mode, if every checked line is invalid, the lines are deleted without
            // asking. If any checked line is valid, a confirm dialog runs first and then deletes
            // both sets. Outside delete mode only valid lines go to checkout as JSON; checked
            // invalid ones are left out. Request code 100 makes onActivityResult reload the cart.
            if (Edit_Type == Edit_Type_Delete) {
                if (hasCheck) {
                    if (confirm.size == 0) {
                        deleteCarts(delete)
                    } else {
                        DialogUtils.delete(context) {
                            deleteCarts(confirm)
                            deleteCarts(delete)
                        }
                    }
                } else {
                    Toast.makeText(activity, "选择要删除的商品", Toast.LENGTH_SHORT).show()
                }
            } else {
                if (confirm.isNotEmpty()) {
                    startActivityForResult(
                        Intent(context, GoodsConfirmActivity::class.java).apply {
                            putExtra(
                                GoodsConfirmActivity.GoodsConfirm_Intent_shopInfo, Gson().toJson(confirm)
                            )
                        }, 100
                    )
                }
            }
        } else {
            // Clear path: takes every invalid entry regardless of check state, and does nothing if
            // there are none.
            val delete = ArrayList<GoodsCarBean>()
            mAdapter.data.forEach { mBean ->
                val mDelete = ArrayList<GoodsBean>()
                mBean.goods.forEach { be ->
                    if (be.isDelete == "1") {
                        mDelete.add(be)
                    }
                }
                if (mDelete.size > 0) {
                    delete.add(GoodsCarBean().also {
                        it.sid = mBean.sid
                        it.goods.addAll(mDelete)
                    })
                }
            }
            if (delete.size == 0) {
                return
            }
            deleteCarts(delete)
        }
    }

    /**
     * Sends one delete request per shop group. Each success removes those goods locally and, once
     * no group is left, updates the select-all box.
     */
    private fun deleteCarts(goodsCarBeans: ArrayList<GoodsCarBean>) {
        goodsCarBeans.forEach {
            deleteCar(requireActivity(), it.goods) { goods ->
                removeItem(this, mAdapter, null, goods)
                if (mAdapter.data.size <= 0) {
                    checkSelectAll(mAdapter, select_all)
                }
            }
        }
    }

    /**
     * Counts checked goods lines, not units. setAllPrice sets it, and it is shown on the buy
     * button.
     */
    private var selectCount = 0
    /**
     * Sums price times count over checked goods outside type-2 groups, reading an empty price or
     * count as 0. Example: checked lines at "12.5" x "2" and "3" x "" give 25.0, shown as 25.00,
     * with selectCount 2. The footer is hidden when the adapter holds no groups.
     */
    fun setAllPrice() {
        selectCount = 0
        var allPrice = 0.0
        val mBeans = mAdapter.data.map { if (it.itemType == 2) mutableListOf() else it.goods }
                .flatten()
        mBeans.filter { it.isCheck }.forEach {
            selectCount++
            allPrice += ((if (it.price.isEmpty()) "0" else it.price).toDouble() *
                    (if (it.count.isEmpty()) "0" else it.count).toInt())
        }
        assignPriceAndCount(allPrice)
        footer_bar.visibility = if (mAdapter.data.size > 0) View.VISIBLE else View.GONE
    }

    /**
     * Formats to two decimals, so 0.0 shows as 0.00. In delete mode the buy button keeps its
     * delete label.
     */
    private fun assignPriceAndCount(allPrice: Double) {
        val df = DecimalFormat("0.00")
        price.text = df.format(allPrice)
        if (Edit_Type != Edit_Type_Delete) {
            buyNow.text = String.format(getString(R.string.cart_confirm), selectCount)
        }
    }

    /**
     * Request 100 is the checkout started by buyOrDelete. Any result code reloads the cart from
     * page 1.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            100 -> {
                onRefresh(refreshLayout)
            }
        }
    }

    /**
     * Edit_Type lives in the companion object and would outlive this fragment, so it goes back to
     * "-1", which acts as edit mode.
     */
    override fun onDetach() {
        Edit_Type = "-1"
        super.onDetach()
    }

    companion object {

        fun newInstance(): CartFragment {
            val args = Bundle()
            val fragment = CartFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Edit_Type is the current mode of every cart screen: "0" edit, "1" delete, "-1" not yet
         * toggled. The same two constants also tell addOrDelete whether to delete ("0") or add
         * ("1").
         */
        const val Edit_Type_Edit = "0"
        const val Edit_Type_Delete = "1"
        var Edit_Type = "-1"

        /**
         * Toggles one goods line in a shop's sub-list. The shop flag flips only when it differs
         * from "all goods checked": checking the last unchecked line of a shop checks the shop,
         * and unchecking any line unchecks it. The select-all box is then rechecked.
         */
        fun itemSelect(
                mAdapter: MainCartAdapter<*>,
                subAdapter: BaseQuickAdapter<GoodsBean, *>,
                selectAll: CheckBox,
                parentPosition: Int, position: Int
        ) {
            val mBean = mAdapter.data[parentPosition] as GoodsCarBean
            val item = subAdapter.data[position]
            item.isCheck = !item.isCheck
            subAdapter.notifyItemChanged(position)
            val isCheck = mBean.isCheck
            if (isCheck != mBean.goods.all { it.isCheck }) {
                mBean.isCheck = !mBean.isCheck
                mAdapter.notifyItemChanged(parentPosition)
            }
            checkSelectAll(mAdapter, selectAll)
        }

        fun checkSelectAll(
                mAdapter: MainCartAdapter<*>,
                view: CheckBox
        ) {
            val mBeans = mAdapter.data.map {
                val bean = it as GoodsCarBean
                // In edit mode (also "-1", before the first toggle) the invalid-goods row does not
                // count toward "all selected". In delete mode it does. On an empty cart, all{} is
                // true, so the box becomes checked.
                if (bean.itemType == 2 && Edit_Type != Edit_Type_Delete) mutableListOf() else bean.goods
            }.flatten()
            view.isChecked = mBeans.all { it.isCheck }
        }

        /**
         * Deletes by scid through addOrDelete. The listener receives the same list that was passed
         * in.
         */
        fun deleteCar(
                context: Activity,
                goodsEntities: ArrayList<GoodsBean>,
                onDeleteFinishListener: (goodsEntities: List<GoodsBean>) -> Unit
        ) {
            addOrDelete(
                    context, Urls.deleteShopCar, Edit_Type_Edit, "", "", "", goodsEntities, onDeleteFinishListener
            )
        }

        /**
         * Adds goods by id to shopId. An empty poolId is sent as skuid "0", and no listener runs.
         */
        fun addCar(
                context: Activity,
                shopId: String,
                poolId: String,
                goodsCount: String,
                goodsEntities: ArrayList<GoodsBean>
        ) {
            addOrDelete(context, Urls.shopCarAdd, Edit_Type_Delete, shopId, poolId, goodsCount, goodsEntities, null)
        }

        /**
         * Joins the scid (delete) or id (add) of each entry with commas and cuts the last comma;
         * for example, entries "7" and "9" give "7,9". Every request carries uid and the first
         * stored CityBean id, and is tagged with the activity.
         */
        private fun addOrDelete(
                context: Activity,
                url: String,
                type: String,
                shopId: String,
                poolId: String,
                goodsCount: String,
                goodsEntities: List<GoodsBean>,
                onDeleteFinishListener: ((goodsEntities: List<GoodsBean>) -> Unit)?
        ) {
            var scids = ""
            goodsEntities.forEach {
                scids += (if (Edit_Type_Edit == type) it.scid else it.id) + ","
            }
            OkGo.post<NetEntity<String>>(url)
                    .tag(context)
                    .params(HashMap<String, String>().apply {
                        put("uid", MyApplication.loginUserId)
                        put(
                                "cid",
                                (ToolApplication.getAPP(context.application).boxStore.boxFor(CityBean::class.java)
                                        .query().build().findFirst()?.id ?: "")
                        )
                        when (type) {
                            Edit_Type_Edit -> {
                                put("scids", scids.substring(0, scids.length - 1))
                            }
                            else -> {
                                put("shopId", shopId)
                                put("gid", scids.substring(0, scids.length - 1))
                                put("skuid", if (TextUtils.isEmpty(poolId)) "0" else poolId)
                                put("count", goodsCount)
                            }
                        }
                    })
                    .execute(object : OkDialogCallBack<NetEntity<String>>(context) {
                        // Shows the server message, then calls the listener, if any, with the
                        // entries it was given.
                        override fun onSuccess(response: Response<NetEntity<String>>) {
                            Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT)
                                    .show()

                            onDeleteFinishListener?.invoke(goodsEntities)
                        }
                    })
        }

        /**
         * Removes each local goods line whose scid matches an entry of goodsEntities. With a
         * sub-adapter only that row is animated out; without one the whole list redraws. A shop
         * left with no goods is removed and its row reported at the index taken before removal. If
         * the cart is then empty and delete mode is on, a call to onClick with the toggle returns
         * to edit mode. The total is recomputed at the end.
         */
        fun removeItem(
                fragment: CartFragment,
                adapter: MainCartAdapter<out GoodsCarBean>,
                subAdapter: BaseQuickAdapter<*, *>?,
                goodsEntities: List<GoodsBean>
        ) {
            val iterator = adapter.data.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                val parentPosition = adapter.data.indexOf(next)
                val subIterator = next.goods.iterator()
                while (subIterator.hasNext()) {
                    val subNext = subIterator.next()
                    goodsEntities.forEach {
                        if (subNext.scid == it.scid) {
                            // Read before removal, because that is the position the sub-adapter
                            // must be told about.
                            val subPosition = adapter.data[parentPosition].goods.indexOf(subNext)
                            subIterator.remove()
                            if (subAdapter == null) {
                                adapter.notifyDataSetChanged()
                            } else {
                                subAdapter.notifyItemRemoved(subPosition)
                            }
                        }
                    }
                }
                if (next.goods.size <= 0) {
                    iterator.remove()
                    if (adapter.data.size <= 0) {
                        adapter.notifyDataSetChanged()
                        if (Edit_Type == Edit_Type_Delete) {
                            fragment.onClick(fragment.actionView)
                        }
                    } else {
                        adapter.notifyItemRemoved(parentPosition)
                    }
                }
            }
            fragment.setAllPrice()
        }
    }

    private lateinit var actionView: TextView
}
