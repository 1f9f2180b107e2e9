/*
 * Shows a paged, pull-to-refresh list of area records for one building and lets the user rename,
 * re-ID or delete a record through a long-press menu. Filter events from EventBus and each server
 * success reset the page to 1 and reload through the presenter, which calls back into the success
 * methods below. Those callbacks rebuild meterList, which the adapter shares by reference. Re-ID
 * can fill its text field from a QR scan, which needs camera and storage permissions first.
 */
package com.valsadex.xqwkpm.ui.fragment.meter_list

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseFragment
import com.valsadex.owner.common.body.EvenDeviceMsgPost
import com.valsadex.owner.common.body.EvenMeterPoint
import com.valsadex.owner.mvp.presenter.MeterIDAllListPersenter
import com.valsadex.owner.mvp.view.MeterIDAllListVeiw
import com.valsadex.owner.network.response.AreaInfo
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.MeterIDAllListBean
import com.valsadex.owner.ui.activity.device.AreaIDListActivity
import com.valsadex.owner.ui.adapter.MeterIDAllListAdapter
import com.valsadex.owner.ui.dialog.BaseDialog
import com.valsadex.owner.ui.dialog.BaseDialogFragment
import com.valsadex.owner.ui.view.FloatMenu
import com.valsadex.owner.utils.showToast
import com.yzq.zxinglibrary.android.CaptureActivity
import com.yzq.zxinglibrary.bean.ZxingConfig
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * Acts as the presenter's view and as the EasyPermissions callback target, so it receives both
 * list results and permission outcomes.
 */
class MeterIDFragment : BaseFragment(), MeterIDAllListVeiw.View, EasyPermissions.PermissionCallbacks {

    /**
     * Holds the re-ID dialog so that changeMeterIDSuccess can dismiss it and onActivityResult can
     * write a scanned code into its field.
     */
    private var dialogMeterConfig: BaseDialog? = null

    /**
     * Holds the rename dialog, which stays open after submit until putMeterIDSuccess dismisses it.
     */
    private var dialogChangeMeterConfig:BaseDialog? = null

    val TAG = javaClass.simpleName //TAG

    /**
     * Filled from the "building_id" argument in initView; requestMessage sends it as the path
     * value.
     */
    var buildingId: String? = ""

    var buildingName: String? = ""

    var unit_name: String? = ""

    var floor: String? = ""

    var online: String? = ""

    var search: String? = ""

    /**
     * The next page to request: it is set to 1 on every refresh and raised by one after each
     * successful load, so load-more asks for the following page.
     */
    private var pageId = 1

    private var notDataView: View? = null

    private lateinit var empty: ImageView

    private lateinit var enptyTip: TextView

    private var house_id: String = ""

    var floatMenu: FloatMenu? = null

    /**
     * Screen position where the long-press menu opens; only getQrMsg updates it, so it stays at
     * (0,0) until an EvenMeterPoint event arrives.
     */
    private var point: Point = Point()

    /**
     * The uid of the long-pressed row, kept so the rename, re-ID and delete callbacks act on that
     * row after the menu closes.
     */
    var clickUid = ""

    /**
     * Index 0 to 2 are passed separately to hasPermission and as a whole to the permission
     * request, so both checks cover the same three permissions.
     */
    private val mPermissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    private lateinit var config: ZxingConfig

    /**
     * The same list object is handed to the adapter, so it must be changed in place (clear/addAll)
     * rather than reassigned for the adapter to see updates.
     */
    private var meterList = mutableListOf<AreaInfo>()
    private val mMeterAdapter: MeterIDAllListAdapter by lazy {
        MeterIDAllListAdapter(
            meterList
        )
    }

    /**
     * attachView happens in initView and detachView in onDestroy; result callbacks arrive only
     * between the two.
     */
    private var meterControlPersenter: MeterIDAllListPersenter = MeterIDAllListPersenter()

