package com.valsadex.owner.network.response

/**
 * All home figures sit in the nested home_page; money totals are Double, while bill, person and
 * room counts are Int.
 */
data class HomeNumberBean(
    val home_page: Home_pageBean
) {
    data class Home_pageBean(
        val Expend: Double,//今日支出
        val Earning: Double,//今日收入
        val Surplus: Double,//今日结余
        val UncollectedBills: Int,//待收款账单
        val UnpaidBills: Int,//待付款账单
        val OverBills: Int,//过期账单
        val AllPersons: Int,//全部人员
        val ExpirePersons: Int,//即将到期人员
        val ArrivePersons: Int,//今日到期人员
        val LetApartments: Int,//全部已出租房间
        val InApartments: Int,//全部入驻房间
        val IdleApartments: Int//全部闲置房间
    )
}
