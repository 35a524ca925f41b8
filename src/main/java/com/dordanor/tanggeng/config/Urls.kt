package com.dordanor.tanggeng.config

/**
 * 整个工程的URL地址、常用参数
 *
 */
object Urls {
	/**
	 * 根地址
	 */
	//发布包域名
	var url = System.getProperty("shop.url") ?: "https://app.shop.example/"

	var APP_ID = ""
	/***
	 * -------------------------------------------------------------登入注册-----------------------------------------------------------------
	 * */
	//获取图形验证码 Get
	val verifyCode = url + "TGApi/Tool/VerifyCode.aspx"

	//登录 Post
	val login = url + "TGApi/Account/Login.aspx"

	//账号注册 Post
	val register = url + "TGApi/Account/Register.aspx"

	//忘记密码 Post
	val forgetPwd = url + "TGApi/Account/ForgetPwd.aspx"

	//完善信息 Post
	val inputInfo = url + "TGApi/Account/InputInfo.aspx"


	/***
	 * -------------------------------------------------------------首页-----------------------------------------------------------------
	 * */
	//获取开通城市列表 Get
	val openCityList = url + "TGApi/Tool/OpenCityList.aspx"

	//获取首页数据 Get
	val home = url + "TGApi/Store/Home.aspx"

	//获取猜你喜欢商品列表 Get
	val likeGuess = url + "TGApi/Store/LikeGuess.aspx"


	/***
	 * -------------------------------------------------------------分类-----------------------------------------------------------------
	 * */
	//获取热门搜索 Get
	val hotSearchKey = url + "TGApi/Tool/HotSearchKey.aspx"

	//获取一级分类 Get
	val rootCate = url + "TGApi/Tool/RootCate.aspx"

	//获取二级分类 Get
	val subCate = url + "TGApi/Tool/SubCate.aspx"


	/***
	 * -------------------------------------------------------------商品-----------------------------------------------------------------
	 * */
	//商品搜索列表 Get
	val goodsSearchList = url + "TGApi/Store/GoodsSearchList.aspx"

	//特价商品列表 Get
	val goodsSpecialList = url + "TGApi/Store/GoodsSpecialList.aspx"

	//商品详情 Get
	val goodsDetail = url + "TGApi/Store/GoodsDetail.aspx"

	//可用的优惠券列表 Get
	val couponList = url + "TGApi/Store/ShopCouponList.aspx"

	//领取优惠券 Post
	val getCoupon = url + "TGApi/Store/ShopCouponReceive.aspx"

	//商品规格信息 Get
	val goodsRank = url + "TGApi/Store/GoodsSkuInfo.aspx"

	//商品的评论总数(好评、中评、差评) Get
	val goodsJudgeCount = url + "TGApi/Store/GoodsJudgeCount.aspx"

	//商品的评论列表 Get
	val commentList = url + "TGApi/Store/GoodsJudgeList.aspx"

	//收藏或取消收藏商品 Post
	val goodsCollect = url + "TGApi/Store/GoodsCollect.aspx"

	/***
	 * -------------------------------------------------------------店铺-----------------------------------------------------------------
	 * */
	//收藏或取消收藏店铺 Post
	val shopCollect = url + "TGApi/Store/ShopCollect.aspx"

	//获取店铺首页 Get
	val shopMain = url + "TGApi/Store/ShopMain.aspx"

	//获取店铺商品分类 Get
	val shopGoodsCate = url + "TGApi/Store/ShopGoodsCate.aspx"

	//获取店铺商品列表 Get
	val shopGoodsList = url + "TGApi/Store/ShopGoodsList.aspx"

	//添加商品到购物车 Post
	val shopCarAdd = url + "TGApi/Store/ShopCarAdd.aspx"

	//删除购物车内指定id的商品 Post
	val deleteShopCar = url + "TGApi/Store/ShopCarRemove.aspx"

