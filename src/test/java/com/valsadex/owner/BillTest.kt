/*
 * Drives the bill screens under Robolectric against BackendServer. Each test signs in, seeds
 * buildings, rooms, tenants and bills with direct api calls, then opens screens from the home
 * dashboard and clicks through them. No activity is launched by the system: open reads the next
 * started intent, checks its class and builds that activity by hand, and returnResult copies a
 * finished screen's result into its caller. Assertions read both the rendered views and deep
 * copies of the server state, taken under its lock because replies are written on other threads.
 */
package com.valsadex.owner

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valsadex.owner.ui.activity.HomeActivity
import com.valsadex.owner.ui.activity.bill.AddRunningBillActivity
import com.valsadex.owner.ui.activity.bill.BillDetailActivity
import com.valsadex.owner.ui.activity.bill.BillListActivity
import com.valsadex.owner.ui.activity.bill.BillMeterActivity
import com.valsadex.owner.ui.activity.tenant_management.AddCostActivity
import com.valsadex.owner.ui.fragment.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Bills: lists by type, adding one for a tenant, editing and settling one. */
class BillTest : AppTest() {

    /** A building with one room and one tenant "张三"; answers the room id. */
    private fun roomWithTenant(): String {
        // Creates the building with operator_id set to userid, so signIn must run first to set
        // that field.
        val b = api("POST", "building/new", mapOf("operator_id" to userid, "building_name" to "阳光楼"))
            .getAsJsonObject("data").get("building_id").asString
        api("POST", "building/aapartment", mapOf("building_id" to b, "apartment_name" to "101", "floor" to 1))
        // The room id is not read from the add reply; it is the last apartment in the server state
        // whose building_id matches. Taking the state lock keeps the read from racing the server's
        // own threads.
        val room = synchronized(server.state()) {
            server.state().getAsJsonArray("apartments").map { it.asJsonObject }.last { it.get("building_id").asString == b }
                .get("apartment_id").asString
        }
        // newPhone gives each tenant a fresh number, so repeated calls in one run never reuse a
        // phone.
        api("POST", "building/tenant/info", mapOf("apartment_id" to room, "name" to "张三", "phone" to newPhone(),
            "start_time" to "2026-01-01", "end_time" to "2027-12-31"))
        return room
    }

    /**
     * bill_type chooses the dashboard list the bill lands in: type 1 in receivable, 2 in payable
     * and 3 in the ledger, as the first test checks. No house_id is sent here.
     */
    private fun addBill(type: Int, money: Int) =
        api("POST", "bill", mapOf("bill_type" to type, "sub_cost_value" to money, "sub_cost_name" to "租金"))

    /** The bill list the dashboard tile opens (img_bill_get receivable, img_bill_pay payable, img_bill_water ledger). */
    private fun list(tile: Int): BillListActivity {
        // A new HomeActivity is built on every call, so each list gets its own dashboard. The tile
        // click only records a started intent, which open then turns into the list screen.
        val home = start(HomeActivity::class.java).get()
        home.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first().requireView().findViewById<View>(tile).performClick()
        return open(home, BillListActivity::class.java)
    }

