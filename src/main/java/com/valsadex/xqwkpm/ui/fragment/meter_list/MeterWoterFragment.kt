/*
 * Shows a paged list of water meters for one building, with filtering, refresh, replacement and
 * deletion. Building id, name and device type come from the fragment arguments. Filters arrive as
 * bus events and are kept in the public string fields. Every reload goes through requestMessage to
 * the presenter, which answers through the View callbacks. A reload resets pageId to 1;
 * getMeterListSuccess then clears or appends meterList, which the adapter displays, and advances
 * pageId so that load-more fetches the following page.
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

import com.chad.library.adapter.base.listener.OnLoadMoreListener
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
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the presenter's view: the presenter calls getMeterListSuccess, delMeterSuccess,
 * meterReplaceSuccess, showLoading and dismissLoading on it once it is attached in initView.
 */
class MeterWoterFragment(): BaseFragment(), MeterListVeiw.View {

    /**
     * These seven fields become the query of every list request. buildingId, buildingName and
     * DeviceID are overwritten from the arguments in initView; the other four are set only by
     * updateMsg.
     */
    var buildingId: String? = ""
    var buildingName: String? = ""
    /**
     * Holds the device_type argument. When it equals "14", replacing a meter from the long-press
     * menu sends type 14; any other value sends 13.
     */
    var DeviceID: String? = ""
    var unit_name: String? = ""
    var floor: String? = ""
    var online: String? = ""
    var search: String? = ""

    /**
     * Inflated once in initView and handed to the adapter as its empty view whenever a reload
     * leaves meterList with no items.
     */
    private var notDataView: View? = null
    private var empty: ImageView? = null
    private var enptyTip: TextView? = null

    /**
     * The next page to fetch. Every refresh, filter change, delete or replace sets it to 1, and
     * each successful response adds one, so load-more asks for the page after the last one
     * received.
     */
    private var pageId: Int = 1
    private var house_id: String? = ""

    /**
     * Updated from EvenMeterPoint events and used as the screen position where the long-press menu
     * opens; before any event it stays at 0,0.
     */
    private var point: Point = Point()

    /**
     * The adapter is built around this same list instance, so all clearing and appending happens
     * here and is followed by a notify call rather than a new adapter.
     */
    private var meterList = mutableListOf<BuildingMeter>()
    private val mMeterAdapter: MeterListAdapter by lazy {
        MeterListAdapter(meterList)
    }
    private var meterControlPersenter = MeterListPersenter()
    /**
     * Collects the one-second reload timers so that onDestroy can cancel any that have not fired
     * yet.
     */
    private val reloadTimers = CompositeDisposable()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The isRegistered check keeps a second onActivityCreated call on the same instance from
        // registering it with the bus twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun initView() {
        // Attaching has to happen before the requestMessage call at the end of this method,
        // because the response is delivered back to this view.
        meterControlPersenter.attachView(this)

        requireView().findViewById<Button>(R.id.btn_device_add).visibility = View.GONE

        // With no arguments, the three fields keep their initial empty strings. A missing key sets
        // the field to null, which later goes into the query as the text "null".
        arguments?.let {
            buildingId = it.getString("building_id")
            buildingName = it.getString("building_name")
            DeviceID = it.getString("device_type")
        }

