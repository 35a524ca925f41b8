/*
 * Builds and sends the app's backend requests from one singleton. Each method fills a string map,
 * or an HttpParams object where files are involved, with form fields and posts it through OkGo
 * with a callback object made for that request. Field values come from the caller's arguments plus
 * shared global state: the logged-in user ID in MyApplication and the first CityBean kept in the
 * application's ObjectBox store. Results come back only when the callback later calls the listener
 * lambda. Every request is a POST tagged with this object, and every method with a nullable
 * Context returns early, sending nothing, when that context is null.
 */
package com.dordanor.tanggeng

import android.app.Activity
import android.content.Context

import cn.jpush.android.api.JPushInterface

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileUtils
import com.dordanor.tanggeng.adapter.MyCouponBean
import com.dordanor.tanggeng.app.ToolApplication
import com.dordanor.tanggeng.bean.AddressBean
import com.dordanor.tanggeng.bean.BalanceRecordBean
import com.dordanor.tanggeng.bean.CityBean
import com.dordanor.tanggeng.bean.CityListBean
import com.dordanor.tanggeng.bean.CollectStoreBean
import com.dordanor.tanggeng.bean.CommentBean
import com.dordanor.tanggeng.bean.CommentTagBean
import com.dordanor.tanggeng.bean.CouponBean
import com.dordanor.tanggeng.bean.CouponCountBean
import com.dordanor.tanggeng.bean.GoodsBean
import com.dordanor.tanggeng.bean.GoodsCarBean
import com.dordanor.tanggeng.bean.GoodsConfirmBean
import com.dordanor.tanggeng.bean.GoodsConfirmScoreBean
import com.dordanor.tanggeng.bean.GoodsShopClassifyBean
import com.dordanor.tanggeng.bean.MainBean
import com.dordanor.tanggeng.bean.MainItemBean
import com.dordanor.tanggeng.bean.MyCollectBean
import com.dordanor.tanggeng.bean.MyCommentListBean
import com.dordanor.tanggeng.bean.MyOrderBean
import com.dordanor.tanggeng.bean.MyOrderDetailsBean
import com.dordanor.tanggeng.bean.RechargeOptionBean
import com.dordanor.tanggeng.bean.SBBean
import com.dordanor.tanggeng.bean.ScordBean
import com.dordanor.tanggeng.bean.ShopBean
import com.dordanor.tanggeng.bean.SpecBean
import com.dordanor.tanggeng.bean.StoreListBean
import com.dordanor.tanggeng.bean.UpgradeBean
import com.dordanor.tanggeng.bean.UploadImgBean
import com.dordanor.tanggeng.bean.User
import com.dordanor.tanggeng.config.Urls
import com.dordanor.tanggeng.utils.SZWUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.szw.framelibrary.app.MyApplication
import com.szw.framelibrary.utils.net.NetEntity

import java.io.File
import java.io.IOException

import top.zibin.luban.Luban

/**
 * Being a Kotlin object, there is exactly one instance and it declares no fields, so nothing here
 * is cached between calls: each request is rebuilt from its arguments, MyApplication and the
 * stored city at the moment of the call.
 */
object DataCtrlClass {

    /**
     * 获取验证码
     * phone:手机号
     * purpose:类型：register：注册；findPass：找回密码
     */
    fun getSecurityCode(context: Context?, phone: String, purpose: String, listener: (String?) -> Unit) {
        // The map is filled before the null check below, so a null context discards this work
        // without sending anything.
        val map = HashMap<String, String>()
        map.put("phone", phone)
        map.put("purpose", purpose)

        // A null context ends the call silently: no request goes out and the listener is never
        // invoked, so a caller waiting on the listener gets no callback at all.
        if (context == null)
            return
        // The same context is handed to the callback three times, along with the sent map and the
        // listener; how each argument is used is up to SecurityCodeCallback. tag(this) gives the
        // request the singleton as its OkGo tag, the one tag shared by every request in this
        // object.
        OkGo.post<NetEntity<String>>(Urls.verifyCode).params(map).tag(this).execute(SecurityCodeCallback(context, context, map, listener, context))
    }