    private fun recycler(a: Activity) = a.findViewById<RecyclerView>(R.id.recycler_build_fragment)
    /**
     * Counts come from the adapter's data rather than laid-out child views, so rows scrolled off
     * screen still count. This is why the paging check can use it.
     */
    private fun rows(a: Activity): List<Any?> = (recycler(a).adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data

    /**
     * Collects every TextView's text depth-first in child order. Other leaf views add nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Presses the confirm button of the latest picker or dialog. */
    private fun confirmDialog() {
        // Acts on ShadowDialog's latest dialog, so it must follow the click that opened the picker
        // or dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_flow_add).performClick()
    }

    private fun <T : Activity> open(from: Activity, cls: Class<T>): T {
        // Fails at once when nothing was started. The class check then makes a wrong navigation
        // fail here rather than later.
        val i = next(from)!!
        assertEquals(cls.name, i.component!!.className)
        // start runs setup() with the captured intent, so any extras it carries reach the new
        // screen.
        return start(cls, i).get()
    }

    /** The screen's result handed back to the one that started it for a result. */
    private fun returnResult(from: Activity, to: Activity) =
        shadowOf(to).receiveResult(from.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)

    @Test
    fun dashboardTilesListBillsByTypeWithPaging() {
        signIn()
        // Money 100 to 111 gives twelve receivable bills, two more than the ten the first page
        // shows.
        repeat(12) { addBill(1, 100 + it) }
        addBill(2, 50)
        addBill(3, 70)

        val receivable = list(R.id.img_bill_get)
        waitUntil { rows(receivable).size == 10 }
        // Shows the last adapter position, the load-more row. idleFor then advances the main
        // looper clock so the posted load of page two runs.
        recycler(receivable).scrollToPosition(recycler(receivable).adapter!!.itemCount - 1) // to the load-more row
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        waitUntil { rows(receivable).size == 12 }
        // Row 0 holds 111, the bill added last (100 + 11), so the list is newest first. bill_sum
        // prints as a Double.
        assertEquals("111.0", (rows(receivable)[0] as com.valsadex.owner.network.response.BillInfoInfo).bill_sum.toString())

        val payable = list(R.id.img_bill_pay)
        waitUntil { rows(payable).size == 1 }
        assertTrue(texts(recycler(payable)).any { it.endsWith("应付账单") })
        val ledger = list(R.id.img_bill_water)
        waitUntil { rows(ledger).size == 1 }
        assertTrue(texts(recycler(ledger)).contains("70.0"))
    }

    @Test
    fun addBillForTenantFromList() {
        signIn()
        roomWithTenant()
        val billList = list(R.id.img_bill_get)
        billList.findViewById<View>(R.id.btn_home_rend_add).performClick()
        val add = open(billList, AddRunningBillActivity::class.java)
        // Waits for the refresh spinner to stop, so the tenant list has loaded before the name
        // picker opens.
        waitUntil { !add.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.mSrlRefresh).isRefreshing }

        add.findViewById<View>(R.id.line_user_name).performClick()
        // Confirms without turning the picker, so its first entry, the only tenant, is chosen. The
        // label joins building, room and tenant name.
        confirmDialog()
        assertEquals("阳光楼101-张三", add.findViewById<TextView>(R.id.tv_bill_name).text.toString())
        add.findViewById<View>(R.id.btn_home_rend_add).performClick()
        // The empty-amount check shows its toast synchronously, so it is read right after the
        // click without waiting.
        assertEquals("请填写金额", toast())

        add.findViewById<EditText>(R.id.edit_cost).setText("500")
        add.findViewById<EditText>(R.id.edit_notes).setText("三月房租")
        add.findViewById<View>(R.id.btn_home_rend_add).performClick()
        // The success toast comes only after the server reply, so it is awaited rather than read
        // at once.
        waitToast("添加成功")
        assertTrue(add.isFinishing)
        val stored = synchronized(server.state()) { server.state().getAsJsonArray("bills").last().asJsonObject.deepCopy() }
        // The stored bill keeps the tenant name, type 1, the cost name as cause_name and the
        // notes. The amount sits as 500.0 in the first CostList line.
        assertEquals(listOf("张三", "1", "租金", "三月房租", "500.0"), listOf("name", "bill_type", "cause_name", "notes").map { stored.get(it).asString } +
            stored.getAsJsonArray("CostList")[0].asJsonObject.get("cost_money").asString)

        // Hands the add screen's result back; only after this is the list expected to show the new
        // bill.
        returnResult(add, billList)
        waitUntil { rows(billList).size == 1 }
        assertTrue(texts(recycler(billList)).any { it.contains("张三") })
        assertTrue(texts(recycler(billList)).contains("500.0"))
    }

