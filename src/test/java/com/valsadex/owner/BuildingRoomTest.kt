/*
 * Exercises the building and room screens under Robolectric against BackendServer: adding and
 * renaming a building, listing rooms by floor, adding rooms one at a time or per floor,
 * configuring, publishing for rent and deleting. Each test signs in, seeds data with direct api
 * calls, then clicks through screens. open waits for the wanted started intent and builds that
 * activity itself, and deliver copies a finished screen's result into the screen that started it.
 * Results are checked both in views and in deep copies of server collections read through rows
 * under the state lock. Picker dialogs are driven by setting their NumberPicker wheels, and popups
 * by row index.
 */
package com.valsadex.owner

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonObject
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.valsadex.owner.network.response.LetListBean
import com.valsadex.owner.ui.activity.HomeActivity
import com.valsadex.owner.ui.activity.home.LetListActivity
import com.valsadex.owner.ui.activity.rend.AddRendActivity
import com.valsadex.owner.ui.activity.rend.SeleteRandAdressActivity
import com.valsadex.owner.ui.activity.rend.SeleteRandNameActivity
import com.valsadex.owner.ui.activity.roomconfig.AddRoomActivity
import com.valsadex.owner.ui.activity.roomconfig.BathConfigRoomActivity
import com.valsadex.owner.ui.activity.roomconfig.RoomConfigListActivity
import com.valsadex.owner.ui.activity.roomconfig.RoomSelectActivity
import com.valsadex.owner.ui.activity.roomconfig.ShowFullRoomMessageDetailActivity
import com.valsadex.owner.ui.adapter.RoomRoomListItem
import com.valsadex.owner.ui.fragment.RoomFragment
import com.valsadex.owner.ui.fragment.TaskFragment
import com.valsadex.owner.ui.view.CustomTitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Buildings and rooms: add/edit a building, add, configure, delete and let rooms. */
class BuildingRoomTest : AppTest() {

    @Test
    fun addBuildingFromRoomTab() {
        signIn()
        val homeCtl = start(HomeActivity::class.java)
        val home = homeCtl.get()
        // Page 1 of the home pager is where the RoomFragment looked up next sits.
        home.findViewById<ViewPager>(R.id.view_pager_home).currentItem = 1
        val room = home.supportFragmentManager.fragments.filterIsInstance<RoomFragment>().first()
        room.view!!.findViewById<View>(R.id.btn_home_rend_add).performClick()
        val add = open(home, AddRendActivity::class.java)
        val tags = add.v<ViewGroup>(R.id.flowlayout_add_rend_select)
        // The six facility tags arrive from the server, so waiting for them shows the screen has
        // loaded.
        waitUntil { tags.childCount == 6 }
        add.click(R.id.btn_add_rend_ok)
        // Submitting an empty form shows its toast synchronously.
        assertEquals("请将房产名和详细地址填写完整", toast())

        add.click(R.id.line_rend_name)
        typeNewName(add, "晴川公寓")

        add.click(R.id.line_rend_address)
        val places = open(add, SeleteRandAdressActivity::class.java)
        // The place search for this text is expected to return exactly two rows.
        search(places.v(R.id.edit_adress_search), "天河")
        val placeList = places.v<RecyclerView>(R.id.recycler_adress_select)
        waitUntil { placeList.adapter!!.itemCount == 2 }
        placeList.row(0).performClick()
        deliver(add, places)
        // The first place fills the full address; its city is later stored as city_name.
        assertEquals("广东省广州市天河区天河路208号", add.v<TextView>(R.id.tv_add_rend_locat).text.toString())

        add.click(R.id.line_selet_type)
        // popupRow(2), the third entry, is stored as building_type 3.
        popupRow(2).performClick()
        // Toggles the first facility tag, which is stored with facility_status 1.
        tags.getChildAt(0).performClick()
        add.click(R.id.btn_add_rend_ok)
        waitToast("添加成功")
        // Filtering by userid with single() fails on zero buildings or more than one.
        val b = rows("buildings") { it["operator_id"].asString == userid }.single()
        assertEquals("晴川公寓", b["building_name"].asString)
        assertEquals("广东省广州市天河区天河路208号", b["address"].asString)
        assertEquals("广州市", b["city_name"].asString)
        assertEquals(3, b["building_type"].asInt)
        assertEquals(1, b.getAsJsonArray("facility_list")[0].asJsonObject["facility_status"].asInt)
        // After saving, the screen starts AddRoomActivity with the new building_id under
        // "buildingID" and finishes itself.
        val next = next(add)!!
        assertEquals(AddRoomActivity::class.java.name, next.component!!.className)
        assertEquals(b["building_id"].asString, next.getStringExtra("buildingID"))
        assertTrue(add.isFinishing)

        // Cycling HomeActivity through pause and resume is what lets the room tab show the new
        // building; waitUntil then polls the adapter data.
        homeCtl.pause().resume()
        val buildings = room.view!!.findViewById<RecyclerView>(R.id.recycler_build_fragment)
        waitUntil { (buildings.adapter as BaseQuickAdapter<*, *>).data.size == 1 }
        assertTrue(buildings.row(0).texts().contains("晴川公寓"))
    }

