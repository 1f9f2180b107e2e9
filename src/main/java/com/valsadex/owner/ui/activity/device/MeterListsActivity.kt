/*
 * Shows a paged, filterable list of meter records for one building, which is identified by the
 * building_id and building_name extras. Each filter change (the keyboard search action,
 * pull-to-refresh, the status popup or the unit/floor picker) sets pageId to 1 and calls
 * requestMessage, which sends all current filters to MeterListPersenter. getMeterRoomListSuccess
 * then replaces or extends meterList, refreshes MeterRoomListAdapter and advances pageId. The
 * unit/floor picker is filled on demand: tapping the location row asks AddFacePersenter for the
 * building's floors, and getFaceUnitFloorSuccess builds the picker's two columns and opens it.
 * Both presenters are attached in onCreate and detached in onDestroy.
 */
package com.valsadex.owner.ui.activity.device

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.tencent.bugly.crashreport.BuglyLog
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.common.body.EvenDeviceMsgPost
import com.valsadex.owner.common.body.EvenMeterPoint
import com.valsadex.owner.mvp.presenter.AddFacePersenter
import com.valsadex.owner.mvp.presenter.MeterListPersenter
import com.valsadex.owner.mvp.view.AddFaceVeiw
import com.valsadex.owner.mvp.view.MeterListVeiw
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.FloorInfoBean
import com.valsadex.owner.network.response.FloorInfos
import com.valsadex.owner.network.response.HouseInfoForFaceBean
import com.valsadex.owner.network.response.HouseMeter
import com.valsadex.owner.network.response.MeterRoomListBean
import com.valsadex.owner.network.response.MeterWoterListBean
import com.valsadex.owner.network.response.UserInfoForFaceBean
import com.valsadex.owner.ui.adapter.MeterRoomListAdapter
import com.valsadex.owner.ui.dialog.BaseDialog
import com.valsadex.owner.ui.view.CustomTitleBar
import com.valsadex.owner.ui.view.RankingPopupWindow
import com.valsadex.owner.utils.showToast
import com.yzq.zxinglibrary.android.CaptureActivity
import com.yzq.zxinglibrary.bean.ZxingConfig
import java.io.Serializable
import org.greenrobot.eventbus.EventBus
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * Serves as the click target for the location and status rows, as the EasyPermissions callback
 * target, and as the view for both presenters.
 */
class MeterListsActivity : BaseActivity(), View.OnClickListener, EasyPermissions.PermissionCallbacks, MeterListVeiw.View,AddFaceVeiw.View {


    private lateinit var fm: FragmentManager
    private var transaction: FragmentTransaction? = null
    /**
     * Set from the building_id extra in onCreate. Both presenters receive it through toString(),
     * so a missing extra is sent as the text "null".
     */
    var buildingId: String? = ""
    var buildingName:String? = ""
    /**
     * Read only in onClick to pick the status popup size factor. With this default of 11 the
     * factor is 3.5.
     */
    var deviceNameID = 11

    var pointX = 0

    var pointY = 0

    var point = Point()
    /**
     * unitName, floorId and searchString are query values sent by requestMessage. Each goes back
     * to an empty string when its selector returns to its default.
     */
    var unitName: String? = ""
    var floorId: String? = ""
    var searchString: String? = ""

    /**
     * Online filter value: "1" for the second status entry, "0" for the third, and empty for the
     * first.
     */
    var status: String? = ""
    var search: String? = ""

    /**
     * Page that the next request asks for. It is set to 1 before a new query and incremented after
     * each successful response, so load-more carries on from the last page received.
     */
    private var pageId = 1
    /**
     * List handed to the adapter when it is built. It is changed in place and each change is
     * followed by notifyDataSetChanged.
     */
    private var meterList: MutableList<HouseMeter> = mutableListOf()
    /**
     * Built on first use, which is when onCreate assigns it to the RecyclerView.
     */
    private val mMeterAdapter: MeterRoomListAdapter by lazy { MeterRoomListAdapter(meterList) }

    /**
     * Inflated in onCreate and given to the adapter by notifyAdapter whenever meterList is empty.
     */
    private var notDataView: View? = null
    private lateinit var empty: ImageView
    private lateinit var enptyTip: TextView