	//购物车商品列表 Get
	val shopCarList = url + "TGApi/Store/ShopCarList.aspx"

	//更新(增加、减少)购物车某商品的数量 Post
	val editShopCar = url + "TGApi/Store/ShopCarEditCount.aspx"

	//彻底删除购物车已删除的商品 Post
	val clearDeleteGoods = url + "App/ShopCar/Reality/ClearDeleteGoods.aspx"

	//获取确认订单页金额信息 Get
	val moneyOrderInfo = url + "TGApi/Store/ConfirmOrderInfo.aspx"

	//获取确认订单页积分使用规则 Get
	val canUseScore = url + "TGApi/Store/ConfirmOrderScore.aspx"

	//获取我的地址列表 Get
	var addressList = url + "TGApi/Account/MyAddressList.aspx"

	//增加地址 Post
	var addAddress = url + "TGApi/Account/AddAddress.aspx"

	//修改地址 Post
	var modifyAddress = url + "TGApi/Account/EditAddress.aspx"

	//提交订单 Post 普通购物车结算
	var confirmOrderCommit = url + "TGApi/Store/ConfirmOrderCommit.aspx"

	/***
	 * -------------------------------------------------------------服务充值-----------------------------------------------------------------
	 * */

	//邻里 首页
	val subShopList = url + "TGApi/Store/SubShopList.aspx"

	//服务充值页面
	val service_Recharge = url + "Mobile/Service_Recharge.aspx"

	//服务充值金额选项 Get
	val rechargeOption = url + "TGApi/Tool/RechargeOption.aspx"

	//服务搜索列表
	val searchStore = url + "TGApi/Store/SearchStore.aspx"

	/***
	 * -------------------------------------------------------------设置支付密码-----------------------------------------------------------------
	 * */

	//支付密码验证码校验 Post
	val payPwdCodeVerify = url + "TGApi/Account/PayPwd/PayPwdCodeVerify.aspx"

	//是否已设置支付密码 Get
	val isSetPayPwd = url + "TGApi/Account/PayPwd/IsSetPayPwd.aspx"

	//设置支付密码 Post
	val setPayPwd = url + "TGApi/Account/PayPwd/SetPayPwd.aspx"

	//校验支付密码 Post
	val payPwdVerify = url + "TGApi/Account/PayPwd/PayPwdVerify.aspx"

	//修改支付密码 Post
	val modifyPayPwd = url + "TGApi/Account/PayPwd/ModifyPayPwd.aspx"

	//修改登录密码 Post
	val modifyLoginPwd = url + "TGApi/Account/ModifyLoginPwd.aspx"

	/***
	 * -------------------------------------------------------------提交订单支付-----------------------------------------------------------------
	 * */
	//获取我的余额 Get
	val myBalance = url + "TGApi/Account/MyBalance.aspx"

	//获取移动端支付宝签名 Get
	val orderAliPay = url + "TGApi/Store/OrderAliPay/Signature.aspx"

	//获取微信签名 Get
	val orderWeChatPay = url + "TGApi/Store/OrderWeChatPay/Signature.aspx"

	//余额支付 Post
	val orderBalancePay = url + "TGApi/Store/OrderBalancePay.aspx"

	//获取订单支付状态 Get
	val orderPayCheck = url + "TGApi/Store/OrderPayCheck.aspx"


	/***
	 * -------------------------------------------------------------个人信息-----------------------------------------------------------------
	 * */
	//获取用户信息 Get
	val getUserInfo = url + "TGApi/Account/Main.aspx"

	//修改用户信息 Post
	val modifyUserInfo = url + "TGApi/Account/ModifyUserInfo.aspx"

	/***
	 * -------------------------------------------------------------其他-----------------------------------------------------------------
	 * */
	//帮助列表页面 Get
	val helpList = url + "Mobile/HelpList.aspx"

	//关于我们页面 Get
	val aboutUS = url + "Mobile/AboutUS.aspx"