    /**
     * Unregistering here pairs with the registration in onActivityCreated, so events stop reaching
     * a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        meterControlPersenter.detachView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_device
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The check is there because EventBus throws if the same subscriber registers twice, which
        // could happen when the activity is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun initView() {
        // The presenter is attached before the first requestMessage at the end of this method, so
        // the first result has a view to call.
        meterControlPersenter.attachView(this)
        requireView().findViewById<Button>(R.id.btn_device_add).visibility = View.GONE
        // With no arguments, buildingId keeps its initial empty string.
        arguments?.let {
            buildingId = it.getString("building_id")
            buildingName = it.getString("building_name")
        }


        requireView().findViewById<RecyclerView>(R.id.rcy_device_list).let {
            it.layoutManager = LinearLayoutManager(activity)
            it.adapter = mMeterAdapter
        }


        // A pull resets to page 1, so the next success clears the list instead of appending.
        requireView().findViewById<SwipeRefreshLayout>(R.id.switch_device_list)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    requireView()
                        .findViewById<SwipeRefreshLayout>(R.id.switch_device_list).isRefreshing =
                        true
                    pageId = 1
                    requestMessage()

                }

            })

        // Inflated with the list's parent for layout params but not attached; notifyAdapter
        // installs it only when the list is empty.
        notDataView = layoutInflater.inflate(
            R.layout.empty_view,
            requireView()
                .findViewById<RecyclerView>(R.id.rcy_device_list).parent as ViewGroup, false
        )
        empty = notDataView!!.findViewById<ImageView>(R.id.empty_view_ic)
        empty.visibility = View.GONE
        enptyTip = notDataView!!.findViewById<TextView>(R.id.empty_view_tv)
        enptyTip.setText("暂无区域管理器数据")
        mMeterAdapter.notifyDataSetChanged()
        mMeterAdapter.apply {
            // Load-more reuses requestMessage with the current pageId. After the first page loads,
            // pageId is 2, so this asks for page 2.
            loadMoreModule.setOnLoadMoreListener {
                requestMessage()
            }

            // Returning true at the end consumes the long press so it does not also fire the item
            // click.
            setOnItemLongClickListener { adapter, view, position ->

                clickUid = meterList[position].uid
                // A new menu is built on every long press, and its three items map to indexes 0, 1
                // and 2 in the when below.
                val menu = FloatMenu(activity)
                menu.items("修改名称", "更换", "删除")
                menu.setOnItemClickListener(object : FloatMenu.OnItemClickListener {
                    override fun onClick(v: View?, position1: Int) {
                        when (position1) {
                            0 -> {
                                // Rename: the type and ID-search rows are hidden, leaving only the
                                // name field.
                                dialogChangeMeterConfig = BaseDialogFragment.Builder(activity)

                                    .setContentView(R.layout.dialog_add_meter_id)

                                    .setAnimStyle(R.style.ScaleAnimStyle)

                                    .setText(R.id.tv_dialog_add_flow_tip, "修改区域管理器名称")

                                    .setVisibility(R.id.line_sel_type, View.GONE)
                                    .setVisibility(R.id.line_search_id, View.GONE)

                                    .setOnClickListener(
                                        R.id.btn_dialog_flow_add,
                                        object : BaseDialog.OnClickListener<View> {
                                            override fun onClick(dialog: BaseDialog, view: View?) {
                                                val editName =
                                                    dialog.findViewById<EditText>(R.id.edit_meter_id_name)

                                                // An empty name shows a toast and keeps the dialog
                                                // open; nothing is sent.
                                                if (editName?.text.isNullOrEmpty()) {
                                                    showToast(this@MeterIDFragment, "请填写名称")
                                                    return
                                                }
                                                // Sends only "area_name" for the held uid; the
                                                // dialog closes in putMeterIDSuccess once the server
                                                // accepts.
                                                meterControlPersenter.putMeterID(
                                                    clickUid,
                                                    mapOf("area_name" to editName?.text.toString())
                                                )

                                            }

                                        })
                                    .setOnClickListener(
                                        R.id.btn_dialog_flow_cancel, object : BaseDialog.OnClickListener<View> {
                                            override fun onClick(dialog: BaseDialog, view: View?) {
                                                dialog.dismiss()
                                            }
                                        })

                                    .show()




                            }
                            1 -> {
                                // Re-ID: the type and name rows are hidden, leaving the ID field
                                // and the scan button.
                                dialogMeterConfig = BaseDialogFragment.Builder(activity)

                                    .setContentView(R.layout.dialog_add_meter_id)

                                    .setAnimStyle(R.style.ScaleAnimStyle)

                                    .setText(R.id.tv_dialog_add_flow_tip, "更换区域管理器ID")

                                    .setVisibility(R.id.line_sel_type, View.GONE)
                                    .setVisibility(R.id.line_meter_names, View.GONE)

                                    .setOnClickListener(
                                        R.id.btn_dialog_flow_add,
                                        object : BaseDialog.OnClickListener<View> {
                                            override fun onClick(dialog: BaseDialog, view: View?) {
                                                val editName =
                                                    dialog.findViewById<EditText>(R.id.edit_add_flow_text)

                                                if (editName?.text.isNullOrEmpty()) {
                                                    showToast(this@MeterIDFragment, getString(R.string.tip_un_add))
                                                    return
                                                }
                                                // The new ID must be exactly 13 characters. For
                                                // example, "YS12345678901" has 13 and passes this
                                                // check.
                                                if (editName?.text.toString().length != 13) {
                                                    showToast(this@MeterIDFragment, "填写位数结构不确")
                                                    return
                                                }
                                                // Only the exact prefixes "ys" or "YS" pass; mixed
                                                // case such as "Ys…" is rejected. This runs after
                                                // the length check, so subSequence(0, 2) always has
                                                // two characters.
                                                if (editName?.text.toString()
                                                        .subSequence(0, 2) != "ys" &&
                                                    editName?.text.toString()
                                                        .subSequence(0, 2) != "YS"
                                                ) {
                                                    showToast(this@MeterIDFragment, "请以YS开头来填写")
                                                    return
                                                }
                                                // The dialog is dismissed right after the request;
                                                // changeMeterIDSuccess dismisses the same stored
                                                // dialog again.
                                                meterControlPersenter.changeMeterID(clickUid, mapOf("new_area_id" to editName?.text.toString()))
                                                dialog.dismiss()

                                            }

                                        })
                                    .setOnClickListener(
                                        R.id.iv_add_pay_scan,
                                        object : BaseDialog.OnClickListener<View> {
                                            // Starts the permission check and scanner; the result
                                            // comes back through onActivityResult with code 1000.
                                            override fun onClick(dialog: BaseDialog?, view: View?) {
                                                xzing()
                                            }

                                        })
                                    .setOnClickListener(
                                        R.id.btn_dialog_flow_cancel, object : BaseDialog.OnClickListener<View> {
                                            override fun onClick(dialog: BaseDialog, view: View?) {
                                                dialog.dismiss()
                                            }
                                        })

                                    .show()


                            }
                            2 -> {

                                // Delete asks for confirmation and shows the row's area_name under
                                // the question.
                                BaseDialogFragment.Builder(activity)

                                    .setContentView(R.layout.dialog_tip)

                                    .setText(R.id.tv_dialog_tip, "确定删除该区域管理器？\n"+meterList[position].area_name)
                                    .setOnClickListener(
                                        R.id.btn_dialog_flow_add, object : BaseDialog.OnClickListener<View> {
                                            override fun onClick(dialog: BaseDialog?, view: View?) {
                                                // Deletes by the stored clickUid; the list reloads
                                                // from page 1 in delMeterIDSuccess.
                                                meterControlPersenter.delMeterID(clickUid)
                                                dialog?.dismiss()
                                            }
                                        })
                                    .setOnClickListener(
                                        R.id.btn_dialog_flow_cancel, object : BaseDialog.OnClickListener<View> {
                                            override fun onClick(dialog: BaseDialog?, view: View?) {

                                                dialog?.dismiss()
                                            }
                                        })
                                    .show()


                            }
                        }
                    }

                })
                // Uses the last point set by getQrMsg.
                menu.show(point)
                true
            }


            // A tap opens the detail screen with the row's area_id under "context_msg" and its
            // name under "area_name".
            setOnItemClickListener { adapter, view, position ->
                startActivity(
                    Intent(
                        activity, AreaIDListActivity::class.java
                    ).putExtra("context_msg", meterList[position].area_id)
                        .putExtra("area_name", meterList[position].area_name)
                )
            }


        }

        // The first load runs with pageId 1 and whatever filters are set at this time.
        requestMessage()

    }

    /*
    * 筛选条件监听
    * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateMsg(evenDeviceMsgPost: EvenDeviceMsgPost) {
        // Reset-all clears every filter to an empty string; otherwise the filters are taken from
        // the event, with null becoming an empty string.
        if (evenDeviceMsgPost.isUpdaterAll()) {
            view?.findViewById<SwipeRefreshLayout>(R.id.switch_device_list)?.isRefreshing =
                true
            unit_name = ""

            floor = ""

            online = ""

            search = ""

            pageId = 1
            requestMessage()
        } else {
            unit_name = evenDeviceMsgPost.getUnitName() ?: ""
            floor = evenDeviceMsgPost.getFloorID() ?: ""
            search = evenDeviceMsgPost.getSearch() ?: ""

            // Status 0 or null means no online filter, 1 sends "1" and 2 sends "0". Any other
            // status leaves the previous online value unchanged.
            if (evenDeviceMsgPost.getStatus() == 0 || evenDeviceMsgPost.getStatus() == null) {
                online = ""
            }

            if (evenDeviceMsgPost.getStatus() == 1) {
                online = "1"
            }

            if (evenDeviceMsgPost.getStatus() == 2) {
                online = "0"
            }
            view?.findViewById<SwipeRefreshLayout>(R.id.switch_device_list)?.isRefreshing =
                true
            // Both branches restart at page 1 so the filtered result replaces the old list.
            pageId = 1
            requestMessage()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getQrMsg(evenMeterQR: EvenMeterPoint) {
        // Only stores the coordinates; the menu reads them at its next long press.
        point.x = evenMeterQR.getX()
        point.y = evenMeterQR.getY()
    }

    private fun requestMessage() {
        // Each nullable field goes through toString(), so a null would be sent as the text "null".
        // Page size is fixed at 15 per request.
        meterControlPersenter.getMeterIDAllList(
            buildingId.toString(), mapOf(
                "unit_name" to unit_name.toString(),
                "floor" to floor.toString(),
                "online" to online.toString(),
                "other" to search.toString(),
                "page" to pageId.toString(),
                "pagesize" to "15"
            )
        )

    }

    private fun notifyAdapter() {
        mMeterAdapter.notifyDataSetChanged()
        // The empty view is set only when the list has no items.
        if (meterList.isEmpty() || meterList.size == 0) {
            mMeterAdapter.setEmptyView(notDataView!!)
        }
    }

    override fun showLoading() {
    }

    /**
     * Stops the pull-to-refresh spinner that onRefresh and updateMsg turned on; view may be null
     * after the view is destroyed, hence the safe calls.
     */
    override fun dismissLoading() {
        view?.findViewById<SwipeRefreshLayout>(R.id.switch_device_list)?.isRefreshing =
            false
    }