    @Test
    fun editFeeLinesReadMetersAndSettle() {
        signIn()
        val room = roomWithTenant()
        // Unlike addBill, this bill is tied to the room through house_id.
        api("POST", "bill", mapOf("house_id" to room, "bill_type" to 1, "sub_cost_value" to 500, "sub_cost_name" to "租金"))
        val billList = list(R.id.img_bill_get)
        waitUntil { rows(billList).size == 1 }
        recycler(billList).getChildAt(0).performClick()
        val detail = open(billList, BillDetailActivity::class.java)
        assertEquals("账单金额：¥500.0", detail.findViewById<TextView>(R.id.sumText).text.toString())

        // edit: add a metered water line, price 2, readings 100 → 110
        detail.findViewById<View>(R.id.tv_bill_change).performClick()
        // Once tv_bill_change has been pressed, this button opens AddCostActivity for a new fee
        // line.
        detail.findViewById<View>(R.id.btn_home_rend_add).performClick()
        val cost = open(detail, AddCostActivity::class.java)
        cost.findViewById<View>(R.id.line_rent_time).performClick()
        // Picks the second row of the latest popup as the fee type.
        val popup = shadowOf(app).latestPopupWindow.contentView as ViewGroup
        ((popup.getChildAt(0) as ViewGroup).getChildAt(1)).performClick()
        cost.findViewById<EditText>(R.id.edit_identify_number).setText("水费")
        // Price 2 with readings 100 to 110 adds (110 − 100) × 2 = 20, so the total becomes 500 +
        // 20 = 520.
        cost.findViewById<EditText>(R.id.edit_elect_cost).setText("2")
        cost.findViewById<EditText>(R.id.edit_befor_number).setText("100")
        cost.findViewById<EditText>(R.id.edit_locat_number).setText("110")
        cost.findViewById<View>(R.id.btn_add_cost).performClick()
        returnResult(cost, detail)
        assertEquals("账单金额：¥520.0", detail.findViewById<TextView>(R.id.sumText).text.toString())

        // read the meter: this period's reading becomes 120
        detail.findViewById<View>(R.id.tv_room_compact).performClick()
        val meter = open(detail, BillMeterActivity::class.java)
        // The first meter row's current reading opens an input dialog.
        meter.findViewById<RecyclerView>(R.id.recycler_tenant).getChildAt(0).findViewById<View>(R.id.tv_cost_now).performClick()
        (ShadowDialog.getLatestDialog() as Dialog).findViewById<EditText>(R.id.edit_add_flow_text).setText("120")
        // Replacing 110 with 120 makes the water line (120 − 100) × 2 = 40, so the total becomes
        // 500 + 40 = 540.
        confirmDialog()
        meter.findViewById<View>(R.id.btn_bill_chang_ok).performClick()
        returnResult(meter, detail)
        assertEquals("账单金额：¥540.0", detail.findViewById<TextView>(R.id.sumText).text.toString())

        // Clears earlier toasts, so shownToastCount counts only those from the save.
        ShadowToast.reset()
        detail.findViewById<View>(R.id.line_change_keep).performClick()
        // Requiring a count of 2 stops the wait from ending on the first toast before the reload
        // is done.
        waitUntil { ShadowToast.shownToastCount() == 2 && toast() == "操作成功" } // saved, then reloaded
        // A lambda, so every call takes a fresh snapshot of the last bill.
        val bill = { synchronized(server.state()) { server.state().getAsJsonArray("bills").last().asJsonObject.deepCopy() } }
        // Two lines: the rent line plus the added water line.
        assertEquals(2, bill().getAsJsonArray("CostList").size())

        // settle: paid in cash
        ShadowToast.reset()
        detail.findViewById<View>(R.id.tv_bill_end).performClick()
        confirmDialog()
        waitUntil { ShadowToast.shownToastCount() == 2 && toast() == "操作成功" }
        // Polls the stored bill until pay_status reads 1, the value the settled bill holds.
        waitUntil { bill().get("pay_status").asInt == 1 }

        returnResult(detail, billList)
        // Only after the result is delivered is the list expected to show the settled status.
        waitUntil { texts(recycler(billList)).contains("已结清") }
        assertTrue(texts(recycler(billList)).contains("540.0"))
    }
}
