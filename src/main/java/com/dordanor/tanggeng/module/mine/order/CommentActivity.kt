/*
 * Lets a user review each goods item of one order: the Intent supplies an order id and a JSON list
 * of items, each shown as a card, and a footer collects two order-wide star scores. Photos picked
 * for a card come back through onActivityResult and are inserted into that card's photo list.
 * Publishing copies the adapter data and hands it to setSubmintComment. That method consumes the
 * list from the front, one item per call, uploading an item's picked photos before recursing. It
 * gathers MyOrderJudgeBean entries in listMyOrderJudge and finally sends them as JSON with oid and
 * both scores. init must run first, since it sets oid and mAdapter.
 */
package com.dordanor.tanggeng.module.mine.order

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.FileUtils
import com.example.xlhratingbar_lib.XLHRatingBar
import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.adapter.CommentAdapter
import com.dordanor.tanggeng.bean.MyCommentBean
import com.dordanor.tanggeng.bean.MyOrderJudgeBean
import com.dordanor.tanggeng.bean.PhotoEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hwangjr.rxbus.RxBus
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.view.CropImageView
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.imageloder.GlideImageLoader
import com.szw.framelibrary.utils.RecycleViewDivider
import com.szw.framelibrary.view.CustomProgress

import java.io.File

class CommentActivity : BaseActivity() {
    companion object {
        /**
         * Intent extra keys: Intent_Goods_Json carries a JSON array of MyCommentBean, Intent_OID
         * the order id string.
         */
        var Intent_Goods_Json = "Intent_Goods_Json"
        var Intent_OID = "Intent_OID"
    }

    var oid = ""
    /**
     * Order-wide scores are sent as strings; they stay "5" unless the footer rating bars report a
     * change.
     */
    var FWScore = "5"
    var FHScore = "5"