    override fun getMeterIDAllListSuccess(result: BaseBean<MeterIDAllListBean>) {
        // Page 1 replaces the list; later pages append to it.
        if (pageId == 1) {
            meterList.clear()
        }
        meterList.addAll(result.data.area_info_list)
        // An empty page ends load-more with the end footer shown (false means it is not hidden);
        // otherwise load-more is re-armed for the next page.
        if (result.data.area_info_list.isEmpty())
            mMeterAdapter.loadMoreModule.loadMoreEnd(false)
        else {
            mMeterAdapter.loadMoreModule.loadMoreComplete()
        }
        notifyAdapter()
        // Raised only on success, so a failed request leaves pageId where it was and the next
        // attempt asks for the same page.
        pageId++
    }

    /**
     * A deletion changes every later page, so the list reloads from page 1 instead of removing one
     * row locally.
     */
    override fun delMeterIDSuccess(result: BaseBean<EmptyBean>) {
        showToast(this, "删除成功")
        pageId = 1
        requestMessage()
    }

    override fun changeMeterIDSuccess(result: BaseBean<EmptyBean>) {
        showToast(this, "修改成功")
        // Uses the stored re-ID dialog; it is null if that dialog was never opened.
        dialogMeterConfig?.dismiss()
        pageId = 1
        requestMessage()
    }

