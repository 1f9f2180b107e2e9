/*
 * Shows a building's rooms as checkable floor groups and submits the selection in one of two modes
 * picked by the "status_activity" extra. In "room_add" mode the floors and rooms are generated
 * locally from counts and name prefixes, and the submit button posts the checked room names,
 * grouped by floor, through AddRoomPersenter; on success it opens RoomConfigListActivity. In any
 * other mode the rooms come from RoomListPersenter, rooms whose ids appear in the incoming
 * "apartment_list" start checked, and submit hands the checked apartment ids back to the caller as
 * the activity result. Both modes fill the shared baseNodeList that backs the adapter, and tapping
 * a floor's header check toggles that floor and all its rooms together.
 */
package com.valsadex.owner.ui.activity.roomconfig

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.google.gson.Gson
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.AddRoomPersenter
import com.valsadex.owner.mvp.presenter.RoomListPersenter
import com.valsadex.owner.mvp.view.AddRoomVeiw
import com.valsadex.owner.mvp.view.RoomListVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.BuildingBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.PutRoomConfigBean
import com.valsadex.owner.network.response.PutRoomMoreApartmentBean
import com.valsadex.owner.network.response.RoomListBean
import com.valsadex.owner.ui.adapter.RoomFloorItem
import com.valsadex.owner.ui.adapter.RoomRoomItem
import com.valsadex.owner.ui.adapter.RoomSelectsAdapter
import com.valsadex.owner.utils.getRequestBody
import com.valsadex.owner.utils.showToast
import kotlinx.android.synthetic.main.activity_room_select.*

class RoomSelectActivity : BaseActivity(), AddRoomVeiw.View, RoomListVeiw.View {

