/*
 * Exercises the tenant screens under Robolectric: room lists by status, a room's tenants,
 * contracts, bills and meters, adding and editing tenants, move-out settlement, tenant lists and
 * adding contracts. Data is seeded through api and read back from server.state() under a lock on
 * the state object. Each screen is started with the intent an earlier screen produced, taken from
 * next. Child screens started for a result run through returnFrom, which replays their result into
 * the parent. Private screen fields are read by reflection only to know when a reply has landed,
 * and dates are yyyy-MM-dd strings offset from now.
 */
package com.valsadex.owner

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonObject
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.valsadex.owner.network.response.BillListBean
import com.valsadex.owner.network.response.ContractListBean
import com.valsadex.owner.network.response.TenantAllListBean
import com.valsadex.owner.network.response.TenantDetailListAdapterBean
import com.valsadex.owner.ui.activity.bill.BillDetailActivity
import com.valsadex.owner.ui.activity.bill.BillMeterActivity
import com.valsadex.owner.ui.activity.contract.ContractAddAcitvity
import com.valsadex.owner.ui.activity.home.ShareImgActivity
import com.valsadex.owner.ui.activity.tenant_management.AddCohabitRenterActivity
import com.valsadex.owner.ui.activity.tenant_management.AddCostActivity
import com.valsadex.owner.ui.activity.tenant_management.AddRenterActivity
import com.valsadex.owner.ui.activity.tenant_management.TenantHouseListActivity
import com.valsadex.owner.ui.activity.tenant_management.TenantListActivity
import com.valsadex.owner.ui.activity.tenant_management.TenantRendListActivity
import com.valsadex.owner.ui.activity.tenant_management.TenantRoomListActivity
import com.valsadex.owner.ui.adapter.TenantRoomListItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/** Tenants and leases: browse, room details, add, edit/renew/share, move out, lists/check-in, contracts. */
class TenantTest : AppTest() {

    @Test
    fun browseBuildingThenRentedIdleAllRoomsThenRoom() {
        signIn()
        val bid = building()
        val ids = rooms(bid, "101", "102")
        // Only room 101 gets a tenant, so 101 counts as rented and 102 as empty in the status
        // filters below.
        tenant(bid, ids.getValue("101"), "张三")
        val home = start(TenantRendListActivity::class.java, Intent(app, TenantRendListActivity::class.java)
            .putExtra("status_activity", "rend_in_rend")).get()
        val buildings = home.findViewById<RecyclerView>(R.id.recycler_build_fragment)
        waitUntil { rows(buildings).isNotEmpty() }
        click(buildings, 0)
        // toRooms is reused for each status. Every start copies it and only sets status_activity,
        // so all three screens show the clicked building.
        val toRooms = next(home)!!
        assertEquals(TenantRoomListActivity::class.java.name, toRooms.component!!.className)

        fun roomsShown(status: String?): Pair<TenantRoomListActivity, List<String?>> {
            val a = start(TenantRoomListActivity::class.java, Intent(toRooms).putExtra("status_activity", status)).get()
            val rv = a.findViewById<RecyclerView>(R.id.recycler_build_fragment)
            waitUntil { rows(rv).isNotEmpty() }
            // The adapter data is filtered to TenantRoomListItem before names are taken, so
            // entries of any other type are left out of the comparison.
            return a to rows(rv).filterIsInstance<TenantRoomListItem>().map { it.roomRoomListItem.apartment_name }
        }
        // A null status lists both rooms, rend_empty only the empty one and rend_in_rend only the
        // rented one.
        assertEquals(listOf("102"), roomsShown("rend_empty").second)
        assertEquals(listOf("101", "102"), roomsShown(null).second)
        val (rented, names) = roomsShown("rend_in_rend")
        assertEquals(listOf("101"), names)

        // Clicks adapter position 1 of the rented list. The intent this starts then opens the
        // room's tenant list.
        click(rented.findViewById(R.id.recycler_build_fragment), 1)
        val room = start(TenantListActivity::class.java, next(rented)!!).get()
        waitUntil { tenantNames(room) == listOf("张三") }
    }