    override fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.mTitle).text = getString(R.string.comment_order)
        toolbar.inflateMenu(R.menu.menu_text)
        val item = toolbar.menu.getItem(0)
        actionView = item.actionView as TextView
        actionView.text = "发布"
        actionView.setOnClickListener {
            // A copy is passed because setSubmintComment removes entries with removeAt, which
            // would otherwise shrink the adapter's own list.
            val comments: ArrayList<MyCommentBean> = ArrayList()
            comments.addAll(mAdapter.data)
            setSubmintComment(comments)
        }
    }

    private lateinit var actionView: TextView

    override fun setInflateId(): Int {
        return R.layout.activity_comment
    }

    lateinit var mAdapter: CommentAdapter
    /**
     * Shared across the recursive calls of setSubmintComment and cleared on each success or abort
     * path; the final size checks assume it starts empty.
     */
    var listMyOrderJudge = ArrayList<MyOrderJudgeBean>()


    /**
     * Processes data[0], removes it, and calls itself with the rest, so items are handled strictly
     * in order and one at a time. Each call shows the progress dialog again.
     */
    fun setSubmintComment(data: ArrayList<MyCommentBean>) {
        try {
            CustomProgress.show(mContext, "提交中", false, null)
            // An item with a null photo list abandons the whole submission and clears what was
            // collected so far.
            if (data[0].imgs != null) {
                var mMyOrderJudgeBean = MyOrderJudgeBean()
                mMyOrderJudgeBean.id = data[0].id
                mMyOrderJudgeBean.judgeContet = data[0].judgeContet
                mMyOrderJudgeBean.msScore = data[0].MSScore
                mMyOrderJudgeBean.skuId = data[0].skuId
                val listFile = ArrayList<File>()
                data[0].imgs.forEach {
                    // Type "2" marks photos the user picked by file path; the type "1" placeholder
                    // added in initRecycler is never uploaded.
                    if (it.type == "2") {
                        listFile.add(FileUtils.getFileByPath(it.photoImg.toString()))
                    }
                }
                if (listFile.size > 0) {
                    // The upload is asynchronous, so the next item is only handled inside this
                    // callback. A null or empty URL list aborts the whole publish.
                    DataCtrlClass.setUploadImg(mContext, listFile) {
                        if (it == null || it.isEmpty()) {
                            CustomProgress.disMiss()
                            listMyOrderJudge.clear()
                            return@setUploadImg
                        }
                        mMyOrderJudgeBean.judgeImgUrls = it
                        listMyOrderJudge.add(mMyOrderJudgeBean)
                        Log.i("CommentActivity", "json=\n\r" + JSON.toJSONString(listMyOrderJudge))
                        data.removeAt(0)
                        if (!data.isEmpty() && data.size > 0) {
                            setSubmintComment(data)
                        } else {
                            // Only for the last item: the number of returned URLs must match the
                            // files sent, e.g. 3 files but 2 URLs abort without submitting.
                            if (it.size == listFile.size) {
                                DataCtrlClass.MyOrderJudge(mContext, oid, FWScore, FHScore, JSON.toJSONString(listMyOrderJudge)) {
                                    if (it != null) {
                                        // On a non-null response, other screens are notified
                                        // through RxBus under the tag MYORDERTAGUPDATE before this
                                        // screen closes.
                                        RxBus.get().post("MYORDERTAGUPDATE", it)
                                        finish()
                                        listMyOrderJudge.clear()
                                    } else {
                                        listMyOrderJudge.clear()
                                    }
                                    CustomProgress.disMiss()
                                }
                            } else {
                                listMyOrderJudge.clear()
                                CustomProgress.disMiss()
                            }
                        }
                    }
                } else {
                    //直接上传
                    mMyOrderJudgeBean.judgeImgUrls = ArrayList()
                    listMyOrderJudge.add(mMyOrderJudgeBean)
                    data.removeAt(0)
                    if (!data.isEmpty() && data.size > 0) {
                        setSubmintComment(data)
                    } else {
                        // Submits only when one bean was collected per adapter row, e.g. 3 rows
                        // need 3 beans; otherwise nothing is sent and the list is cleared.
                        if (listMyOrderJudge.size == mAdapter.data.size) {
                            Log.i("CommentActivity", "json=\n\r" + JSON.toJSONString(listMyOrderJudge))
                            DataCtrlClass.MyOrderJudge(mContext, oid, FWScore, FHScore, JSON.toJSONString(listMyOrderJudge)) {
                                if (it != null) {
                                    RxBus.get().post("MYORDERTAGUPDATE", it)
                                    finish()
                                    listMyOrderJudge.clear()
                                } else {
                                    listMyOrderJudge.clear()
                                }
                                CustomProgress.disMiss()
                            }
                        } else {
                            listMyOrderJudge.clear()
                            CustomProgress.disMiss()
                        }
                    }
                }
            } else {
                listMyOrderJudge.clear()
                CustomProgress.disMiss()
            }
        } catch (e: Exception) {
            // Any exception, including indexing an empty list, only hides the progress dialog;
            // listMyOrderJudge is left as it is.
            CustomProgress.disMiss()
        }
    }

    override fun init() {
        super.init()
        initImagePicker()
        initRecycler()
    }

    /**
     * 初始化项目列表
     */
    private fun initRecycler() {
        oid = intent.getStringExtra(Intent_OID)
        val mRecyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)
        mAdapter = CommentAdapter()
        mAdapter.bindToRecyclerView(mRecyclerView)
        // The footer layout holds the two order-wide rating bars and is inflated without a parent.
        val view = LayoutInflater.from(mContext).inflate(R.layout.lay_footer, null)
        mAdapter.setFooterView(view)
        val comments: List<MyCommentBean> = Gson().fromJson(intent.getStringExtra(Intent_Goods_Json), object : TypeToken<List<MyCommentBean>>() {

        }.type)
        // Each item's photo list is replaced by a single placeholder of type "1". onActivityResult
        // inserts picked photos before it, so it stays last.
        comments.forEach {
            var list = ArrayList<PhotoEntity>()
            list.add(PhotoEntity(R.mipmap.icon_photo_pai, "1"))
            it.imgs = list
        }
        val rbFWScore: XLHRatingBar = view.findViewById<XLHRatingBar>(R.id.rbFWScore)
        rbFWScore.setOnRatingChangeListener {
            FWScore = it.toString()
        }
        val rbFHScore: XLHRatingBar = view.findViewById<XLHRatingBar>(R.id.rbFHScore)
        rbFHScore.setOnRatingChangeListener {
            FHScore = it.toString()
        }
        mAdapter.setNewData(comments)
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.addItemDecoration(RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 15,
                ContextCompat.getColor(mContext, R.color.app_bg)))
    }

    /**
     * 初始化照片规则
     */
    private fun initImagePicker() {
        val imagePicker = ImagePicker.getInstance()
        imagePicker.imageLoader = GlideImageLoader() //设置图片加载器
        imagePicker.isShowCamera = true //显示拍照按钮
        imagePicker.isCrop = false //是否裁剪
        imagePicker.isSaveRectangle = true //是否按矩形区域保存
        imagePicker.imageLoader = GlideImageLoader()
        imagePicker.isMultiMode = true
        imagePicker.style = CropImageView.Style.RECTANGLE //裁剪框的形状
        // 300 dp is converted to pixels, e.g. 900 px at density 3.0, giving a square crop box.
        // These crop settings only matter when cropping is on, and isCrop is false here.
        val focusWidth: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300f, resources.getDisplayMetrics()).toInt()
        val focusHeight: Int = focusWidth
        imagePicker.setFocusWidth(focusWidth) //裁剪框的宽度。单位像素
        imagePicker.setFocusHeight(focusHeight) //裁剪框的高度。单位像素
        // Saved output is half the screen width on both axes, e.g. a 1080 px wide screen gives 540
        // x 540.
        imagePicker.setOutPutX((resources.getDisplayMetrics().widthPixels * 0.5).toInt()) //保存文件的宽度。单位像素
        imagePicker.setOutPutY((resources.getDisplayMetrics().widthPixels * 0.5).toInt()) //保存文件的高度。单位像素
    }


    /**
     * requestCode is treated as the row index into mAdapter.data, so the picker must be started
     * with the card's position as its request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            ImagePicker.RESULT_CODE_ITEMS -> {
                //添加图片返回
                val images = data?.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<*>
                images.forEach {
                    // Inserting at size - 1 keeps the placeholder at the end, e.g. [placeholder]
                    // plus picks a and b becomes [a, b, placeholder]. Type "2" marks them for
                    // upload.
                    mAdapter.data[requestCode].imgs.add(mAdapter.data[requestCode].imgs.size - 1, PhotoEntity((it as ImageItem).path, "2"))
                }
                // Only the card that received photos is redrawn.
                mAdapter.notifyItemChanged(requestCode)
            }
            else -> {
            }
        }
    }
}
