/*
 * Shows a pull-to-refresh list of buildings with their devices, loaded through
 * DeviceRendListPersenter. The "status_activity" intent extra picks the title and the adapter
 * type, and decides which screen a tapped row opens. onCreate attaches the view to the presenter,
 * wires up the adapter, empty view and click handler, then requests data. The presenter answers in
 * getDeviceRendListSuccess, which refills the list shared with the adapter. dismissLoading stops
 * the refresh spinner, and onDestroy detaches the presenter.
 */
package com.valsadex.owner.ui.activity.device

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.DeviceRendListPersenter
import com.valsadex.owner.mvp.view.DeviceRendListVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.BuildingDevice
import com.valsadex.owner.network.response.DeviceRendBean
import com.valsadex.owner.ui.adapter.DeviceRendListAdapter

import kotlinx.android.synthetic.main.activity_tenant_rend_list.*

/**
 * @describe 设备管理房产列表
 */
class DeviceRendListActivity : BaseActivity(), DeviceRendListVeiw.View {

    private val buildingListPersenter = DeviceRendListPersenter()

    // The adapter holds this same list instance, so its contents are replaced with clear and
    // addAll rather than by reassigning the field; a new list would leave the adapter showing old
    // rows.
    private var buildConfigList: MutableList<BuildingDevice> = emptyList<BuildingDevice>().toMutableList()
    //创建适配器
    private val roomFragmentAdapter by lazy {
        // Created on first access in onCreate, bound to the buildConfigList reference.
        this.let { DeviceRendListAdapter(this, buildConfigList) }
    }

    private var notDataView:View?=null//空布局
    private lateinit var enptyTip:TextView//空布局文案
    private var empty:ImageView?=null//空布局图片

    // Overwritten in onCreate by the intent extra; if the extra is absent it becomes null, which
    // gives the default title and opens DevicesListsActivity on click.
    private var status: String? = "device_activity"



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.valsadex.owner.R.layout.activity_tenant_rend_list)
        bar_top.setTitleLeftClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })


        // Attached before the first request so the presenter has a view to call back into.
        buildingListPersenter.attachView(this)
        recycler_build_fragment.run {
            adapter = roomFragmentAdapter
        }

        status = intent.getStringExtra("status_activity")
        bar_top.setTitleBarText("设备管理")
        // For example "open_door_activity" gives the title 手机开门, and any unmatched value keeps
        // 设备管理.
        if (status=="meter_activity"){
            bar_top.setTitleBarText("智能水电表")
        }else if(status=="open_door_activity"){
            bar_top.setTitleBarText("手机开门")
        }
        roomFragmentAdapter.setType(status)
        //空布局
        notDataView = layoutInflater.inflate(com.valsadex.owner.R.layout.empty_view, recycler_build_fragment as ViewGroup, false)
        enptyTip = notDataView!!.findViewById<TextView>(com.valsadex.owner.R.id.empty_view_tv)
        enptyTip.setText("暂无房产数据，请先添加房产")

        roomFragmentAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // position indexes buildConfigList directly, which lines up with the rows because
                // the adapter displays that same list.
                if (status == "meter_activity"){
                    startActivity(Intent(this@DeviceRendListActivity, MeterListsActivity::class.java)
                        .putExtra("building_id", buildConfigList[position].building_id)
                        .putExtra("building_name", buildConfigList[position].building_name)
                    )
                }else{
                    startActivity(Intent(this@DeviceRendListActivity, DevicesListsActivity::class.java)
                        .putExtra("building_id", buildConfigList[position].building_id)
                        .putExtra("building_name", buildConfigList[position].building_name)
                    )
                }

            }
        })
        // A pull repeats the same request; the spinner is cleared through dismissLoading.
        mSrlRefresh.setOnRefreshListener { requestMessage() }
        requestMessage()
    }

    override fun onDestroy() {
        super.onDestroy()
        buildingListPersenter.detachView()
    }

    private fun requestMessage() {
        buildingListPersenter.getDeviceRendList()
    }

    override fun getDeviceRendListSuccess(result: BaseBean<DeviceRendBean>) {
        buildConfigList.clear()
        val building_device_list = result.data.building_device_list
         // A null building_device_list throws a NullPointerException here, after the old rows have
         // already been cleared.
         buildConfigList.addAll(building_device_list!!)

        if (buildConfigList.isEmpty() || buildConfigList.size==0){//如果为空，则展示空内容
            roomFragmentAdapter.setEmptyView(notDataView!!)
        }
        roomFragmentAdapter.notifyDataSetChanged()
    }

    override fun dismissLoading() {
        super.dismissLoading()
        // Runs for both the first load and pull-to-refresh, so the spinner always stops once
        // loading ends.
        mSrlRefresh.isRefreshing = false
    }

}