    /**
     * 登录
     * phone:手机号
     * pwd:密码
     * deviceType:设备类型：1：安卓
     * jpushToken:极光唯一标识ID
     */
    fun login(context: Context?, mobile: String, pwd: String, listener: (User?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("phone", mobile)
        // Only the result of SZWUtils.getMd5Pwd goes into the map; this method never puts the
        // plain password into the request.
        map.put("pwd", SZWUtils.getMd5Pwd(pwd))
        // deviceType is a fixed literal here, the same one sent by loginNoDialog, register and
        // updateApk.
        map.put("deviceType", "1")
        // The push registration ID is read from JPushInterface on every login call, so the value
        // sent is whatever the push library reports at that moment.
        map.put("jpushToken", JPushInterface.getRegistrationID(context))

        if (context == null)
            return
        OkGo.post<NetEntity<User>>(Urls.login).params(map).tag(this).execute(LoginCallback(context, context, map, listener, context))
    }

    /**
     * 登录
     * phone:手机号
     * pwd:密码
     * deviceType:设备类型：1：安卓
     * jpushToken:极光唯一标识ID
     */
    fun loginNoDialog(context: Context, mobile: String, pwd: String, listener: (User?) -> Unit) {
        // Sends the same four fields as login. The context parameter is non-null, so there is no
        // early return, and LoginNoDialogCallback receives only the listener, not the context or
        // the map.
        val map = HashMap<String, String>()
        map.put("phone", mobile)
        map.put("pwd", SZWUtils.getMd5Pwd(pwd))
        map.put("deviceType", "1")
        map.put("jpushToken", JPushInterface.getRegistrationID(context))

        OkGo.post<NetEntity<User>>(Urls.login).params(map).tag(this).execute(LoginNoDialogCallback(listener))
    }

    /**
     * 注册
     * phone:手机号
     * code:验证码
     * pwd:密码
     * putPhone:推荐人手机号
     * deviceType:设备类型：1：安卓
     * jpushToken:极光唯一标识ID
     */
    fun register(context: Context?, phone: String, code: String, pwd: String, invitePhone: String, listener: (String?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("phone", phone)
        map.put("code", code)
        // Hashed with the same SZWUtils.getMd5Pwd call that login uses, so the password set here
        // and the one sent at login travel in the same form.
        map.put("pwd", SZWUtils.getMd5Pwd(pwd))
        // The invitePhone argument is sent under the key putPhone exactly as given, with no check
        // in this method.
        map.put("putPhone", invitePhone)
        map.put("deviceType", "1")
        map.put("jpushToken", JPushInterface.getRegistrationID(context))

        if (context == null)
            return
        OkGo.post<NetEntity<String>>(Urls.register).params(map).tag(this).execute(DataCtrlRegisterCallback(context, context, map, listener, context))
    }

    /**
     * 忘记密码
     * phone:手机号
     * code:验证码
     * pwd:密码
     */
    fun forgetPwd(context: Context?, phone: String, code: String, pwd: String, listener: (NetEntity<Unit>?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("phone", phone)
        map.put("code", code)
        // Uses the same getMd5Pwd hashing as login and register, so the new password is sent in
        // the form those requests use.
        map.put("pwd", SZWUtils.getMd5Pwd(pwd))

        if (context == null)
            return
        // Unlike the String-typed requests, this listener is typed to receive the whole NetEntity
        // wrapper rather than just its payload.
        OkGo.post<NetEntity<Unit>>(Urls.forgetPwd).params(map).tag(this).execute(ForgetPwdCallback(context, context, map, listener, context))
    }

    /**
     * 录入用户信息
     * id:用户id
     * name:昵称
     * gender:性别：1.男 2.女
     * birthday:生日
     */
    fun inputInfo(context: Context?, id: String, name: String, gender: String, birthday: String, idcardNum: String, listener: (NetEntity<Unit>?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("id", id)
        map.put("name", name)
        map.put("gender", gender)
        map.put("birthday", birthday)
        // idcardNum is sent alongside the documented fields; all five values go out exactly as
        // passed, with no format check here.
        map.put("idcardNum", idcardNum)

        if (context == null)
            return
        OkGo.post<NetEntity<Unit>>(Urls.inputInfo).params(map).tag(this).execute(InputInfoCallback(context, context, map, listener, context))
    }

    /**
     * 获取开通城市列表
     */
    fun openCityList(context: Context?, listener: (List<CityListBean>?) -> Unit) {
        // The map stays empty: the city list request carries no user or city fields.
        val map = HashMap<String, String>()

        if (context == null)
            return
        OkGo.post<NetEntity<List<CityListBean>>>(Urls.openCityList).params(map).tag(this).execute(OpenCityListCallback(context, context, map, listener))
    }

    /**
     * 首页
     * uid 用户ID
     * cid 城市ID
     */
    fun home(context: Activity, listener: (List<MainBean>?) -> Unit) {
        val map = HashMap<String, String>()
        // uid is read from the global MyApplication.loginUserId rather than taken as a parameter,
        // so the request carries whoever is logged in when the call is made.
        map.put("uid", MyApplication.loginUserId)
        // cid is looked up on every call. The application's ObjectBox store is queried for
        // CityBean and the first stored entry's id is used. Any missing link in that chain, such
        // as no application object, no store or no saved city, yields an empty string through the
        // elvis operator instead of throwing.
        map.put("cid", ToolApplication.getAPP(context.application)?.boxStore?.boxFor(CityBean::class.java)?.query()?.build()?.findFirst()?.id ?: "")
        // The Activity parameter is non-null in Kotlin, so there is no early return here, and
        // HomeCallback receives only the listener.
        OkGo.post<NetEntity<List<MainBean>>>(Urls.home).params(map).tag(this).execute(HomeCallback(listener))
    }

    /**
     * 猜你喜欢
     * uid 用户ID
     * cid 城市ID
     */
    fun likeGuess(context: Activity, page: Int, listener: (List<MainItemBean>?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("uid", MyApplication.loginUserId)
        map.put("cid", ToolApplication.getAPP(context.application)?.boxStore?.boxFor(CityBean::class.java)?.query()?.build()?.findFirst()?.id ?: "")
        // page is sent as its decimal text, so page 3 becomes "3"; this method does not check the
        // range.
        map.put("page", page.toString())
        OkGo.post<NetEntity<List<MainItemBean>>>(Urls.likeGuess).params(map).tag(this).execute(LikeGuessCallback(listener))
    }

    /**
     * 热搜
     */
    fun hotSearchKey(listener: (List<String>?) -> Unit) {
        val map = HashMap<String, String>()
        // No fields at all: the empty map still goes through params(), so the POST carries no form
        // fields.
        OkGo.post<NetEntity<List<String>>>(Urls.hotSearchKey).params(map).tag(this).execute(HotSearchKeyCallback(listener))
    }

    /**
     * 金币列表
     * @param id  分类或活动值
     * @param type  是否活动：0：分类；1：活动
     * @param search （搜索关键字）
     * @param sequence 排序方式：1：销量高到低；2：销量由低到高;3：价格由高到低；4：价格由低到高
     * @param page  页码
     */
    fun goodsClassifyList(context: Activity, page: Int, url: String, id: String, type: String, search: String, sequence: String, listener: (List<GoodsBean>?) -> Unit) {
        // The endpoint comes from the url argument, so callers can reuse this one field set (id,
        // type, cid, search, sequence, page) against different list URLs.
        val map = HashMap<String, String>()
        map.put("id", id)
        map.put("type", type)
        map.put("cid", ToolApplication.getAPP(context.application)?.boxStore?.boxFor(CityBean::class.java)?.query()?.build()?.findFirst()?.id ?: "")
        map.put("search", search)
        // sequence is passed through as text; values outside the documented four sort orders are
        // not filtered here.
        map.put("sequence", sequence)
        map.put("page", page.toString())
        OkGo.post<NetEntity<List<GoodsBean>>>(url).params(map).tag(this).execute(GoodsClassifyListCallback(listener))
    }


    /**
     * 搜索店铺
     */
    fun getSearchStore(context: Activity, page: Int, search: String, listener: (List<StoreListBean>?) -> Unit) {
        val map = HashMap<String, String>()
        // Store search sends no uid, only the city, the keyword under the short key sc, and the
        // page.
        map.put("cid", ToolApplication.getAPP(context.application)?.boxStore?.boxFor(CityBean::class.java)?.query()?.build()?.findFirst()?.id ?: "")
        map.put("sc", search) //关键字
        map.put("page", page.toString())
        OkGo.post<NetEntity<List<StoreListBean>>>(Urls.searchStore).params(map).tag(this).execute(SearchStoreCallback(listener, context))
    }

    /**
     * 金币详情数据
     * gid 商品id
     * uid 用户id
     * cid 城市id
     */
    fun goodsDetailData(context: Activity, goodsId: String, listener: (GoodsBean?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("cid", ToolApplication.getAPP(context.application)?.boxStore?.boxFor(CityBean::class.java)?.query()?.build()?.findFirst()?.id ?: "")
        map.put("gid", goodsId)
        // uid is included in this detail request but not in goodsClassifyData below, so only this
        // one of the two carries the current user.
        map.put("uid", MyApplication.loginUserId)
        OkGo.post<NetEntity<GoodsBean>>(Urls.goodsDetail).params(map).tag(this).execute(GoodsDetailDataCallback(listener, context, context))
    }

    /**
     * 细则列表
     * gid 商品id
     * cid 城市id
     */
    fun goodsClassifyData(context: Activity, goodsId: String, listener: (SpecBean?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("gid", goodsId)
        map.put("cid", ToolApplication.getAPP(context.application)?.boxStore?.boxFor(CityBean::class.java)?.query()?.build()?.findFirst()?.id ?: "")
        OkGo.post<NetEntity<SpecBean>>(Urls.goodsRank).params(map).tag(this).execute(GoodsClassifyDataCallback(listener, context, context))
    }

    /**
     * 商品优惠券列表
     * sid 店铺id
     * cid 城市id
     */
    fun couponListData(context: Activity, shopId: String, listener: (ArrayList<CouponBean>?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("sid", shopId)
        // The coupon list is scoped by shop and city only; no user field is sent, unlike
        // getGoodsCoupon, which claims one.
        map.put("cid", ToolApplication.getAPP(context.application)?.boxStore?.boxFor(CityBean::class.java)?.query()?.build()?.findFirst()?.id ?: "")
        OkGo.post<NetEntity<ArrayList<CouponBean>>>(Urls.couponList).params(map).tag(this).execute(CouponListDataCallback(listener))
    }

    /**
     * 领取优惠券
     * uid:用户id
     * cpid 优惠劵id
     * sid:店铺id
     */
    fun getGoodsCoupon(context: Context?, sid: String, couponId: String, listener: (NetEntity<Void>?) -> Unit) {
        val map = HashMap<String, String>()
        // Claiming a coupon needs the shop id sid as well as the coupon id cpid; the user comes
        // from the global login rather than a parameter.
        map.put("uid", MyApplication.loginUserId)
        map.put("sid", sid)
        map.put("cpid", couponId)

        if (context == null)
            return
        // With NetEntity<Void> the payload type is empty, so the listener is given the wrapper
        // itself rather than a payload.
        OkGo.post<NetEntity<Void>>(Urls.getCoupon).params(map).tag(this).execute(GoodsCouponCallback(context, context, map, listener))
    }

    /**
     * 金币评论数
     * gid 商品id
     * cid 城市id
     */
    fun goodsJudgeCount(context: Activity, goodsId: String, listener: (CommentTagBean?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("gid", goodsId)
        map.put("cid", ToolApplication.getAPP(context.application)?.boxStore?.boxFor(CityBean::class.java)?.query()?.build()?.findFirst()?.id ?: "")
        OkGo.post<NetEntity<CommentTagBean>>(Urls.goodsJudgeCount).params(map).tag(this).execute(GoodsJudgeCountCallback(listener, context, context))
    }

    /**
     * 金币评论列表
     * gid 商品id
     * type 评论类型：1：好评；2：中评；3：差评
     * cid 城市id
     * page 页码
     */
    fun commentList(context: Activity, gid: String, type: String, page: Int, listener: (ArrayList<CommentBean>?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("cid", ToolApplication.getAPP(context.application)?.boxStore?.boxFor(CityBean::class.java)?.query()?.build()?.findFirst()?.id ?: "")
        map.put("gid", gid)
        // type is passed through as text; this method does not limit it to the documented three
        // values.
        map.put("type", type)
        map.put("page", page.toString())
        OkGo.post<NetEntity<ArrayList<CommentBean>>>(Urls.commentList).params(map).tag(this).execute(CommentListCallback(listener, context, context))
    }

    /**
     * 商品/店铺收藏操作
     * idMark 为 1 时收藏商品，否则收藏店铺；id 同时作为 gid 和 sid 传递
     */
    fun editFavoriteData(context: Activity, id: String, idMark: String, action: String, listener: (NetEntity<Void>?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("uid", MyApplication.loginUserId)
        // The single id fills both gid and sid, so the request carries it under both keys
        // whichever endpoint is picked below.
        map.put("gid", id)
        map.put("sid", id)
        map.put("cid", ToolApplication.getAPP(context.application)?.boxStore?.boxFor(CityBean::class.java)?.query()?.build()?.findFirst()?.id ?: "")
        // action is sent unchanged; this method does not interpret it.
        map.put("action", action)
        // Only the exact string "1" selects the goods endpoint; "2", "01" or any other value goes
        // to the shop endpoint.
        val url = if (idMark == "1") Urls.goodsCollect else Urls.shopCollect
        OkGo.post<NetEntity<Void>>(url).params(map).tag(this).execute(EditFavoriteDataCallback(listener, context, context))
    }

    /**
     * 金币中店铺分类
     */
    fun goodsShopClassifyData(context: Activity, shopId: String, listener: (ArrayList<GoodsShopClassifyBean>?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("sid", shopId)
        map.put("cid", ToolApplication.getAPP(context.application)?.boxStore?.boxFor(CityBean::class.java)?.query()?.build()?.findFirst()?.id ?: "")
        OkGo.post<NetEntity<ArrayList<GoodsShopClassifyBean>>>(Urls.shopGoodsCate).params(map).tag(this).execute(GoodsShopClassifyDataCallback(listener))
    }

    /**
     * 店铺数据
     * uid:用户id
     * sid:店铺id
     * cid:城市id
     */
    fun goodsShopData(context: Activity, shopId: String, listener: (ShopBean?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("uid", MyApplication.loginUserId)
        map.put("sid", shopId)
        map.put("cid", ToolApplication.getAPP(context.application)?.boxStore?.boxFor(CityBean::class.java)?.query()?.build()?.findFirst()?.id ?: "")
        OkGo.post<NetEntity<ShopBean>>(Urls.shopMain).params(map).tag(this).execute(GoodsShopDataCallback(listener, context, context))
    }

    /**
     * 获取店铺商品
     * cid:城市id
     * sid:店铺id
     * cateId:自定义分类ID
     * type:是否活动：0：分类；1：活动;2：热销商品
     * search:搜索关键词
     * sequence:排序方式：1：销量高到低；2：销量由低到高;3：价格由高到低；4：价格由低到高
     * page:页码
     */
    fun searchGoodsShopResult(context: Activity, currentPage: Int, shopId: String, selfTypeId: String, status: String, search: String, sortType: String, listener: (List<MainItemBean>?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("sid", shopId)
        // The parameters are renamed to the keys here: selfTypeId goes out as cateId, status as
        // type, and sortType as sequence.
        map.put("cateId", selfTypeId)
        map.put("type", status)
        map.put("search", search)    //搜索关键字
        map.put("sequence", sortType)  //排序方式 （1：销量高到低；2：销量由低到高;3：价格由高到低；4：价格由低到高 ）
        map.put("page", currentPage.toString())
        map.put("cid", ToolApplication.getAPP(context.application)?.boxStore?.boxFor(CityBean::class.java)?.query()?.build()?.findFirst()?.id ?: "")
        OkGo.post<NetEntity<List<MainItemBean>>>(Urls.shopGoodsList).params(map).tag(this).execute(DataCtrlSearchGoodsShopCallback(listener, context, context))
    }

    /**
     * 清空失效
     * userId:userId
     * requestCheck:加盐 md5(userId) 的小写形式
     */
    fun clearCartListPassData(context: Context?, listener: (NetEntity<Void>?) -> Unit) {
        val map = HashMap<String, String>()
        // This request names the user field userId, not the uid key used elsewhere in this object,
        // and adds a requestCheck signature.
        map.put("userId", MyApplication.loginUserId)

        // EncryptUtils.encryptMD5ToString(data, salt) hashes the user ID together with
        // MyApplication.salt into a hex string. toLowerCase then forces lowercase hex, so a given
        // user and salt always give the same 32-character lowercase value.
        val requestCheck = EncryptUtils.encryptMD5ToString(MyApplication.loginUserId, MyApplication.salt).toLowerCase()
        map.put("requestCheck", requestCheck)

        if (context == null)
            return
        OkGo.post<NetEntity<Void>>(Urls.clearDeleteGoods).params(map).tag(this).execute(ClearCartListPassDataCallback(listener, context, context))
    }

    /**
     * 购物车
     * uid:用户id
     * cid:城市id
     */
    fun cartListData(context: Activity, currentPage: Int, listener: (ArrayList<GoodsCarBean>?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("uid", MyApplication.loginUserId)
        // Cart listing is paged like the record lists below, with the page number sent as decimal
        // text.
        map.put("page", currentPage.toString())
        map.put("cid", ToolApplication.getAPP(context.application)?.boxStore?.boxFor(CityBean::class.java)?.query()?.build()?.findFirst()?.id ?: "")
        OkGo.post<NetEntity<ArrayList<GoodsCarBean>>>(Urls.shopCarList).params(map).tag(this).execute(CartListDataCallback(listener, context, context))
    }

    /**
     * 确认订单
     * uid:用户id
     * shop:店铺商品json
     */
    fun goodsConfirmData(context: Activity, info: String, listener: (GoodsConfirmBean?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("uid", MyApplication.loginUserId)
        // info is a ready-made JSON string of shops and goods built by the caller; this method
        // sends it as one field and does not parse or check it.
        map.put("shop", info)
        map.put("cid", ToolApplication.getAPP(context.application)?.boxStore?.boxFor(CityBean::class.java)?.query()?.build()?.findFirst()?.id ?: "")
        OkGo.post<NetEntity<GoodsConfirmBean>>(Urls.moneyOrderInfo).params(map).tag(this).execute(GoodsConfirmDataCallback(listener, context, context))
    }

    /**
     * 积分抵扣：
     * uid:用户id
     * shop:店铺商品json
     */
    fun goodsConfirmScoreData(context: Activity, info: String, listener: (GoodsConfirmScoreBean?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("uid", MyApplication.loginUserId)
        // Sends the same shop JSON and fields as goodsConfirmData but to the canUseScore endpoint,
        // so the two requests can be issued from the same caller data.
        map.put("shop", info)
        map.put("cid", ToolApplication.getAPP(context.application)?.boxStore?.boxFor(CityBean::class.java)?.query()?.build()?.findFirst()?.id ?: "")
        OkGo.post<NetEntity<GoodsConfirmScoreBean>>(Urls.canUseScore).params(map).tag(this).execute(GoodsConfirmScoreDataCallback(listener, context, context))
    }

    /**
     * 地址选择
     * uid:用户id
     * page:页码
     */
    fun addressChooseData(page: Int, listener: (List<AddressBean>?) -> Unit) {
        val map = HashMap<String, String>()
        // This method takes no Context at all, so there is no null check and no city lookup; only
        // uid and page are sent.
        map.put("uid", MyApplication.loginUserId)
        map.put("page", page.toString())
        OkGo.post<NetEntity<List<AddressBean>>>(Urls.addressList).params(map).tag(this).execute(AddressChooseDataCallback(listener))
    }

    /**
     * 添加地址
     * uid :id
     * name:	联系人
     * phone:联系方式
     * location:地址描述
     * detail:详细地址
     * longitude:	经度
     * latitude:纬度
     * isDefault:是否默认 2:是 1:否
     */
    fun addAddressData(context: Context?, name: String, phone: String, location: String, longitude: String, latitude: String, detail: String, isDefault: String, listener: (NetEntity<Unit>?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("uid", MyApplication.loginUserId)
        map.put("name", name)
        map.put("phone", phone)
        map.put("location", location)
        map.put("longitude", longitude)
        map.put("latitude", latitude)
        map.put("detail", detail)
        // isDefault is passed through as given; the method does not check it against the
        // documented values.
        map.put("isDefault", isDefault)

        if (context == null)
            return
        OkGo.post<NetEntity<Unit>>(Urls.addAddress).params(map).tag(this).execute(AddAddressDataCallback(listener, context, context))
    }

    /**
     * 修改地址
     * uid :id
     * aid:地址id
     * name:	联系人
     * phone:联系方式
     * location:地址描述
     * longitude:	经度
     * latitude:纬度
     * isDefault:是否默认 2:是 1:否
     * isDelete:是否删除  2：删除 1:不删除
     */
    fun updateAddAddressData(context: Context?, aid: String, name: String, phone: String, location: String, longitude: String, latitude: String, detail: String, isDefault: String, isDelete: String, listener: (NetEntity<Unit>?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("uid", MyApplication.loginUserId)
        // aid picks which saved address the update applies to; every other field is resent in
        // full, not only the changed ones.
        map.put("aid", aid)
        map.put("name", name)
        map.put("phone", phone)
        map.put("location", location)
        map.put("longitude", longitude)
        map.put("latitude", latitude)
        map.put("detail", detail)
        map.put("isDefault", isDefault)
        // Removing an address goes through this same request with isDelete set, since there is no
        // separate delete method in this object.
        map.put("isDelete", isDelete)

        if (context == null)
            return
        OkGo.post<NetEntity<Unit>>(Urls.modifyAddress).params(map).tag(this).execute(DataCtrlUpdateAddressCallback(listener, context, context))
    }

    /**
     * 是否设置支付密码
     * uid :id
     */
    fun checkHavePayPwd(context: Context?, listener: (String?) -> Unit) {
        val map = HashMap<String, String>()
        // Only the user id is sent; the answer reaches the listener as a String, and its meaning
        // is left to CheckHavePayPwdCallback and the caller.
        map.put("uid", MyApplication.loginUserId)

        if (context == null)
            return
        OkGo.post<NetEntity<String>>(Urls.isSetPayPwd).params(map).tag(this).execute(CheckHavePayPwdCallback(listener, context, context))
    }

    /**
     * 修改密码
     * uid:用户id
     * opwd:原密码
     * npwd:新密码
     */
    fun changeAccountPwd(context: Context?, oldPwd: String, newPwd: String, listener: (String?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("uid", MyApplication.loginUserId)
        // Both the old and the new password go through getMd5Pwd, so both travel in the same
        // hashed form that login sends.
        map.put("opwd", SZWUtils.getMd5Pwd(oldPwd))
        map.put("npwd", SZWUtils.getMd5Pwd(newPwd))

        if (context == null)
            return
        OkGo.post<NetEntity<String>>(Urls.modifyLoginPwd).params(map).tag(this).execute(ChangeAccountPwdCallback(listener, context, context))
    }

    /**
     * 提交订单
     * cid	城市id
     * uid	用户id
     * addressId	地址id
     * scoreCount	抵扣积分
     * scoreMoney	积分抵扣金额
     * total	订单总额（全部）使用优惠券后
     * shop	门铺内商品json
     */
    fun createGoodsOrderData(context: Activity, addressId: String, scores: String, scoreMoney: String, ordersMoney: String, info: String, listener: (String?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("uid", MyApplication.loginUserId)
        map.put("addressId", addressId)
        // Parameter names differ from keys: scores is sent as scoreCount and ordersMoney as total.
        // All amounts are strings, so no rounding or number formatting happens in this method.
        map.put("scoreCount", scores)
        map.put("scoreMoney", scoreMoney)
        map.put("total", ordersMoney)
        // The shop JSON here is the same kind of caller-built string sent to goodsConfirmData; it
        // is forwarded without parsing.
        map.put("shop", info)
        map.put("cid", ToolApplication.getAPP(context.application)?.boxStore?.boxFor(CityBean::class.java)?.query()?.build()?.findFirst()?.id ?: "")
        OkGo.post<NetEntity<String>>(Urls.confirmOrderCommit).params(map).tag(this).execute(CreateGoodsOrderDataCallback(listener, context, context))
    }

    /**
     * 获取账号余额
     * uid:用户id
     */
    fun accountBalance(context: Context?, listener: (String?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("uid", MyApplication.loginUserId)

        if (context == null)
            return
        OkGo.post<NetEntity<String>>(Urls.myBalance).params(map).tag(this).execute(AccountBalanceCallback(listener, context, context))
    }

    /**
     * 获取用户数据
     */
    fun getUserInfo(context: Context?, listener: (User?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("uid", MyApplication.loginUserId)

        if (context == null)
            return
        OkGo.post<NetEntity<User>>(Urls.getUserInfo).params(map).tag(this).execute(UserInfoCallback(listener, context, context))
    }

    /**
     * 修改个人信息
     * @param key  字段名，为 header 时 value 是头像文件路径
     * @param value  字段值
     */
    fun editPersonInfo(context: Context?, key: String, value: String, listener: (String?) -> Unit) {
        // HttpParams is used instead of a string map because the header branch adds a File; OkGo
        // sends a request that holds a file part as a multipart body.
        val params = HttpParams()
        params.put("uid", MyApplication.loginUserId)
        // Only the exact key header is treated as a file path; any other key, for example name,
        // sends value as plain text under that key.
        if (key == "header")
            params.put(key, FileUtils.getFileByPath(value))
        else
            params.put(key, value)

        if (context == null)
            return
        OkGo.post<NetEntity<String>>(Urls.modifyUserInfo).params(params).tag(this).execute(EditPersonInfoCallback(listener, context, context))
    }

    /**
     * 余额记录列表
     * uid:用户id
     */
    fun getBalanceRecord(context: Context, page: Int, listener: (List<BalanceRecordBean>?) -> Unit) {
        val map = HashMap<String, String>()
        // The record lists below all send only uid and page, so their paging depends entirely on
        // the page number the caller passes.
        map.put("uid", MyApplication.loginUserId)
        map.put("page", page.toString())
        OkGo.post<NetEntity<List<BalanceRecordBean>>>(Urls.balanceRecord).params(map).tag(this).execute(BalanceRecordCallback(listener))
    }

    /**
     * 最低充值设置
     * uid:用户id
     */
    fun leastRecharge(context: Context?, listener: (String?) -> Unit) {
        val map = HashMap<String, String>()
        // Only uid is sent; the minimum amount comes back as a String for the caller to parse.
        map.put("uid", MyApplication.loginUserId)

        if (context == null)
            return
        OkGo.post<NetEntity<String>>(Urls.leastRecharge).params(map).tag(this).execute(LeastRechargeCallback(listener, context, context))
    }

    /**
     * 最低提币设置
     * uid:用户id
     */
    fun leastWithdraw(context: Context?, listener: (String?) -> Unit) {
        val map = HashMap<String, String>()
        // Mirrors leastRecharge with the withdraw endpoint; both hand the listener a String.
        map.put("uid", MyApplication.loginUserId)

        if (context == null)
            return
        OkGo.post<NetEntity<String>>(Urls.leastWithdraw).params(map).tag(this).execute(LeastWithdrawCallback(listener, context, context))
    }

    /**
     * 申请提币接口
     * uid:用户id
     */
    fun applyWithdraw(context: Activity, withdraw: String, cardNum: String, cardPerson: String, cardPhone: String, cardBank: String, listener: (String?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("uid", MyApplication.loginUserId)
        // The card details and withdraw value are sent as given, with no formatting or validation
        // here.
        map.put("withdraw", withdraw)
        map.put("cardNum", cardNum)
        map.put("cardPerson", cardPerson)
        map.put("cardPhone", cardPhone)
        map.put("cardBank", cardBank)

        // The context is an Activity and so never null, so there is no early return;
        // ApplyWithdrawCallback gets the listener and the Activity once each.
        OkGo.post<NetEntity<String>>(Urls.applyWithdraw).params(map).tag(this).execute(ApplyWithdrawCallback(listener, context))
    }

    /**
     * 我的未使用的优惠券
     * uid:用户id
     */
    fun CouponCount(context: Context?, listener: (CouponCountBean?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("uid", MyApplication.loginUserId)

        if (context == null)
            return
        OkGo.post<NetEntity<CouponCountBean>>(Urls.couponCount).params(map).tag(this).execute(CouponCountCallback(listener, context, context))
    }

    /**
     * 我的优惠券列表
     * uid:用户id
     */
    fun getMyCouponList(context: Context, type: String, page: Int, listener: (List<MyCouponBean>?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("uid", MyApplication.loginUserId)
        // type is a caller-supplied string sent as is; this method does not interpret it.
        map.put("type", type)
        map.put("page", page.toString())
        OkGo.post<NetEntity<List<MyCouponBean>>>(Urls.myCouponList).params(map).tag(this).execute(MyCouponCallback(listener))
    }

    /**
     * 我的积分
     * uid:用户id
     */
    fun getMyScore(context: Context?, listener: (String?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("uid", MyApplication.loginUserId)

        if (context == null)
            return
        OkGo.post<NetEntity<String>>(Urls.myScore).params(map).tag(this).execute(MyScoreCallback(listener, context, context))
    }

    /**
     * 积分纪录
     * uid:用户id
     * @param page  页码
     */
    fun getScoreRecord(context: Context, page: Int, listener: (List<ScordBean>?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("uid", MyApplication.loginUserId)
        map.put("page", page.toString())
        OkGo.post<NetEntity<List<ScordBean>>>(Urls.scoreRecord).params(map).tag(this).execute(ScoreRecordCallback(listener))
    }

    /**
     * 金币收藏纪录
     * uid:用户id
     * @param page  页码
     */
    fun getGoodsCollectList(context: Context, page: Int, listener: (List<MyCollectBean.ListBean>?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("uid", MyApplication.loginUserId)
        map.put("page", page.toString())
        OkGo.post<NetEntity<List<MyCollectBean.ListBean>>>(Urls.goodsCollectList).params(map).tag(this).execute(GoodsCollectListCallback(listener))
    }

    /**
     * 金币足迹列表
     * uid:用户id
     * @param page  页码
     */
    fun getGoodsFootprintList(context: Context, page: Int, listener: (List<MyCollectBean>?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("uid", MyApplication.loginUserId)
        map.put("page", page.toString())
        OkGo.post<NetEntity<List<MyCollectBean>>>(Urls.goodsFootprintList).params(map).tag(this).execute(GoodsFootprintListCallback(listener))
    }

    /**
     * 清空足迹
     * uid:用户id
     */
    fun setClearGoodsFootprint(context: Context?, listener: (String?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("uid", MyApplication.loginUserId)

        if (context == null)
            return
        OkGo.post<NetEntity<String>>(Urls.clearGoodsFootprint).params(map).tag(this).execute(DataCtrlClearFootprintCallback(listener, context, context))
    }

    /**
     * 店铺收藏纪录
     * uid:用户id
     * @param page  页码
     */
    fun getShopCollectList(context: Context, page: Int, listener: (List<CollectStoreBean>?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("uid", MyApplication.loginUserId)
        map.put("page", page.toString())
        OkGo.post<NetEntity<List<CollectStoreBean>>>(Urls.shopCollectList).params(map).tag(this).execute(ShopCollectListCallback(listener))
    }

    /**
     * 我的订单列表
     * @param state 0全部1待付款2待发货3待收货（包含待提货）4待评价/已完成
     * uid:用户id
     * @param page  页码
     */
    fun getMyOrderList(context: Context, state: String, page: Int, listener: (List<MyOrderBean>?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("uid", MyApplication.loginUserId)
        // state is sent as text; values outside the documented 0 to 4 range are not filtered here.
        map.put("state", state)
        map.put("page", page.toString())
        OkGo.post<NetEntity<List<MyOrderBean>>>(Urls.myOrderList).params(map).tag(this).execute(MyOrderListCallback(listener))
    }

    /**
     * 订单操作，具体操作由 url 决定
     * uid:用户id
     */
    fun editMyOrder(context: Context?, oid: String, url: String, listener: (String?) -> Unit) {
        val map = HashMap<String, String>()
        // The caller-supplied url decides which order action runs; every action sends the same two
        // fields, oid and uid.
        map.put("oid", oid)
        map.put("uid", MyApplication.loginUserId)

        if (context == null)
            return
        OkGo.post<NetEntity<String>>(url).params(map).tag(this).execute(EditMyOrderCallback(listener, context, context))
    }

    /**
     * 我的订单详情
     */
    fun getMyOrderDetail(context: Context, oid: String, listener: (MyOrderDetailsBean?) -> Unit) {
        val map = HashMap<String, String>()
        // Detail lookup needs both uid and oid; no city is sent.
        map.put("uid", MyApplication.loginUserId)
        map.put("oid", oid)
        OkGo.post<NetEntity<MyOrderDetailsBean>>(Urls.myOrderDetail).params(map).tag(this).execute(MyOrderDetailCallback(listener))
    }

    /**
     * 上传图片
     */
    @Throws(IOException::class)
    fun setUploadImg(context: Context?, fileList: ArrayList<File>, listener: (List<UploadImgBean>?) -> Unit) {
        val params = HttpParams()
        params.put("uid", MyApplication.loginUserId)
        // count tells the receiver how many numbered file fields follow. It is taken from the list
        // size, so it matches the number of fields the loop below adds.
        params.put("count", fileList.size)

        // i is pre-incremented, so keys start at fileName1: two files give count 2 with fileName1
        // and fileName2, and an empty list gives count 0 with no file fields.
        var i = 0
        for (file in fileList) {
            // Each file is compressed by Luban through get(), which runs on the calling thread and
            // can throw IOException, the reason for the @Throws annotation. The File that get
            // returns is what is uploaded.
            params.put("fileName" + (++i), Luban.with(context).load(file).get(file.path))
        }

        if (context == null)
            return
        // DataCtrlUploadImgCallback receives the listener and the context once each.
        OkGo.post<NetEntity<List<UploadImgBean>>>(Urls.uploadImg).params(params).tag(this).execute(DataCtrlUploadImgCallback(listener, context))
    }

    /**
     * 订单申请评论
     */
    fun MyOrderJudge(context: Context?, oid: String, FWScore: String, FHScore: String, goodsJudge: String, listener: (String?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("uid", MyApplication.loginUserId)
        map.put("oid", oid)
        // Both scores are strings passed through unchanged; no range check happens here.
        map.put("FWScore", FWScore)
        map.put("FHScore", FHScore)
        // goodsJudge is one string field; any per-item structure inside it is built by the caller.
        map.put("goodsJudge", goodsJudge)

        if (context == null)
            return
        OkGo.post<NetEntity<String>>(Urls.myOrderJudge).params(map).tag(this).execute(MyOrderJudgeCallback(listener, context, context))
    }

    /**
     * 我的评论列表
     * uid:用户id
     * @param page  页码
     */
    fun getMyJudgeList(context: Context, page: Int, listener: (List<MyCommentListBean>?) -> Unit) {
        val map = HashMap<String, String>()
        map.put("uid", MyApplication.loginUserId)
        map.put("page", page.toString())
        OkGo.post<NetEntity<List<MyCommentListBean>>>(Urls.myJudgeList).params(map).tag(this).execute(MyJudgeListCallback(listener))
    }

    /**
     * 充值选项列表
     */
    fun getRechargeOption(context: Activity, listener: (List<RechargeOptionBean>?) -> Unit) {
        // No fields are sent, as in hotSearchKey; the Activity parameter does not feed into the
        // request.
        val map = HashMap<String, String>()
        OkGo.post<NetEntity<List<RechargeOptionBean>>>(Urls.rechargeOption).params(map).tag(this).execute(RechargeOptionCallback(listener))
    }

    /**
     * 获取子店铺
     */
    fun getSB(context: Context, sid: String, longitude: String, latitude: String, listener: (List<SBBean>?) -> Unit) {
        val map = HashMap<String, String>()
        // The coordinates are sent as strings exactly as passed. No uid or cid is included, so the
        // request depends only on sid and the position.
        map.put("sid", sid)
        map.put("longitude", longitude)
        map.put("latitude", latitude)
        OkGo.post<NetEntity<List<SBBean>>>(Urls.subShopList).params(map).tag(this).execute(SbCallback(listener))
    }

    /**
     * 升级APK
     */
    fun updateApk(context: Context, version: String, listener: (NetEntity<UpgradeBean>?) -> Unit) {
        val map = HashMap<String, String>()
        // version is the caller's version text. The listener gets the whole NetEntity, so the
        // caller sees the wrapper around UpgradeBean rather than the bean alone.
        map.put("version", version)
        map.put("deviceType", "1")
        OkGo.post<NetEntity<UpgradeBean>>(Urls.upgradeApk).params(map).tag(this).execute(DataCtrlUpdateApkCallback(listener))
    }
}
