// Stand-in for the shop's backend (the TGApi/*.aspx service and its Mobile/*.aspx pages): a loopback HTTP server
// with in-memory state, started in-process by the launcher and tests. Envelope {"code","message","data"}, HTTP 200.
package shopserver

import com.google.gson.*
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.*
import kotlin.math.*

class ShopServer private constructor() {
    private class Fail(msg: String) : Exception(msg)
    private class Req(val p: Map<String, String>, val f: Map<String, Pair<String, ByteArray>>) {
        operator fun get(k: String) = p[k] ?: ""
    }
    private class Pick(val g: Goods, val sku: Sku?, val count: Int, val scid: String, val price: Double)
    private class ShopPick(val s: Shop, val picks: List<Pick>, val o: JsonObject) {
        val goodsMoney = r2(picks.sumOf { it.price * it.count })
    }

    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val baseUrl = "http://127.0.0.1:${http.address.port}/"
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val cat = gson.fromJson(ShopServer::class.java.getResourceAsStream("/shopserver/catalogue.json")!!.reader(), Catalogue::class.java)
    private val shops = cat.shops.associateBy { it.id }
    private val goods = cat.goods.associateBy { it.id }
    private val rnd = Random()
    private var seq = 1000
    private val users = LinkedHashMap<String, User>()
    private val codes = HashMap<String, String>()
    private val sent = HashMap<String, String>()
    private val lines = mutableListOf<Line>()
    private val favGoods = mutableListOf<Pair<String, String>>()
    private val favShops = mutableListOf<Pair<String, String>>()
    private val prints = mutableListOf<Triple<String, Goods, String>>()
    private val ucoupons = mutableListOf<UCoupon>()
    private val addrs = mutableListOf<Addr>()
    private val orders = mutableListOf<Order>()
    private val groups = HashMap<String, List<Order>>()
    private val comments = mutableListOf<Comment>()
    private val recharges = HashMap<String, Recharge>()
    private val files = HashMap<String, ByteArray>()

    // ---------------------------------------------------------------- launcher / test API (back office)

    fun stop() = http.stop(0)

    /** Opens an account with complete info, as the shop's back office would; answers the user id. */
    @Synchronized fun addUser(phone: String, pwd: String): String {
        val u = User(nid(), phone, pwd); u.needInput = "1"; users[u.id] = u; addScore(u, 200, "新用户注册赠送")
        return u.id
    }

    /** Adds money to a user's balance (user id or phone) with a balance record. */
    @Synchronized fun credit(user: String, money: Double) {
        val u = users[user] ?: users.values.first { it.phone == user }
        u.balance = r2(u.balance + money); rec(u.money, "后台充值", money)
    }

    /** A review of a goods as a finished order leaves it (score 1..5, image paths), for the goods' reviews. */
    @Synchronized fun addComment(uid: String, gid: String, score: Int, content: String, vararg images: String) {
        comments.add(Comment(uid, goods[gid]!!, score, content, images.map { img(it) }, now()))
    }

    /** Ships a paid order (order or payment id): "2" 待发货 → "3" 待收货. */
    @Synchronized fun ship(oid: String): Boolean {
        val os = (groups[oid] ?: orders.filter { it.id == oid }).filter { it.state == "2" }
        os.forEach { it.state = "3"; it.updated = now() }
        return os.isNotEmpty()
    }

    /** Takes goods off sale (its cart lines turn invalid) or puts them back, as the shop's back office would. */
    @Synchronized fun offSale(gid: String, off: Boolean) { goods[gid]!!.off = off }

    /** Completes an Alipay/WeChat payment: an order (or payment id) "1" → "2", or a recharge id credits the balance. */
    @Synchronized fun markPaid(id: String): Boolean {
        recharges[id]?.takeIf { !it.done }?.let { rc ->
            rc.done = true; val u = users[rc.uid]!!; u.balance = r2(u.balance + rc.money); rec(u.money, "在线充值", rc.money); return true
        }
        val os = (groups[id] ?: orders.filter { it.id == id }).filter { it.state == "1" }
        paid(os, null)
        return os.isNotEmpty()
    }

    /** The last SMS code issued for a phone and purpose ("1" register, "2" forget password, "3" pay password). */
    @Synchronized fun lastCode(phone: String, purpose: String): String? = sent["$phone|$purpose"]

    companion object {
        @JvmStatic fun start(): ShopServer = ShopServer().apply {
            http.createContext("/") { x -> synchronized(this) { serve(x) } }
            http.start()
        }
        private fun r2(d: Double) = Math.round(d * 100) / 100.0
        private fun f2(d: Double) = String.format(Locale.US, "%.2f", d)
        private fun yn(b: Boolean) = if (b) "1" else "0"
        private fun need(b: Boolean, msg: String) { if (!b) throw Fail(msg) }
        private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
        private fun today() = now().substring(0, 10)
        private fun m(vararg p: Pair<String, Any?>) = linkedMapOf(*p)
        private fun JsonObject.s(k: String) = get(k)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
        private val PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")
    }

    // ---------------------------------------------------------------- HTTP

    private fun serve(x: HttpExchange) {
        try {
            val path = x.requestURI.toString().substringBefore('?').replace(Regex("/+"), "/").trimStart('/')
            val r = read(x)
            when {
                // Every img/ path gets the same built-in PNG here, whatever name it asks for,
                // where a shop's image host would serve the named picture. A files/ path serves
                // the bytes stored by an upload, and an unknown files/ name falls back to that
                // same PNG.
                path.startsWith("img/") -> send(x, "image/png", PNG)
                path.startsWith("files/") -> send(x, if (path.endsWith(".png")) "image/png" else "image/jpeg", files[path] ?: PNG)
                path.startsWith("Mobile/") -> send(x, "text/html; charset=utf-8", html(path.substring(7).removeSuffix(".aspx"), r).toByteArray())
                else -> {
                    val out = try {
                        val (d, msg) = api(path.removePrefix("TGApi/").removeSuffix(".aspx"), r)
                        m("code" to 200, "message" to msg, "data" to d)
                    } catch (e: Fail) {
                        m("code" to 400, "message" to e.message, "data" to null)
                    } catch (e: Exception) {
                        m("code" to 500, "message" to "服务器错误: $e", "data" to null)
                    }
                    send(x, "application/json; charset=utf-8", gson.toJson(out).toByteArray())
                }
            }
        } finally { x.close() }
    }

    private fun send(x: HttpExchange, type: String, b: ByteArray) {
        x.responseHeaders.add("Content-Type", type)
        x.sendResponseHeaders(200, if (b.isEmpty()) -1 else b.size.toLong())
        if (b.isNotEmpty()) x.responseBody.write(b)
    }