    /** A building picked from the search keeps its name and address when submitted (AddRendActivity blanked them). */
    @Test
    fun addBuildingWithPickedExistingName() {
        signIn()
        // Owned by "other", so the name search finds it but rows filtered by userid does not.
        api("POST", "building/new", mapOf("operator_id" to "other", "building_name" to "金沙花园", "address" to "金沙路8号",
            "province_name" to "广东省", "district_name" to "白云区", "street_name" to "金沙街", "city_name" to "广州市"))
        val add = start(AddRendActivity::class.java).get()
        add.click(R.id.line_rend_name)
        val names = open(add, SeleteRandNameActivity::class.java)
        search(names.v(R.id.edit_search), "金沙")
        val list = names.v<RecyclerView>(R.id.recycler_select_rand)
        // BaseQuickAdapter counts a shown empty view as one item, so an itemCount of 1 alone could
        // mean no results.
        waitUntil { list.adapter!!.itemCount == 1 && !(list.adapter as BaseQuickAdapter<*, *>).hasEmptyView() }
        list.row(0).performClick()
        deliver(add, names)
        add.click(R.id.btn_add_rend_ok)
        waitToast("添加成功")
        // The copy this landlord submits is a separate row with its own operator_id.
        val b = rows("buildings") { it["operator_id"].asString == userid }.single()
        assertEquals("金沙花园", b["building_name"].asString)
        assertEquals("金沙路8号", b["address"].asString)
    }

    @Test
    fun editBuilding() {
        signIn()
        // building always stores the address 天河路1号, which the rename must leave unchanged.
        val bid = building("旧楼")
        val list = roomList(bid)
        // Waits until the loaded building name shows before opening the edit screen.
        waitUntil { list.v<TextView>(R.id.tv_build_name).text.toString() == "旧楼" }
        list.click(R.id.edit_chang_rend)
        val edit = open(list, AddRendActivity::class.java)
        assertEquals("旧楼", edit.v<TextView>(R.id.tv_add_rend_name).text.toString())
        edit.v<CustomTitleBar>(R.id.bar_top).titleBarRightBtn.performClick()
        edit.click(R.id.line_rend_name)
        typeNewName(edit, "新楼")
        edit.click(R.id.btn_add_rend_ok)
        waitToast("修改成功")
        assertTrue(edit.isFinishing)
        // A fresh list screen is built so the new name comes from a new fetch.
        val again = roomList(bid)
        waitUntil { again.v<TextView>(R.id.tv_build_name).text.toString() == "新楼" }
        assertEquals("天河路1号", rows("buildings") { it["building_id"].asString == bid }.single()["address"].asString)
    }