    @Test
    fun roomDetailsShowTenantsContractsAndMeters() {
        signIn()
        val bid = building()
        val aid = rooms(bid, "201").getValue("201")
        // Two meters on room 201 with readings 12.5 and 345.0. The room screen must show 12.5 in
        // tv_water and 345.0 in tv_electric.
        meter(bid, aid, "13", 12.5)
        meter(bid, aid, "15", 345.0)
        // mate adds 王五 as a co-tenant, so the room lists two names, main tenant first.
        val tid = tenant(bid, aid, "李四", mate = "王五")
        api("POST", "building/tenant/contract", mapOf("operator_id" to userid, "apartment_id" to aid, "user_id" to tid,
            "contract_image" to "", "start_time" to day(0), "end_time" to day(365), "contract_type" to 1, "sign_type" to 1))
        // A 1500 bill for this tenant dated 5 days ahead. The bills view must list it with sum
        // 1500.0.
        api("POST", "bill", mapOf("apartment_id" to aid, "user_id" to tid, "bill_type" to 1, "pay_collect" to 1,
            "cause" to "房租", "money" to 1500, "notes" to "", "date" to day(5)))
        // Granted so that tapping the phone icon starts an intent whose data is tel: plus the
        // tenant's stored phone.
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE)

        val room = openRoom(bid, aid)
        // Waits for both the names and the electricity reading before checking the water reading.
        waitUntil { tenantNames(room) == listOf("李四", "王五") && room.text(R.id.tv_electric).startsWith("345.0") }
        assertTrue(room.text(R.id.tv_water).startsWith("12.5"))
        click(room.findViewById(R.id.recycler_tenant), 0, R.id.img_phone)
        assertEquals("tel:" + tenantRowOf(tid).get("phone").asString, next(room)!!.data.toString())

        // Checking tv_room_compact switches the same recycler to contracts, so its rows become
        // Contract_listBean. tv_room_bill below switches it to bills.
        room.findViewById<CheckBox>(R.id.tv_room_compact).isChecked = true
        waitUntil { rows(room.findViewById(R.id.recycler_tenant)).size == 1 }
        val contract = rows(room.findViewById(R.id.recycler_tenant))[0] as ContractListBean.Contract_listBean
        assertEquals("李四", contract.name)

