/*
 * Shows a paged list of the devices of one building, named by the building_id and building_name
 * extras, and lets the user add, edit, view, delete or reboot a device. Requests go through
 * DeviceListPersenter, which this activity attaches as its view in onCreate and detaches in
 * onDestroy, and results come back through the DeviceListVeiw.View callbacks. Paging state lives
 * in pageId: refresh, resume and a successful delete reset it to 1, requestMessage sends it, and
 * getDeviceMsgSuccess clears the list on page 1, appends the page and advances the counter. The
 * edit and detail screens receive the chosen device as Gson JSON.
 */
package com.valsadex.owner.ui.activity.device

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.DeviceListPersenter
import com.valsadex.owner.mvp.view.DeviceListVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.DeviceListBean
import com.valsadex.owner.network.response.Devicelist
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.RebootDeviceBean
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.ui.adapter.DeviceListAdapter
import com.valsadex.owner.ui.dialog.BaseDialog
import com.valsadex.owner.ui.dialog.BaseDialogFragment
import com.valsadex.owner.ui.view.CustomTitleBar
import com.valsadex.owner.utils.DateUtil
import com.valsadex.owner.utils.getRequestBody
import com.valsadex.owner.utils.showToast
import java.util.Date

class DeviceListActivity : BaseActivity(), View.OnClickListener, DeviceListVeiw.View {


    internal var deviceListPersenter=DeviceListPersenter()
    private var notDataView: View? = null
    private var notDataView1: View? = null
    private lateinit var enptyTip: TextView
    private lateinit var enptyTip1: TextView
    /**
     * Next page to request, counting from 1; it is reset to 1 before any full reload and advanced
     * only after a page has arrived.
     */
    private var pageId = 1
    /**
     * Backing list of the device adapter, filled only by getDeviceMsgSuccess; the click handlers
     * index it by adapter position, so it must match what the adapter shows.
     */
    internal var deviceList:MutableList<Devicelist> = mutableListOf()
    private var videoList:MutableList<Devicelist> = mutableListOf()
    var buildingId:String?=""
    var buildingName:String?=""
    private var empty: ImageView? = null
    /**
     * Both adapters are created on first access in onCreate, each around its own list.
     */
    private val addDeviceAdapter by lazy { DeviceListAdapter(this, deviceList!!) }
    private val addVideoAdapter by lazy { DeviceListAdapter(this, videoList!!) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_property)
        val titleBar = findViewById<CustomTitleBar>(R.id.bar_property)
        titleBar.setTitleLeftClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        deviceListPersenter.attachView(this)
        setOnClickListener(
                this,
                findViewById(R.id.add_device),
                findViewById(R.id.add_video)
        )
        // Either extra may be absent and leave null; buildingId.toString() then sends the text
        // null to the presenter.
        buildingId= intent.getStringExtra("building_id")
        buildingName = intent.getStringExtra("building_name")
        val recyclerDevice = findViewById<RecyclerView>(R.id.recycle_add_device)
        recyclerDevice.adapter = addDeviceAdapter
        // Reaching the end of the list requests the page in pageId, which the previous success has
        // already advanced.
        addDeviceAdapter.loadMoreModule.setOnLoadMoreListener { requestMessage() }
        // Two empty views are inflated from one layout because a View can have only one parent:
        // this one goes to the video list, notDataView1 to the device list.
        notDataView = layoutInflater.inflate(R.layout.empty_view, recyclerDevice, false)
        enptyTip=notDataView!!.findViewById<TextView>(R.id.empty_view_tv)
        enptyTip.text="暂无绑定设备"
        notDataView1 = layoutInflater.inflate(R.layout.empty_view, recyclerDevice, false)
        enptyTip1=notDataView1!!.findViewById<TextView>(R.id.empty_view_tv)
        enptyTip1.text="暂无绑定设备"