    private var meterControlPersenter: MeterListPersenter = MeterListPersenter()
    private var addFacePersenter: AddFacePersenter = AddFacePersenter()


    /**
     * 请选择状态下拉框
     */
    private var devicesStatusList: MutableList<String> = mutableListOf("状态", "在线", "离线")

    /**
     * 楼层下拉框
     */
    private var dialogSelect: OptionsPickerView<String>? = null

    /**
     * 楼层列表数据源
     */
    private var floorBeanList: MutableList<FloorInfos> = mutableListOf()

    /**
     * 楼栋条目
     */
    private var floorNameList: MutableList<String> = arrayListOf()

    /**
     * 户条目
     */
    private var houseNameList: MutableList<MutableList<String>> = arrayListOf()


    /**
     * 水表类型
     */
    private var meterIDType: Int = 1

    /**
     * 区域id
     */
    private var areaID = ""

    /**
     * 区域name
     */
    private var areaName = ""

    /**
     * 水表设备类型列表
     */
    private var meterIDTypeList: MutableList<String> = mutableListOf("有线", "无线")

    /**
     * 水表配置dialog
     */
    private var dialogMeterConfig: BaseDialog? = null

    private var config: ZxingConfig? = null

    /**
     * Checked as a group: the scanner starts only when every one of these permissions is held.
     */
    private val mPermissions: Array<String> = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Presenters are attached before the first requestMessage at the end of this method, and the
     * picker is built before any location click can fill and show it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.meter_devices_lists)
        meterControlPersenter.attachView(this)
        addFacePersenter.attachView(this)
        findViewById<CustomTitleBar>(R.id.bar_property).setTitleLeftClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        buildingId = intent.getStringExtra("building_id")
        buildingName = intent.getStringExtra("building_name")
        findViewById<CustomTitleBar>(R.id.bar_property).setTitleBarText("智能水电表 $buildingName")
        findViewById<LinearLayout>(R.id.line_appoint_repair).clearFocus()
        findViewById<LinearLayout>(R.id.line_appoint_repair).isSelected = false
        fm = supportFragmentManager

        // Passes line_locat and line_status to the shared setOnClickListener helper with this
        // activity as the listener; onClick switches on their ids.
        setOnClickListener(this, findViewById(R.id.line_locat), findViewById(R.id.line_status))

        // Builds dialogSelect with no data yet. getFaceUnitFloorSuccess supplies its columns
        // later.
        intiOptionPicker()

        findViewById<EditText>(R.id.edit_status).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard search action runs a query. Returning false for any other
                // action leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Replaces only the text filter; the status and location filters stay as they
                    // are.
                    searchString =
                            findViewById<EditText>(R.id.edit_status).text.toString().trim()
                    findViewById<SwipeRefreshLayout>(R.id.mSrlRefresh).isRefreshing = true
                    pageId = 1
                    requestMessage()
                    return true
                }
                return false
            }
        })

        findViewById<RecyclerView>(R.id.recycler_build_fragment).apply {
            layoutManager = LinearLayoutManager(this@MeterListsActivity)
            adapter = mMeterAdapter
        }
        // Reloads from page 1 and keeps every current filter.
        findViewById<SwipeRefreshLayout>(R.id.mSrlRefresh).setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                findViewById<SwipeRefreshLayout>(R.id.mSrlRefresh).isRefreshing = true
                pageId = 1
                requestMessage()

            }

        })
        //空布局
        notDataView = layoutInflater.inflate(
            R.layout.empty_view,
            findViewById<RecyclerView>(R.id.recycler_build_fragment).parent as ViewGroup,
            false
        )
        // The empty view's icon is hidden, so only the tip text appears.
        empty = notDataView!!.findViewById(R.id.empty_view_ic)
        empty.visibility = View.GONE
        enptyTip = notDataView!!.findViewById(R.id.empty_view_tv)
        enptyTip.text = "暂无水表数据"
        mMeterAdapter.notifyDataSetChanged()
        //加载更多
        mMeterAdapter.loadMoreModule.setOnLoadMoreListener {
            requestMessage()
        }
        // First load, with page 1 and the empty initial filters.
        requestMessage()
    }

    /**
     * Every request sends all filters together, so they combine; a null field is sent as "null"
     * through toString(). Each page asks for 3 rows, so after the first page arrives the next
     * load-more asks for page 2.
     */
    private fun requestMessage() {
        meterControlPersenter.getMeterRoomList(
                buildingId.toString(),
                mapOf(
                        "unit_name" to unitName.toString(),
                        "floor" to floorId.toString(),
                        "online" to status.toString(),
                        "other" to searchString.toString(),
                        "page" to "$pageId",
                        "pagesize" to "3",
                )
        )

    }
    /**
     * 扫一扫，打开二维码扫描
     */
    private fun StartRQ() {
        // A new scanner configuration is built on every call.
        config = ZxingConfig()
        config?.isPlayBeep = true//是否播放扫描声音
        config?.isShake = true//是否震动
        config?.isDecodeBarCode = true//是否扫描条形码
        config?.reactColor = R.color.color_blue//扫描框四个角的颜色
        config?.isFullScreenScan = true//是否全屏扫描
        config?.isShowAlbum = true//显示从相册选择按钮
        config?.isShowFlashLight = true//显示闪光灯按钮
        val intent = Intent(this, CaptureActivity::class.java)
        // CaptureActivity receives the configuration as a Serializable under the zxingConfig key.
        intent.putExtra("zxingConfig", config as Serializable?)
        // onActivityResult matches request code 1000 to route the scanned text.
        startActivityForResult(intent, 1000)
    }
    /**
     * EasyPermissions calls this method again once request 100 is granted. On that call the
     * permissions are held, so StartRQ runs.
     */
    @AfterPermissionGranted(100)
    //请求扫一扫权限
    private fun xzing() {
        if (!hasPermission(*mPermissions)) { //未获取权限
            EasyPermissions.requestPermissions(
                    this, "相机权限（用于扫描二维码）",
                    100,
                    *mPermissions
            )
        }
        else {
            StartRQ()
        }
    }

    private fun hasPermission(vararg permission: String): Boolean {
        return EasyPermissions.hasPermissions(this, *permission)
    }

    /**
     * Left empty because the AfterPermissionGranted annotation already re-runs xzing.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {}

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // The settings dialog appears only when a permission is permanently denied. An ordinary
        // denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) { //拒绝并且不再询问需要弹窗
            AppSettingsDialog.Builder(this)
                    .setTitle("申请权限")
                    .setRationale("没有相关权限应用将无法正常运行，点击确定进入权限设置界面来进行更改")
                    .build()
                    .show()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            /**
             * 点击状态
             */
            R.id.line_status -> {
                //下拉框尺寸
                val col: Double = if (deviceNameID == 16) {
                    2.8
                } else {
                    3.5
                }
                RankingPopupWindow(
                        this,
                        devicesStatusList,
                        findViewById<TextView>(R.id.tv_status).text.toString(),
                        object : RankingPopupWindow.Listener {
                            override fun onItemClickListener(position: Int) {
                                findViewById<TextView>(R.id.tv_status).setText(devicesStatusList[position])
                                // Positions match devicesStatusList: 0 clears the filter, 1 asks
                                // for online meters and 2 for offline ones.
                                if (position == 0) {
                                    status = ""
                                }
                                else if (position == 1) {
                                    status = 1.toString()    //在线状态
                                }
                                else if (position == 2) {
                                    status = 0.toString()  //离线状态
                                }
                                // Choosing a status clears the search box and searchString, so the
                                // new query combines status with location only.
                                if (findViewById<EditText>(R.id.edit_status).text.isNotEmpty()) {
                                    findViewById<EditText>(R.id.edit_status).setText("")
                                    searchString = ""
                                }
                                findViewById<SwipeRefreshLayout>(R.id.mSrlRefresh).isRefreshing = true
                                pageId = 1
                                requestMessage()
                            }
                        },
                        findViewById(R.id.line_status),
                        col,
                        (35)
                )
            }
            /**
             * 点击切换楼层
             */
            R.id.line_locat -> {
                // Fetches the floors again on each tap. The picker opens only from
                // getFaceUnitFloorSuccess.
                addFacePersenter.getFaceUnitFloor(buildingId.toString())
            }
        }
    }

    /**
     * Index 0 in both picker columns is the "位置" entry, which means no location filter. Because of
     * that entry, unit index n matches floorBeanList[n - 1].
     */
    private fun intiOptionPicker() {

        dialogSelect =
                OptionsPickerBuilder(this@MeterListsActivity, object : OnOptionsSelectListener {
                    override fun onOptionsSelect(
                            options1: Int,
                            options2: Int,
                            options3: Int,
                            v: View?
                    ) {
                        // An index that does not line up between the three lists is logged here
                        // instead of ending the activity.
                        try {
                            // The sentinel entry clears both the unit and floor filters and the
                            // search text, but keeps the status filter.
                            if (floorNameList[options1] == "位置") {
                                if (findViewById<EditText>(R.id.edit_status).text.isNotEmpty()) {
                                    findViewById<EditText>(R.id.edit_status).setText("")
                                    searchString = ""
                                }
                                findViewById<TextView>(R.id.tv_locat).text = "位置"
                                unitName = ""
                                floorId = ""
                                findViewById<SwipeRefreshLayout>(R.id.mSrlRefresh).isRefreshing =
                                        false
                                pageId = 1
                                requestMessage()
                            }
                            else {
                                // Example: unit index 2 with floor index 0 shows floorNameList[2]
                                // + houseNameList[2][0], and the floor id comes from
                                // floorBeanList[1].floor_list[0].
                                findViewById<TextView>(R.id.tv_locat).text =
                                        floorNameList[options1] + houseNameList[options1][options2]
                                unitName = floorNameList[options1]
                                // A unit with no floors shows only a placeholder entry in the
                                // second column. getOrNull then finds nothing, so floorId becomes
                                // empty.
                                floorId = floorBeanList[options1 - 1].floor_list.getOrNull(options2)?.floor_id?.toString() ?: ""
                                // Choosing a specific location resets the status selector and its
                                // filter, and clears the search text.
                                if (findViewById<TextView>(R.id.tv_status).text != "状态") {
                                    findViewById<TextView>(R.id.tv_status).text = ("状态")
                                    status = ""
                                }
                                if (findViewById<EditText>(R.id.edit_status).text.isNotEmpty()) {
                                    findViewById<EditText>(R.id.edit_status).setText("")
                                    searchString = ""
                                }
                                findViewById<SwipeRefreshLayout>(R.id.mSrlRefresh).isRefreshing = false
                                pageId = 1
                                requestMessage()
                            }
                        } catch (e: Exception) {
                            BuglyLog.e(TAG, "位置选择错误：", e)
                            Log.e(TAG, "位置选择错误：", e)
                        }
                    }
                })
                        .setLayoutRes(
                                R.layout.dialog_identification_select_building,
                                object : CustomListener {
                                    override fun customLayout(v: View?) {
                                        val tvCancel: TextView? = v?.findViewById(R.id.btn_dialog_flow_cancel)
                                        val tvTitle: TextView? = v?.findViewById(R.id.tvTitle)
                                        val tvSubmit: Button? = v?.findViewById(R.id.btn_dialog_flow_add)
                                        tvCancel?.setOnClickListener(object : View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                dialogSelect?.dismiss()
                                            }
                                        })
                                        // returnData passes the current selection to
                                        // onOptionsSelect before the dialog closes. Cancel closes
                                        // the dialog without a selection.
                                        tvSubmit?.setOnClickListener(object : View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                dialogSelect?.returnData()
                                                dialogSelect?.dismiss()
                                            }
                                        })
                                        tvTitle?.text = "请选择楼层"
                                    }
                                })
                        .setTextColorCenter(ContextCompat.getColor(this@MeterListsActivity, R.color.textColorPrimary)) //设置选中项文字颜色
                        .setContentTextSize(18)
                        .setTextColorOut(ContextCompat.getColor(this@MeterListsActivity, R.color.dialog_text_color))
                        .setDividerColor(ContextCompat.getColor(this@MeterListsActivity, R.color.textColorPrimary))
                        .setLabels("", "", "")
                        .isDialog(true)
                        .build()
    }

    /**
     * 扫一扫的回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful result for request code 0 posts EvenDeviceMsgPost with true and null for
        // the other fields.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            EventBus.getDefault().post(EvenDeviceMsgPost(true, null, null, null, null))
        }
        /**
         * 添加水表中扫码的回调
         */
        else if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // The scanned text goes into edit_add_flow_text inside dialogMeterConfig. If that
            // dialog is null, the text is dropped. A result with no data shows a toast.
            if (data != null) {
                val stringExtra = data.getStringExtra("codedContent")
                dialogMeterConfig?.let {
                    (it.findViewById<View>(R.id.edit_add_flow_text) as EditText).setText(stringExtra)
                }

            } else {
                showToast(this@MeterListsActivity, "识别失败")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both presenters are detached here, in the reverse of the order they were attached in
        // onCreate.
        addFacePersenter.detachView()
        meterControlPersenter.detachView()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            // Each touch-down anywhere in the activity posts its raw screen coordinates as
            // EvenMeterPoint. The event is then dispatched as usual.
            MotionEvent.ACTION_DOWN -> {
                EventBus.getDefault().post(EvenMeterPoint(ev.rawX.toInt(), ev.rawY.toInt()))
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Page 1 replaces the list and later pages add to it. An empty page calls loadMoreEnd so
     * load-more stops; any other page calls loadMoreComplete.
     */
    override fun getMeterRoomListSuccess(result: BaseBean<MeterRoomListBean>) {
        if(pageId == 1){
            meterList.clear()
        }
        val temporaryData = result.data.house_meter_list
        meterList.addAll(temporaryData)
        if (temporaryData.isEmpty()) {
            mMeterAdapter.loadMoreModule.loadMoreEnd()
        }else {
            mMeterAdapter.loadMoreModule.loadMoreComplete()
        }
        notifyAdapter()
        // The page number advances even after an empty page. Example: pages 1 and 2 return rows
        // and page 3 is empty, which leaves pageId at 4.
        pageId++

    }

    override fun getMeterListSuccess(result: BaseBean<MeterWoterListBean>) {
    }

    override fun getFaceHouseSuccess(result: BaseBean<HouseInfoForFaceBean>) {
    }

    override fun getFaceUserinfoSuccess(result: BaseBean<UserInfoForFaceBean>) {
    }

    /**
     * All three lists are rebuilt from scratch, so repeated taps do not pile up entries. The
     * sentinel is added first, which shifts picker indices by one relative to floorBeanList.
     */
    override fun getFaceUnitFloorSuccess(result: BaseBean<FloorInfoBean>) {
        try {
            floorNameList.clear()
            houseNameList.clear()
            floorBeanList.clear()
            floorBeanList.addAll(result.data.floor_info)
            floorNameList.add("位置")
            houseNameList.add(mutableListOf("位置"))
            // Example: unit A with floors 1F and 2F, plus unit B with none, gives first column
            // [位置, A, B] and second column [[位置], [1F, 2F], [暂无多余的房间]].
            for (item in result.data.floor_info) {
                val items: MutableList<String> = arrayListOf()
                for (building in item.floor_list) {
                    items.add(building.floor_name)
                }
                floorNameList.add(item.unit_name)
                // The placeholder gives every unit at least one entry in the second column.
                if (items.isEmpty()) {
                    items.add("暂无多余的房间")
                }
                houseNameList.add(items)
            }
            dialogSelect?.setPicker(floorNameList, houseNameList)
            dialogSelect?.show()
        } catch (e: Exception) {
            BuglyLog.e(TAG, "获取房间：解析错误", e)
            showToast(this@MeterListsActivity, "数据解析错误")
        }
    }

    override fun meterReplaceSuccess(result: BaseBean<EmptyBean>) {
    }

    override fun addFaceSuccess(result: BaseBean<EmptyBean>) {
    }

    override fun delMeterSuccess(result: BaseBean<EmptyBean>) {
    }
    /**
     * The empty view is attached only after the refresh, and only when meterList has no rows.
     */
    private fun notifyAdapter() {
        mMeterAdapter.notifyDataSetChanged()

        if (meterList.isEmpty() || meterList.size == 0) {
            mMeterAdapter.setEmptyView(notDataView!!)

        }
    }
    /**
     * Stops the pull-to-refresh spinner after any presenter request finishes loading.
     */
    override fun dismissLoading() {
        super.dismissLoading()
        findViewById<SwipeRefreshLayout>(R.id.mSrlRefresh).isRefreshing = false
    }
}
