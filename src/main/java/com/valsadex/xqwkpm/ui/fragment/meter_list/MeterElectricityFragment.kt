/*
 * Shows a building's meters as a paged list with pull-to-refresh and filters, and lets the user
 * edit, replace or delete a meter. requestMessage builds a query from the filter fields and pageId
 * and passes it to the presenter. getMeterListSuccess then appends the returned rows to meterList
 * and advances pageId. EventBus events either set the filters or store the screen point where the
 * long-press menu opens. Any full reload must set pageId to 1 before calling requestMessage,
 * because rows are cleared only when a page-1 result arrives.
 */
package com.valsadex.xqwkpm.ui.fragment.meter_list

import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.Gson
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseFragment
import com.valsadex.owner.common.body.EvenDeviceMsgPost
import com.valsadex.owner.common.body.EvenMeterPoint
import com.valsadex.owner.mvp.presenter.MeterListPersenter
import com.valsadex.owner.mvp.view.MeterListVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.BuildingMeter
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.MeterRoomListBean
import com.valsadex.owner.network.response.MeterWoterListBean
import com.valsadex.owner.network.response.PutChangeMeter
import com.valsadex.owner.ui.activity.device.MeterAddActivity
import com.valsadex.owner.ui.activity.device.MeterDetailActivity
import com.valsadex.owner.ui.adapter.MeterListAdapter
import com.valsadex.owner.ui.dialog.BaseDialog
import com.valsadex.owner.ui.dialog.BaseDialogFragment
import com.valsadex.owner.ui.view.FloatMenu
import com.valsadex.owner.utils.getRequestBody
import com.valsadex.owner.utils.showToast

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MeterElectricityFragment : BaseFragment(), MeterListVeiw.View {

    //所在小区id
    var buildingId: String? = ""
    //所在小区名称
    var buildingName: String? = ""
    //楼栋
    var unit_name: String? = ""
    //楼层
    var floor: String? = ""
    //是否在线
    var online: String? = ""
    //搜索关键字
    var search: String? = ""
    //页码
    private var pageId = 1
    //户号
    private var house_id = ""

    /**
     * Screen position where the long-press menu opens. getQrMsg writes it from EvenMeterPoint
     * events, so the menu appears at the last reported point, or at (0,0) if no event has arrived
     * yet.
     */
    internal var point = Point()
    //设备列表
    internal var meterList: MutableList<BuildingMeter> = ArrayList()

    /**
     * Created lazily around meterList. The code below only changes meterList in place and then
     * notifies the adapter; it never assigns a new list to it.
     */
    private val mMeterAdapter: MeterListAdapter by lazy { MeterListAdapter(meterList) }

    private lateinit var enptyTip: TextView

    /**
     * Inflated in initView and handed to the adapter when a load leaves meterList empty. The later
     * !! uses depend on initView having run first.
     */
    private var notDataView: View? = null

    private lateinit var empty: ImageView

    /**
     * Attached in initView and detached in onDestroy. Its results come back through the
     * MeterListVeiw.View overrides further down.
     */
    internal var meterControlPersenter = MeterListPersenter()

    /**
     * Holds the one-second reload timers started after a delete or a replace, so onDestroy can
     * clear any that are still pending.
     */
    private val reloadTimers = CompositeDisposable()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The check stops a repeat call from registering this subscriber twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_device
    }

    override fun initView() {

        // Attached before the requestMessage call at the end of initView, so the list callbacks
        // have a view to report to.
        meterControlPersenter.attachView(this)

         val add=requireView().findViewById<Button>(R.id.btn_device_add)
        add.visibility=View.GONE

        // With no arguments, buildingId and buildingName keep their "" defaults. A missing key
        // makes getString return null.
        arguments?.let {
         buildingId= it.getString("building_id")
         buildingName=it.getString("building_name")
        }

        val rcyDeviceList=requireView().findViewById<RecyclerView>(R.id.rcy_device_list)

        rcyDeviceList.layoutManager = LinearLayoutManager(activity)
        rcyDeviceList.adapter = mMeterAdapter

        // Pull-to-refresh goes back to page 1, so getMeterListSuccess clears the old rows before
        // adding the new ones.
        requireView().findViewById<SwipeRefreshLayout>(R.id.switch_device_list).setOnRefreshListener{

            requireView().findViewById<SwipeRefreshLayout>(R.id.switch_device_list).isRefreshing=true
            pageId=1
            requestMessage()

        }

        // Inflated with the list's parent for layout params but not attached to it. The adapter
        // shows this view only through setEmptyView.
        notDataView = layoutInflater.inflate(R.layout.empty_view, requireView().findViewById<RecyclerView>(R.id.rcy_device_list).parent as ViewGroup, false)

        empty = notDataView!!.findViewById(R.id.empty_view_ic)
        // Only the text line of the empty view is shown.
        empty.visibility=View.GONE
        enptyTip = notDataView!!.findViewById(R.id.empty_view_tv)
        enptyTip.text="暂无电表表数据"
        mMeterAdapter.notifyDataSetChanged()
        // Asks for the page that pageId already points to. After page 1 arrives, pageId is 2, so
        // the next load-more request fetches page 2.
        mMeterAdapter.loadMoreModule.setOnLoadMoreListener {
            requestMessage()
        }


        // Uses request code 0, so a RESULT_OK return reloads the list in onActivityResult.
        mMeterAdapter.setOnItemClickListener { adapter, view, position ->


            startActivityForResult( Intent(activity, MeterDetailActivity::class.java)
                    .putExtra("building_name",buildingName)
                    .putExtra("meter_id",meterList[position].meter_id)
                    .putExtra("device_type",meterList[position].device_type.toString()),0)

        }

        // The floating menu opens at point. Its three entries map to the when branches 0, 1 and 2.
        // Returning true consumes the long press.
        mMeterAdapter.setOnItemLongClickListener { adapter, view, i ->



            val menu = FloatMenu(activity)
            menu.items("信息修改", "换表","删除")
            menu.setOnItemClickListener(object : FloatMenu.OnItemClickListener {
                override fun onClick(v: View?, position: Int) {
                    when(position){

                        0->{

                            // Sends the whole row as JSON together with the mode
                            // "detail_activity". Request code 0 makes a successful return reload
                            // the list.
                            startActivityForResult(Intent(activity,MeterAddActivity::class.java)
                                    .putExtra("status_activity","detail_activity")
                                    .putExtra("context_msg",Gson().toJson(meterList[i]))
                                    .putExtra("building_id",buildingId)
                                    .putExtra("building_name",buildingName),0)

                        }

                        1->{



                            // Asks for the code of the replacement meter. The confirm button
                            // checks the input before anything is sent.
                            BaseDialogFragment.Builder(activity)
                                    .setContentView(R.layout.dialog_add_flow)
                                    .setText(R.id.tv_dialog_add_flow_tip, "换表的表号编号")
                                    .setText(R.id.btn_dialog_flow_add, "确定")
                                    .setHint(R.id.edit_add_flow_text, "请输入表号编码")
                                    .setAnimStyle(R.style.ScaleAnimStyle)
                                    .setOnClickListener(R.id.btn_dialog_flow_add, object : BaseDialog.OnClickListener<View> {
                                        override fun onClick(dialog: BaseDialog, view: View) {

                                            val addText = dialog.findViewById<EditText>(R.id.edit_add_flow_text)
                                            // Empty input only shows a toast and leaves the dialog
                                            // open.
                                            if (addText?.text.isNullOrEmpty()){

                                                showToast(this@MeterElectricityFragment,getString(R.string.tip_un_add))
                                            }else {
                                                // Sends the old meter_id, the new code and 15, the
                                                // same value that requestMessage uses as
                                                // device_type. The reply arrives in
                                                // meterReplaceSuccess.
                                                meterControlPersenter.meterReplace(getRequestBody(PutChangeMeter(meterList[i].meter_id,addText?.text.toString(),15)))
                                                dialog.dismiss()
                                            }
                                        }
                                    })
                                    .setOnClickListener(R.id.btn_dialog_flow_cancel, object : BaseDialog.OnClickListener<View> {
                                        override fun onClick(dialog: BaseDialog, view: View) {
                                            dialog.dismiss()
                                        }
                                    })
                                    .show()

                        }

                        2->{

                            // The warning text ends with the meter's name. Confirming sends its
                            // meter_id to delMeter, and the reply arrives in delMeterSuccess.
                            BaseDialogFragment.Builder(activity)
                                    .setContentView(R.layout.dialog_tip)
                                    .setText(R.id.tv_dialog_tip,"执行此操作会将设备及该设备上的 数据一并删除，属于不可恢复性删除，请谨慎操作！\n"+meterList.get(i).meter_name)
                                    .setOnClickListener(R.id.btn_dialog_flow_add, object : BaseDialog.OnClickListener<View> {
                                        override fun onClick(dialog: BaseDialog, view: View) {

                                            meterControlPersenter.delMeter(meterList.get(i).meter_id)
                                            dialog.dismiss()
                                        }
                                    })
                                    .setOnClickListener(R.id.btn_dialog_flow_cancel, object : BaseDialog.OnClickListener<View> {
                                        override fun onClick(dialog: BaseDialog, view: View) {
                                            dialog.dismiss()
                                        }
                                    })
                                    .show()




                        }
                    }

                }

            })
            menu.show(point)
            true

        }

        // Child clicks are reported only for these three ids. Among them, only item_device_unbind
        // starts an action.
        mMeterAdapter.addChildClickViewIds(R.id.item_device_change, R.id.item_device_unbind, R.id.content)
        mMeterAdapter.setOnItemChildClickListener { adapter, view, i ->


            when(view.id){

                R.id.content->{

                    val status=meterList.get(i).online_status
                }

                R.id.item_device_unbind->{

                    // Only rows whose online_status is -1 open the add screen, and any other
                    // status does nothing. The house id is passed as apartment_id, and the title
                    // joins the building and house names with a space. It is started without a
                    // request code, so returning from it does not reload this list.
                    if (meterList.get(i).online_status==-1){


                        startActivity(Intent(activity, MeterAddActivity::class.java)
                                .putExtra("status_activity","meter_electricity_fragement")
                                .putExtra("building_id",buildingId)
                                .putExtra("apartment_id",meterList.get(i).house_id)
                                .putExtra("building_name",buildingName+" "+meterList.get(i).house_name))

                    }

                }
            }

        }


            // The first load runs last, after the adapter and all listeners are in place.
            requestMessage()

    }


    /**
     * Filter events are handled on the main thread because they touch the refresh view and the
     * list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateMsg(evenDeviceMsgPost: EvenDeviceMsgPost) {

        // An update-all event clears every filter and reloads from page 1.
        if (evenDeviceMsgPost.isUpdaterAll()) {
            view?.findViewById<SwipeRefreshLayout>(R.id.switch_device_list)?.isRefreshing=true
            unit_name = ""
            floor = ""
            online = ""
            search = ""
            pageId = 1
            requestMessage()
        } else {

            // Null fields become "". Otherwise toString in requestMessage would send the text
            // "null".
            unit_name = evenDeviceMsgPost.getUnitName() ?: ""
            floor = evenDeviceMsgPost.getFloorID() ?: ""
            search = evenDeviceMsgPost.getSearch() ?: ""
            //1：在线0：离线
            if (evenDeviceMsgPost.getStatus() != null && evenDeviceMsgPost.getStatus() == 0 || evenDeviceMsgPost.getStatus() == null) {
                // A status of null or 0 clears the online filter. A status of 1 sends online "1"
                // and a status of 2 sends online "0", so a status of 2 asks for online=0. Any
                // other status keeps the previous online value.
                online = ""
            }

            if (evenDeviceMsgPost.getStatus() != null && evenDeviceMsgPost.getStatus() == 1) {
                online = "1"
            }

            if (evenDeviceMsgPost.getStatus() != null && evenDeviceMsgPost.getStatus() == 2) {
                online = "0"
            }

            // Shows the spinner and restarts at page 1 so the filtered result replaces the old
            // rows.
            view?.findViewById<SwipeRefreshLayout>(R.id.switch_device_list)?.isRefreshing=true
            pageId=1
            requestMessage()
        }
    }


    /**
     * Stores the touch coordinates used to place the long-press menu.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getQrMsg(evenMeterQR: EvenMeterPoint) {
        this.point.x = evenMeterQR.x
        this.point.y = evenMeterQR.y
    }



    //请求刷新电表列表信息
    private fun requestMessage() {

        // Sends device_type 15, the current filters, the page number and a page size of 10.
        // buildingId.toString() turns a null id from the arguments into "null".
        meterControlPersenter.getMeterList(buildingId.toString(), mapOf("device_type" to "15",
                "unit_name" to unit_name.toString(),"floor" to floor.toString(),
                "online" to online.toString(),"other" to search.toString(),"page" to pageId.toString(),"pagesize" to "10"))

    }

    /**
     * 适配器数据改变
     */
    private fun notifyAdapter() {

        // The whole list is refreshed. The empty view is attached only when no rows remain.
        mMeterAdapter.notifyDataSetChanged()
        //判断是否需要展示空页面
        if (meterList.isEmpty() || meterList.size == 0) {
            mMeterAdapter.setEmptyView(notDataView!!)
        }
    }

    override fun showLoading() {


    }

    /**
     * Safe calls skip the spinner update once the fragment's view is gone.
     */
    override fun dismissLoading() {
        view?.findViewById<SwipeRefreshLayout>(R.id.switch_device_list)?.isRefreshing=false
    }

    /**
     * Paging example: with pageId 1 the list is cleared, 10 rows are added, load-more is marked
     * complete and pageId becomes 2. If page 2 comes back empty, load-more is ended and pageId
     * still rises to 3.
     */
    override fun getMeterListSuccess(result: BaseBean<MeterWoterListBean>) {

        if (pageId == 1) {
            meterList.clear()
        }

        meterList.addAll(result.data.meter_list)

        if (result.data.meter_list.isEmpty()) {
            // An empty page marks the end of loading, so scrolling to the bottom sends no further
            // requests.
            mMeterAdapter.loadMoreModule.loadMoreEnd(false)
        } else {
            mMeterAdapter.loadMoreModule.loadMoreComplete()
        }
        notifyAdapter()
        pageId++
    }

    override fun getMeterRoomListSuccess(result: BaseBean<MeterRoomListBean>) {


    }

    /**
     * Waits one second before reloading page 1 on the main thread. The timer is kept in
     * reloadTimers so it can be cancelled.
     */
    override fun delMeterSuccess(result: BaseBean<EmptyBean>) {

        showToast(this, "删除成功")
        reloadTimers.add(Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    pageId = 1
                    requestMessage()

                }))
    }

    /**
     * Follows the same one-second reload path as a delete.
     */
    override fun meterReplaceSuccess(result: BaseBean<EmptyBean>) {
        showToast(this, "替换成功")
        reloadTimers.add(Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    pageId = 1
                    requestMessage()
                }))
    }

    /**
     * Both the detail screen and the edit screen are started with request code 0, so a RESULT_OK
     * from either reloads page 1.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode==Activity.RESULT_OK && requestCode==0) {

            requireView().findViewById<SwipeRefreshLayout>(R.id.switch_device_list).isRefreshing=true
            pageId=1
            requestMessage()
        }

    }

    /**
     * Unregisters from EventBus, cancels pending reload timers and detaches the presenter, so
     * later events, timers or replies do not reach this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        reloadTimers.clear()
        meterControlPersenter.detachView()
    }

}