        val mSrlRefresh = findViewById<SwipeRefreshLayout>(R.id.mSrlRefresh)
        // Pull to refresh reloads from page 1; the spinner is stopped in dismissLoading.
        mSrlRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                pageId = 1
                requestMessage()
            }
        })
        val recyclerVideo = findViewById<RecyclerView>(R.id.recycle_add_video)
        recyclerVideo.adapter = addVideoAdapter
        addVideoAdapter.setEmptyView(notDataView!!)

        // Clicks on these child ids reach the listener below, whose position indexes deviceList.
        addDeviceAdapter.addChildClickViewIds(
                R.id.item_device_change,
                R.id.item_device_unbind,
                R.id.item_device_delete,
                R.id.content
        )
        addDeviceAdapter.addChildLongClickViewIds(R.id.content)
        addDeviceAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // Edit mode passes the building and the selected device as JSON to
                // DeviceAddActivity.
                R.id.item_device_change -> startActivity(
                        Intent(
                                this,
                                DeviceAddActivity::class.java
                        ).putExtra("status_activity", "change_activity")
                                .putExtra("building_id", buildingId)
                                .putExtra("building_name", buildingName)
                                .putExtra(
                                        "context_msg",
                                        Gson().toJson(
                                                deviceList!![position]
                                        )
                                ))
                R.id.item_device_unbind -> {
                    // Confirmation dialog for an unrecoverable delete; confirming calls delDevice
                    // with the device uid and building id, and delDeviceSuccess then reloads the
                    // list.
                    BaseDialogFragment.Builder(this@DeviceListActivity)
                            .setContentView(R.layout.dialog_tip)
                            .setText(R.id.tv_dialog_tip,"执行此操作会将设备及该设备上的 数据一并删除，属于不可恢复性删除，请谨慎操作！")
                            .setOnClickListener(R.id.btn_dialog_flow_add, object :
                                    BaseDialog.OnClickListener<View> {
                                override fun onClick(dialog: BaseDialog, view: View) {
                                    //删除
                                    deviceListPersenter.delDevice(deviceList!![position].uid,buildingId.toString())
                                    dialog.dismiss()
                                }
                            })
                            .setOnClickListener(R.id.btn_dialog_flow_cancel, object :
                                    BaseDialog.OnClickListener<View> {
                                override fun onClick(dialog: BaseDialog, view: View) {
                                    dialog.dismiss()
                                }
                            })
                            .show()
                }
                // A tap on the row body opens the same screen in detail mode with the same extras.
                R.id.content -> startActivity(
                        Intent(
                                this,
                                DeviceAddActivity::class.java
                        ).putExtra("status_activity", "detail_activity")
                                .putExtra("building_id", buildingId)
                                .putExtra("building_name", buildingName)
                                .putExtra(
                                        "context_msg",
                                        Gson().toJson(
                                                deviceList!![position]
                                        )
                                ))
            }
        }
        // A long press on the row body asks whether to reboot the device.
        addDeviceAdapter.setOnItemChildLongClickListener { _, view, position ->
            if(view.id==R.id.content){
                BaseDialogFragment.Builder(this@DeviceListActivity)
                        .setContentView(R.layout.dialog_tip)
                        .setText(R.id.tv_dialog_tip,"确定重启该设备？")
                        .setOnClickListener(R.id.btn_dialog_flow_add, object :
                                BaseDialog.OnClickListener<View> {
                            override fun onClick(dialog: BaseDialog, view: View) {
                                // The request body carries the mode now, the current local time
                                // formatted as yyyy-MM-dd HH:mm:ss, and the device uid.
                                deviceListPersenter.updateDevice(
                                        getRequestBody(
                                                RebootDeviceBean(
                                                        "now",
                                                        DateUtil.formatDateTime(Date(), "yyyy-MM-dd HH:mm:ss"),
                                                        deviceList!![position].uid
                                                )
                                        )
                                )
                                dialog.dismiss()
                            }
                        })
                        .setOnClickListener(R.id.btn_dialog_flow_cancel, object :
                                BaseDialog.OnClickListener<View> {
                            override fun onClick(dialog: BaseDialog, view: View) {
                                dialog.dismiss()
                            }
                        })
                        .show()
            }

            // Returning true marks the long press as handled for every child id, not only content.
            true
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads from the first page so devices added or changed elsewhere are shown.
        pageId = 1
        requestMessage()
    }

    /**
     * Handles the two buttons registered in onCreate; add_device opens DeviceAddActivity in add
     * mode for this building.
     */
    override fun onClick(v: View?) {
        when (v?.id){
            R.id.add_device -> startActivity(
                    Intent(
                            this,
                            DeviceAddActivity::class.java
                    )       .putExtra("building_id", buildingId)
                            .putExtra("building_name", buildingName)
                            .putExtra(
                                    "status_activity",
                                    "add_activity"
                            )
            )
            R.id.add_video ->{}
        }
    }

    /**
     * For example, page 1 returning 10 devices clears the list, leaves 10 rows and sets pageId to
     * 2; a later page 2 with 3 devices appends them for 13 rows and sets pageId to 3.
     */
    override fun getDeviceMsgSuccess(result: BaseBean<DeviceListBean>) {

        if (pageId == 1) deviceList!!.clear()
        deviceList!!.addAll(result.data.devicelist)
        // Resets change_status on every row in the list, including rows from earlier pages.
        for (i in deviceList) {
            i.change_status=0
        }

        // Only an empty page ends loading more; a short page still completes, so the next scroll
        // requests one more page, and that empty reply ends it.
        if(result.data.devicelist.isEmpty()){
            addDeviceAdapter!!.loadMoreModule.loadMoreEnd()
        }else{
            addDeviceAdapter!!.loadMoreModule.loadMoreComplete()
        }
        // The empty view is attached only when no rows are left after merging.
        if (deviceList!!.isEmpty()||deviceList.size == 0) addDeviceAdapter!!.setEmptyView(notDataView1!!)
        addDeviceAdapter!!.notifyDataSetChanged()
        // Advanced after every reply, empty or not, so the next request asks for the following
        // page.
        pageId ++
    }

    /**
     * A successful delete shows a toast and reloads from page 1, so the removed device drops out
     * of the list.
     */
    override fun delDeviceSuccess(result: BaseBean<EmptyBean>) {
        showToast(this,"设备删除成功")
        pageId=1
        requestMessage()
    }

    /**
     * Only a toast follows, because a reboot leaves the list unchanged.
     */
    override fun updateDeviceSuccess(result: BaseBean<EmptyBean>) {
        showToast(this,"重启下发成功")
    }

    override fun putUnbindDeviceSuccess(result: BaseBean<EmptyBean>) {

    }


    /**
     * 请求信息
     */
    private fun requestMessage() {
        // Paging parameters are sent as strings with a fixed page size of 10, for example page 2
        // gives page=2 and pagesize=10.
        val parma1 = mutableMapOf("page" to pageId.toString(), "pagesize" to  "10")
        deviceListPersenter.getDeviceMsg(buildingId.toString(),parma1)


    }
    /**
     * Also stops the pull-to-refresh spinner, so it ends whenever the base class hides its loading
     * indicator.
     */
    override fun dismissLoading() {
        super.dismissLoading()
        val mSrlRefresh = findViewById<SwipeRefreshLayout>(R.id.mSrlRefresh)
        mSrlRefresh.isRefreshing = false

    }

    /**
     * Pairs with attachView in onCreate so the presenter no longer holds this activity as its
     * view.
     */
    override fun onDestroy() {
        super.onDestroy()
        deviceListPersenter.detachView()
    }
}