    @Test
    fun browseRoomsByFloor() {
        signIn()
        val bid = building("一号楼")
        // Each list is one floor: its first entry is the floor number and the rest are room names.
        // Here that is floor 1 with 101 and 102, and floor 2 with 201.
        rooms(bid, "A", listOf("1", "101", "102"), listOf("2", "201"))
        val list = roomList(bid)
        val rv = list.v<RecyclerView>(R.id.recycler_room_config)
        // Five rows: two floor headers plus three rooms, in the order header, 101, 102, header,
        // 201.
        waitUntil { rv.adapter!!.itemCount == 5 }
        assertEquals("A 1层", rv.row(0).texts().first())
        assertEquals("A 2层", rv.row(3).texts().first())
        assertTrue(rv.row(2).texts().contains("102"))
        // Clicking a room row opens BathConfigRoomActivity in "room_detail" mode with that room's
        // apartment_id.
        rv.row(2).performClick()
        val open = next(list)!!
        assertEquals(BathConfigRoomActivity::class.java.name, open.component!!.className)
        assertEquals("room_detail", open.getStringExtra("status_activity"))
        assertEquals(room(bid, "102")["apartment_id"].asString, open.getStringExtra("apartment_id"))
    }

    @Test
    fun deleteRoom() {
        signIn()
        val bid = building("一号楼")
        rooms(bid, "A", listOf("1", "101", "102"))
        val list = roomList(bid)
        val rv = list.v<RecyclerView>(R.id.recycler_room_config)
        waitUntil { rv.adapter!!.itemCount == 3 }
        // Row 1 is room 101. After the confirm it is deleted, leaving the header and 102.
        rv.row(1).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_flow_add).performClick()
        waitToast("删除成功")
        waitUntil { rv.adapter!!.itemCount == 2 }
        assertEquals(listOf("102"), roomNames(list))
        assertEquals(listOf("102"), rows("apartments") { it["building_id"].asString == bid }.map { it["apartment_name"].asString })
    }

    @Test
    fun addOneRoomWithPhotosAndTags() {
        signIn()
        val bid = building("一号楼")
        val list = roomList(bid)
        waitUntil { list.v<TextView>(R.id.tv_build_name).text.toString() == "一号楼" }
        list.click(R.id.btn_home_rend_add)
        val add = open(list, AddRoomActivity::class.java)
        // Turns on the single-room form, which the following fields belong to.
        add.v<android.widget.CompoundButton>(R.id.switch_single_add).isChecked = true
        add.v<EditText>(R.id.edit_room_name).setText("301")
        add.v<EditText>(R.id.edit_build_name_single).setText("B")
        add.v<EditText>(R.id.edit_area).setText("25")
        add.click(R.id.lien_single_room_type)
        // Wheels at 2, 1 and 1 read back as 2房/1厅/1卫; the first wheel is stored as rooms = 2.
        pick(R.id.btn_dialog_flow_add, 2, 1, 1)
        assertEquals("2房/1厅/1卫", add.v<TextView>(R.id.tv_single_room_type).text.toString())
        val photos = add.v<RecyclerView>(R.id.rcy_add_property)
        // Row 0 opens the image picker. Its result is fed back by hand through
        // PictureSelector.putIntentResult.
        photos.row(0).performClick()
        val picker = next(add)!!
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(photo())))
        // The photo list grows to two cells once one photo is added.
        waitUntil { photos.adapter!!.itemCount == 2 }
        val tags = add.v<ViewGroup>(R.id.flowlayout_add_rend_select)
        // Eight room tags load. The first is 空调, later found with allocation_status 1.
        waitUntil { tags.childCount == 8 }
        tags.getChildAt(0).performClick()
        add.click(R.id.btn_add_room_all)
        waitToast("添加成功")
        assertTrue(add.isFinishing)
        val r = room(bid, "301")
        assertEquals("B", r["unit_name"].asString)
        assertEquals(25, r["area"].asInt)
        assertEquals(2, r["rooms"].asInt)
        assertEquals(1, r.getAsJsonArray("apartment_image").size())
        assertEquals("空调", r.getAsJsonArray("allocation_list").map { it.asJsonObject }.single { it["allocation_status"].asInt == 1 }["allocation_name"].asString)
        // The list is expected to show the new room only after the add screen's result is
        // delivered.
        deliver(list, add)
        waitUntil { roomNames(list) == listOf("301") }
    }

    @Test
    fun addRoomsInBulkByFloors() {
        signIn()
        val bid = building("一号楼")
        // Started directly with the extras the building flow would pass. Note the key "buildingID"
        // here versus "buildingId" in roomList.
        val add = start(AddRoomActivity::class.java, Intent(app, AddRoomActivity::class.java)
            .putExtra("buildingID", bid).putExtra("buildingName", "一号楼")).get()
        add.click(R.id.btn_add_room_all)
        // The incomplete-form toast is synchronous, before anything is picked.
        assertEquals("请将数据填写完整", toast())
        add.click(R.id.line_rend_name)
        // The wheel values picked here and below decide the grid RoomSelectActivity shows,
        // asserted at eight cells.
        pick(R.id.btn_dialog_flow_add, 0, 1)
        add.click(R.id.line_config_room_number)
        pick(R.id.btn_dialog_flow_add, 2)
        // "C" is stored as unit_name and also prefixes the generated room names.
        add.v<EditText>(R.id.edit_build_name).setText("C")
        add.v<EditText>(R.id.edit_name).setText("C")
        add.click(R.id.btn_add_room_all)
        val select = open(add, RoomSelectActivity::class.java)
        val grid = select.v<RecyclerView>(R.id.recycler_room_select)
        assertEquals(8, grid.adapter!!.itemCount)
        // After the check on cell 4 is tapped, the server ends up holding exactly C101, C102 and
        // C103.
        grid.row(4).findViewById<View>(R.id.img_room_top_check).performClick()
        select.click(R.id.btn_room_put)
        waitToast("添加成功")
        val next = next(select)!!
        assertEquals(RoomConfigListActivity::class.java.name, next.component!!.className)
        assertEquals(listOf("C101", "C102", "C103"), rows("apartments") { it["building_id"].asString == bid }.map { it["apartment_name"].asString })
        assertEquals("C", room(bid, "C101")["unit_name"].asString)
        // The list is built from the intent the select screen started, so it receives the building
        // extra set there.
        val list = start(RoomConfigListActivity::class.java, next).get()
        waitUntil { roomNames(list) == listOf("C101", "C102", "C103") }
    }

    @Test
    fun configureOneRoom() {
        signIn()
        val bid = building("一号楼")
        rooms(bid, "A", listOf("1", "101"))
        val list = roomList(bid)
        val rv = list.v<RecyclerView>(R.id.recycler_room_config)
        waitUntil { rv.adapter!!.itemCount == 2 }
        rv.row(1).performClick()
        val conf = open(list, BathConfigRoomActivity::class.java)
        val tags = conf.v<ViewGroup>(R.id.flowlayout_add_rend_select)
        // Waits for the eight tags, so the empty save is tested with the screen already loaded.
        waitUntil { tags.childCount == 8 }
        conf.click(R.id.btn_bath_config_save)
        // Saving with no layout or area shows tip_un_add.
        assertEquals(app.getString(R.string.tip_un_add), toast())
        conf.click(R.id.lien_single_room_type)
        pick(R.id.btn_dialog_flow_add, 2, 1, 1)
        conf.v<EditText>(R.id.edit_room_area).setText("20")
        // Tag 1 is 洗衣机, the only tag the reopened screen lists.
        tags.getChildAt(1).performClick()
        conf.click(R.id.btn_bath_config_save)
        waitToast("保存成功")
        assertTrue(conf.isFinishing)
        deliver(list, conf)
        // setting_status becomes 1 on the single room node once the result has been delivered and
        // the list reloaded.
        waitUntil { roomNodes(list).single().setting_status == 1 }
        rv.row(1).performClick()
        val again = open(list, BathConfigRoomActivity::class.java)
        waitUntil { again.v<EditText>(R.id.edit_room_area).text.toString() == "20" }
        assertEquals("2房/1厅/1卫", again.v<TextView>(R.id.tv_single_room_type).text.toString())
        val shown = again.v<ViewGroup>(R.id.flowlayout_add_rend_select)
        // Once saved, the screen lists only the chosen tags, so one child remains.
        waitUntil { shown.childCount == 1 }
        assertEquals(listOf("洗衣机"), shown.texts())
    }

    @Test
    fun configureManyRooms() {
        signIn()
        val bid = building("一号楼")
        rooms(bid, "A", listOf("1", "101", "102"), listOf("2", "201"))
        val list = roomList(bid)
        waitUntil { list.v<RecyclerView>(R.id.recycler_room_config).adapter!!.itemCount == 5 }
        // The title bar's right button opens BathConfigRoomActivity for several rooms.
        list.v<CustomTitleBar>(R.id.bar_top).titleBarRightBtn.performClick()
        val conf = open(list, BathConfigRoomActivity::class.java)
        conf.click(R.id.line_rend_name)
        val select = open(conf, RoomSelectActivity::class.java)
        val grid = select.v<RecyclerView>(R.id.recycler_room_select)
        // The grid mirrors the list: two floor headers plus three rooms.
        waitUntil { grid.adapter!!.itemCount == 5 }
        // Checking row 0, the floor-1 header, selects both of its rooms, 101 and 102, hence
        // "已选择2间".
        grid.row(0).findViewById<View>(R.id.img_room_top_check).performClick()
        select.click(R.id.btn_room_put)
        deliver(conf, select)
        assertEquals("已选择2间", conf.v<TextView>(R.id.tv_build_name).text.toString())
        conf.click(R.id.btn_bath_config_save)
        assertEquals(app.getString(R.string.tip_un_add), toast())
        conf.click(R.id.lien_single_room_type)
        pick(R.id.btn_dialog_flow_add, 1, 1, 1)
        conf.v<EditText>(R.id.edit_room_area).setText("15")
        conf.click(R.id.btn_bath_config_save)
        waitToast("添加成功")
        assertTrue(conf.isFinishing)
        assertEquals(15, room(bid, "101")["area"].asInt)
        assertEquals(15, room(bid, "102")["area"].asInt)
        // Room 201 was not selected, so its area stays 0.
        assertEquals(0, room(bid, "201")["area"].asInt)
    }

    @Test
    fun publishRoomForRent() {
        signIn()
        val bid = building("一号楼")
        rooms(bid, "A", listOf("1", "101"))
        val lets = start(LetListActivity::class.java).get()
        val rv = lets.v<RecyclerView>(R.id.recycler_build_fragment)
        // The one room of the building is the one entry in the letting list.
        waitUntil { letItems(rv).size == 1 }
        rv.row(0).performClick()
        val detail = open(lets, ShowFullRoomMessageDetailActivity::class.java)
        val checks = listOf(R.id.edit_rend to "1500", R.id.edit_area to "30", R.id.edit_person_name to "王先生", R.id.edit_person_phone to "13900000000")
        val messages = listOf("请填写月租金信息", "请填写面积信息", "请填写联系人信息", "请填写联系电话信息")
        // Each save stops at the first empty required field. The loop checks that field's toast,
        // then fills it, so the four toasts appear in order.
        for ((i, c) in checks.withIndex()) {
            detail.click(R.id.btn_single_keep)
            assertEquals(messages[i], toast())
            detail.v<EditText>(c.first).setText(c.second)
        }
        // "押金自定义" carries no number, so picking it changes neither the label nor the cycles.
        val cycles = detail.v<TextView>(R.id.tv_single_rend_type).text.toString()
        detail.click(R.id.lien_single_rend_type)
        pick(R.id.tv_finish, 2, 0)
        assertEquals(cycles, detail.v<TextView>(R.id.tv_single_rend_type).text.toString())
        detail.click(R.id.lien_single_rend_type)
        // With the second wheel at 1, this is stored as cycle_rent 3.
        pick(R.id.tv_finish, 2, 1)
        val advantages = detail.v<ViewGroup>(R.id.flowlayout_add_advantage_select)
        // The first of five advantage tags is 近地铁, later stored with advantage_status 1.
        waitUntil { advantages.childCount == 5 }
        advantages.getChildAt(0).performClick()
        // Saves and publishes in one step; the room is then stored with publish 2.
        detail.click(R.id.tv_keep_and_let)
        waitToast("保存成功")
        assertTrue(detail.isFinishing)
        val r = room(bid, "101")
        assertEquals(1500, r["rent"].asInt)
        assertEquals(2, r["publish"].asInt)
        assertEquals(3, r["cycle_rent"].asInt)
        assertEquals("13900000000", r["phone"].asString)
        assertEquals("近地铁", r.getAsJsonArray("advantage_list").map { it.asJsonObject }.single { it["advantage_status"].asInt == 1 }["advantage_name"].asString)
        deliver(lets, detail)
        // The letting list is expected to show the new rent only after the detail screen's result
        // is delivered.
        waitUntil { letItems(rv).singleOrNull()?.rent == 1500 }

        val home = start(HomeActivity::class.java).get()
        // Page 2 of the home pager hosts the TaskFragment, which lists the published room with its
        // contact.
        home.findViewById<ViewPager>(R.id.view_pager_home).currentItem = 2
        val tab = home.supportFragmentManager.fragments.filterIsInstance<TaskFragment>().first()
        val tabList = tab.view!!.findViewById<RecyclerView>(R.id.recycler_build_fragment)
        waitUntil { letItems(tabList).any { it.rent == 1500 && it.contacts == "王先生" } }
    }

    @Test
    fun lettingListOpensAndDeletes() {
        signIn()
        val bid = building("一号楼")
        rooms(bid, "A", listOf("1", "101", "102"))
        val lets = start(LetListActivity::class.java).get()
        val rv = lets.v<RecyclerView>(R.id.recycler_build_fragment)
        waitUntil { letItems(rv).size == 2 }
        rv.row(0).performClick()
        val detail = open(lets, ShowFullRoomMessageDetailActivity::class.java)
        // The title joins building name, unit and room name.
        assertEquals("一号楼A101", detail.v<TextView>(R.id.tv_title_name).text.toString())
        // Row 1 is room 102. After the confirm only 101 remains, both in the list and on the
        // server.
        rv.row(1).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_flow_add).performClick()
        waitToast("删除成功")
        waitUntil { letItems(rv).map { it.apartment_name } == listOf("101") }
        assertEquals(listOf("101"), rows("apartments") { it["building_id"].asString == bid }.map { it["apartment_name"].asString })
    }

    // ---- helpers ----

    private fun <V : View> Activity.v(id: Int): V = findViewById(id)
    /**
     * performClick returns false when the view has no click listener, so a dead button fails here.
     */
    private fun Activity.click(id: Int) = assertTrue(findViewById<View>(id).performClick())

    /** Starts the activity of the given class that [from] started (for a result or not). */
    private fun <T : Activity> open(from: Activity, cls: Class<T>): T {
        // Drains started intents in order until one matches the class; those that do not match are
        // dropped. Running inside waitUntil idles the main looper between tries, and the wait
        // fails after 10 s.
        var found: Intent? = null
        waitUntil {
            while (found == null) {
                val n = next(from) ?: break
                if (n.component?.className == cls.name) found = n
            }
            found != null
        }
        return start(cls, found).get()
    }

    /** Hands the result [from] finished with to [to], as the system would. */
    private fun deliver(to: Activity, from: Activity) {
        // The screen must have finished before its result is read.
        assertTrue(from.isFinishing)
        shadowOf(to).receiveResult(from.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)
    }

    /** In the name search [from] opened: a name nobody has, taken as typed through the empty view's add button. */
    private fun typeNewName(from: Activity, name: String) {
        // Searches a name that has no match, then takes the typed text through the add button on
        // the adapter's empty view.
        val names = open(from, SeleteRandNameActivity::class.java)
        search(names.v(R.id.edit_search), name)
        val nameList = names.v<RecyclerView>(R.id.recycler_select_rand).adapter as BaseQuickAdapter<*, *>
        waitUntil { nameList.hasEmptyView() }
        nameList.emptyLayout!!.findViewById<View>(R.id.btn_add_rend_add).performClick()
        deliver(from, names)
    }

    private fun search(edit: EditText, text: String) {
        edit.setText(text)
        // The search runs only on the search editor action, not on the text change alone.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /** Lays the list out and returns the view of the given row. */
    private fun RecyclerView.row(position: Int): View {
        // The list gets no layout pass of its own in the test. A fixed 1080 × 4000 measure and
        // layout creates the view holders, and !! fails if the row still has none.
        scrollToPosition(position)
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /**
     * Wheels are collected depth-first, and pick matches its positions to them in that order.
     */
    private fun View.pickers(): List<NumberPicker> = when (this) {
        is NumberPicker -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).pickers() }
        else -> emptyList()
    }

    /** Turns the wheels of the open picker dialog and confirms with the button [confirm]. */
    private fun pick(confirm: Int, vararg positions: Int) {
        val dialog = ShadowDialog.getLatestDialog()
        val wheels = dialog.window!!.decorView.pickers()
        // Each position sets the wheel of the same index; giving more positions than wheels
        // throws.
        positions.forEachIndexed { i, p -> wheels[i].value = p }
        dialog.findViewById<View>(confirm).performClick()
    }

    /**
     * Row index within the first child of the latest popup window's content.
     */
    private fun popupRow(index: Int): View =
        ((shadowOf(app).latestPopupWindow.contentView as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(index)

    private fun photo() = LocalMedia().apply {
        // A small temp file with a JPEG mime type, so the picker result carries a real path.
        path = File.createTempFile("room", ".jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -39)) }.path
        mimeType = "image/jpeg"
    }

    /**
     * The building is passed under the "buildingId" extra.
     */
    private fun roomList(bid: String) =
        start(RoomConfigListActivity::class.java, Intent(app, RoomConfigListActivity::class.java).putExtra("buildingId", bid)).get()

    /**
     * Keeps only RoomRoomListItem entries, dropping other rows such as floor headers.
     */
    private fun roomNodes(list: RoomConfigListActivity) =
        (list.v<RecyclerView>(R.id.recycler_room_config).adapter as BaseQuickAdapter<*, *>).data
            .filterIsInstance<RoomRoomListItem>().map { it.roomRoomListItem }

    private fun roomNames(list: RoomConfigListActivity) = roomNodes(list).map { it.apartment_name }

    /**
     * The unchecked cast assumes the adapter's data is LetListBean.Let_listBean.
     */
    @Suppress("UNCHECKED_CAST")
    private fun letItems(rv: RecyclerView) = (rv.adapter as BaseQuickAdapter<LetListBean.Let_listBean, *>).data

    /**
     * Always type 2 in 广州市 at 天河路1号; returns the new building_id.
     */
    private fun building(name: String): String = api("POST", "building/new", mapOf("operator_id" to userid, "building_name" to name,
        "address" to "天河路1号", "building_type" to 2, "city_name" to "广州市")).getAsJsonObject("data")["building_id"].asString

    /**
     * Each vararg list becomes one floor entry of apartment_list.
     */
    private fun rooms(bid: String, unit: String, vararg floors: List<String>) =
        api("POST", "building/apartment", mapOf("building_id" to bid, "unit_name" to unit, "apartment_list" to floors.toList()))

    /**
     * Copies every object under the lock before filtering, so callers hold a snapshot later server
     * writes cannot change.
     */
    private fun rows(collection: String, where: (JsonObject) -> Boolean): List<JsonObject> = synchronized(server.state()) {
        server.state().getAsJsonArray(collection).map { it.asJsonObject.deepCopy() }.filter(where)
    }

    /**
     * single() fails if the name matches no room, or more than one, in that building.
     */
    private fun room(bid: String, name: String) =
        rows("apartments") { it["building_id"].asString == bid && it["apartment_name"].asString == name }.single()
}