    override fun putMeterIDSuccess(result: BaseBean<EmptyBean>) {
        showToast(this, "修改成功")
        // Closes the rename dialog that stayed open after submit.
        dialogChangeMeterConfig?.dismiss()
        pageId = 1
        requestMessage()
    }

    /**
     * EasyPermissions calls this method again by itself once all permissions for request code 100
     * are granted, so the scanner starts without further taps.
     */
    @AfterPermissionGranted(100)
    fun xzing() {
        // If any of the three permissions is missing, the request is made; otherwise the scanner
        // starts directly.
        if (!hasPermission(
                mPermissions[0],
                mPermissions[1], mPermissions[2]
            )
        )
            EasyPermissions.requestPermissions(
                this,
                "相机权限（用于扫描二维码）",
                100,
                *mPermissions
            )
        else {
            StartRQ()
        }
    }

    /**
     * A new config is built on each call; the color field takes a resource id, not a color value.
     */
    private fun StartRQ() {
        config = ZxingConfig()
        config.isPlayBeep = true //是否播放扫描声音
        config.isShake = true //是否震动
        config.isDecodeBarCode = true //是否扫描条形码
        config.reactColor = R.color.color_blue //扫描框四个角的颜色
        config.isFullScreenScan = true //是否全屏扫描
        config.isShowAlbum = true //是否显示相册按钮
        config.isShowFlashLight = true //是否显示闪光灯按钮

        val intent = Intent(activity, CaptureActivity::class.java)
        intent.putExtra("zxingConfig", config)
        // Code 1000 must match the check in onActivityResult.
        startActivityForResult(intent, 1000)
    }

    /**
     * Checks against the host activity, so it needs the fragment to be attached.
     */
    private fun hasPermission(vararg permission: String): Boolean {
        return EasyPermissions.hasPermissions(requireActivity(), *permission)
    }

    /**
     * Left empty because the annotation on xzing handles a full grant.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Only a permanent denial opens the settings dialog; an ordinary denial does nothing, and
        // the user can tap scan again to ask once more.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                .setTitle("申请权限")
                .setRationale("没有相关权限应用将无法正常运行，点击确定进入权限设置界面来进行更改")
                .build()
                .show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //处理扫描结果（在界面上显示）
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // A cancelled scan gives a result code other than RESULT_OK and skips this branch; a
            // null Intent with RESULT_OK shows the failure toast.
            if (null != data) {
                val result = data.getStringExtra("codedContent")
                // The scanned text goes into the re-ID dialog's ID field, where it still goes
                // through the length and prefix checks when submitted.
                dialogMeterConfig?.let {
                    (it.findViewById<View>(R.id.edit_add_flow_text) as EditText).setText(result)
                }
                Log.e(TAG, "QrCodeData:$result")
            } else {
                showToast(this, "识别失败")
            }
        }
    }
}