    // Replaced in onCreate by the "status_activity" extra, so a missing extra makes it null, which
    // takes the server-loading branch.
    var status: String? = "room_config"
    var buildingID: String? = ""
    var beforName: String? = ""
    var buildName: String? = ""
    // Default floor and room counts, used only when the "room_add" caller omits "floorCode" or
    // "roomCode".
    var floorCode = 8
    var roomCode = 8
    private val roomAdapter by lazy {
        RoomSelectsAdapter()
    }
    // Floor nodes, each holding its RoomRoomItem children, shared by both modes and handed to the
    // adapter with setList.
    private val baseNodeList: MutableList<BaseNode> = ArrayList()
    // Rebuilt on every add-mode submit: each inner list holds a floor label followed by that
    // floor's checked room names.
    var nameList: MutableList<MutableList<String>> = ArrayList()
    // Count of checked rooms across all floors, sent with nameList.
    var roomAllCode: Int = 0
    private var addRoomPersenter: AddRoomPersenter = AddRoomPersenter()
    private var roomListPersenter: RoomListPersenter = RoomListPersenter()
    // Ids of rooms to preselect; becomes null if the caller sends no "apartment_list" extra, and
    // getRoomListSuccess checks for that.
    private var apartment_list: ArrayList<String>? = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_room_select)
        addRoomPersenter.attachView(this)
        roomListPersenter.attachView(this)
        bar_top.setTitleLeftClickListener(View.OnClickListener {
            finish()
        })
        btn_room_put.setOnClickListener(keepViewOnClickListener)
        recycler_room_select.adapter = roomAdapter
        status = intent.getStringExtra("status_activity")
        if (status == "room_add") {
            tv_title_name.visibility = View.VISIBLE
            floorCode = intent.getIntExtra("floorCode", 8)
            roomCode = intent.getIntExtra("roomCode", 8)
            buildingID = intent.getStringExtra("building_id")
            beforName = intent.getStringExtra("name")
            buildName = intent.getStringExtra("building_name")
            tv_title_name.text = intent.getStringExtra("building")?.toString()
            // Rooms 1 to 9 get a zero pad: with beforName "A" and floor 3, room 5 becomes "A305"
            // and room 12 becomes "A312". The floor label is buildName, the floor number, then
            // "层", so "B" gives "B3层".
            for (j in 1..floorCode) {
                val roomNodes: MutableList<BaseNode> = ArrayList()
                for (k in 1..roomCode) {
                    val roomRoomItem = RoomRoomItem()
                    if (k < 10) {
                        roomRoomItem.roomName = beforName + j.toString() + "0" + k.toString()
                    } else {
                        roomRoomItem.roomName = beforName + j.toString() + k.toString()
                    }
                    roomRoomItem.isChick = true
                    roomNodes.add(roomRoomItem)
                }
                val floorItem = RoomFloorItem()
                floorItem.floorName = buildName + j.toString() + "层"
                floorItem.isChick = true
                floorItem.roomNameList.addAll(roomNodes)
                baseNodeList.add(floorItem)
            }
            roomAdapter.setList(baseNodeList)
            roomAdapter.notifyDataSetChanged()
        } else {
            buildingID = intent.getStringExtra("building_id")
            apartment_list = intent.getStringArrayListExtra("apartment_list")
            // Asks for page "1" with size "20"; the result arrives in getRoomListSuccess.
            roomListPersenter.getRoomList(buildingID.toString(), "1", "20")
        }
        roomAdapter.addChildClickViewIds(R.id.img_room_top_check)
        roomAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>?, view: View, position: Int ->
            when (view.id) {
                R.id.img_room_top_check -> {
                    // The cast assumes the clicked header check belongs to a floor row.
                    val baseNodeItem = roomAdapter.data[position] as RoomFloorItem
                    // Flips the floor, then copies its new state to every room under it, so a
                    // partly checked floor becomes fully checked or fully unchecked.
                    baseNodeItem.isChick = !baseNodeItem.isChick
                    for (i in 0 until baseNodeItem.roomNameList.size) {
                        (baseNodeItem.roomNameList[i] as RoomRoomItem).isChick = baseNodeItem.isChick
                    }
                    roomAdapter.notifyDataSetChanged()
                }
                else -> {
                }
            }
        }
    }

    // Property initializers run during construction, so this listener already exists when onCreate
    // attaches it to btn_room_put.
    private val keepViewOnClickListener =
            View.OnClickListener { v ->
                Log.e("TAG",Gson().toJson(roomAdapter.data))
                if (status == "room_add") {
                    nameList = ArrayList()
                    roomAllCode = 0
                    for (i in roomAdapter.data) {
                        if (i is RoomFloorItem) {
                            val floorNameList = mutableListOf<String>()
                            // Turns the label back into the bare floor number: "B3层" loses "层" to
                            // give "B3", then the buildName prefix "B" is removed to give "3".
                            // With no buildName, only "层" is removed.
                            if (buildName != null && buildName != "") {
                                val s = i.floorName.replace("层", "")
                                floorNameList.add(s.removePrefix(buildName!!))
                            } else {
                                floorNameList.add(i.floorName.replace("层", ""))
                            }
                            for (j in i.roomNameList) {
                                j as RoomRoomItem
                                if (j.isChick) {
                                    floorNameList.add(j.roomName)
                                    roomAllCode++
                                }
                            }
                            // Size 1 means only the floor label is present, so floors with no
                            // checked rooms are left out of the request.
                            if (floorNameList.size > 1) {
                                nameList.add(floorNameList)
                            }
                        }
                    }
                    addRoomPersenter.addRoomMoreApartment(
                            PutRoomMoreApartmentBean(
                                    userid,
                                    buildingID.toString(),
                                    buildName.toString(),
                                    nameList, roomAllCode
                            ).getRequestBody()
                    )
                } else {
                    // Collects apartment_id from checked rooms on every floor and returns them
                    // under the same "apartment_list" key this screen reads, so the caller can
                    // pass them back in next time.
                    var apartmentId = arrayListOf<String>()
                    for (i in roomAdapter.data) {
                        if (i is RoomFloorItem) {
                            for (j in i.roomNameList) {
                                j as RoomRoomItem
                                if (j.isChick) {
                                    apartmentId.add(j.apartment_id)
                                }
                            }
                        }
                    }
                    val intent = Intent()
                    intent.putExtra("apartment_list", apartmentId)
                    // 设置返回码和返回携带的数据
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }


    override fun onDestroy() {
        super.onDestroy()
        addRoomPersenter.detachView()
        roomListPersenter.detachView()
    }

    // Opens the room configuration list for the same building and closes this screen, so Back does
    // not return to the selection.
    override fun addRoomMoreApartmentSuccess(result: BaseBean<EmptyBean>) {
        showToast("添加成功")
        startActivity(
                Intent(
                        this@RoomSelectActivity,
                        RoomConfigListActivity::class.java
                )
                        .putExtra("buildingId", buildingID)
        )
        finish()
    }

    override fun getRoomListSuccess(result: BaseBean<RoomListBean>) {
        // Each building_unit becomes one floor node labelled unit_name + floor + "层".
        for ((i, data) in result.data.building_unit.withIndex()) {
            val roomNodes: MutableList<BaseNode> = ArrayList()
            // The floor starts checked and turns unchecked as soon as one of its rooms is not
            // preselected. A unit with a null apartmentList therefore appears as a checked floor
            // with no rooms.
            var isChick = true
            if (data.apartmentList != null) {
                for (k in data.apartmentList) {
                    val roomRoomItem = RoomRoomItem()
                    roomRoomItem.roomName = k.apartment_name
                    roomRoomItem.apartment_id = k.apartment_id
                    // Marks the room as already configured when setting_status is 1. This is kept
                    // apart from the checked state.
                    roomRoomItem.isConfig = k.setting_status == 1
                    var chick = false
                    if (apartment_list != null && apartment_list!!.contains(k.apartment_id)) {
                        chick = true
                    } else {
                        isChick = false
                    }
                    roomRoomItem.isChick = chick
                    roomNodes.add(roomRoomItem)
                }
            }
            val floorItem = RoomFloorItem()
            floorItem.floorName = data.unit_name + data.floor + "层"
            floorItem.isChick = isChick
            floorItem.roomNameList.addAll(roomNodes)
            baseNodeList.add(floorItem)
        }
        roomAdapter.setList(baseNodeList)
    }

    override fun addRoomApartmentSuccess(result: BaseBean<PutRoomConfigBean>) {
    }

    override fun getBuildMsgSuccess(result: BaseBean<BuildingBean>) {
        TODO("not implemented")
    }

    override fun delRoomSuccess(result: BaseBean<EmptyBean>) {
        TODO("not implemented")
    }
}
