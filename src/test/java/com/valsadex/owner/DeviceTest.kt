/*
 * Drives the building device screens end to end under Robolectric. Each test builds its own
 * building, rooms, doors, meters and concentrators through api calls. It then opens
 * DevicesListsActivity (the hub) or the screens it starts, taps rows, popups and dialogs, and
 * checks both the visible list and the records in server.state(). The hub swaps one fragment per
 * device type into R.id.fragment, and items reads whichever list that fragment shows, so most
 * waits compare it to the expected names or IDs. Reads and edits of server.state() are made inside
 * synchronized blocks on that object.
 */
package com.valsadex.owner

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonObject
import com.valsadex.owner.network.RetrofitFactory
import com.valsadex.owner.network.response.AreaInfo
import com.valsadex.owner.network.response.BuildingMeter
import com.valsadex.owner.network.response.Devicelist
import com.valsadex.owner.network.response.MonitorCamerListBean
import com.valsadex.owner.ui.activity.HomeActivity
import com.valsadex.owner.ui.activity.device.*
import com.valsadex.owner.ui.fragment.HomeFragment
import com.valsadex.owner.ui.fragment.MyFragment
import com.valsadex.owner.ui.fragment.device.MonitorDeviceFragment
import com.valsadex.owner.ui.fragment.device.RoomDeviceFragment
import com.valsadex.xqwkpm.ui.fragment.meter_list.MeterElectricityFragment
import com.valsadex.xqwkpm.ui.fragment.meter_list.MeterIDFragment
import com.valsadex.xqwkpm.ui.fragment.meter_list.MeterWoterFragment
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** Buildings' device hub, door devices, smart meters, concentrators and cameras. */
class DeviceTest : AppTest() {

    /**
     * Two entries lead to the same building picker: My's device row and Home's electricity row.
     * The loop checks that each one opens with exactly the one building and forwards its
     * building_id to a different list screen.
     */
    @Test
    fun j36_pickBuildingForDevicesOrMeters() {
        val bid = building()
        val home = start(HomeActivity::class.java).get()
        // Page 3 is followed by a wait for MyFragment's view, because lien_device can only be
        // found once that view exists.
        home.findViewById<ViewPager>(R.id.view_pager_home).currentItem = 3
        waitUntil { home.supportFragmentManager.fragments.any { it is MyFragment && it.view != null } }
        // The fragment list is read once here, and HomeFragment's view is later taken from the
        // same snapshot.
        val tabs = home.supportFragmentManager.fragments
        tabs.first { it is MyFragment }.requireView().findViewById<View>(R.id.lien_device).performClick()
        // next returns the intent just started from home. It is kept and started by hand below,
        // since Robolectric does not launch it.
        val devices = next(home)!!
        tabs.first { it is HomeFragment }.requireView().findViewById<View>(R.id.line_elect).performClick()
        val meters = next(home)!!
        for ((opened, target) in listOf(devices to DevicesListsActivity::class.java, meters to MeterListsActivity::class.java)) {
            // Each intent starts a fresh DeviceRendListActivity, whose list must hold only the
            // building made above.
            val a = start(DeviceRendListActivity::class.java, opened).get()
            val rv = a.findViewById<RecyclerView>(R.id.recycler_build_fragment)
            waitUntil { (rv.adapter as BaseQuickAdapter<*, *>).data.size == 1 }
            // The meter page has no door line.
            assertEquals(if (target == MeterListsActivity::class.java) View.GONE else View.VISIBLE, row(rv, 0).findViewById<View>(R.id.tv_build_msg).visibility)
            // Tapping the building row must open the target screen for that entry, carrying the
            // building's ID.
            row(rv, 0).performClick()
            val i = next(a)!!
            assertEquals(target.name, i.component!!.className)
            assertEquals(bid, i.getStringExtra("building_id"))
        }
    }

