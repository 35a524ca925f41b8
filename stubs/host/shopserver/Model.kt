// Stand-in for the shop's backend: catalogue (read from catalogue.json beside this file) and in-memory state.
package shopserver

internal class Cat(var id: String = "", var name: String = "", var imgUrl: String = "", var sub: List<Cat> = listOf())
internal class Sku(var id: String = "", var name: String = "", var price: String = "", var stock: Int = 0, var imgUrl: String = "")
internal class Goods(
    var id: String = "", var sid: String = "", var cate: String = "", var scate: String = "", var acts: List<String> = listOf(),
    var name: String = "", var describe: String = "", var weight: String = "", var unit: String = "", var price: String = "",
    var marketprice: String = "", var imgs: List<String> = listOf(""), var marks: List<String> = listOf(), var sale: Int = 0,
    var stock: Int = 0, var isNew: Boolean = false, var isHot: Boolean = false, var off: Boolean = false, var skus: List<Sku> = listOf()
)
internal class Shop(
    var id: String = "", var name: String = "", var header: String = "", var backImg: String = "", var phone: String = "",
    var isSelf: String = "0", var fans: Int = 0, var freight: Double = 0.0, var freeOver: Double = 0.0, var ms: String = "5",
    var fw: String = "5", var fh: String = "5", var cates: List<Cat> = listOf(), var banner: List<Map<String, Any?>> = listOf()
)
internal class Coupon(var id: String = "", var sid: String = "", var money: String = "", var limit: String = "", var start: String = "", var end: String = "")
internal class City(var id: String = "", var name: String = "", var acronym: String = "")
internal class Option(var id: String = "", var title: String = "", var subTitle: String = "", var money: Double = 0.0, var gift: Double = 0.0)
internal class Point(var id: String = "", var sid: String = "", var name: String = "", var lat: Double = 0.0, var lng: Double = 0.0)
internal class Catalogue(
    var version: Map<String, String> = mapOf(), var cities: List<City> = listOf(), var cates: List<Cat> = listOf(),
    var shops: List<Shop> = listOf(), var goods: List<Goods> = listOf(), var coupons: List<Coupon> = listOf(),
    var home: List<Map<String, Any?>> = listOf(), var hotKeys: List<String> = listOf(), var recharge: List<Option> = listOf(),
    var leastRecharge: String = "10", var leastWithdraw: String = "50", var subShops: List<Point> = listOf()
)

internal class Rec(val title: String, val date: String, val inc: Boolean, val amount: String)
internal class User(val id: String, val phone: String, var pwd: String) {
    var payPwd = ""; var needInput = "0"; var name = ""; var gender = ""; var birthday = ""; var idcard = ""; var header = ""
    var balance = 0.0; var score = 0
    val money = mutableListOf<Rec>(); val points = mutableListOf<Rec>()
}
internal class Line(val id: String, val uid: String, val g: Goods, val sku: Sku?, var count: Int)
internal class UCoupon(val id: String, val uid: String, val c: Coupon, var used: Boolean = false)
internal class Addr(val uid: String, val m: MutableMap<String, String>)
internal class OLine(val g: Goods, val sku: Sku?, val price: Double, val count: Int)
internal class Order(
    val id: String, val uid: String, val shop: Shop, val lines: List<OLine>, val addr: Map<String, String>, val remark: String,
    val sbs: String, val coupon: UCoupon?, val couponMoney: Double, val freight: Double, val goodsMoney: Double, val created: String
) {
    var pay = 0.0; var scoreCount = 0; var scoreMoney = 0.0; var state = "1"; var updated = created; var paidAt = ""
    var payWay = ""; var way = ""; var deleted = false; var fw = 0; var fh = 0
}
internal class Comment(val uid: String, val g: Goods, val score: Int, val content: String, val images: List<String>, val date: String)
internal class Recharge(val id: String, val uid: String, val money: Double, var done: Boolean = false)
