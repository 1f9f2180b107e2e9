/*
 * Lists one building's rooms, grouped by unit, and lets the owner open, add, delete or
 * batch-configure rooms and edit the building. onCreate reads the building id, attaches the
 * presenter, then requests the room list and the building details; their callbacks fill the
 * adapter and the header. Screens started with request code 101 trigger a reload when they return
 * RESULT_OK, and a successful delete reloads too. The presenter is detached in onDestroy.
 */
package com.valsadex.owner.ui.activity.roomconfig

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.chad.library.adapter.base.entity.node.BaseNode
import com.google.gson.Gson
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.RoomListPersenter
import com.valsadex.owner.mvp.view.RoomListVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.BuildingBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.PutRandBean
import com.valsadex.owner.network.response.RoomListBean
import com.valsadex.owner.ui.activity.rend.AddRendActivity
import com.valsadex.owner.ui.adapter.RoomFloorListItem
import com.valsadex.owner.ui.adapter.RoomListAdapter
import com.valsadex.owner.ui.adapter.RoomRoomListItem
import com.valsadex.owner.ui.dialog.BaseDialog
import com.valsadex.owner.ui.dialog.BaseDialogFragment
import com.valsadex.owner.utils.showToast
import kotlinx.android.synthetic.main.activity_room_config.*

class RoomConfigListActivity : BaseActivity(), RoomListVeiw.View {
    // Read from the "buildingId" extra; if that extra is absent this is null, and each toString()
    // below then sends the text "null" to the presenter.
    private var locaBuildingId: String? = ""
    private val roomListPersenter: RoomListPersenter by lazy {
        RoomListPersenter()
    }

    private val roomConfigAdapter: RoomListAdapter by lazy{
        RoomListAdapter()
    }