    @Test
    fun j37_hubSwitchesTypesAndFiltersFollow() {
        // Three rooms over two units hold one door, three type-13 meters, one type-14, one type-15
        // and one concentrator. The test steps the hub through every type and narrows the
        // cold-water list by search, status and location.
        val bid = building()
        val r1 = room(bid, "1单元", 1, "101")
        val r2 = room(bid, "1单元", 2, "201")
        val r3 = room(bid, "2单元", 1, "101")
        door(bid, id("D"), "东门")
        meter(bid, id("C1"), 13, r1); meter(bid, id("C2"), 13, r2); meter(bid, id("C3"), 13, r3)
        meter(bid, id("H1"), 14, r1); meter(bid, id("E1"), 15, r1)
        area(bid, ys1, "一号区")
        // Marks C2 offline in the server record, so the 离线 filter below has exactly one match.
        synchronized(server.state()) { find("meters", "meter_id", id("C2")).addProperty("online_status", 0) }
        val hub = hub(bid)
        // The hub opens on the door list.
        waitUntil { items(hub) == listOf("东门") }

        type(hub, "冷水表")
        assertTrue(shown(hub) is MeterWoterFragment)
        waitUntil { items(hub) == listOf(id("C1"), id("C2"), id("C3")) }
        // The search runs through the IME search action, as the keyboard's search key would
        // trigger it.
        hub.findViewById<EditText>(R.id.edit_status).run { setText(id("C1")); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        waitUntil { items(hub) == listOf(id("C1")) }
        hub.findViewById<View>(R.id.line_status).performClick()
        choose("离线")
        waitUntil { items(hub) == listOf(id("C2")) }
        hub.findViewById<View>(R.id.line_locat).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val picker = ShadowDialog.getLatestDialog()
        // With the first wheel at 2, only C3 is left, the one meter in a 2单元 room.
        wheels(picker.window!!.decorView)[0].value = 2 // 2单元, its first floor
        picker.findViewById<View>(R.id.btn_dialog_flow_add).performClick()
        waitUntil { items(hub) == listOf(id("C3")) }

        type(hub, "热水表"); waitUntil { items(hub) == listOf(id("H1")) }
        type(hub, "智能电表"); assertTrue(shown(hub) is MeterElectricityFragment); waitUntil { items(hub) == listOf(id("E1")) }
        type(hub, "区域管理器"); assertTrue(shown(hub) is MeterIDFragment); waitUntil { items(hub) == listOf(ys1) }
        // While this lock is held, any server work that synchronizes on the same state object must
        // wait. That includes whatever answers the camera tab, so it can only go on after the door
        // tab has replaced the camera tab.
        synchronized(server.state()) {
            type(hub, "监控设备"); assertTrue(shown(hub) is MonitorDeviceFragment)
            type(hub, "门禁设备"); assertTrue(shown(hub) is RoomDeviceFragment)
        }
        // The camera tab's key reply comes only now, after its view is gone; let it reach the main thread.
        waitUntil { items(hub) == listOf("东门") && (RetrofitFactory.getInstance().callFactory() as OkHttpClient).dispatcher().runningCallsCount() == 0 }
        // The pause and the main-looper idle let the late callback run now, inside this test,
        // against a fragment that has no view.
        Thread.sleep(200); shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun j38_doorDeviceRebootAndDelete() {
        // The reboot command and the deletion are checked against the device's server uid, not
        // against its device ID.
        val bid = building()
        door(bid, id("D"), "东门")
        val uid = synchronized(server.state()) { find("devices", "deviceid", id("D"))["uid"].asString }
        val hub = hub(bid)
        waitUntil { items(hub) == listOf("东门") }
        // A long press on the row body asks for a reboot, and confirm accepts it.
        row(list(hub), 0).findViewById<View>(R.id.content).performLongClick()
        confirm()
        waitToast("重启下发成功")
        synchronized(server.state()) {
            // Only the last entry of device_commands is checked, so the reboot must be the newest
            // command.
            val cmd = server.state().getAsJsonArray("device_commands").last().asJsonObject
            assertEquals(uid, cmd["uid"].asString)
            assertEquals("reboot", cmd["command"].asString)
        }
        // item_device_unbind deletes the device. Afterwards no device record may still carry its
        // uid.
        row(list(hub), 0).findViewById<View>(R.id.item_device_unbind).performClick()
        confirm()
        waitToast("设备删除成功")
        waitUntil { items(hub).isEmpty() }
        synchronized(server.state()) { assertTrue(server.state().getAsJsonArray("devices").none { it.asJsonObject["uid"].asString == uid }) }
    }

    @Test
    fun j39_addRenameReplaceDoorDeviceFromScannedCode() {
        val bid = building()
        val hub = hub(bid)
        // Waits for the door fragment's view, because the title bar's add button acts for the tab
        // that is shown.
        waitUntil { shown(hub) is RoomDeviceFragment && shown(hub).view != null }
        hub.findViewById<CustomTitleBarView>(R.id.bar_property).titleBarRightBtn.performClick()
        val addIntent = next(hub)!!
        val add = start(DeviceAddActivity::class.java, addIntent).get()
        scan(add, R.id.img_device_imei, id("A"))
        waitUntil { text(add, R.id.edit_device_imei) == "扫码完成" }
        add.findViewById<View>(R.id.btn_add_device).performClick()
        // The first add has a scanned code but no name, so it must stop at the name check.
        assertEquals("请填写设备名称", toast())
        add.findViewById<EditText>(R.id.edit_device_name).setText("东门")
        add.findViewById<View>(R.id.btn_add_device).performClick()
        waitToast("添加成功")
        assertTrue(add.isFinishing)
        // The hub reloads when it gets RESULT_OK for the add intent. Robolectric does not return
        // results by itself, so the result is handed back here.
        shadowOf(hub).receiveResult(addIntent, Activity.RESULT_OK, null)
        waitUntil { items(hub) == listOf("东门") }

        // Tapping the row body opens DeviceAddActivity in its rename form.
        row(list(hub), 0).findViewById<View>(R.id.content).performClick()
        val edit = start(DeviceAddActivity::class.java, next(hub)).get()
        edit.findViewById<EditText>(R.id.edit_change_device_name).setText("西门")
        edit.findViewById<View>(R.id.btn_add_device).performClick()
        waitToast("修改成功")

        row(list(hub), 0).findViewById<View>(R.id.item_device_change).performClick()
        val change = start(DeviceAddActivity::class.java, next(hub)).get()
        // item_device_change reuses the same screen to swap hardware. Scanning A, which is already
        // bound, is refused, and scanning B is accepted.
        scan(change, R.id.img_device_imei, id("A"))
        waitToast("该设备已经在使用中")
        scan(change, R.id.img_device_imei, id("B"))
        waitUntil { text(change, R.id.edit_device_imei) == "扫码完成" }
        change.findViewById<View>(R.id.btn_add_device).performClick()
        waitToast("更换设备成功")
        synchronized(server.state()) {
            // With a single device in the building, find returns the device that was renamed and
            // swapped.
            val d = find("devices", "building_id", bid)
            assertEquals(listOf("西门", id("B")), listOf(d["device_name"].asString, d["deviceid"].asString))
        }
    }

    @Test
    fun j40_meterDetailSwitchReplaceDelete() {
        // An electric meter (type 15) in room r1 and area ys1. Its detail page cuts power and
        // restores it, then the hub's long-press menu swaps its number and deletes it.
        val bid = building()
        val r1 = room(bid, "1单元", 1, "101")
        area(bid, ys1, "一号区")
        meter(bid, id("C1"), 15, r1, ys1)
        val hub = hub(bid)
        type(hub, "智能电表")
        waitUntil { items(hub) == listOf(id("C1")) }
        row(list(hub), 0).performClick()
        val detail = start(MeterDetailActivity::class.java, next(hub)).get()
        waitUntil { text(detail, R.id.tv_meter_name).contains(id("C1")) }
        // Each switch tap must change open_status on the server: 0 after 拉闸, 1 after 合闸.
        detail.findViewById<View>(R.id.img_open_status_off).performClick()
        waitToast("拉闸指令已下发")
        synchronized(server.state()) { assertEquals(0, find("meters", "meter_id", id("C1"))["open_status"].asInt) }
        detail.findViewById<View>(R.id.img_open_status_on).performClick()
        waitToast("合闸指令已下发")
        synchronized(server.state()) { assertEquals(1, find("meters", "meter_id", id("C1"))["open_status"].asInt) }

        // The long press acts on the hub's list, which stays alive under the detail screen.
        row(list(hub), 0).performLongClick()
        choose("换表")
        // The 换表 dialog takes the new meter number, and the list must then show C2 in place of C1.
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.edit_add_flow_text).setText(id("C2"))
        confirm()
        waitToast("替换成功")
        waitUntil { items(hub) == listOf(id("C2")) }
        deleteOnlyRow(hub)
    }

    @Test
    fun j41_addMeterWithPickersThenEditIt() {
        // r2 is the only room in 2单元, on floor 3, so picking 2单元 and accepting the room dialog's
        // default gives "3 301".
        val bid = building()
        room(bid, "1单元", 1, "101")
        val r2 = room(bid, "2单元", 3, "301")
        area(bid, ys1, "一号区")
        val hub = hub(bid)
        type(hub, "智能电表")
        hub.findViewById<CustomTitleBarView>(R.id.bar_property).titleBarRightBtn.performClick()
        val addIntent = next(hub)!!
        val add = start(MeterAddActivity::class.java, addIntent).get()
        // The form opens on the first unit and on single-phase, once its lists have loaded.
        waitUntil { text(add, R.id.tv_build_select) == "1单元" && text(add, R.id.tv_meter_elect_type) == "单相电表" }
        add.findViewById<View>(R.id.line_build_select).performClick()
        waitUntil { shadowOf(app).latestPopupWindow?.isShowing == true }
        choose("2单元")
        add.findViewById<View>(R.id.line_room_select_show).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        confirm()
        assertEquals("3 301", text(add, R.id.tv_room_select))
        add.findViewById<View>(R.id.line_meter_elect_type).performClick()
        choose("三相电表")
        add.findViewById<View>(R.id.line_meter_config_id).performClick()
        // The config row shows the area's name and ID on two lines, and choose must match that
        // text exactly.
        choose("一号区\n$ys1")
        add.findViewById<EditText>(R.id.edit_meter_number).setText("12.5")
        add.findViewById<View>(R.id.btn_meter_put).performClick()
        // A reading without a meter code counts as incomplete.
        assertEquals("请将数据填写完整", toast())
        add.findViewById<EditText>(R.id.edit_meter_code).setText(id("E9"))
        add.findViewById<View>(R.id.btn_meter_put).performClick()
        waitToast("添加成功")
        synchronized(server.state()) {
            val m = find("meters", "meter_id", id("E9"))
            // The record must hold the picked room and area, three-phase stored as EM-3P, and
            // device_type 15.
            assertEquals(listOf(r2, ys1, "EM-3P", "15"), listOf("house_id", "area_id", "meter_type_code", "device_type").map { m[it].asString })
        }
        shadowOf(hub).receiveResult(addIntent, Activity.RESULT_OK, null)
        waitUntil { items(hub) == listOf(id("E9")) }

        // 信息修改 reopens MeterAddActivity for E9, and only the name is changed.
        row(list(hub), 0).performLongClick()
        choose("信息修改")
        val edit = start(MeterAddActivity::class.java, next(hub)).get()
        edit.findViewById<EditText>(R.id.edit_meter_name).setText("301电表")
        edit.findViewById<View>(R.id.btn_meter_put).performClick()
        waitToast("修改成功")
        synchronized(server.state()) { assertEquals("301电表", find("meters", "meter_id", id("E9"))["meter_name"].asString) }
    }

    @Test
    fun j42_concentratorAddRenameChangeOpenDelete() {
        val bid = building()
        val hub = hub(bid)
        type(hub, "区域管理器")
        hub.findViewById<CustomTitleBarView>(R.id.bar_property).titleBarRightBtn.performClick()
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<EditText>(R.id.edit_meter_id_name).setText("一号区")
        // Codes are checked before any request. "YS123" fails on length. "AB12345678901" has 13
        // characters like ys1 and fails only on its prefix. ys1 passes both checks.
        for ((code, msg) in listOf("YS123" to "填写位数结构不确", "AB12345678901" to "请以YS开头来填写")) {
            d.findViewById<EditText>(R.id.edit_add_flow_text).setText(code)
            d.findViewById<View>(R.id.btn_dialog_flow_add).performClick()
            assertEquals(msg, toast())
        }
        d.findViewById<EditText>(R.id.edit_add_flow_text).setText(ys1)
        d.findViewById<View>(R.id.btn_dialog_flow_add).performClick()
        waitToast("添加成功")
        waitUntil { items(hub) == listOf(ys1) }

        row(list(hub), 0).performLongClick()
        choose("修改名称")
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.edit_meter_id_name).setText("北区")
        confirm()
        waitToast("修改成功")
        synchronized(server.state()) { assertEquals("北区", find("areas", "area_id", ys1)["area_name"].asString) }
        // Waits for the list to reload with the new name before the next long press.
        waitUntil { (list(hub).adapter as BaseQuickAdapter<*, *>).data.any { (it as AreaInfo).area_name == "北区" } } // reloaded
        // Clears the recorded toasts, because the rename showed the same 修改成功 text that the swap
        // below waits for.
        ShadowToast.reset()
        row(list(hub), 0).performLongClick()
        choose("更换")
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.edit_add_flow_text).setText(ys2)
        confirm()
        waitToast("修改成功")
        waitUntil { items(hub) == listOf(ys2) }

