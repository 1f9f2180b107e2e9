/*
 * Shows a building's devices in a paged list and drives the add, detail, replace, delete and
 * reboot actions on them through DeviceListPersenter. initView attaches the presenter, wires the
 * adapter and its listeners, then reads building_id and building_name from the arguments and asks
 * for page 1. The presenter reports back through the DeviceListVeiw.View callbacks, such as
 * getDeviceMsgSuccess. pageId and deviceList are the shared state: deviceList is the same list
 * object the adapter renders, and pageId names the next page to request. Refresh, the update event
 * and a successful delete each reset pageId to 1.
 */
package com.valsadex.owner.ui.fragment.device

import android.content.Intent
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseFragment
import com.valsadex.owner.common.body.EvenDeviceMsgPost
import com.valsadex.owner.mvp.presenter.DeviceListPersenter
import com.valsadex.owner.mvp.view.DeviceListVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.DeviceListBean
import com.valsadex.owner.network.response.Devicelist
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.RebootDeviceBean
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.ui.activity.device.DeviceAddActivity
import com.valsadex.owner.ui.adapter.DeviceListAdapter
import com.valsadex.owner.ui.dialog.BaseDialog
import com.valsadex.owner.ui.dialog.BaseDialogFragment
import com.valsadex.owner.utils.DateUtil
import com.valsadex.owner.utils.getRequestBody
import com.valsadex.owner.utils.showToast
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date

/***
 *  描述：设备页面
 */
