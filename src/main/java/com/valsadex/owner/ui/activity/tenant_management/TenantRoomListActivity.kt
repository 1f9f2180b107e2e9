/*
 * Shows the rooms of one building as a two-level list, with unit headers and their apartments
 * beneath, and opens a per-apartment screen when a room is tapped. onCreate reads the building id,
 * name and status extras, attaches itself to the presenter and sends the first request. The
 * presenter answers through getTentantListSuccess, which rebuilds the node tree and hands it to
 * the adapter, and through dismissLoading, which stops the refresh spinner. The status extra does
 * two things: it filters the request through select_type, and it decides whether a tap opens the
 * face list or the tenant list. The presenter is detached again in onDestroy.
 */
package com.valsadex.owner.ui.activity.tenant_management

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.entity.node.BaseNode
import com.google.gson.Gson
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.TenantRoomListPersenter
import com.valsadex.owner.mvp.view.TenantRoomListVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.TenantListBean
import com.valsadex.owner.ui.activity.face.FaceListActivity
import com.valsadex.owner.ui.adapter.TenantFloorListItem
import com.valsadex.owner.ui.adapter.TenantRoomListAdapter
import com.valsadex.owner.ui.adapter.TenantRoomListItem
import kotlinx.android.synthetic.main.activity_tenant_rend_list.*

class TenantRoomListActivity : BaseActivity(), TenantRoomListVeiw.View {
    // Top-level nodes, one TenantFloorListItem per unit, each holding its room nodes as children;
    // the list is rebuilt on every successful response.
    private val roomConfigList = ArrayList<BaseNode>()
    private val roomConfigAdapter: TenantRoomListAdapter by lazy {
        TenantRoomListAdapter()
    }
    private var notDataView: View? = null
    private lateinit var enptyTip: TextView
    private var empty: ImageView? = null
    private var locaBuildingId: String? = ""
    private var locaBuildingName: String? = ""
    // Page number sent with each request; a pull-to-refresh sets it back to 1.
    private var pageId = 1
    private val tenantRoomListPersenter = TenantRoomListPersenter()
    var STATUS: String? = "MY_fragemeng"
    var select_type: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tenant_rend_list)
        //注册信息处理layout
        tenantRoomListPersenter.attachView(this)

        //获取信息
        locaBuildingId = intent.getStringExtra("building_id")
        locaBuildingName = intent.getStringExtra("building_name")
        STATUS = intent.getStringExtra("status_activity")
        // rend_empty requests type 2 and rend_in_rend requests type 1; any other status, including
        // face_activity, leaves select_type empty.
        if (STATUS == "rend_empty") {
            select_type = "2"
        } else if (STATUS == "rend_in_rend") {
            select_type = "1"
        }
        bar_top.setTitleBarText(locaBuildingName.toString())
        bar_top.setTitleLeftClickListener {
            finish()
        }
        //初始化空缺页面
        notDataView = layoutInflater.inflate(R.layout.empty_view, recycler_build_fragment, false)
        enptyTip = notDataView!!.findViewById<TextView>(R.id.empty_view_tv)
        enptyTip.text = "暂无租客房产数据"
        //设置recylerView 线性布局
        recycler_build_fragment.layoutManager = LinearLayoutManager(this)
        //设置适配器adapter
        recycler_build_fragment.adapter = roomConfigAdapter
        mSrlRefresh.setOnRefreshListener {
            pageId = 1
            requestMessage()
        }
        // The spinner is shown before the first request and is cleared only in dismissLoading.
        mSrlRefresh.isRefreshing = true
        requestMessage()
        //recylerview子view点击
        roomConfigAdapter.setOnItemClickListener() { adapter, view, position ->
            Log.e("TAG", Gson().toJson(roomConfigAdapter.data[position]))
            // Only room leaves react to a tap; taps on unit headers match no branch.
            when (roomConfigAdapter.data[position]) {
                is TenantRoomListItem -> {
                    val TenantRoomListItem = roomConfigAdapter.data[position] as TenantRoomListItem
                    // The apartment_name extra joins the building name, a space, the unit name and
                    // the apartment name, with no separator between the last two, so building A,
                    // unit 3 and room 101 give A 3101.
                    if (STATUS == "face_activity") {
                        //人脸
                        startActivity(Intent(this, FaceListActivity::class.java).putExtra("apartment_id",TenantRoomListItem.roomRoomListItem.apartment_id).putExtra("buildingId",locaBuildingId).putExtra("apartment_name",locaBuildingName +" "+TenantRoomListItem.floorName+ TenantRoomListItem.roomRoomListItem.apartment_name))
                    } else {
                        //租户
                        startActivity(Intent(this, TenantListActivity::class.java).putExtra("apartment_id",TenantRoomListItem.roomRoomListItem.apartment_id).putExtra("buildingId",locaBuildingId).putExtra("apartment_name",locaBuildingName +" "+TenantRoomListItem.floorName+ TenantRoomListItem.roomRoomListItem.apartment_name))
                    }
                }
            }
        }
    }
    //获取数据
    private fun requestMessage() {
        // Page size is always 30, and the building id and page number are sent as strings.
        tenantRoomListPersenter.getTentantList(locaBuildingId.toString(), pageId.toString(), "30", select_type)
    }
    //获取房间列表成功回调
    override fun getTentantListSuccess(result: BaseBean<TenantListBean>) {
        // Clearing first makes each response replace the list rather than add to it.
        roomConfigList.clear()
        for (item in result.data.building_unit) {
            val tenantFloorListItem = TenantFloorListItem()
            val list1: MutableList<BaseNode> = ArrayList()
            for (mBean in item.apartmentList) {
                val tenantRoomListItem = TenantRoomListItem()
                // Each room keeps its unit name so the click handler can build the label without
                // reaching the parent node.
                tenantRoomListItem.floorName = item.unit_name
                tenantRoomListItem.roomRoomListItem = mBean
                list1.add(tenantRoomListItem)
            }
            tenantFloorListItem.unit_name = item.unit_name
            tenantFloorListItem.floor = item.floor
            tenantFloorListItem.roomNameList = list1
            roomConfigList.add(tenantFloorListItem)
        }
        //设置数据
        roomConfigAdapter.setList(roomConfigList)
        roomConfigAdapter.notifyDataSetChanged()
    }

    override fun dismissLoading() {
        super.dismissLoading()
        mSrlRefresh.isRefreshing = false

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the attachView call in onCreate.
        tenantRoomListPersenter.detachView()
    }
}