        // A meter with no room, attached to ys2, gives that concentrator's own list one row.
        meter(bid, id("C1"), 13, "", ys2)
        row(list(hub), 0).performClick()
        val meters = start(AreaIDListActivity::class.java, next(hub)).get()
        val rv = meters.findViewById<RecyclerView>(R.id.recycler_build_fragment)
        waitUntil { (rv.adapter as BaseQuickAdapter<*, *>).data.map { (it as BuildingMeter).meter_id } == listOf(id("C1")) }

        // The meter is removed through the API, so the concentrator holds no meter when its row is
        // deleted.
        api("DELETE", "meter/info/${id("C1")}")
        deleteOnlyRow(hub)
    }

    @Test
    fun j43_cameraAccountAndItsCameras() {
        val bid = building()
        val hub = hub(bid)
        type(hub, "监控设备")
        waitUntil { shown(hub).view != null }
        hub.findViewById<CustomTitleBarView>(R.id.bar_property).titleBarRightBtn.performClick()
        val add = start(MonitorAddActivity::class.java, next(hub)).get()
        // An empty appkey must stop the add.
        add.findViewById<View>(R.id.btn_add_device).performClick()
        assertEquals("请填写appkey", toast())
        add.findViewById<EditText>(R.id.edit_monitor_appkey).setText(id("ak"))
        add.findViewById<EditText>(R.id.edit_monitor_secret).setText("sk-1")
        add.findViewById<View>(R.id.btn_add_device).performClick()
        waitToast("添加成功")
        // The camera cloud holds the account's cameras.
        synchronized(server.state()) {
            // The ys7_cameras entry ties the camera serial to the account's appKey.
            server.state().getAsJsonArray("ys7_cameras").add(JsonObject().apply {
                addProperty("appKey", id("ak")); addProperty("deviceSerial", id("CAM")); addProperty("channelNo", 1)
                addProperty("channelName", "大门"); addProperty("status", 1)
            })
        }
        // A new hub fetches the camera list again, now with the account and camera present.
        val hub2 = hub(bid)
        type(hub2, "监控设备")
        waitUntil { items(hub2) == listOf(id("CAM")) }
        row(list(hub2), 0).performClick()
        val i = next(hub2)!!
        assertEquals(MonitorDetailActivity::class.java.name, i.component!!.className)
        // The detail intent must carry the account's appkey.
        assertEquals(id("ak"), i.getStringExtra("appkey"))
        val detail = start(MonitorDetailActivity::class.java, i).get()
        assertTrue(text(detail, R.id.tv_monitor_serial).contains(id("CAM")))
        // Neither the secret nor the camera-cloud token reaches the system log.
        val token = synchronized(server.state()) { server.state().getAsJsonObject("ys7_tokens").entrySet().first { it.value.asString == id("ak") }.key }
        // ys7_tokens maps each token to its appKey. The check covers every message ShadowLog has
        // recorded so far.
        assertTrue(ShadowLog.getLogs().none { it.msg.contains("sk-1") || it.msg.contains(token) })

        // The cached token has expired: the camera list fetches a new one.
        synchronized(server.state()) { server.state().getAsJsonObject("ys7_tokens").remove(token) }
        // With the token removed, listing CAM again requires a fresh token.
        val hub3 = hub(bid)
        type(hub3, "监控设备")
        waitUntil { items(hub3) == listOf(id("CAM")) }

        // A camera list answer that comes after the tab's view is gone is dropped.
        val io = TestScheduler()
        val errors = mutableListOf<Throwable>()
        // With TestScheduler as the io scheduler, background work runs only at triggerActions.
        // Errors that cannot be delivered are collected instead of reaching the default handler.
        RxJavaPlugins.setIoSchedulerHandler { io }
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        try {
            // Leaving and re-entering the camera tab starts its key request. The next switch
            // happens between trigger steps, so the list reply arrives after the tab is replaced.
            type(hub3, "门禁设备"); type(hub3, "监控设备")
            io.triggerActions(); shadowOf(Looper.getMainLooper()).idle() // the key reply asks for the list
            type(hub3, "门禁设备")
            io.triggerActions(); shadowOf(Looper.getMainLooper()).idle() // the list reply
        } finally {
            // Resetting in finally restores the default schedulers and error handler even when a
            // step fails.
            RxJavaPlugins.reset()
        }
        // An empty list means the late reply was dropped without raising an error.
        assertEquals(listOf<Throwable>(), errors)
    }

    // ---- helpers ----
    /** The stand-in lives across tests: numbers and IDs are made unique per test. */
    private val t = System.nanoTime().toString().takeLast(10)
    /**
     * For example, id("C1") gives "C1-" followed by t.
     */
    private fun id(x: String) = "$x-$t"
    /**
     * "YS1" or "YS2" plus the 10 digits of t makes 13 characters, the form the concentrator dialog
     * accepts.
     */
    private val ys1 = "YS1$t"
    private val ys2 = "YS2$t"

    /**
     * Signs in first, because the building is created for userid as operator.
     */
    private fun building(): String {
        signIn()
        return api("POST", "building/new", mapOf("building_name" to "测试公寓", "operator_id" to userid, "building_type" to "2"))
            .getAsJsonObject("data")["building_id"].asString
    }

    /**
     * Returns the ID of the last apartment matching building, unit and name, so a repeated name
     * resolves to the newest record.
     */
    private fun room(bid: String, unit: String, floor: Int, name: String): String {
        api("POST", "building/aapartment", mapOf("building_id" to bid, "unit_name" to unit, "floor" to floor, "apartment_name" to name))
        return synchronized(server.state()) {
            server.state().getAsJsonArray("apartments").map { it.asJsonObject }
                .last { it["building_id"].asString == bid && it["unit_name"].asString == unit && it["apartment_name"].asString == name }["apartment_id"].asString
        }
    }

    /**
     * Door devices are posted with device_type 6.
     */
    private fun door(bid: String, deviceId: String, name: String) =
        api("POST", "device/deviceinfo", mapOf("building_id" to bid, "device_id" to deviceId, "device_name" to name, "device_type" to 6))

    /**
     * The meter's name is its number. house and area may be empty strings.
     */
    private fun meter(bid: String, id: String, type: Int, house: String, area: String = "") =
        api("POST", "meter/info", mapOf("building_id" to bid, "meter_id" to id, "device_type" to "$type", "house_id" to house, "area_id" to area, "name" to id))

    private fun area(bid: String, id: String, name: String) =
        api("POST", "meter/area", mapOf("building_id" to bid, "area_id" to id, "name" to name, "type_id" to 1))

    /**
     * first throws NoSuchElementException when no record matches. Callers hold the state's lock
     * around the call.
     */
    private fun find(col: String, key: String, value: String): JsonObject =
        server.state().getAsJsonArray(col).map { it.asJsonObject }.first { it[key].asString == value }

    /**
     * Each call starts a new hub activity for the building.
     */
    private fun hub(bid: String): DevicesListsActivity = start(DevicesListsActivity::class.java,
        Intent(app, DevicesListsActivity::class.java).putExtra("building_id", bid).putExtra("building_name", "测试公寓")).get()

    /**
     * !! fails if the container holds no fragment.
     */
    private fun shown(hub: DevicesListsActivity): Fragment = hub.supportFragmentManager.findFragmentById(R.id.fragment)!!

    private fun list(hub: DevicesListsActivity): RecyclerView = shown(hub).requireView().findViewById(R.id.rcy_device_list)

    /** What the shown list holds: device names, meter numbers, concentrator IDs or camera serials. */
    private fun items(hub: DevicesListsActivity): List<String> {
        val f = shown(hub)
        // While the fragment has no view, the result is a marker list that no expected list
        // equals, so waits keep polling instead of throwing.
        if (f.view == null) return listOf("(no view)")
        // Each row is mapped by its data class, and other types fall back to toString.
        return (list(hub).adapter as BaseQuickAdapter<*, *>).data.map {
            when (it) {
                is Devicelist -> it.device_name
                is BuildingMeter -> it.meter_id
                is AreaInfo -> it.area_id
                is MonitorCamerListBean.DataBean -> it.deviceSerial
                else -> it.toString()
            }
        }
    }

    private fun type(hub: DevicesListsActivity, name: String) {
        hub.findViewById<View>(R.id.line_device_type).performClick()
        choose(name)
        // Waits until the new fragment has a view and is resumed, so list and title-bar calls that
        // follow reach it.
        waitUntil { shown(hub).view != null && shown(hub).isResumed }
    }

    private fun row(rv: RecyclerView, i: Int): View {
        // RecyclerView binds holders only during layout. Measuring and laying out at 1080×1920
        // creates the visible rows, and a position outside that area yields null and fails on !!.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Taps the row of the latest popup (RankingPopupWindow / FloatMenu) that shows the text. */
    private fun choose(text: String) {
        // Fails with the missing text when the latest popup has no TextView whose text equals it
        // exactly.
        assertTrue("no row '$text'", tap(shadowOf(app).latestPopupWindow.contentView, text))
        waitUntil { true }
    }

    /**
     * Searches depth-first, and any stops at the first match, so only one view is clicked. The
     * result is performClick's, which is false for a TextView without a click listener.
     */
    private fun tap(v: View, text: String): Boolean = when {
        v is TextView && v.text.toString() == text -> v.performClick()
        v is ViewGroup -> (0 until v.childCount).any { tap(v.getChildAt(it), text) }
        else -> false
    }

    /**
     * Collects pickers depth-first, so index 0 is the first wheel in layout order.
     */
    private fun wheels(v: View): List<NumberPicker> = when (v) {
        is NumberPicker -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { wheels(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Deletes the list's only row by long press, and waits for the emptied list. */
    private fun deleteOnlyRow(hub: DevicesListsActivity) {
        // Used for electric meters and concentrators alike, and both menus offer 删除 with the same
        // confirm button.
        row(list(hub), 0).performLongClick()
        choose("删除")
        confirm()
        waitToast("删除成功")
        waitUntil { items(hub).isEmpty() }
    }

    private fun confirm() {
        // btn_dialog_flow_add is the confirm button of every dialog these tests answer.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_flow_add).performClick()
    }

    /** Taps the scan button and answers as the scanner does, with the code in "codedContent". */
    private fun scan(a: Activity, button: Int, code: String) {
        a.findViewById<View>(button).performClick()
        val i = next(a)!!
        // The scan button must start the scanner activity, whose result is then faked as
        // RESULT_OK.
        assertEquals(com.yzq.zxinglibrary.android.CaptureActivity::class.java.name, i.component!!.className)
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, Intent().putExtra("codedContent", code))
    }

    /**
     * Reads the text a TextView shows at the moment of the call.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
}

/**
 * Short name for the title bar whose right button opens the add screens.
 */
private typealias CustomTitleBarView = com.valsadex.owner.ui.view.CustomTitleBar