    private fun read(x: HttpExchange): Req {
        val p = HashMap<String, String>(); val f = HashMap<String, Pair<String, ByteArray>>()
        fun dec(s: String) = URLDecoder.decode(s, "UTF-8")
        fun form(s: String?) = s?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            val i = it.indexOf('='); if (i < 0) p[dec(it)] = "" else p[dec(it.substring(0, i))] = dec(it.substring(i + 1))
        }
        form(x.requestURI.toString().substringAfter('?', ""))
        val body = x.requestBody.readBytes()
        val ct = x.requestHeaders.getFirst("Content-Type") ?: ""
        if (ct.startsWith("multipart/", true)) {
            val b = "--" + ct.substringAfter("boundary=").substringBefore(';').trim('"')
            String(body, Charsets.ISO_8859_1).split(b).drop(1).filter { !it.startsWith("--") }.forEach { part ->
                val h = part.substringBefore("\r\n\r\n")
                val v = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
                val name = Regex("[; ]name=\"([^\"]*)\"").find(h)?.groupValues?.get(1) ?: return@forEach
                val fn = Regex("filename=\"([^\"]*)\"").find(h)?.groupValues?.get(1)
                if (fn != null) f[name] = fn to v else p[name] = String(v, Charsets.UTF_8)
            }
        } else form(String(body, Charsets.UTF_8))
        return Req(p, f)
    }

    private fun html(name: String, r: Req): String {
        val body = when (name) {
            "GoodsInfo" -> goods[r["id"]]?.let { g -> "<h3>${g.name}</h3><p>${g.describe}</p>" + g.imgs.joinToString("") { "<img src='${img(it)}' width='100%'/>" } } ?: "<p>商品不存在</p>"
            "ShopInfo" -> shops[r["id"]]?.let { "<h3>${it.name}</h3><p>客服电话：${it.phone}</p><p>粉丝：${fans(it)}</p>" } ?: "<p>店铺不存在</p>"
            "Sign" -> users[r["userId"]]?.let { "<h3>每日签到</h3><p>当前积分：${it.score}</p>" } ?: "<p>请先登录</p>"
            else -> "<h3>" + (mapOf("HelpList" to "帮助中心", "AboutUS" to "关于我们", "Service_Recharge" to "充值协议", "Message" to "消息中心")[name] ?: name) + "</h3>"
        }
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>$name</title></head><body>$body</body></html>"
    }

    // ---------------------------------------------------------------- helpers

    private fun nid() = (++seq).toString()
    private fun img(p: String) = if (p.startsWith("http") || p.isEmpty()) p else baseUrl + p
    private fun <T> page(l: List<T>, r: Req, size: Int = 4) = l.drop(((r["page"].toIntOrNull() ?: 1) - 1).coerceAtLeast(0) * size).take(size)
    private fun user(r: Req) = users[r["uid"]] ?: throw Fail("请先登录")
    private fun goodsOf(id: String) = goods[id] ?: throw Fail("商品不存在")
    private fun shopOf(id: String) = shops[id] ?: throw Fail("店铺不存在")
    private fun phoneOk(ph: String) = need(ph.matches(Regex("1\\d{10}")), "手机号码格式不正确")
    private fun code(ph: String, pu: String, c: String) = need(c.isNotEmpty() && codes["$ph|$pu"] == c, "验证码错误")
    private fun rec(l: MutableList<Rec>, t: String, amount: Double) = l.add(0, Rec(t, now(), amount >= 0, f2(abs(amount))))
    private fun addScore(u: User, n: Int, t: String) { u.score += n; u.points.add(0, Rec(t, now(), n >= 0, abs(n).toString())) }
    private fun skuOf(g: Goods, id: String) = if (g.skus.isEmpty()) null else g.skus.find { it.id == id } ?: throw Fail("请选择商品规格")
    private fun stock(g: Goods, sku: Sku?) = sku?.stock ?: if (g.skus.isEmpty()) g.stock else g.skus.sumOf { it.stock }
    private fun price(g: Goods, sku: Sku?) = (sku?.price ?: g.price).toDouble()
    private fun valid(l: Line) = !l.g.off && stock(l.g, l.sku) > 0
    private fun path(cs: List<Cat>, id: String): List<Cat>? {
        for (c in cs) { if (c.id == id) return listOf(c); path(c.sub, id)?.let { return listOf(c) + it } }
        return null
    }
    private fun onSale() = cat.goods.filter { !it.off }
    private fun sorted(l: List<Goods>, s: String) = when (s) {
        "1" -> l.sortedByDescending { it.sale }; "2" -> l.sortedBy { it.sale }
        "3" -> l.sortedBy { it.price.toDouble() }; "4" -> l.sortedByDescending { it.price.toDouble() }; else -> l
    }
    private fun cmts(g: Goods) = comments.filter { it.g == g }
    private fun fans(s: Shop) = s.fans + favShops.count { it.second == s.id }
    private fun freight(s: Shop, money: Double) = if (s.freeOver > 0 && money >= s.freeOver) 0.0 else s.freight
    private fun shopCoupons(s: Shop) = cat.coupons.filter { it.sid == s.id && it.start <= today() && it.end >= today() }
    private fun state(c: UCoupon) = if (c.used) "1" else if (c.c.end < today()) "2" else "0"
    private fun mine(u: User) = ucoupons.filter { it.uid == u.id }
    private fun usable(u: User, s: Shop, money: Double) =
        mine(u).filter { state(it) == "0" && it.c.sid == s.id && it.c.limit.toDouble() <= money }.sortedByDescending { it.c.money.toDouble() }
    private fun avg(l: List<Int>, def: String) = if (l.isEmpty()) def else String.format(Locale.US, "%.1f", l.average())

    // ---------------------------------------------------------------- beans

    private fun userBean(u: User) = m(
        "id" to u.id, "userId" to u.id, "needInput" to u.needInput, "header" to u.header, "phone" to u.phone, "name" to u.name,
        "gender" to u.gender, "birthday" to u.birthday, "balance" to f2(u.balance),
        "coupon" to mine(u).count { state(it) == "0" }.toString(), "score" to u.score.toString(), "idcardNum" to u.idcard
    )

    private fun item(src: Map<String, Any?>): Map<String, Any?> {
        val i = m("scale" to "1", "title" to "", "subhead" to "", "price" to "", "unit" to "", "imgUrl" to "", "id" to "", "url" to "", "type" to "2")
        src.forEach { (k, v) -> i[k] = v?.toString() }
        val g = goods[i["id"]]
        if (i["type"] == "2" && g != null) {
            if (i["title"] == "") i["title"] = g.name
            if (i["subhead"] == "") i["subhead"] = g.describe
            if (i["imgUrl"] == "") i["imgUrl"] = g.imgs[0]
            i["price"] = g.price; i["unit"] = g.unit
        }
        i["imgUrl"] = img(i["imgUrl"] as String)
        if (i["url"] != "") i["url"] = img(i["url"] as String)
        return i
    }

    private fun goodsItem(g: Goods) = item(mapOf("id" to g.id))

    private fun shopBean(s: Shop, uid: String, full: Boolean): Map<String, Any?> {
        val sg = onSale().filter { it.sid == s.id }
        val os = orders.filter { it.shop == s && it.fw > 0 }
        return m(
            "id" to s.id, "name" to s.name, "header" to img(s.header), "backImg" to img(s.backImg), "shopPhone" to s.phone,
            "infoURL" to baseUrl + "Mobile/ShopInfo.aspx?id=" + s.id, "isSelf" to s.isSelf, "isCollect" to yn(uid to s.id in favShops),
            "goodsCount" to sg.size.toString(), "fansCount" to fans(s).toString(),
            "MSScore" to avg(comments.filter { it.g.sid == s.id }.map { it.score }, s.ms), "FWScore" to avg(os.map { it.fw }, s.fw),
            "FHScore" to avg(os.map { it.fh }, s.fh), "newCount" to sg.count { it.isNew }.toString(), "hotCount" to sg.count { it.isHot }.toString(),
            "banner" to if (full) s.banner.map { item(it) } else listOf(), "goods" to if (full) sg.map { goodsItem(it) } else listOf()
        )
    }

    private fun commentBean(c: Comment) = m(
        "images" to c.images, "header" to (users[c.uid]?.header ?: ""), "name" to (users[c.uid]?.phone ?: ""),
        "score" to c.score.toString(), "content" to c.content, "date" to c.date
    )

    private fun goodsBean(g: Goods, uid: String, vararg p: Pair<String, Any?>): Map<String, Any?> {
        val s = shops[g.sid]!!; val cs = cmts(g); val n = shopCoupons(s).size
        return m(
            "isCheck" to false, "gid" to g.id, "id" to g.id, "name" to g.name, "title" to g.name, "weight" to g.weight, "unit" to g.unit,
            "imgUrl" to img(g.imgs[0]), "isSelf" to s.isSelf, "describe" to g.describe, "price" to g.price, "marketprice" to g.marketprice,
            "highCount" to cs.count { it.score >= 4 }.toString(), "imgUrls" to g.imgs.map { img(it) }, "marks" to g.marks,
            "freight" to f2(s.freight),
            "judgeCount" to cs.size.toString(), "saleCount" to g.sale.toString(), "couponCount" to if (n == 0) "" else "${n}张优惠券可领",
            "isCollect" to yn(uid to g.id in favGoods), "ImageText" to baseUrl + "Mobile/GoodsInfo.aspx?id=" + g.id,
            "judges" to cs.reversed().take(2).map { commentBean(it) }, "count" to "", "scid" to "", "isHaveRank" to yn(g.skus.isNotEmpty()),
            "isDelete" to yn(g.off), "skuId" to "", "skuName" to "", "stock" to stock(g, null).toString(), "shop" to shopBean(s, uid, false)
        ).apply { putAll(p) }
    }

    private fun lineBean(g: Goods, sku: Sku?, uid: String, count: Int, price: Double, vararg p: Pair<String, Any?>) = goodsBean(
        g, uid, "skuId" to (sku?.id ?: ""), "skuName" to (sku?.name ?: ""), "price" to f2(price), "count" to count.toString(),
        "stock" to stock(g, sku).toString(), "imgUrl" to img(sku?.imgUrl?.takeIf { it.isNotEmpty() } ?: g.imgs[0]), *p
    )

    private fun listBean(g: Goods) = m(
        "id" to g.id, "imgUrl" to img(g.imgs[0]), "isSelf" to shops[g.sid]!!.isSelf, "name" to g.name, "weight" to g.weight,
        "price" to g.price, "unit" to g.unit, "isDelete" to yn(g.off)
    )

    private fun couponBean(id: String, c: Coupon) = m("id" to id, "money" to c.money, "limit" to c.limit, "isCheck" to false, "key" to id, "value" to c.money)

    private fun cateBean(c: Cat): Map<String, Any?> =
        m("id" to c.id, "title" to c.name, "sub" to c.sub.map { cateBean(it) }, "isCheck" to false, "key" to c.id, "value" to c.name)

    private fun orderBean(o: Order) = m(
        "type" to if (o.lines.size > 1) 2 else 1, "id" to o.id, "sname" to o.shop.name,
        "good" to o.lines.map {
            m("id" to it.g.id, "title" to it.g.name, "imgUrl" to img(it.g.imgs[0]), "skuName" to (it.sku?.name ?: ""),
                "skuId" to (it.sku?.id ?: ""), "count" to it.count.toString())
        },
        "goodsImgUrls" to o.lines.map { img(it.g.imgs[0]) }, "sphone" to o.shop.phone,
        "goodsCount" to o.lines.sumOf { it.count }.toString(), "payMoney" to f2(o.pay), "state" to o.state
    )

    private fun recBean(r: Rec, key: String) = m("title" to r.title, "date" to r.date, "isIncrease" to yn(r.inc), key to r.amount)

    // ---------------------------------------------------------------- checkout and payment

    private fun picks(r: Req): List<ShopPick> {
        val arr = try { JsonParser().parse(r["shop"]).asJsonArray } catch (e: Exception) { throw Fail("商品信息有误") }
        return arr.map { it.asJsonObject }.map { o ->
            val s = shopOf(o.s("sid"))
            val ps = (o.getAsJsonArray("goods") ?: JsonArray()).map { it.asJsonObject }.map { j ->
                val g = goodsOf(j.s("gid").ifEmpty { j.s("id") })
                need(g.sid == s.id, "商品信息有误"); need(!g.off, "${g.name}已下架")
                val sku = skuOf(g, j.s("skuId")); val n = j.s("count").toDoubleOrNull()?.toInt() ?: 0
                need(n >= 1, "商品数量有误"); need(n <= stock(g, sku), "${g.name}库存不足")
                Pick(g, sku, n, j.s("scid"), price(g, sku))
            }
            ShopPick(s, ps, o)
        }.filter { it.picks.isNotEmpty() }.also { need(it.isNotEmpty(), "请选择商品") }
    }

    private fun chosen(u: User, p: ShopPick, strict: Boolean): UCoupon? {
        val id = p.o.s("couponId")
        if (id == "" || id == "0") return null
        val c = usable(u, p.s, p.goodsMoney).find { it.id == id }
        need(c != null || !strict, "优惠券不可用")
        return c
    }

    private fun maxScore(u: User, base: Double) = min(u.score, floor(base * 10 + 1e-6).toInt())
    private fun scoreBean(n: Int) = m("isSelect" to false, "count" to n.toString(), "money" to f2(n / 100.0))

    private fun payOrders(u: User, oid: String) =
        (groups[oid] ?: orders.filter { it.id == oid }).filter { it.uid == u.id && !it.deleted }.also { need(it.isNotEmpty(), "订单不存在") }

    private fun paid(os: List<Order>, way: String?) = os.forEach {
        it.state = "2"; it.paidAt = now(); it.updated = it.paidAt; it.payWay = way ?: it.way.ifEmpty { "在线支付" }
    }

    private fun checkBean(os: List<Order>) = m(
        "payState" to yn(os.all { it.paidAt != "" }), "payMoney" to f2(os.sumOf { it.pay }), "paySuccessDate" to (os.maxOfOrNull { it.paidAt } ?: "")
    )

    private fun restore(o: Order, u: User) {
        o.lines.forEach { l -> if (l.sku != null) l.sku.stock += l.count else l.g.stock += l.count; l.g.sale -= l.count }
        o.coupon?.used = false
        if (o.scoreCount > 0) addScore(u, o.scoreCount, "订单取消退还积分")
    }

    /** Starts an outside payment (Alipay/WeChat): answers what the app hands to the billing host; never pays. */
    private fun signature(r: Req, wx: Boolean): Map<String, Any?> {
        val u = user(r); val id: String; val money: Double
        if (r.p.containsKey("oid")) {
            val os = payOrders(u, r["oid"]); need(os.all { it.state == "1" }, "订单状态错误")
            os.forEach { it.way = if (wx) "微信支付" else "支付宝支付" }
            id = r["oid"]; money = os.sumOf { it.pay }
        } else {
            val o = cat.recharge.find { it.id == r["optionId"] }
            money = o?.let { it.money + it.gift } ?: (r["rechargeMoney"].toDoubleOrNull() ?: 0.0)
            need(o != null || money >= cat.leastRecharge.toDouble(), "请选择充值金额")
            id = "R" + nid(); recharges[id] = Recharge(id, u.id, money)
        }
        // Here sign is only the hex hash code of the id, amount and timestamp, and the app and
        // partner ids are fixed values. Alipay and WeChat Pay instead require a signature made
        // with the merchant's key (RSA2 for Alipay), so their SDKs would not accept these
        // parameters. Orders and recharges get paid only through markPaid.
        val ts = (System.currentTimeMillis() / 1000).toString(); val sign = Integer.toHexString("$id$money$ts".hashCode())
        return if (wx) m(
            "appId" to "wx0000000000000000", "partnerId" to "1900000000", "rechargeOrderId" to id, "prepayId" to "wx$ts$id",
            "nonceStr" to Integer.toHexString(rnd.nextInt()), "timeStamp" to ts, "packageValue" to "Sign=WXPay", "sign" to sign
        ) else m("payStr" to "app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=$id&total_amount=${f2(money)}&timestamp=$ts&sign=$sign", "rechargeOrderId" to id)
    }

    // ---------------------------------------------------------------- endpoints

    private fun api(k: String, r: Req): Pair<Any?, String> {
        var msg = "操作成功"
        val d: Any? = when (k) {
            // ---- account
            "Tool/VerifyCode" -> {
                val ph = r["phone"]; val pu = r["purpose"]; phoneOk(ph)
                val known = users.values.any { it.phone == ph }
                when (pu) { "1" -> need(!known, "该手机号已注册"); "2", "3" -> need(known, "该手机号未注册"); else -> throw Fail("验证码类型错误") }
                // No SMS goes out here. The four-digit code (1000 to 9999) is only stored for
                // code() and lastCode and is also handed back as the answer's data, whereas an SMS
                // code service sends it to the phone.
                val c = (1000 + rnd.nextInt(9000)).toString(); codes["$ph|$pu"] = c; sent["$ph|$pu"] = c
                msg = "验证码已发送"; c
            }
            "Account/Login" -> {
                val u = users.values.find { it.phone == r["phone"] && r["pwd"] != "" && it.pwd == r["pwd"] } ?: throw Fail("账号或密码错误")
                msg = "登录成功"; userBean(u)
            }
            "Account/Register" -> {
                val ph = r["phone"]; phoneOk(ph); need(users.values.none { it.phone == ph }, "该手机号已注册")
                code(ph, "1", r["code"]); need(r["pwd"] != "", "请输入密码")
                codes.remove("$ph|1")
                val u = User(nid(), ph, r["pwd"]); users[u.id] = u; addScore(u, 200, "新用户注册赠送")
                msg = "注册成功"; u.id
            }
            "Account/ForgetPwd" -> {
                val u = users.values.find { it.phone == r["phone"] } ?: throw Fail("该手机号未注册")
                code(u.phone, "2", r["code"]); need(r["pwd"] != "", "请输入新密码")
                codes.remove("${u.phone}|2"); u.pwd = r["pwd"]; msg = "密码已重置，请重新登录"; null
            }
            "Account/InputInfo" -> {
                val u = users[r["id"]] ?: throw Fail("用户不存在")
                need(r["name"].isNotBlank(), "请输入姓名"); need(r["gender"] in listOf("0", "1"), "请选择性别")
                need(r["birthday"] != "", "请选择出生日期"); need(r["idcardNum"].trim().length == 18, "身份证号码格式不正确")
                u.name = r["name"].trim(); u.gender = r["gender"]; u.birthday = r["birthday"]; u.idcard = r["idcardNum"].trim(); u.needInput = "1"
                msg = "信息已完善"; null
            }
            "Account/Main" -> userBean(user(r))
            "Account/ModifyUserInfo" -> {
                val u = user(r)
                need(r.f.containsKey("header") || listOf("name", "idcardNum", "gender", "birthday").any { r.p.containsKey(it) }, "没有要修改的信息")
                r.f["header"]?.let { (fn, b) -> u.header = store(fn, b) }
                r.p["name"]?.let { need(it.isNotBlank(), "姓名不能为空"); u.name = it.trim() }
                r.p["idcardNum"]?.let { need(it.trim().length == 18, "身份证号码格式不正确"); u.idcard = it.trim() }
                r.p["gender"]?.let { need(it == "0" || it == "1", "请选择性别"); u.gender = it }
                r.p["birthday"]?.let { need(it.isNotBlank(), "请选择出生日期"); u.birthday = it }
                msg = "修改成功"; u.header
            }
            "Account/ModifyLoginPwd" -> {
                val u = user(r); need(r["opwd"] == u.pwd, "原密码错误"); need(r["npwd"] != "", "请输入新密码")
                u.pwd = r["npwd"]; msg = "密码修改成功"; ""
            }
            "Account/PayPwd/IsSetPayPwd" -> yn(user(r).payPwd != "")
            "Account/PayPwd/PayPwdCodeVerify" -> {
                val u = user(r); val ok = r["phone"] == u.phone && r["code"] != "" && codes["${u.phone}|3"] == r["code"]
                msg = if (ok) "验证成功" else "验证码错误"; yn(ok)
            }
            "Account/PayPwd/SetPayPwd" -> {
                val u = user(r); code(u.phone, "3", r["code"]); need(r["payPwd"] != "", "请输入支付密码")
                codes.remove("${u.phone}|3"); u.payPwd = r["payPwd"]; msg = "支付密码设置成功"; ""
            }
            "Account/PayPwd/PayPwdVerify" -> {
                val u = user(r); val ok = u.payPwd != "" && u.payPwd == r["payPwd"]
                msg = if (ok) "验证成功" else "支付密码错误"; yn(ok)
            }
            "Account/PayPwd/ModifyPayPwd" -> {
                val u = user(r); need(u.payPwd != "", "请先设置支付密码"); need(u.payPwd == r["oldPayPwd"], "原支付密码错误")
                need(r["newPayPwd"] != "", "请输入新支付密码"); u.payPwd = r["newPayPwd"]; msg = "支付密码修改成功"; ""
            }
            // ---- city, home, categories, search
            "Tool/OpenCityList" -> cat.cities.groupBy { it.acronym }.toSortedMap().map { (a, l) ->
                m("acronym" to a, "list" to l.map { m("name" to it.name, "id" to it.id, "date" to null) })
            }
            "Store/Home" -> cat.home.filter { s -> (s["cities"] as? List<*>)?.contains(r["cid"]) ?: true }.map { s ->
                @Suppress("UNCHECKED_CAST") val items = (s["items"] as? List<Map<String, Any?>> ?: listOf()).map { item(it) }
                @Suppress("UNCHECKED_CAST") val one = (s["item"] as? Map<String, Any?>)?.let { item(it) } ?: items.firstOrNull() ?: item(mapOf())
                m("type" to s["type"], "marginTop" to (s["marginTop"] ?: "10"), "scale" to (s["scale"] ?: "0.5"), "items" to items, "item" to one)
            }
            "Store/LikeGuess" -> page(onSale().sortedByDescending { it.sale }, r).map { goodsItem(it) }
            "Tool/HotSearchKey" -> cat.hotKeys
            "Tool/RootCate" -> cat.cates.map { m("id" to it.id, "name" to it.name) }
            "Tool/SubCate" -> (cat.cates.find { it.id == r["id"] } ?: throw Fail("分类不存在")).sub.map { c ->
                m("id" to c.id, "name" to c.name, "subCate" to c.sub.map { m("id" to it.id, "name" to it.name, "imgUrl" to img(it.imgUrl)) })
            }
            "Store/GoodsSearchList" -> {
                val q = r["search"].trim()
                page(sorted(onSale().filter { g ->
                    q == "" || (listOf(g.name, g.describe, shops[g.sid]!!.name) + (path(cat.cates, g.cate) ?: listOf()).map { it.name }).any { it.contains(q, true) }
                }, r["sequence"]), r).map { goodsBean(it, r["uid"]) }
            }
            "Store/GoodsSpecialList" -> {
                val id = r["id"]
                page(sorted(onSale().filter { g ->
                    id == "" || id in g.acts || (path(cat.cates, g.cate) ?: listOf()).any { it.id == id }
                }, r["sequence"]), r).map { goodsBean(it, r["uid"]) }
            }
            "Store/SearchStore" -> page(cat.shops.filter { s ->
                r["sc"].isBlank() || s.name.contains(r["sc"].trim(), true)
            }, r).map { s ->
                m("id" to s.id, "header" to img(s.header), "name" to s.name, "fansCount" to fans(s).toString(),
                    "goods" to onSale().filter { it.sid == s.id }.take(4).map { m("id" to it.id, "imgUrl" to img(it.imgs[0]), "title" to it.name) })
            }
            // ---- goods, reviews, favourites, coupons
            "Store/GoodsDetail" -> {
                val g = goodsOf(r["gid"]); val u = users[r["uid"]]
                if (u != null) { val day = today(); prints.removeAll { it.first == u.id && it.second == g && it.third.startsWith(day) }; prints.add(Triple(u.id, g, now())) }
                goodsBean(g, r["uid"])
            }
            "Store/GoodsSkuInfo" -> {
                val g = goodsOf(r["gid"])
                m("price" to g.price, "stock" to stock(g, null).toString(), "sku" to g.skus.map {
                    m("id" to it.id, "name" to it.name, "price" to it.price, "stock" to it.stock.toString(), "imgUrl" to img(it.imgUrl))
                })
            }
            "Store/GoodsJudgeCount" -> {
                val cs = cmts(goodsOf(r["gid"]))
                m("string" to "", "id" to "", "total" to cs.size.toString(), "height" to cs.count { it.score >= 4 }.toString(),
                    "hasImg" to cs.count { it.images.isNotEmpty() }.toString(), "middle" to cs.count { it.score == 3 }.toString(),
                    "low" to cs.count { it.score <= 2 }.toString())
            }
            "Store/GoodsJudgeList" -> page(cmts(goodsOf(r["gid"])).reversed().filter {
                when (r["type"]) { "2" -> it.score >= 4; "3" -> it.score == 3; "4" -> it.score <= 2; "5" -> it.images.isNotEmpty(); else -> true }
            }, r).map { commentBean(it) }
            "Store/GoodsCollect" -> {
                val u = user(r); val g = goodsOf(r["gid"]); val key = u.id to g.id
                favGoods.remove(key); if (r["action"] == "1") favGoods.add(key)
                msg = if (r["action"] == "1") "收藏成功" else "已取消收藏"; null
            }
            "Store/ShopCollect" -> {
                val u = user(r); val s = shopOf(r["sid"]); val key = u.id to s.id
                favShops.remove(key); if (r["action"] == "1") favShops.add(key)
                msg = if (r["action"] == "1") "关注成功" else "已取消关注"; fans(s).toString()
            }
            "Store/ShopCouponList" -> shopCoupons(shopOf(r["sid"])).map { couponBean(it.id, it) }
            "Store/ShopCouponReceive" -> {
                val u = user(r); val c = shopCoupons(shopOf(r["sid"])).find { it.id == r["cpid"] } ?: throw Fail("优惠券不存在或已失效")
                need(ucoupons.none { it.uid == u.id && it.c == c }, "您已领取过该优惠券")
                ucoupons.add(UCoupon(nid(), u.id, c)); msg = "领取成功"; null
            }
            // ---- shop
            "Store/ShopMain" -> shopBean(shopOf(r["sid"]), r["uid"], true)
            "Store/ShopGoodsCate" -> shopOf(r["sid"]).cates.map { cateBean(it) }
            "Store/ShopGoodsList" -> {
                val s = shopOf(r["sid"]); val q = r["search"].trim(); val c = r["cateId"]
                page(sorted(onSale().filter { g ->
                    g.sid == s.id && (c == "" || (path(s.cates, g.scate) ?: listOf()).any { it.id == c }) &&
                        (r["type"] != "1" || g.isNew) && (r["type"] != "2" || g.isHot) && (q == "" || g.name.contains(q, true))
                }, r["sequence"]), r).map { goodsItem(it) }
            }
            // ---- cart
            "Store/ShopCarAdd" -> {
                val u = user(r); val n = r["count"].toIntOrNull() ?: 0; need(n >= 1, "商品数量有误")
                r["gid"].split(',').filter { it.isNotBlank() }.also { need(it.isNotEmpty(), "商品不存在") }.map { id ->
                    val g = goodsOf(id); need(!g.off, "商品已下架"); val sku = skuOf(g, r["skuid"])
                    val l = lines.find { it.uid == u.id && it.g == g && it.sku == sku }
                    need((l?.count ?: 0) + n <= stock(g, sku), "库存不足")
                    (l?.apply { count += n } ?: Line(nid(), u.id, g, sku, n).also { lines.add(it) }).id
                }.joinToString(",").also { msg = "已加入购物车" }
            }
            "Store/ShopCarRemove" -> {
                val u = user(r); val ids = r["scids"].split(',').filter { it.isNotBlank() }
                need(ids.isNotEmpty() && ids.all { id -> lines.any { it.id == id && it.uid == u.id } }, "购物车商品不存在")
                lines.removeAll { it.id in ids }; msg = "删除成功"; null
            }
            "Store/ShopCarList" -> {
                val u = user(r); val out = mutableListOf<MutableMap<String, Any?>>()
                page(lines.filter { it.uid == u.id }.sortedBy { cat.shops.indexOf(shops[it.g.sid]) }, r, 5).forEach { l ->
                    val s = shops[l.g.sid]!!
                    if (out.lastOrNull()?.get("sid") != s.id)
                        out.add(m("isCheck" to false, "type" to 1, "sname" to s.name, "sid" to s.id, "isCoupon" to shopCoupons(s).size.toString(), "goods" to mutableListOf<Any>()))
                    @Suppress("UNCHECKED_CAST") (out.last()["goods"] as MutableList<Any>).add(
                        lineBean(l.g, l.sku, u.id, l.count, price(l.g, l.sku), "scid" to l.id, "isDelete" to yn(!valid(l))))
                }
                out
            }
            "Store/ShopCarEditCount" -> {
                val u = user(r); val l = lines.find { it.id == r["scid"] && it.uid == u.id } ?: throw Fail("购物车商品不存在")
                val n = r["count"].toIntOrNull() ?: 0; need(n >= 1, "数量不能小于1"); need(n <= stock(l.g, l.sku), "库存不足")
                l.count = n; msg = "修改成功"; n.toString()
            }
            "App/ShopCar/Reality/ClearDeleteGoods" -> {
                val u = users[r["userId"]] ?: throw Fail("请先登录")
                lines.removeAll { it.uid == u.id && !valid(it) }; msg = "已清空失效商品"; null
            }
            // ---- checkout, addresses, orders
            "Store/ConfirmOrderInfo" -> {
                val u = user(r); val sp = picks(r)
                val list = sp.map { p ->
                    val cl = usable(u, p.s, p.goodsMoney); val fr = freight(p.s, p.goodsMoney)
                    m("isShowCoupon" to cl.isNotEmpty(), "isShowExpress" to false,
                        "totalPrice" to r2(max(0.0, p.goodsMoney - (cl.firstOrNull()?.c?.money?.toDouble() ?: 0.0) + fr)),
                        "sid" to p.s.id, "sbsid" to "", "sbsName" to "", "couponId" to "0", "discount" to "0", "transportMoney" to f2(fr),
                        "transportId" to "0", "sname" to p.s.name, "goodsCount" to p.picks.sumOf { it.count }.toString(), "sendWay" to "",
                        "coupon" to "", "freight" to f2(fr), "couponList" to cl.map { couponBean(it.id, it.c) }, "transportInfo" to listOf<Any>(),
                        "remark" to "", "goods" to p.picks.map { lineBean(it.g, it.sku, u.id, it.count, it.price, "scid" to it.scid) })
                }
                val base = sp.sumOf { p -> max(0.0, p.goodsMoney - (usable(u, p.s, p.goodsMoney).firstOrNull()?.c?.money?.toDouble() ?: 0.0)) }
                val tomorrow = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(System.currentTimeMillis() + 86400000L))
                m("address" to (addrs.find { it.uid == u.id && it.m["isDefault"] == "1" }?.m), "scoreInfo" to scoreBean(maxScore(u, base)),
                    "arriveTime" to "预计${tomorrow}送达", "shopList" to list)
            }
            "Store/ConfirmOrderScore" -> {
                val u = user(r)
                scoreBean(maxScore(u, picks(r).sumOf { p -> max(0.0, p.goodsMoney - (chosen(u, p, false)?.c?.money?.toDouble() ?: 0.0)) }))
            }
            "Store/ConfirmOrderCommit" -> {
                val u = user(r)
                val a = addrs.find { it.uid == u.id && it.m["id"] == r["addressId"] } ?: throw Fail("请选择收货地址")
                val sp = picks(r); val cps = sp.map { chosen(u, it, true) }
                need(cps.filterNotNull().let { it.size == it.distinct().size }, "优惠券不可用")
                val base = sp.indices.sumOf { max(0.0, sp[it].goodsMoney - (cps[it]?.c?.money?.toDouble() ?: 0.0)) }
                val sc = r["scoreCount"].ifEmpty { "0" }.toIntOrNull() ?: -1
                need(sc in 0..maxScore(u, base), "积分不可用")
                var left = sc
                val os = sp.mapIndexed { i, p ->
                    val cm = cps[i]?.c?.money?.toDouble() ?: 0.0; val fr = freight(p.s, p.goodsMoney)
                    Order(nid(), u.id, p.s, p.picks.map { OLine(it.g, it.sku, it.price, it.count) }, LinkedHashMap(a.m), p.o.s("remark"),
                        p.o.s("sbsName"), cps[i], cm, fr, p.goodsMoney, now()).apply {
                        pay = r2(max(0.0, goodsMoney - cm + fr))
                        scoreCount = min(left, floor(pay * 100 + 1e-6).toInt()); left -= scoreCount
                        scoreMoney = scoreCount / 100.0; pay = r2(pay - scoreMoney)
                    }
                }
                val t = r["total"].toDoubleOrNull()
                need(t == null || abs(t - os.sumOf { it.pay }) < 0.011, "订单金额有变化，请重新确认")
                os.forEach { o -> o.lines.forEach { l -> if (l.sku != null) l.sku.stock -= l.count else l.g.stock -= l.count; l.g.sale += l.count }; o.coupon?.used = true }
                if (sc > 0) addScore(u, -sc, "订单积分抵扣")
                val scids = sp.flatMap { p -> p.picks.map { it.scid } }.filter { it != "" }
                lines.removeAll { it.uid == u.id && it.id in scids }
                orders.addAll(os); msg = "订单提交成功"
                if (os.size == 1) os[0].id else ("P" + nid()).also { groups[it] = os }
            }
            "Account/MyAddressList" -> user(r).let { u -> page(addrs.filter { it.uid == u.id }.sortedByDescending { it.m["isDefault"] == "1" }.map { it.m }, r, 5) }
            "Account/AddAddress" -> {
                val u = user(r); val f = addrFields(r)
                val a = Addr(u.id, linkedMapOf("id" to nid()).apply { putAll(f) })
                val def = r["isDefault"] == "1" || addrs.none { it.uid == u.id }
                if (def) addrs.filter { it.uid == u.id }.forEach { it.m["isDefault"] = "0" }
                a.m["isDefault"] = yn(def); addrs.add(a); msg = "地址已添加"; a.m["id"]
            }
            "Account/EditAddress" -> {
                val u = user(r); val a = addrs.find { it.uid == u.id && it.m["id"] == r["aid"] } ?: throw Fail("地址不存在")
                if (r["isDelete"] == "1") {
                    addrs.remove(a)
                    if (a.m["isDefault"] == "1") addrs.lastOrNull { it.uid == u.id }?.m?.set("isDefault", "1")
                    msg = "地址已删除"
                } else {
                    a.m.putAll(addrFields(r))
                    if (r["isDefault"] == "1") { addrs.filter { it.uid == u.id }.forEach { it.m["isDefault"] = "0" }; a.m["isDefault"] = "1" }
                    msg = "地址已保存"
                }
                null
            }
            "Store/SubShopList" -> {
                val lat = r["latitude"].toDoubleOrNull(); val lng = r["longitude"].toDoubleOrNull()
                cat.subShops.filter { it.sid == r["sid"] || it.sid == "" }
                    .sortedBy { if (lat == null || lng == null) 0.0 else (it.lat - lat).pow(2) + (it.lng - lng).pow(2) }
                    .map { m("name" to it.name, "id" to it.id) }
            }
            "Account/Order/MyOrderList" -> user(r).let { u -> page(orders.filter { o ->
                o.uid == u.id && !o.deleted && (r["state"] in listOf("", "0") || o.state == r["state"])
            }.reversed(), r).map { orderBean(it) } }
            "Account/Order/MyOrderDetail" -> {
                val o = payOrders(user(r), r["oid"]).first()
                val title = mapOf("1" to "等待买家付款", "2" to "等待商家发货", "3" to "商家已发货", "4" to "交易成功，快去评价吧",
                    "5" to "交易已完成", "6" to "订单已取消", "7" to "订单已退款")[o.state]
                m("state" to o.state, "sphone" to o.shop.phone, "headerTitle" to title, "headerDate" to o.updated, "orderNum" to o.id,
                    "arriveTime" to "预计" + SimpleDateFormat("yyyy-MM-dd", Locale.US).format(SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(o.created).time + 86400000L) + "送达",
                    "address" to LinkedHashMap(o.addr).apply { put("detail", o.addr["location"] + o.addr["detail"]) },
                    "sname" to o.shop.name, "remark" to o.remark,
                    "good" to o.lines.map { lineBean(it.g, it.sku, o.uid, it.count, it.price) },
                    "goodsCount" to o.lines.sumOf { it.count }.toString(), "totalMoney" to f2(o.goodsMoney), "freight" to f2(o.freight),
                    "couponMoney" to f2(o.couponMoney), "scoreMoney" to f2(o.scoreMoney), "payMoney" to f2(o.pay),
                    "footer" to listOf("订单编号" to o.id, "下单时间" to o.created, "支付方式" to o.payWay.ifEmpty { "未支付" },
                        "支付时间" to o.paidAt, "服务点" to o.sbs).filter { it.second != "" }.map { m("key" to it.first, "value" to it.second) })
            }
            "Account/Order/MyOrderCancel", "Account/Order/MyOrderRefund", "Account/Order/MyOrderConfirm", "Account/Order/MyOrderDelete" -> {
                val u = user(r); val o = orders.find { it.id == r["oid"] && it.uid == u.id && !it.deleted } ?: throw Fail("订单不存在")
                val act = k.substringAfterLast("MyOrder")
                need(o.state in mapOf("Cancel" to "1", "Refund" to "2", "Confirm" to "3", "Delete" to "4567")[act]!!, "当前订单状态不能进行此操作")
                when (act) {
                    "Cancel" -> { restore(o, u); o.state = "6"; msg = "订单已取消" }
                    "Refund" -> {
                        restore(o, u); o.state = "7"; msg = "退款成功，已退回余额"
                        if (o.pay > 0) { u.balance = r2(u.balance + o.pay); rec(u.money, "订单退款", o.pay) }
                    }
                    "Confirm" -> { o.state = "4"; msg = "已确认收货" }
                    else -> { o.deleted = true; msg = "订单已删除" }
                }
                o.updated = now(); o.state
            }
            "Tool/UploadImg" -> {
                user(r); val n = r["count"].toIntOrNull() ?: 0; need(n in 1..4, "请选择1-4张图片")
                (1..n).map { i ->
                    val (fn, b) = r.f["fileName$i"] ?: throw Fail("图片上传失败")
                    need(b.size > 3 && (b[0] == 0xFF.toByte() && b[1] == 0xD8.toByte() || String(b, 0, 4, Charsets.ISO_8859_1) in listOf("\u0089PNG", "GIF8")), "图片格式不正确")
                    m("fileName1" to "", "fileName2" to "", "fileName3" to "", "fileName4" to "").apply { put("fileName$i", store(fn, b)) }
                }.also { msg = "上传成功" }
            }
            "Account/Order/MyOrderJudge" -> {
                val u = user(r); val o = orders.find { it.id == r["oid"] && it.uid == u.id && !it.deleted } ?: throw Fail("订单不存在")
                need(o.state == "4", "当前订单不能评价")
                val js = try { JsonParser().parse(r["goodsJudge"]).asJsonArray.map { it.asJsonObject } } catch (e: Exception) { throw Fail("评价内容有误") }
                need(js.isNotEmpty() && js.all { j -> o.lines.any { it.g.id == j.s("id") } }, "评价内容有误")
                fun sc(s: String, d: Int = 5) = (s.toIntOrNull() ?: d).coerceIn(1, 5)
                js.forEach { j ->
                    val imgs = (j.getAsJsonArray("judgeImgUrls") ?: JsonArray()).flatMap { e ->
                        e.asJsonObject.entrySet().sortedBy { it.key }.filter { it.value.isJsonPrimitive }.map { it.value.asString }.filter { it != "" }
                    }
                    comments.add(Comment(u.id, goods[j.s("id")]!!, sc(j.s("msScore")), j.s("judgeContet").trim(), imgs, now()))
                }
                o.fw = sc(r["FWScore"]); o.fh = sc(r["FHScore"]); o.state = "5"; o.updated = now()
                addScore(u, max(1, o.pay.toInt()), "评价订单奖励"); msg = "评价成功"; o.state
            }
            "Account/MyJudgeList" -> user(r).let { u -> page(comments.filter { it.uid == u.id }.reversed(), r).map { c ->
                m("gid" to c.g.id, "gname" to c.g.name, "gimgUrl" to img(c.g.imgs[0]), "jscore" to c.score.toString(),
                    "jcontent" to c.content, "jimgUrls" to c.images, "jdate" to c.date, "isDelete" to "0")
            } }
            // ---- payment
            "Account/MyBalance" -> f2(user(r).balance)
            "Store/OrderAliPay/Signature", "Account/RechargeAliPay/Signature" -> signature(r, false)
            "Store/OrderWeChatPay/Signature", "Account/RechargeWeChatPay/Signature" -> signature(r, true)
            "Store/OrderBalancePay" -> {
                val u = user(r); val os = payOrders(u, r["oid"]); need(os.all { it.state == "1" }, "订单状态错误")
                need(u.payPwd != "", "请先设置支付密码"); need(u.payPwd == r["payPwd"], "支付密码错误")
                val sum = r2(os.sumOf { it.pay }); need(u.balance + 1e-9 >= sum, "余额不足")
                u.balance = r2(u.balance - sum); rec(u.money, "订单支付", -sum); paid(os, "余额支付")
                msg = "支付成功"; checkBean(os)
            }
            "Store/OrderPayCheck" -> checkBean(payOrders(user(r), r["oid"]))
            // ---- balance, coupons, score, favourites, footprints
            "Account/LeastRecharge" -> { user(r); cat.leastRecharge }
            "Tool/RechargeOption" -> cat.recharge.map { m("id" to it.id, "title" to it.title, "subTitle" to it.subTitle, "isCheck" to false) }
            "Account/BalanceRecord" -> page(user(r).money, r, 5).map { recBean(it, "money") }
            "Account/LeastWithdraw" -> { user(r); cat.leastWithdraw }
            "Account/ApplyWithdraw" -> {
                val u = user(r); val w = r["withdraw"].toDoubleOrNull() ?: 0.0
                need(w >= cat.leastWithdraw.toDouble(), "提现金额不能低于${cat.leastWithdraw}元"); need(w <= u.balance + 1e-9, "余额不足")
                need(listOf("cardNum", "cardPerson", "cardPhone", "cardBank").all { r[it].isNotBlank() }, "请填写完整的银行卡信息")
                u.balance = r2(u.balance - w); rec(u.money, "提现到${r["cardBank"]}", -w); msg = "提现申请已提交"; f2(u.balance)
            }
            "Account/CouponCount" -> {
                val l = mine(user(r))
                m("unusedCount" to l.count { state(it) == "0" }.toString(), "usedCount" to l.count { state(it) == "1" }.toString(),
                    "expiredCount" to l.count { state(it) == "2" }.toString())
            }
            "Account/CouponList" -> page(mine(user(r)).filter { state(it) == r["type"].ifEmpty { "0" } }.reversed(), r).map {
                m("type" to state(it), "money" to it.c.money, "limie" to it.c.limit, "sname" to shops[it.c.sid]!!.name,
                    "validityPeriod" to "${it.c.start}至${it.c.end}", "sid" to it.c.sid)
            }
            "Account/MyScore" -> user(r).score.toString()
            "Account/ScoreRecord" -> page(user(r).points, r, 5).map { recBean(it, "score") }
            "Account/GoodsCollectList" -> user(r).let { u -> page(favGoods.filter { it.first == u.id }.reversed(), r).map { listBean(goods[it.second]!!) } }
            "Account/GoodsFootprintList" -> user(r).let { u -> page(prints.filter { it.first == u.id }.reversed().groupBy { it.third.substring(0, 10) }.toList(), r)
                .map { (day, l) -> m("date" to day, "list" to l.map { listBean(it.second) }) } }
            "Account/ClearGoodsFootprint" -> { val u = user(r); prints.removeAll { it.first == u.id }; msg = "已清空浏览记录"; "" }
            "Account/ShopCollectList" -> user(r).let { u -> page(favShops.filter { it.first == u.id }.reversed(), r).map {
                val s = shops[it.second]!!
                m("id" to s.id, "header" to img(s.header), "isSelf" to s.isSelf, "isCoupon" to shopCoupons(s).size.toString(),
                    "store_name" to s.name, "fansCount" to fans(s).toString())
            } }
            "Tool/Upgrade" -> {
                fun v(s: String) = s.split('.').map { it.toIntOrNull() ?: 0 } + listOf(0, 0, 0)
                val cur = cat.version["version"] ?: "1.0"
                val newer = (0..2).firstOrNull { v(cur)[it] != v(r["version"])[it] }?.let { v(cur)[it] > v(r["version"])[it] } ?: false
                msg = if (newer) "发现新版本" else "已是最新版本"
                if (newer) cat.version.mapValues { (k, s) -> if (k == "url") img(s) else s } else null
            }
            else -> throw Fail("接口不存在: $k")
        }
        return d to msg
    }

    private fun addrFields(r: Req): Map<String, String> {
        val f = listOf("name", "phone", "location", "longitude", "latitude", "detail").associateWith { r[it].trim() }
        need(f["name"] != "", "请输入收货人姓名"); need(f["phone"] != "", "请输入收货人电话")
        need(f["location"] != "", "请选择所在地区"); need(f["detail"] != "", "请输入详细地址")
        return f
    }

    private fun store(fn: String, b: ByteArray): String {
        val p = "files/" + nid() + "." + fn.substringAfterLast('.', "jpg").lowercase()
        files[p] = b; return baseUrl + p
    }
}