        requireView().findViewById<RecyclerView>(R.id.rcy_device_list).run {
            layoutManager = LinearLayoutManager(activity)
            adapter = mMeterAdapter
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.switch_device_list).run {
            // Pulling down reloads from the first page; the spinner is turned off again in
            // dismissLoading.
            setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.switch_device_list).isRefreshing =
                        true
                    pageId = 1
                    requestMessage()
                }
            })
        }

        val viewGroup = requireView().findViewById<RecyclerView>(R.id.rcy_device_list).parent as ViewGroup

        // Passing the parent with attach set to false gives the view the RecyclerView parent's
        // layout params without adding it. The icon is hidden, so only the text shows.
        notDataView = layoutInflater.inflate(R.layout.empty_view, viewGroup, false).apply {
            empty = findViewById<View>(R.id.empty_view_ic) as ImageView
            empty!!.visibility = View.GONE
            enptyTip = findViewById<View>(R.id.empty_view_tv) as TextView
            enptyTip!!.text = "暂无水表数据"
        }
        mMeterAdapter.notifyDataSetChanged()
        // Load-more reuses requestMessage without resetting pageId, so it fetches the page after
        // the last successful response.
        mMeterAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                requestMessage()
            }
        }
        )

        // Tapping a row opens the meter's detail screen with request code 0; onActivityResult
        // reloads the list if that screen returns RESULT_OK.
        mMeterAdapter.setOnItemClickListener { adapter, view, i ->
            startActivityForResult(
                Intent(activity, MeterDetailActivity::class.java)
                    .putExtra("building_name", buildingName)
                    .putExtra("meter_id", meterList[i].meter_id)
                    .putExtra("device_type", meterList[i].device_type.toString()),
                0
            )
        }

        // Long-pressing a row opens a three-item menu for that row: edit, replace or delete. The
        // handlers below capture the row index i and read meterList[i] only when a button is
        // pressed.
        mMeterAdapter.setOnItemLongClickListener { adapter, view, i ->
            FloatMenu(activity as Activity).run {
                items("信息修改", "换表", "删除")
                // The type sent with a replacement from this menu depends on DeviceID at the
                // moment of the long press.
                var typeId = 13
                typeId = if (DeviceID == "14") {
                    14
                } else {
                    13
                }
                // po is the index of the chosen menu item, in the order passed to items above.
                setOnItemClickListener { v, po ->
                        if (po == 0) {
                            // The edit screen gets the whole row serialized as JSON and is started
                            // with request code 0, so returning RESULT_OK triggers a reload.
                            startActivityForResult(
                                Intent(activity, MeterAddActivity::class.java)
                                    .putExtra("status_activity", "detail_activity")
                                    .putExtra(
                                        "context_msg", Gson().toJson(meterList[i])
                                    )
                                    .putExtra("building_id", buildingId)
                                    .putExtra("building_name", buildingName), 0
                            )
                        } else if (po == 1) {
                                // The replace dialog asks for the new meter number and sends it,
                                // with the row's meter_id and typeId, as a request body.
                                BaseDialogFragment.Builder(activity)
                                    .setContentView(R.layout.dialog_add_flow)
                                    .setText(R.id.tv_dialog_add_flow_tip, "换表的表号编号")
                                    .setText(R.id.btn_dialog_flow_add, "确定")
                                    .setHint(R.id.edit_add_flow_text, "请输入表号编码")
                                    .setAnimStyle(R.style.ScaleAnimStyle)
                                    .setOnClickListener(R.id.btn_dialog_flow_add,
                                        object : BaseDialog.OnClickListener<View> {
                                            override fun onClick(dialog: BaseDialog, view: View?) {
                                                val url =
                                                    dialog.findViewById<EditText>(R.id.edit_add_flow_text)
                                                // With an empty field, a toast is shown and the
                                                // dialog stays open; nothing is sent.
                                                if (url?.text.isNullOrEmpty()) {
                                                    showToast(this@MeterWoterFragment, getString(R.string.tip_un_add))
                                                } else {
                                                    meterControlPersenter.meterReplace(
                                                        getRequestBody(
                                                            PutChangeMeter(
                                                                meterList[i].meter_id,
                                                                url?.text.toString(),
                                                                typeId
                                                            )
                                                        )
                                                    )
                                                    // The dialog closes as soon as the request is sent;
                                                    // the list reloads one second after
                                                    // meterReplaceSuccess.
                                                    dialog.dismiss()
                                                }
                                            }
                                        })
                                    .setOnClickListener(R.id.btn_dialog_flow_cancel,
                                        object : BaseDialog.OnClickListener<View> {
                                            override fun onClick(dialog: BaseDialog, view: View?) {
                                                dialog.dismiss()
                                            }
                                        })
                                    .show()
                        } else if (po == 2) {
                            // Asks for confirmation before deleting and shows the row's meter_name
                            // under the warning text.
                            BaseDialogFragment.Builder(activity)
                                .setContentView(R.layout.dialog_tip)
                                .setText(
                                    R.id.tv_dialog_tip,
                                    "执行此操作会将设备及该设备上的 数据一并删除，属于不可恢复性删除，请谨慎操作！\n${
                                        meterList[i].meter_name
                                    }"
                                )
                                .setOnClickListener(
                                    R.id.btn_dialog_flow_add,
                                    object : BaseDialog.OnClickListener<View> {
                                        override fun onClick(dialog: BaseDialog, view: View?) {
                                            // Only the meter_id is sent; delMeterSuccess reloads
                                            // the list from page 1 after one second.
                                            meterControlPersenter.delMeter(meterList[i].meter_id)
                                            dialog.dismiss()
                                        }
                                    })
                                .setOnClickListener(
                                    R.id.btn_dialog_flow_cancel,
                                    object : BaseDialog.OnClickListener<View> {
                                        override fun onClick(dialog: BaseDialog, view: View?) {
                                            dialog.dismiss()
                                        }
                                    })
                                .show()
                        }
                    }
                // Opens at the last position received from an EvenMeterPoint event.
                show(point)
            }
            // Returning true marks the long press as handled.
            return@setOnItemLongClickListener true
        }

        // Registering these child ids lets the adapter send their clicks to
        // setOnItemChildClickListener instead of the whole-row listener.
        mMeterAdapter.addChildClickViewIds(
            R.id.item_device_change,
            R.id.item_device_unbind,
            R.id.content
        )
        mMeterAdapter.setOnItemChildClickListener { adapter, view, i ->
            when (view.id) {
                // A row whose online_status is -1 does not open the detail screen from its content
                // area.
                R.id.content ->
                    if (meterList[i].online_status != -1) {
                        startActivityForResult(
                            Intent(activity, MeterDetailActivity::class.java)
                                .putExtra("building_name", buildingName)
                                .putExtra("meter_id", meterList[i].meter_id)
                                .putExtra("device_type", meterList[i].device_type.toString())
                            ,0
                        )
                    }
                // Same replace dialog as the long-press menu, except the request always carries
                // type 2, whatever DeviceID is.
                R.id.item_device_change -> {
                    BaseDialogFragment.Builder(activity)
                        .setContentView(R.layout.dialog_add_flow)
                        .setText(R.id.tv_dialog_add_flow_tip, "换表的表号编号")
                        .setText(R.id.btn_dialog_flow_add, "确定")
                        .setHint(R.id.edit_add_flow_text, "请输入表号编码")
                        .setAnimStyle(R.style.ScaleAnimStyle)
                        .setOnClickListener(R.id.btn_dialog_flow_add,
                            object : BaseDialog.OnClickListener<View> {
                                override fun onClick(dialog: BaseDialog, view: View?) {
                                    // The dialog's EditText is looked up when the confirm button
                                    // is pressed, so the text read is whatever is in the field at
                                    // that moment.
                                    val url = dialog.findViewById<EditText>(R.id.edit_add_flow_text)
                                    if (url?.text.isNullOrEmpty()) {
                                        showToast(
                                            this@MeterWoterFragment, getString(R.string.tip_un_add)
                                        )
                                    } else {
                                        meterControlPersenter.meterReplace(
                                            getRequestBody(
                                                PutChangeMeter(
                                                    meterList[i].meter_id,
                                                    url?.text.toString(),
                                                    2
                                                )
                                            )
                                        )
                                        dialog.dismiss()
                                    }
                                }
                            }
                        )
                        .setOnClickListener(R.id.btn_dialog_flow_cancel,
                            object : BaseDialog.OnClickListener<View> {
                                override fun onClick(dialog: BaseDialog, view: View?) {
                                    dialog.dismiss()
                                }
                            }
                        )
                        .show()
                }
                // This one button does two things. For online_status -1 it opens the add screen
                // for the row's house, labelled with the building and house names. For any other
                // status it asks to confirm deletion.
                R.id.item_device_unbind -> {
                    if (meterList[i].online_status == -1) {
                        // Started with startActivity, so no result comes back and the list is not
                        // reloaded when the add screen closes.
                        startActivity(
                            Intent(activity, MeterAddActivity::class.java)
                                .putExtra("status_activity", "meter_woter_fragement")
                                .putExtra("building_id", buildingId)
                                .putExtra("apartment_id", meterList[i].house_id)
                                .putExtra("building_name", buildingName + " " +
                                        meterList[i].house_name)
                        )
                    }else {
                        BaseDialogFragment.Builder(activity)
                            .setContentView(R.layout.dialog_tip)
                            .setText(
                                R.id.tv_dialog_tip,
                                "执行此操作会将设备及该设备上的 数据一并删除，属于不可恢复性删除，请谨慎操作！"
                            )
                            .setOnClickListener(
                                R.id.btn_dialog_flow_add,
                                object : BaseDialog.OnClickListener<View> {
                                    override fun onClick(dialog: BaseDialog, view: View?) {
                                        meterControlPersenter.delMeter(meterList[i].meter_id)
                                        dialog.dismiss()
                                    }
                                })
                            .setOnClickListener(
                                R.id.btn_dialog_flow_cancel,
                                object : BaseDialog.OnClickListener<View> {
                                    override fun onClick(dialog: BaseDialog, view: View?) {
                                        dialog.dismiss()
                                    }
                                })
                            .show()
                    }
                }
            }
        }
        // First load, using the arguments read above with the filter fields still empty.
        requestMessage()
    }

    /**
     * Runs on the main thread for filter events. isUpdaterAll clears all four filters. Otherwise
     * unit, floor and search are taken from the event, null becoming an empty string. Both paths
     * reload from page 1 with the spinner shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateMsg(postBean: EvenDeviceMsgPost) {
        if (postBean.isUpdaterAll) {
            view?.findViewById<SwipeRefreshLayout>(R.id.switch_device_list)?.run {
                isRefreshing = true
            }
            unit_name = ""
            floor = ""
            online = ""
            search = ""
            pageId = 1
            requestMessage()
        } else {
            unit_name = postBean.unitName ?: ""
            floor = postBean.floorID ?: ""
            search = postBean.search ?: ""

            // Maps the event status to the online parameter: 0 or null gives "", 1 gives "1", 2
            // gives "0". Any other value leaves online as it was before the event.
            if (postBean.status == 0 || postBean.status == null) {
                online = ""
            }
            if (postBean.status == 1) {
                online = "1"
            }
            if (postBean.status == 2) {
                online = "0"
            }
            view?.findViewById<SwipeRefreshLayout>(R.id.switch_device_list)?.run {
                isRefreshing = true
            }
            pageId = 1
            requestMessage()
        }
    }

    /**
     * Keeps only the coordinates; the menu reads them at its next long press.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getQrMsg(post: EvenMeterPoint) {
        point.x = post.getX()
        point.y = post.getY()
    }

    /**
     * Builds the query from the current field values; toString turns a null field into "null". The
     * page size is fixed at 10, so load-more reaches the end only after a page comes back empty.
     */
    private fun requestMessage() {
        meterControlPersenter.getMeterList(
            buildingId.toString(),
            mapOf(
                "device_type" to DeviceID.toString(),
                "unit_name" to unit_name.toString(),
                "floor" to floor.toString(),
                "online" to online.toString(),
                "other" to search.toString(),
                "page" to pageId.toString(),
                "pagesize" to "10"
            )
        )
    }

    /**
     * Refreshes the whole adapter, then sets the prepared empty view if the list has no items. It
     * depends on initView having already inflated notDataView.
     */
    private fun notifyAdapter() {
        mMeterAdapter.notifyDataSetChanged()
        if (meterList.isEmpty() || meterList.size == 0) {
            mMeterAdapter.setEmptyView(
                notDataView!!
            )
        }
    }

    /**
     * Example: a refresh sets pageId to 1, so the list is cleared, the 10 returned meters are
     * added, and pageId becomes 2. The next load-more asks for page 2 and appends to the list.
     */
    override fun getMeterListSuccess(result: BaseBean<MeterWoterListBean>) {
        if (pageId == 1) {
            meterList.clear()
        }
        val list = result.data.meter_list
        meterList.addAll(
            list
        )
        // An empty page stops further load-more calls; a non-empty one leaves load-more enabled.
        // pageId still goes up after an empty page.
        if (list.isEmpty()) {
            mMeterAdapter.loadMoreModule.loadMoreEnd()
        } else {
            mMeterAdapter.loadMoreModule.loadMoreComplete()
        }
        notifyAdapter()
        pageId++
    }

    /**
     * Only request code 0 with RESULT_OK reloads. This covers the detail and edit screens started
     * above, not the add screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Shows the spinner and reloads from page 1 so that any edits made on the other screen
        // appear.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.switch_device_list).run {
                isRefreshing = true
            }
            pageId = 1
            requestMessage()
        }
    }

    /**
     * Waits one second, then reloads from page 1 on the main thread. The timer is stored in
     * reloadTimers so it cannot fire after onDestroy.
     */
    override fun delMeterSuccess(result: BaseBean<EmptyBean>) {
        showToast(this, "删除成功")
        reloadTimers.add(Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Long> {
            override fun accept(t: Long) {
                pageId = 1
                requestMessage()
            }
        }))
    }

    /**
     * Same one-second delayed reload as after a delete.
     */
    override fun meterReplaceSuccess(result: BaseBean<EmptyBean>) {
        showToast(this, "替换成功")
        reloadTimers.add(Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Long> {
            override fun accept(t: Long) {
                pageId = 1
                requestMessage()
            }
        }))
    }

    /**
     * The presenter calls this when a request ends; view may already be null, hence the safe
     * calls.
     */
    override fun dismissLoading() {
        view?.findViewById<SwipeRefreshLayout>(R.id.switch_device_list)?.run {
            isRefreshing = false
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_device
    }

    /**
     * This screen does not use room lists, so the callback does nothing.
     */
    override fun getMeterRoomListSuccess(result: BaseBean<MeterRoomListBean>) {

    }

    /**
     * Loading is shown only through the swipe spinner, which the refresh paths set directly.
     */
    override fun showLoading() {

    }

    /**
     * Unregisters from the bus, cancels any pending reload timers and detaches the presenter, so
     * no event, timer or response reaches this fragment after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        reloadTimers.dispose()
        meterControlPersenter.detachView()
    }
}