    private var notDataView: View? = null
    private var enptyTip: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_room_config)

        // Attached before any request below is issued; the matching detachView is in onDestroy.
        roomListPersenter.attachView(this@RoomConfigListActivity)

        bar_top.setTitleLeftClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        locaBuildingId = intent.getStringExtra("buildingId")

        // Batch configuration shares request code 101 with the room and add screens, so a
        // RESULT_OK from any of them reloads the list in onActivityResult.
        bar_top.setTitleRightClickListener(View.OnClickListener {
            val intent = Intent(this@RoomConfigListActivity, BathConfigRoomActivity::class.java)
            startActivityForResult(intent.putExtra("status_activity","room_config").putExtra("buildingId",locaBuildingId),101)
        })

        recycler_room_config.adapter = roomConfigAdapter
        // The view is inflated against the recycler's parent so it gets layout params, and it is
        // set as the adapter's empty view.
        notDataView = layoutInflater.inflate(R.layout.empty_view, recycler_room_config.parent as ViewGroup, false)
        enptyTip = notDataView!!.findViewById(R.id.empty_view_tv)
        enptyTip!!.text = "暂无房间数据"
        roomConfigAdapter.setEmptyView(notDataView!!)

        mSrlRefresh.setOnRefreshListener {
            requestMessage()
        }
        requestMessage()
        val userId = getUserid()
        // tv_build_name is set by getBuildMsgSuccess; until then, the building name passed as an
        // extra on room tap and on the add button is whatever text the layout holds.
        roomListPersenter.getBuildMsg(userId,locaBuildingId.toString())


        roomConfigAdapter.addChildClickViewIds(R.id.content,R.id.item_device,R.id.item_device_delete)

        // Only room nodes open a screen; taps on floor header nodes do nothing. A setting_status
        // of 1 becomes isConfig=true, any other value false, and floorName is the unit name copied
        // into the node by getRoomListSuccess.
        roomConfigAdapter.setOnItemClickListener { adapter, view, position ->
            if(roomConfigAdapter.data[position] is RoomRoomListItem){
                val node = roomConfigAdapter.data[position] as RoomRoomListItem
                val isConfig = node.roomRoomListItem.setting_status == 1
                    var intent = Intent(this@RoomConfigListActivity, BathConfigRoomActivity::class.java)
                    startActivityForResult(
                        intent.putExtra("status_activity", "room_detail")
                            .putExtra("apartment_id", node.roomRoomListItem.apartment_id)
                            .putExtra("apartment_name", node.roomRoomListItem.apartment_name)
                            .putExtra("buildingName", tv_build_name.text.toString())
                            .putExtra("floorName", node.floorName)
                            .putExtra("isConfig", isConfig), 101
                    )

            }

        }

        // Returning true consumes the long press on a room node, while floor nodes return false.
        // Deletion runs only from the confirm button, and the list is refreshed by delRoomSuccess,
        // not here.
        roomConfigAdapter.setOnItemLongClickListener { adapter, view, position ->
            if (roomConfigAdapter.data[position] is RoomRoomListItem) {
                val node = roomConfigAdapter.data[position] as RoomRoomListItem
                val mTipDialog = BaseDialogFragment.Builder(this)
                    .setContentView(R.layout.dialog_tip)
                    .setText(R.id.tv_dialog_tip, "您确认要删除该房间吗？")
                    .setOnClickListener(R.id.btn_dialog_flow_add, object : BaseDialog.OnClickListener<View> {
                        override fun onClick(dialog: BaseDialog?, itemView: View?) {
                            roomListPersenter.delRoom(getUserid(), node.roomRoomListItem.apartment_id, "1")
                            dialog!!.dismiss()
                        }
                    })
                    .setOnClickListener(R.id.btn_dialog_flow_cancel, object : BaseDialog.OnClickListener<View> {
                        override fun onClick(dialog: BaseDialog?, itemView: View?) {
                            dialog!!.dismiss()
                        }
                    })
                    .show()
                true
            } else {
                false
            }

        }

        btn_home_rend_add.setOnClickListener {
            var intent = Intent(this@RoomConfigListActivity, AddRoomActivity::class.java)
            startActivityForResult(intent.putExtra("buildingID",locaBuildingId).putExtra("buildingName",tv_build_name.text.toString()),101)
        }

        // Started without a request code, so coming back does not reload. If tapped before
        // getBuildMsgSuccess has run, the default empty PutRandBean() is serialized instead of the
        // building's data.
        edit_chang_rend.setOnClickListener {
            startActivity(Intent(this@RoomConfigListActivity, AddRendActivity::class.java)
                    .putExtra("status_activity","rend_config")
                    .putExtra("content", Gson().toJson(putRandBean)))

        }

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        pageId = 1
        requestMessage()
    }

    private var pageId = 1
    private var roomConfigList: MutableList<BaseNode> = mutableListOf()

    // Page size is fixed at "1000" and pageId is only set to 1 in this class, so each load fetches
    // the first page of up to 1000 rooms and replaces the whole list.
    private fun requestMessage() {
        roomListPersenter.getRoomList(locaBuildingId.toString(),pageId.toString(),"1000")
    }

    // Rebuilds the data as a two-level tree: one floor node per building unit, each holding one
    // room node per apartment. For example, unit A with 3 apartments and unit B with 0 give two
    // floor nodes, A with three children and B with none. apartmentList is asserted non-null, so a
    // unit lacking it throws.
    override fun getRoomListSuccess(result: BaseBean<RoomListBean>) {
        roomConfigList.clear()
        for (item in result.data.building_unit){
            val roomFloorListItem = RoomFloorListItem()
            var roomList:MutableList<BaseNode> = mutableListOf()

            item.apartmentList!!.forEach {
                val roomRoomListItem = RoomRoomListItem()
                roomRoomListItem.floorName = item.unit_name
                roomRoomListItem.roomRoomListItem = it
                roomList.add(roomRoomListItem)
            }
            roomFloorListItem.unit_name = item.unit_name
            roomFloorListItem.floor = item.floor
            roomFloorListItem.roomNameList = roomList
            roomConfigList.add(roomFloorListItem)
        }
        // The batch button's visibility depends on the number of units, not rooms, so in the
        // example above it stays visible even though B is empty.
        if(roomConfigList.isEmpty()){
            bar_top.getTitleBarRightBtn().visibility = View.INVISIBLE
        }else{
            bar_top.getTitleBarRightBtn().visibility = View.VISIBLE
        }
        roomConfigAdapter.setList(roomConfigList)
        roomConfigAdapter.notifyDataSetChanged()
    }

    // Stops the refresh spinner, including the one turned on by hand in onActivityResult;
    // showLoading is empty, so this spinner is the only progress cue.
    override fun dismissLoading() {
        mSrlRefresh.isRefreshing =false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e(TAG,"requestCode:$requestCode\nresultCode:$resultCode")
        // Only a RESULT_OK for request 101 reloads; a cancelled return leaves the list unchanged.
        if(resultCode == Activity.RESULT_OK && requestCode == 101){
            mSrlRefresh.isRefreshing =true
            pageId = 1
            requestMessage()
        }
    }
    override fun showLoading() {
    }
    /**
     * 通过ID查询楼宇
     */
    override fun getBuildMsgSuccess(result: BaseBean<BuildingBean>) {
        tv_build_name.text = result.data.building_name

        // Codes 1 to 5 each pick a type label; any other code keeps this initial label, which is
        // the same one code 2 picks.
        var tvBuildType = "公寓"
        when(result.data.building_type){
            1-> tvBuildType = "小区"
            2-> tvBuildType = "公寓"
            3-> tvBuildType = "写字楼"
            4-> tvBuildType = "商铺"
            5-> tvBuildType = "厂房"
        }
        val date = result.data

        // Snapshot of the building, keyed by locaBuildingId, that the edit button serializes;
        // facility_list is copied into a mutable list for the bean.
        putRandBean = PutRandBean(locaBuildingId.toString(),date.building_name,date.city_id,date.district_id,
                date.address,building_type = date.building_type,floors = date.floors,city_name = date.city_name,
                district_name = date.district_name,elevator_stairs = date.elevator_stairs,street_id = date.street_id,
                street_name = date.street_name,province_id = date.province_id,province_name = date.province_name,
                facility_list = date.facility_list.toMutableList())
        tv_build_type.text = tvBuildType
    }
    private var putRandBean = PutRandBean()

    // Reloads from page 1 so the deleted room leaves the list, then shows a success toast.
    override fun delRoomSuccess(result: BaseBean<EmptyBean>) {
        pageId = 1
        requestMessage()
        showToast(this@RoomConfigListActivity, "删除成功")
    }

    override fun onDestroy() {
        super.onDestroy()
        roomListPersenter.detachView()
    }
}