class RoomDeviceFragment:
    BaseFragment(), DeviceListVeiw.View, View.OnClickListener {

    /**
     * Empty-state view, inflated in initView and handed to the adapter only when a load leaves
     * deviceList empty.
     */
    private var notDataView: View? = null
    private var enptyTip: TextView? = null
    /**
     * attachView in initView must run before any request, so that results have a view to report
     * to.
     */
    var deviceListPersenter = DeviceListPersenter()
    /**
     * Next page to fetch; starts at 1, goes up after each successful load, and is reset to 1
     * whenever the list must be rebuilt from the start.
     */
    private var pageId = 1
    /**
     * Passed by reference into the adapter, so the screen updates by changing this list in place
     * and then calling notifyDataSetChanged.
     */
    var deviceList: MutableList<Devicelist> = mutableListOf()
    /**
     * Filled from the fragment arguments; if there are no arguments, both stay empty and no
     * request is made at start.
     */
    var buildingId: String? = ""
    var buildingName: String? = ""
    override fun getLayoutId(): Int {
        return R.layout.fragment_device
    }

    override fun initView() {
        deviceListPersenter.attachView(this)
        setOnClickListener(this, requireView()
            .findViewById<Button>(R.id.btn_device_add))
        requireView().findViewById<RecyclerView>(R.id.rcy_device_list)
            .adapter = addDeviceAdapter
        // Load more requests the current pageId, which already points one past the last page
        // loaded.
        addDeviceAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                requestMessage()
            }
        })
        val  add_deviceBtn=requireView().findViewById<Button>(R.id.btn_device_add)
        add_deviceBtn.text="添加门禁设备"
        // Inflated against the RecyclerView for its layout params but not attached (false), since
        // the adapter decides where the empty view appears.
        notDataView =
            layoutInflater.inflate(
                R.layout.empty_view,
                requireView().findViewById<RecyclerView>(R.id.rcy_device_list) as ViewGroup,
                false)
        enptyTip=notDataView?.findViewById<TextView>(R.id.empty_view_tv)
        enptyTip?.text="暂无绑定设备"

        requireView().findViewById<SwipeRefreshLayout>(R
                .id
                .switch_device_list)
            .setOnRefreshListener {
                // Resetting to 1 makes getDeviceMsgSuccess clear the list before adding, so a
                // refresh replaces the items rather than appending to them.
                pageId = 1
                requestMessage()
            }
        //recyclerView添加子监听
        //子控件点击事件
        addDeviceAdapter.addChildClickViewIds(
            R.id.item_device_change,
            R.id.item_device_unbind,
            R.id.item_device_delete,
            R.id.content
        )
        // Only the item body reacts to a long press, which is used for reboot.
        addDeviceAdapter.addChildLongClickViewIds(
            R.id.content
        )
        addDeviceAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                i: Int
            ) {
                // i is the adapter position and is used directly as an index into deviceList, so
                // the adapter's rows must match deviceList one for one.
                when (view.id) {
                    //跳转详情页面
                    R.id.content -> {
                        // DeviceAddActivity serves the add, detail and change flows, told apart by
                        // status_activity; the chosen device travels as JSON under context_msg.
                        startActivity(
                            Intent(activity, DeviceAddActivity::class.java)
                                .putExtra("status_activity", "detail_activity")
                                .putExtra("building_id",buildingId)
                                .putExtra("building_name",buildingName)
                                .putExtra(
                                    "context_msg",
                                    Gson().toJson(deviceList[i])
                                )
                        )
                    }
                    //跳转更换门禁页面
                    R.id.item_device_change -> {
                        startActivity(
                            Intent(activity, DeviceAddActivity::class.java)
                                .putExtra("status_activity", "change_activity")
                                .putExtra("building_id",buildingId)
                                .putExtra("building_name",buildingName)
                                .putExtra(
                                    "context_msg",
                                    Gson().toJson(deviceList[i])
                                )
                        )
                    }
                    //解绑门禁
                    R.id.item_device_unbind -> {
                        // Confirmation dialog; the device name is put on a new line after the
                        // warning, so the user sees which device will be deleted.
                        BaseDialogFragment.Builder(activity)
                            .setContentView(R.layout.dialog_tip)
                            .setText(R.id.tv_dialog_tip,"执行此操作会将设备及该设备上的 数据一并删除，属于不可恢复性删除，请谨慎操作！"+"\n"+deviceList[i].device_name)
                            .setOnClickListener(R.id.btn_dialog_flow_add, object :
                                BaseDialog.OnClickListener<View>{
                                override fun onClick(dialog: BaseDialog?, view: View?) {
                                    // deviceList[i] is read when the confirm button is tapped, not
                                    // when the dialog opened; on success, delDeviceSuccess reloads
                                    // from page 1.
                                    deviceListPersenter.delDevice(
                                        deviceList[i].uid,buildingId.toString()
                                    )
                                    dialog!!.dismiss()
                                }
                            })
                            .setOnClickListener(R.id.btn_dialog_flow_cancel,object : BaseDialog.OnClickListener<View>{
                                override fun onClick(dialog: BaseDialog?, view: View?) {
                                    dialog!!.dismiss()
                                }

                            })
                            .show()
                    }
                }
            }

        })
        addDeviceAdapter.setOnItemChildLongClickListener(object :
            OnItemChildLongClickListener {
            override fun onItemChildLongClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                i: Int
            ): Boolean {
                when (view.id) {
                    //重启
                    R.id.content -> {
                        // A long press on the item asks the user to confirm a reboot before
                        // anything is sent.
                        BaseDialogFragment.Builder(activity)
                            .setContentView(R.layout.dialog_tip)
                            .setText(R.id.tv_dialog_tip,"确定重启该设备？")
                            .setOnClickListener(R.id.btn_dialog_flow_add, object :
                                BaseDialog.OnClickListener<View>{
                                override fun onClick(dialog: BaseDialog?, view: View?) {
                                    // The body is a RebootDeviceBean holding "now", the current
                                    // local time formatted as yyyy-MM-dd HH:mm:ss, and the device
                                    // uid, encoded by getRequestBody.
                                    deviceListPersenter.updateDevice(
                                        getRequestBody(
                                            RebootDeviceBean(
                                            "now",
                                            DateUtil.formatDateTime(
                                                Date(),
                                                "yyyy-MM-dd HH:mm:ss"
                                            ),
                                            deviceList[i].uid,
                                        ))
                                    )
                                    dialog!!.dismiss()
                                }
                            })
                            .setOnClickListener(R.id.btn_dialog_flow_cancel,object : BaseDialog.OnClickListener<View>{
                                override fun onClick(dialog: BaseDialog?, view: View?) {
                                    dialog!!.dismiss()
                                }

                            })
                            .show()
                    }
                }
                // Returns true for every view, so the adapter treats each long press as handled.
                return true
            }

        })
        // Without arguments, buildingId stays empty and nothing loads until a refresh or an update
        // event.
        var ared=arguments
        if (ared!=null){
            buildingId=ared.getString("building_id")
            buildingName=ared.getString("building_name")
            requestMessage()
        }
        Log.e("tag","buildingId:"+buildingId+"  buildingName:"+buildingName)
        Log.e("tag","buildingId:"+buildingId+"  buildingName:"+buildingName)
    }

    /**
     *  描述：获取消息
     */

    private fun requestMessage() {
        // Requests the page named by pageId for the current building, with a fixed page size of
        // 10.
        deviceListPersenter.getDeviceMsg(
            buildingId.toString(),
            mutableMapOf(
                "page" to pageId.toString(),
                "pagesize" to "10"
            )
        )
    }
    /**
     * Runs on the main thread; only events with isUpdaterAll set show the refresh spinner and
     * reload from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateMsg(evenDeviceMsgPost:EvenDeviceMsgPost){
        if (evenDeviceMsgPost.isUpdaterAll){
            requireView().findViewById<SwipeRefreshLayout>(R
                .id
                .switch_device_list).isRefreshing=true
            pageId=1
            requestMessage()
        }
    }
    /**
     * Built on first use in initView; activity!! means that first use must happen while the
     * fragment is attached.
     */
    private val addDeviceAdapter: DeviceListAdapter by lazy { DeviceListAdapter(activity!!,deviceList) }

    override fun showLoading() {
    }

    /**
     * Stops the swipe spinner, which both the pull gesture and updateMsg turn on.
     */
    override fun dismissLoading() {
        requireView().findViewById<SwipeRefreshLayout>(R
            .id
            .switch_device_list).isRefreshing=false
    }

    /**
     * Example: after two pages of 10, pageId is 3; a third page of 4 items gives 24 rows and
     * pageId 4, and a following empty page calls loadMoreEnd.
     */
    override fun getDeviceMsgSuccess(result: BaseBean<DeviceListBean>) {
        // On page 1 the old rows are dropped first; other pages append to the existing list.
        if (pageId==1) deviceList.clear()
        deviceList.addAll(result.data.devicelist)
        // change_status is reset on every row in the list, not only on the rows just added.
        for (bean in deviceList)
            bean.change_status=0
        if (result.data.devicelist.isEmpty())
            addDeviceAdapter.loadMoreModule.loadMoreEnd()
        else
            addDeviceAdapter.loadMoreModule.loadMoreComplete()
        // The empty view is set only when the whole list is empty after this load.
        if (deviceList.isEmpty()||deviceList.size==0){
            addDeviceAdapter.setEmptyView(notDataView!!)
        }
        addDeviceAdapter.notifyDataSetChanged()
        // Increased even when the page came back empty.
        pageId+=1
    }

    override fun putUnbindDeviceSuccess(result: BaseBean<EmptyBean>) {
    }

    /**
     * Reloads from page 1, so the deleted device leaves the list.
     */
    override fun delDeviceSuccess(result: BaseBean<EmptyBean>) {
        showToast(this,"设备删除成功")
        pageId=1
        requestMessage()
    }

    /**
     * Only reports that the reboot command was sent; the list is not reloaded.
     */
    override fun updateDeviceSuccess(result: BaseBean<EmptyBean>) {
        showToast(this,"重启下发成功")
    }

    /**
     *  描述：点击事件回调
     */

    override fun onClick(v: View?) {
        // Only the add button is routed here; it opens DeviceAddActivity in add_activity mode for
        // the current building.
        when (v?.id) {
            //添加门禁设备
            R.id.btn_device_add -> {
              startActivity(Intent(activity, DeviceAddActivity::class.java)
                  .putExtra("building_id",buildingId)
                  .putExtra("building_name",buildingName)
                  .putExtra("status_activity","add_activity"))
          }
        }
    }

    /**
     * Ends the presenter link made in initView, once the view is being torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        deviceListPersenter.detachView()
    }
}