        room.findViewById<CheckBox>(R.id.tv_room_bill).isChecked = true
        val bills = room.findViewById<RecyclerView>(R.id.recycler_tenant)
        waitUntil { rows(bills).isNotEmpty() }
        // A delta of 0.0 requires the exact sum.
        assertEquals(1500.0, (rows(bills).single() as BillListBean.Bill_listBean).sum, 0.0)
        click(bills, 0)
        val toBill = next(room)!!
        assertEquals(BillDetailActivity::class.java.name, toBill.component!!.className)
        assertEquals("billdetail_activity", toBill.getStringExtra("status_activity"))
    }

    @Test
    fun addTenantWithFeeCoTenantAndIdPhoto() {
        signIn()
        val bid = building()
        val aid = rooms(bid, "301").getValue("301")
        // Meters 13 and 14 read 12.0 and 34.0. The add screen must copy these as the start values
        // of the two water fees.
        meter(bid, aid, "13", 12.0); meter(bid, aid, "14", 34.0)
        val room = openRoom(bid, aid)
        // The add button is tapped only once tenantDetailListBean is set, that is, once the room's
        // data has arrived.
        waitUntil { room.field<Any?>("tenantDetailListBean") != null }
        room.click(R.id.btn_home_rend_add)
        val addIntent = next(room)!!
        val add = start(AddRenterActivity::class.java, addIntent).get()
        waitUntil { add.costList.isNotEmpty() }
        // Each water fee starts from its own meter's reading.
        assertEquals(listOf(12.0, 34.0), listOf("冷水费", "热水费").map { n -> add.costList.first { it.fee_name == n }.value_start })

        // The validation order is as triggered here: an empty form gives tip_un_add, a 7-digit
        // phone gives the phone message, and a 4-character number gives the ID message. Each toast
        // is read right after the click.
        add.click(R.id.btn_keep)
        assertEquals(app.getString(R.string.tip_un_add), toast())
        add.type(R.id.tv_build_name, "赵六"); add.type(R.id.edit_person_phone, "1390000"); add.type(R.id.deit_identify_number, "1101")
        add.type(R.id.edit_rent, "2000"); add.type(R.id.edit_dispost, "4000")
        add.type(R.id.edit_electric, "1.2") // water price left blank: saved as 0.0
        add.click(R.id.btn_keep)
        assertEquals("请填写正确手机号", toast())
        add.type(R.id.edit_person_phone, "13900000009")
        add.click(R.id.btn_keep)
        assertEquals("请填写正确的身份证号码", toast())
        add.type(R.id.deit_identify_number, "110101199001011234")

        add.click(R.id.img_add_cost)
        // AddCostActivity returns a 50 fee named 网费, which the saved tenant must later carry as
        // fee_price 50.0.
        add.returnFrom(AddCostActivity::class.java) {
            it.type(R.id.edit_identify_number, "网费"); it.type(R.id.edit_some_cost, "50"); it.click(R.id.btn_add_cost)
        }
        add.click(R.id.line_add_cohabit_renter)
        // The co-tenant screen uploads its own two photos before saving, through the same
        // bothPhotos check.
        add.returnFrom(AddCohabitRenterActivity::class.java) {
            it.type(R.id.tv_build_name, "钱七"); it.type(R.id.tv_build_pho, "13900000010")
            it.type(R.id.tv_build_card, "110101199002021234")
            bothPhotos(it, R.id.img_roommate_befor, R.id.img_roommate_back)
            it.click(R.id.tv_build_bcbtn)
        }
        bothPhotos(add, R.id.img_identify_before, R.id.img_identify_brack)

        add.click(R.id.btn_keep)
        waitToast("添加成功")
        assertTrue(add.isFinishing)

        // Replays RESULT_OK into the room as if the add screen had returned. This must make the
        // room reload and list both new names.
        shadowOf(room).receiveResult(addIntent, Activity.RESULT_OK, null)
        waitUntil { tenantNames(room) == listOf("赵六", "钱七") }
        click(room.findViewById(R.id.recycler_tenant), 0)
        val detail = start(AddRenterActivity::class.java, next(room)!!).get()
        // The water price was left blank and reads back as 0.0, while electricity reads back as
        // the typed 1.2.
        assertEquals("0.0", detail.text(R.id.edit_water))
        assertEquals("1.2", detail.text(R.id.edit_electric))
        assertTrue(detail.costList.any { it.fee_name == "网费" && it.fee_price == 50.0 })
        val saved = tenantRow("13900000009")
        // A non-empty papers_image_1 shows that the front photo's upload was saved with the
        // tenant.
        assertTrue(saved.get("papers_image_1").asString.isNotEmpty())
    }

    @Test
    fun editRenewAndShareTenant() {
        signIn()
        val bid = building()
        val aid = rooms(bid, "401").getValue("401")
        // end = 100, so the renewal below starts from day(100).
        val tid = tenant(bid, aid, "孙八", mate = "吴十", end = 100)
        val room = openRoom(bid, aid)
        waitUntil { tenantNames(room) == listOf("孙八", "吴十") }

        fun openTenant(): Pair<Intent, AddRenterActivity> {
            click(room.findViewById(R.id.recycler_tenant), 0)
            val i = next(room)!!
            return i to start(AddRenterActivity::class.java, i).get()
        }
        val (editIntent, edit) = openTenant()
        // tv_room_config puts the detail into editing, which is announced by a toast.
        edit.click(R.id.tv_room_config)
        assertEquals("请修改以下信息后点击保存", toast())
        edit.type(R.id.tv_build_name, "孙八改")
        edit.click(R.id.btn_keep)
        waitToast("修改成功")
        assertTrue(edit.isFinishing)
        // The result is replayed into the room so it reloads with the edited name.
        shadowOf(room).receiveResult(editIntent, Activity.RESULT_OK, null)
        waitUntil { tenantNames(room) == listOf("孙八改", "吴十") }

        val (_, renew) = openTenant()
        // tv_room_renew shows the current end date. Picking day(465), which is 365 days after
        // day(100), and saving must change end_time while keeping the edited name.
        renew.click(R.id.tv_room_renew)
        assertEquals("请填写以下的续租到期时间，点击保存", toast())
        assertEquals(day(100), renew.text(R.id.tv_end_renew))
        renew.click(R.id.line_end_renew)
        pickDate(day(465), R.id.tv_dialog_confirm)
        assertEquals(day(465), renew.text(R.id.tv_end_renew))
        renew.click(R.id.btn_keep)
        waitToast("修改成功")
        val saved = tenantRowOf(tid)
        assertEquals(day(465), saved.get("end_time").asString)
        assertEquals("孙八改", saved.get("name").asString)

        val (_, detail) = openTenant()
        detail.click(R.id.tv_room_share)
        val share = start(ShareImgActivity::class.java, next(detail)!!).get()
        // isSarch is read only as the signal that the share screen has loaded. The assertion then
        // requires only that toast() is not the QR-not-loaded message.
        waitUntil { share.field<Boolean>("isSarch") }
        share.click(R.id.line_chick_share) // the QR code is loaded, so the share goes to WeChat (not installed here)
        org.junit.Assert.assertNotEquals("二维码未加载出来，请返回重试", toast())
    }

    @Test
    fun moveOutSettlesFeesAndMetersAndLeavesRoomIdle() {
        signIn()
        val bid = building()
        val aid = rooms(bid, "501").getValue("501")
        // The electricity meter reads 160 against the tenant's start value of 100 at 1.5 per unit.
        // That is 60 × 1.5 = 90 off the 3000 deposit, giving 2910.
        meter(bid, aid, "15", 160.0)
        tenant(bid, aid, "周九")
        val room = openRoom(bid, aid)
        waitUntil { tenantNames(room) == listOf("周九") }
        click(room.findViewById(R.id.recycler_tenant), 0)
        val detail = start(AddRenterActivity::class.java, next(room)!!).get()
        detail.click(R.id.tv_room_brack)
        val settle = start(BillDetailActivity::class.java, next(detail)!!).get()
        // CostList reaching two entries signals that the settlement data arrived. The saved bill
        // below shows these are the deposit and electricity.
        waitUntil { settle.field<List<*>>("CostList").size == 2 }
        assertEquals("退租结算：￥2910.0", settle.text(R.id.tv_breck_rend)) // deposit 3000 − electricity 1.5 × (160 − 100)

        // btn_home_rend_add adds a charge of 80 and btn_descode a deduction of 30, both entered
        // through AddCostActivity.
        settle.click(R.id.btn_home_rend_add)
        settle.returnFrom(AddCostActivity::class.java) {
            it.type(R.id.edit_identify_number, "清洁费"); it.type(R.id.edit_some_cost, "80"); it.click(R.id.btn_add_cost)
        }
        settle.click(R.id.btn_descode)
        settle.returnFrom(AddCostActivity::class.java) {
            it.type(R.id.edit_identify_number, "维修减免"); it.type(R.id.edit_some_cost, "30"); it.click(R.id.btn_add_cost)
        }
        // tv_room_compact opens BillMeterActivity. There the first row's current reading is set to
        // 180 through a dialog, which raises the electricity charge to 80 × 1.5 = 120.
        settle.click(R.id.tv_room_compact)
        settle.returnFrom(BillMeterActivity::class.java) {
            click(it.findViewById(R.id.recycler_tenant), 0, R.id.tv_cost_now)
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.edit_add_flow_text).setText("180")
            dialog.findViewById<View>(R.id.btn_dialog_flow_add).performClick()
            it.click(R.id.btn_bill_chang_ok)
        }
        // deposit 3000 + cleaning 80 − electricity 1.5 × (180 − 100) − repair 30
        assertEquals("退租结算：¥2930.0", settle.text(R.id.tv_breck_rend))

        settle.click(R.id.line_keep)
        // The test waits on the whole toasts() list, so a later toast cannot hide the save
        // message.
        waitUntil { "保存成功" in toasts() }
        // single throws if the room has no bill or more than one, so the save must create exactly
        // one.
        val bill = synchronized(server.state()) {
            server.state().getAsJsonArray("bills").map { it.asJsonObject }.single { it.get("apartment_id").asString == aid }
        }
        // The cost names must appear in this order: deposit, electricity, then the added charge
        // and deduction.
        assertEquals(listOf("押金", "电费", "清洁费", "维修减免"), bill.getAsJsonArray("CostList").map { it.asJsonObject.get("cost_name").asString })
        // After moving out, 501 must be listed among the building's empty rooms.
        val idle = start(TenantRoomListActivity::class.java, Intent(app, TenantRoomListActivity::class.java)
            .putExtra("building_id", bid).putExtra("status_activity", "rend_empty")).get()
        waitUntil { rows(idle.findViewById(R.id.recycler_build_fragment)).filterIsInstance<TenantRoomListItem>()
            .map { it.roomRoomListItem.apartment_name } == listOf("501") }
    }

    @Test
    fun tenantListsAllExpiringArrivingThenCheckIn() {
        signIn()
        val bid = building()
        val ids = rooms(bid, "601", "602", "603")
        // The default term runs from day −30 to day 335. Room 602's tenant ends in 10 days, and
        // room 603's starts in 2 days.
        tenant(bid, ids.getValue("601"), "长住")
        tenant(bid, ids.getValue("602"), "将到期", start = -300, end = 10)
        val arriving = tenant(bid, ids.getValue("603"), "将入住", start = 2, end = 367)

        fun shown(status: String): Pair<TenantHouseListActivity, List<String>> {
            val a = start(TenantHouseListActivity::class.java, Intent(app, TenantHouseListActivity::class.java)
                .putExtra("status_activity", status)).get()
            val rv = a.findViewById<RecyclerView>(R.id.recycler_build_fragment)
            waitUntil { rows(rv).isNotEmpty() }
            // Names are sorted, so the checks do not depend on list order.
            return a to rows(rv).map { (it as TenantAllListBean.Tenant_listBean).name }.sorted()
        }
        // tenant_list_life lists all three tenants, tenant_list_centent only the one ending in 10
        // days, and pay_bill_right only the one starting in 2 days.
        assertEquals(listOf("将入住", "将到期", "长住").sorted(), shown("tenant_list_life").second)
        assertEquals(listOf("将到期"), shown("tenant_list_centent").second)
        val (list, names) = shown("pay_bill_right")
        assertEquals(listOf("将入住"), names)

        // Tapping tv_item_rent_room_out on that row checks the tenant in. The stored status must
        // then read 2.
        click(list.findViewById(R.id.recycler_build_fragment), 0, R.id.tv_item_rent_room_out)
        waitToast("入住成功")
        assertEquals(2, tenantRowOf(arriving).get("status").asInt)
    }

    @Test
    fun addContractWithPhotosThenListedUnderRoom() {
        signIn()
        val bid = building()
        val aid = rooms(bid, "701").getValue("701")
        tenant(bid, aid, "吴十")
        val room = openRoom(bid, aid)
        waitUntil { tenantNames(room) == listOf("吴十") }
        // The contracts view is selected before zzbtn. The add screen then receives the room's
        // single tenant, 吴十.
        room.findViewById<CheckBox>(R.id.tv_room_compact).isChecked = true
        room.click(R.id.zzbtn)
        val addIntent = next(room)!!
        val add = start(ContractAddAcitvity::class.java, addIntent).get()
        assertEquals("吴十", add.text(R.id.tv_bill_name))
        // Tapping the first image slot starts the picker. Two picked files are replayed as its
        // result, and ImgFileUrl growing to 2 shows both were taken in.
        click(add.findViewById(R.id.recycler_tenant), 0)
        shadowOf(add).receiveResult(next(add)!!, Activity.RESULT_OK, picked(2))
        waitUntil { add.field<List<*>>("ImgFileUrl").size == 2 }
        add.click(R.id.btn_home_rend_add)
        waitToast(app.getString(R.string.tip_add_success))
        assertTrue(add.isFinishing)

        // Replaying the result refreshes the room's contract list, where the new contract must
        // carry both images.
        shadowOf(room).receiveResult(addIntent, Activity.RESULT_OK, null)
        waitUntil { rows(room.findViewById(R.id.recycler_tenant)).size == 1 }
        val contract = rows(room.findViewById(R.id.recycler_tenant))[0] as ContractListBean.Contract_listBean
        assertEquals("吴十", contract.name)
        assertEquals(2, contract.contract_image!!.size)

        // A screen started directly with an empty tenant_list must refuse to save and show 请选择租客.
        val none = start(ContractAddAcitvity::class.java, Intent(app, ContractAddAcitvity::class.java)
            .putExtra("status_activity", "add_activity").putExtra("apartment_id", aid).putExtra("context_msg", "{\"tenant_list\":[]}")).get()
        none.click(R.id.btn_home_rend_add)
        assertEquals("请选择租客", toast())
    }

    // ---- helpers ----

    private fun day(offset: Int): String = SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis() + offset * 86_400_000L))

    /**
     * Creates a building with fixed details for the signed-in user and returns the building_id
     * from data.
     */
    private fun building(): String = api("POST", "building/new", mapOf("operator_id" to userid, "building_name" to "租客楼",
        "building_type" to 2, "floors" to 6, "city_name" to "深圳市", "address" to "南山区1号"))
        .getAsJsonObject("data").get("building_id").asString

    /** Rooms on floor 1 of unit 1单元; returns name → apartment_id. */
    private fun rooms(bid: String, vararg names: String): Map<String, String> {
        // apartment_list is a single row: the floor label 1层 followed by the room names, with
        // amount set to their count. For example, rooms(bid, "101", "102") sends
        // [["1层","101","102"]] with amount 2.
        api("POST", "building/apartment", mapOf("operator_id" to userid, "building_id" to bid, "unit_name" to "1单元",
            "apartment_list" to listOf(listOf("1层") + names), "amount" to names.size))
        // The map covers every apartment of the building in state, not only the new ones.
        // associate keeps the last id when a name repeats.
        return synchronized(server.state()) {
            server.state().getAsJsonArray("apartments").map { it.asJsonObject }.filter { it.get("building_id").asString == bid }
                .associate { it.get("apartment_name").asString to it.get("apartment_id").asString }
        }
    }

    private fun meter(bid: String, aid: String, type: String, value: Double) {
        // meter_id joins M, the room id and the type, so each room and type pair gets its own id.
        api("POST", "meter/info", mapOf("building_id" to bid, "meter_id" to "M" + aid + type, "device_type" to type,
            "house_id" to aid, "initial_value" to value, "name" to "表$type"))
    }

    /**
     * The counter lives in the companion, so it persists across test instances in one process.
     * Each tenant gets a new number: 13600000001, then 13600000002, and so on.
     */
    companion object { private var phones = 13600000001L }

    /** A tenant added through the stand-in (metered 电费 from 100); returns the tenant's userid. */
    private fun tenant(bid: String, aid: String, name: String, mate: String? = null, start: Int = -30, end: Int = 335): String {
        val phone = (phones++).toString()
        // One metered electricity fee at 1.5 from 100, which the move-out figures depend on. A
        // mate adds one roommate; otherwise the roommate list is empty.
        api("POST", "building/tenant/info", mapOf("apartment_id" to aid, "userid" to "", "person_type" to "1", "building_id" to bid,
            "operator_id" to userid, "name" to name, "phone" to phone, "papers_number" to "110101199001011234",
            "start_time" to day(start), "end_time" to day(end), "rent" to 1500, "deposit" to 3000, "cycle_rent" to 1,
            "wastage_water" to 0.0, "wastage_e" to 0.0,
            "fee_list" to listOf(mapOf("fee_name" to "电费", "fee_status" to 2, "fee_price" to 1.5, "value_start" to 100)),
            "roommate_list" to listOfNotNull(mate?.let { mapOf("name" to it, "mobile" to "13700000000", "papers_number" to "110101199001010000") })))
        // The new tenant's userid is found by the phone number just used.
        return tenantRow(phone).get("userid").asString
    }

    /**
     * Returns the first tenant row whose key field equals the given value, under the state lock.
     * It throws when none matches.
     */
    private fun tenantRow(phone: String, key: String = "phone"): JsonObject = synchronized(server.state()) {
        server.state().getAsJsonArray("tenants").map { it.asJsonObject }.first { it.get(key).asString == phone }
    }

    private fun tenantRowOf(tid: String) = tenantRow(tid, "userid")

    /**
     * Opens a room's tenant list from its ids, as the room list would.
     */
    private fun openRoom(bid: String, aid: String): TenantListActivity = start(TenantListActivity::class.java,
        Intent(app, TenantListActivity::class.java).putExtra("apartment_id", aid).putExtra("buildingId", bid)
            .putExtra("apartment_name", "租客楼 1单元")).get()

    /**
     * Reads the adapter's data list rather than the laid-out views, so it holds every item whether
     * shown or not.
     */
    private fun rows(rv: RecyclerView): List<Any?> = (rv.adapter as BaseQuickAdapter<*, *>).data

    private fun tenantNames(room: TenantListActivity): List<String?> =
        rows(room.findViewById(R.id.recycler_tenant)).map { (it as TenantDetailListAdapterBean).name }

    /** Lays the list out and clicks the row at position (or its child view). */
    private fun click(rv: RecyclerView, position: Int, child: Int = 0) {
        // Measuring at 1080 by 5000 px lets findViewHolderForAdapterPosition find a holder. The !!
        // fails the test when the position is not laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 5000)
        val item = rv.findViewHolderForAdapterPosition(position)!!.itemView
        (if (child == 0) item else item.findViewById(child)).performClick()
    }

    /** A private member of a screen, read only to wait for a reply to land. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> Any.field(name: String): T = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this) as T

    /**
     * A click on a view found by id in this activity.
     */
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Replaces the text of an EditText found by id in this activity.
     */
    private fun Activity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    /**
     * Reads the text of a TextView found by id in this activity.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Runs the screen this one started for a result, and hands its result back. */
    private fun <T : Activity> Activity.returnFrom(cls: Class<T>, act: (T) -> Unit) {
        // The intent this screen launched must target cls. The child is started from it, driven by
        // act, and must be finishing afterwards.
        val intent = next(this)!!
        assertEquals(cls.name, intent.component!!.className)
        val child = start(cls, intent).get()
        act(child)
        assertTrue(child.isFinishing)
        // Replays the child's result code and result intent into this activity, as if the child
        // had returned.
        shadowOf(this).receiveResult(intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
    }

    /** What PictureSelector hands back: the picked image files. */
    private fun picked(n: Int = 1): Intent = Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, ArrayList((1..n).map {
        // nanoTime in the name keeps files distinct when several are made in one call.
        val f = File(app.cacheDir, "pick${System.nanoTime()}.png")
        f.writeBytes(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 1, 2, 3))
        // Each LocalMedia points at its written file through path.
        LocalMedia().apply { path = f.path }
    }))

    /** Picks the back photo before the front one's upload has answered; each lands in its own slot. */
    private fun bothPhotos(a: Activity, front: Int, back: Int) {
        // clearPickerGuard runs before each tap. The back photo is picked right after the front
        // one, without waiting for the front's upload.
        clearPickerGuard(); a.click(front); shadowOf(a).receiveResult(next(a)!!, Activity.RESULT_OK, picked())
        clearPickerGuard(); a.click(back); shadowOf(a).receiveResult(next(a)!!, Activity.RESULT_OK, picked())
        // Both image fields must fill and differ, so neither upload overwrote the other's slot.
        waitUntil { a.field<String>("papers_image1").isNotEmpty() && a.field<String>("papers_image2").isNotEmpty() }
        assertNotEquals(a.field<String>("papers_image1"), a.field<String>("papers_image2"))
    }

    /** Every CustomToast text shown so far. */
    private fun toasts(): List<String?> = shadowOf(app).shownToasts.map { it.view?.findViewById<TextView>(R.id.tv_prompt)?.text?.toString() }

    /** Sets the date on the latest PickerView date dialog and confirms it. */
    private fun pickDate(date: String, confirm: Int) {
        val dialog = ShadowDialog.getLatestDialog()
        // Searches the dialog's view tree depth-first and returns the first DatePicker, or null if
        // there is none.
        fun find(v: View): DatePicker? = v as? DatePicker ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // updateDate takes a zero-based month, so a month of 7 in the string is passed as 6.
        val (y, m, d) = date.split("-").map { it.toInt() }
        find(dialog.window!!.decorView)!!.updateDate(y, m - 1, d)
        dialog.findViewById<View>(confirm).performClick()
    }
}