	/***
	 * -------------------------------------------------------------余额-----------------------------------------------------------------
	 * */
	//最小充值金额、掌柜最小充值金额 Get
	val leastRecharge = url + "TGApi/Account/LeastRecharge.aspx"

	//多方面的余额记录 Get
	val balanceRecord = url + "TGApi/Account/BalanceRecord.aspx"

	//最小提现金额 Get
	val leastWithdraw = url + "TGApi/Account/LeastWithdraw.aspx"

	//提交提现申请 Post
	val applyWithdraw = url + "TGApi/Account/ApplyWithdraw.aspx"

	//移动端支付宝签名（充值） Get
	val rechargeAliPay = url + "TGApi/Account/RechargeAliPay/Signature.aspx"

	//移动端微信签名（充值） Get
	val rechargeWeChatPay = url + "TGApi/Account/RechargeWeChatPay/Signature.aspx"

	/***
	 * -------------------------------------------------------------我的优惠券-----------------------------------------------------------------
	 * */
	//我的优惠券数量 Get
	val couponCount = url + "TGApi/Account/CouponCount.aspx"

	//我的优惠券列表 Get
	val myCouponList = url + "TGApi/Account/CouponList.aspx"

	/***
	 * -------------------------------------------------------------我的掌柜积分 -----------------------------------------------------------------
	 * */
	//多方面积分汇总 Get
	val myScore = url + "TGApi/Account/MyScore.aspx"

	//积分记录列表 Get
	val scoreRecord = url + "TGApi/Account/ScoreRecord.aspx"

	/***
	 * -------------------------------------------------------------商品 店铺收藏 足迹-----------------------------------------------------------------
	 * */
	//商品收藏列表 Get
	val goodsCollectList = url + "TGApi/Account/GoodsCollectList.aspx"

	//商品足迹列表 Get
	val goodsFootprintList = url + "TGApi/Account/GoodsFootprintList.aspx"

	//删除商品足迹 Post
	val clearGoodsFootprint = url + "TGApi/Account/ClearGoodsFootprint.aspx"

	//店铺收藏列表 Get
	val shopCollectList = url + "TGApi/Account/ShopCollectList.aspx"

	/***
	 * -------------------------------------------------------------我的订单-----------------------------------------------------------------
	 * */
	//我的订单列表 Get
	val myOrderList = url + "TGApi/Account/Order/MyOrderList.aspx"

	//取消订单 Post
	val myOrderCancel = url + "TGApi/Account/Order/MyOrderCancel.aspx"

	//删除取消的订单 Post
	val myOrderDelete = url + "TGApi/Account/Order/MyOrderDelete.aspx"

	//申请退款 Post
	val myOrderRefund = url + "TGApi/Account/Order/MyOrderRefund.aspx"

	//确认收货 Post
	val myOrderConfirm = url + "TGApi/Account/Order/MyOrderConfirm.aspx"

	//订单详情 Get
	val myOrderDetail = url + "TGApi/Account/Order/MyOrderDetail.aspx"

	//图片上传 Post
	val uploadImg = url + "TGApi/Tool/UploadImg.aspx"

	//订单商品评价 Post
	val myOrderJudge = url + "TGApi/Account/Order/MyOrderJudge.aspx"

	//我的评价列表 Get
	val myJudgeList = url + "TGApi/Account/MyJudgeList.aspx"

	/***
	 * -------------------------------------------------------------html混合接口-----------------------------------------------------------------
	 * */
	//签到
	val sign = url + "/Mobile/Sign.aspx?"

	//系统消息
	val message = url + "/Mobile/Message.aspx?userId="

	//单个商品详情
	val goodsInfoDetails = url + "Mobile/GoodsInfo.aspx?id="

	/***
	 * -------------------------------------------------------------版本检测-----------------------------------------------------------------
	 * */
	//版本检测
	val upgradeApk = url + "TGApi/Tool/Upgrade.aspx"
}
