/*
 * Runs a building's device management screen: a filter bar for device type, location, status and a
 * search box sits above one swappable list fragment, and a title-bar button adds a device of the
 * selected type. Filter choices live in fields (deviceNameID, unitName, floorId, status,
 * searchString), and each change is broadcast on EventBus as an EvenDeviceMsgPost rather than
 * handed to the fragment directly. Location choices need a round trip: tapping the location row
 * asks DeviceSearchPersenter for the building's units and floors, devicesSearchRoomSuccess turns
 * them into two picker columns, and the picker callback writes unitName and floorId. Adding an
 * area manager (code 16) opens a dialog that checks a 13-character code starting with YS and sends
 * it through AddMeterPersenter; a QR scan, gated by EasyPermissions, can fill that code through
 * onActivityResult. Both presenters are attached in onCreate and detached in onDestroy.
 */
package com.valsadex.owner.ui.activity.device

import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.tencent.bugly.crashreport.BuglyLog
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.common.body.EvenDeviceMsgPost
import com.valsadex.owner.common.body.EvenMeterPoint
import com.valsadex.owner.mvp.presenter.AddMeterPersenter
import com.valsadex.owner.mvp.presenter.DeviceSearchPersenter
import com.valsadex.owner.mvp.view.AddMeterVeiw
import com.valsadex.owner.mvp.view.DeviceSearchVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.DeviceSearchFloorBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.FloorInfos
import com.valsadex.owner.network.response.MeterIDAllListBean
import com.valsadex.owner.network.response.MeterTypeBean
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.ui.dialog.BaseDialog
import com.valsadex.owner.ui.dialog.BaseDialogFragment
import com.valsadex.owner.ui.fragment.device.MonitorDeviceFragment
import com.valsadex.owner.ui.fragment.device.RoomDeviceFragment
import com.valsadex.owner.ui.view.CustomTitleBar
import com.valsadex.owner.ui.view.RankingPopupWindow
import com.valsadex.owner.utils.showToast
import com.valsadex.xqwkpm.ui.fragment.meter_list.MeterElectricityFragment
import com.valsadex.xqwkpm.ui.fragment.meter_list.MeterIDFragment
import com.valsadex.xqwkpm.ui.fragment.meter_list.MeterWoterFragment
import com.yzq.zxinglibrary.android.CaptureActivity
import com.yzq.zxinglibrary.bean.ZxingConfig
import kotlinx.android.synthetic.main.activity_devices_lists.*
import org.greenrobot.eventbus.EventBus
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * Implements the click listener for the three filter rows, the two presenter view contracts whose
 * callbacks deliver request results, and the EasyPermissions callbacks used before scanning.
 */
class DevicesListsActivity : BaseActivity(), View.OnClickListener, DeviceSearchVeiw.View, AddMeterVeiw.View,
    EasyPermissions.PermissionCallbacks {

    var pointX = 0
    var pointY = 0

    var point = Point()

    /**
     * Holds one fragment per device type, in the same order as devicesListName, so a popup
     * position indexes both lists and position + 11 gives the matching F_DEVICE_* code. The two
     * MeterWoterFragment instances are separate objects, told apart only by the device_type
     * argument set in onCreate. Each instance is created once and reused on every switch.
     */
    private var mFragments: MutableList<Fragment> = mutableListOf(
        RoomDeviceFragment(),
        MonitorDeviceFragment(),
        MeterWoterFragment(),
        MeterWoterFragment(),
        MeterElectricityFragment(),
        MeterIDFragment()
    )

    /**
     * Reassigned by each changFragment call, so it only ever refers to the most recent
     * transaction.
     */
    private var transaction: FragmentTransaction? = null

    /**
     * Filled from the launching intent's extras in onCreate, then forwarded to every fragment,
     * every add screen and each presenter request.
     */
    var buildingId: String? = ""

    var buildingName: String? = ""

    /**
     * Holds the currently selected device type, one of the codes 11 to 16. It starts at 11, which
     * matches the first fragment shown in onCreate and the first entry of devicesListName.
     */
    var deviceNameID: Int = F_DEVICE_ADD

    private var devicesListName: List<String> = mutableListOf(
        "门禁设备",
        "监控设备",
        "冷水表", "热水表", "智能电表",
        "区域管理器"
    )

    /**
     * Index 0 is the "状态" placeholder. The picked index is stored directly in status, so 0 means
     * the placeholder, 1 the first real entry and 2 the second.
     */
    private var devicesStatusList: List<String> = mutableListOf(
        "状态",
        "在线", "离线"
    )

    private var fm: FragmentManager? = null

    private var deviceSearchPersenter = DeviceSearchPersenter()

    /**
     * Holds the two-column unit/floor picker. intiOptionPicker builds it once, and its columns are
     * replaced by each room search result before it is shown.
     */
    private var dialogSelect: OptionsPickerView<String>? = null

    /**
     * Holds the raw units from the last room search, without the placeholder entry. It is
     * therefore one shorter than floorNameList and houseNameList, which is why the picker callback
     * reads it at options1 - 1.
     */
    private var floorBeanList: MutableList<FloorInfos> = arrayListOf()

    /**
     * These are the location filter fields; an empty string means no location filter. They are
     * reset whenever the device type changes or the placeholder is picked.
     */
    var unitName: String? = ""
    var floorId: String? = ""

    /**
     * Holds the first picker column of unit names, with "位置" at index 0.
     */
    private var floorNameList: MutableList<String> = arrayListOf()

    /**
     * Holds the second picker column: one list of floor names per entry of floorNameList, with
     * ["位置"] at index 0 so both columns stay aligned.
     */
    private var houseNameList: MutableList<MutableList<String>> = arrayListOf()

    var searchString: String? = ""

    /**
     * Stores the index picked from devicesStatusList; 0 is both the start value and the value of
     * the placeholder.
     */
    var status: Int? = 0

    /**
     * Sent as type_id and set to the position in meterIDTypeList plus 1, so "有线" gives 1 and "无线"
     * gives 2. It defaults to 1, matching the first entry, and keeps its last value between
     * dialogs.
     */
    private var meterIDType = 1

    /**
     * Stores the last code accepted by the add dialog; areaName below stores the matching name.
     */
    private var areaID = ""

    private var areaName = ""

    /**
     * Holds the last add dialog that was built. onActivityResult writes a scanned code into this
     * dialog's code field, so it must refer to the dialog that was open when the scan started.
     */
    private var dialogMeterConfig: BaseDialog? = null

    private var meterIDTypeList = mutableListOf("有线", "无线")

    private var addMeterPersenter = AddMeterPersenter()

    private var config: ZxingConfig? = null

    /**
     * All three permissions are checked together, and the scanner only starts once every one of
     * them is held.
     */
    private val mPermissions = arrayOf(
        "android.permission.CAMERA",
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_devices_lists)
        // Both presenters get this activity as their view before any click wired below can fire a
        // request; results come back through callbacks such as devicesSearchRoomSuccess.
        deviceSearchPersenter.attachView(this)
        addMeterPersenter.attachView(this)
        bar_property.setTitleLeftClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // If an extra is missing the field becomes null, and the toString() calls used later then
        // pass the text "null".
        buildingId = intent.getStringExtra("building_id")
        buildingName = intent.getStringExtra("building_name")

        bar_property.setTitleBarText("设备管理 $buildingName")

        line_appoint_repair.clearFocus()
        line_appoint_repair.isSelected = false

        // fm must be set before changFragment runs, because changFragment dereferences it with !!.
        fm = supportFragmentManager
        // Shows the first fragment, which matches the default deviceNameID of 11.
        changFragment(mFragments[0])

        // Routes clicks on the type, location and status rows to onClick below.
        setOnClickListener(this, line_device_type, line_locat, line_status)

        // The picker has to exist before any room search result arrives: devicesSearchRoomSuccess
        // only reaches it through safe calls, and with no picker it would show nothing.
        intiOptionPicker()

        // Every fragment gets the building id and name. Only indexes 2 and 3, the "冷水表" and "热水表"
        // entries, also get a device_type of 13 or 14, the same values as F_DEVICE_HOUSEHOLD and
        // F_DEVICE_HOUSEHOLD_HOT.
        for ((index, fragment) in mFragments.withIndex()) {
            var bundle = Bundle()
            bundle.putString("building_id", this.buildingId.toString())
            bundle.putString("building_name", this.buildingName.toString())
            if (index == 2) {
                bundle.putString("device_type", "13")
            } else if (index == 3) {
                bundle.putString("device_type", "14")
            }
            fragment.arguments = bundle
        }
        // Opens the add flow for whichever device type is selected. Codes 11, 13, 14 and 15 start
        // a screen under REQUEST_CODE_F_DEVICE_ADD, so a successful add refreshes the list in
        // onActivityResult.
        bar_property.titleBarRightBtn.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                when (deviceNameID) {
                    F_DEVICE_ADD -> startActivityForResult(
                        Intent(this@DevicesListsActivity, DeviceAddActivity::class.java).putExtra(
                            "building_id",
                            buildingId
                        ).putExtra("building_name", buildingName).putExtra("status_activity", "add_activity"),
                        REQUEST_CODE_F_DEVICE_ADD
                    )
                    // Code 12 uses plain startActivity, so returning from this screen does not
                    // trigger the refresh in onActivityResult.
                    F_DEVICE_MONITER -> startActivity(
                        Intent(
                            this@DevicesListsActivity,
                            MonitorAddActivity::class.java
                        ).putExtra("building_id", buildingId).putExtra(
                            "building_name",
                            buildingName
                        )
                    )
                    // The three meter codes all open MeterAddActivity and differ only in the
                    // status_activity extra. apartment_id is always sent empty here.
                    F_DEVICE_HOUSEHOLD -> startActivityForResult(
                        Intent(
                            this@DevicesListsActivity,
                            MeterAddActivity::class.java
                        ).putExtra(
                            "status_activity",
                            "meter_woter_fragement"
                        ).putExtra("context_msg", "add_activity").putExtra("building_id", buildingId)
                            .putExtra("apartment_id", "").putExtra("building_name", buildingName),
                        REQUEST_CODE_F_DEVICE_ADD
                    )
                    F_DEVICE_HOUSEHOLD_HOT -> startActivityForResult(
                        Intent(
                            this@DevicesListsActivity,
                            MeterAddActivity::class.java
                        ).putExtra(
                            "status_activity",
                            "meter_hot_woter_fragement"
                        ).putExtra("context_msg", "add_activity").putExtra("building_id", buildingId)
                            .putExtra("apartment_id", "").putExtra("building_name", buildingName),
                        REQUEST_CODE_F_DEVICE_ADD
                    )
                    F_DEVICE_HOUSEHOLD_ELECTRICITY -> startActivityForResult(
                        Intent(
                            this@DevicesListsActivity,
                            MeterAddActivity::class.java
                        ).putExtra(
                            "status_activity",
                            "meter_electricity_fragement"
                        ).putExtra("context_msg", "add_activity").putExtra("building_id", buildingId)
                            .putExtra("apartment_id", "").putExtra("building_name", buildingName),
                        REQUEST_CODE_F_DEVICE_ADD
                    )
                    // Code 16 opens an in-place dialog instead of a screen; tz6 builds the same
                    // dialog.
                    F_DEVICE_HOUSEHOLD_ID -> {
                        dialogMeterConfig = BaseDialogFragment.Builder(this@DevicesListsActivity)
                            .setContentView(R.layout.dialog_add_meter_id)
                            .setAnimStyle(R.style.ScaleAnimStyle)
                            .setOnClickListener(
                                R.id.btn_dialog_flow_add,
                                object : BaseDialog.OnClickListener<View> {
                                    // The checks run in order, and the first one that fails shows
                                    // a toast and returns, leaving the dialog open with its input.
                                    override fun onClick(dialog: BaseDialog, view: View?) {     //确定填写参数
                                        val editTextFlowText = dialog.findViewById<EditText>(R.id.edit_add_flow_text)
                                        val editTextMeterIDName = dialog.findViewById<EditText>(R.id.edit_meter_id_name)

                                        // Rejects the input if either the code or the name is
                                        // missing or empty.
                                        if (editTextFlowText?.text.isNullOrEmpty() || editTextMeterIDName?.text.isNullOrEmpty()) {
                                            showToast(this@DevicesListsActivity, getString(R.string.tip_un_add))
                                            return
                                        }

                                        // Example: "YS12345678901" has 13 characters and passes,
                                        // while "YS1234" fails here before the prefix is checked.
                                        // Passing this length check also keeps subSequence(0, 2)
                                        // below within range.
                                        if (editTextFlowText?.text.toString().length != 13) {
                                            showToast(this@DevicesListsActivity, "填写位数结构不确")
                                            return
                                        }

                                        // Accepts only the exact prefixes "ys" or "YS"; mixed case
                                        // such as "Ys" or "yS" is rejected.
                                        if (editTextFlowText?.text.toString().subSequence(
                                                0,
                                                2
                                            ) != "ys" && editTextFlowText?.text.toString().subSequence(
                                                0, 2
                                            ) != "YS"
                                        ) {
                                            showToast(this@DevicesListsActivity, "请以YS开头来填写")
                                            return
                                        }
                                        Log.e(TAG, "areaID" + areaID)

                                        // Stores the values in fields, sends the request and
                                        // dismisses the dialog without waiting for the answer;
                                        // success is reported in addMeterIDSuccess.
                                        areaName = editTextMeterIDName?.text.toString()
                                        areaID = editTextFlowText?.text.toString()
                                        addMeterPersenter.addMeterID(
                                            mutableMapOf(
                                                "building_id" to buildingId.toString(),
                                                "type_id" to meterIDType.toString(),
                                                "area_id" to areaID,
                                                "name" to editTextMeterIDName?.text.toString()
                                            )
                                        )
                                        dialog.dismiss()
                                    }
                                }).setOnClickListener(
                                R.id.iv_zxing,
                                object : BaseDialog.OnClickListener<View> {
                                    // Scanning goes through xzing so the permission check runs
                                    // first. The decoded text returns in onActivityResult and is
                                    // written into this dialog's code field.
                                    override fun onClick(dialog: BaseDialog, view: View?) {
                                        xzing()
                                    }
                                }
                            ).setOnClickListener(
                                R.id.line_type,
                                object : BaseDialog.OnClickListener<View> {
                                    override fun onClick(dialog: BaseDialog, view: View?) {
                                        // Anchors the popup to the type row. Picking an entry
                                        // updates the label and meterIDType, which the add button
                                        // sends as type_id.
                                        var lineType = dialog.findViewById<LinearLayout>(R.id.line_type)
                                        var tv_type = dialog.findViewById<TextView>(R.id.tv_type)

                                        RankingPopupWindow(
                                            this@DevicesListsActivity,
                                            meterIDTypeList,
                                            tv_type!!.text.toString(),
                                            object : RankingPopupWindow.Listener {
                                                override fun onItemClickListener(position: Int) {   //选择有线、无线
                                                    tv_type!!.text = meterIDTypeList[position]
                                                    meterIDType = position + 1
                                                }
                                            },
                                            lineType, 1.63, 40
                                        )
                                    }
                                }
                            ).setOnClickListener(
                                R.id.btn_dialog_flow_cancel,
                                object : BaseDialog.OnClickListener<View> {
                                    // Cancel only dismisses the dialog; dialogMeterConfig still
                                    // refers to it afterwards.
                                    override fun onClick(dialog: BaseDialog, view: View?) {
                                        dialog.dismiss()
                                    }
                                }).show()
                    }

                }
            }
        })

        // Handles only the keyboard's search action: it stores the trimmed text and broadcasts it
        // with the current unit, floor and status, using the flag false. Returning true consumes
        // that action, and any other action returns false so default handling goes on.
        this.edit_status.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    this.searchString = edit_status.text.toString().trim()
                    EventBus.getDefault()
                        .post(EvenDeviceMsgPost(false, unitName, floorId, status, searchString))
                    return@setOnEditorActionListener true
                }
            }
            return@setOnEditorActionListener false
        }
    }

    /**
     * Replaces whatever the R.id.fragment container holds, so only one list is shown at a time;
     * each call begins and commits its own transaction.
     */
    private fun changFragment(fragment: Fragment) {
        transaction = fm!!.beginTransaction()
        transaction!!.replace(R.id.fragment, fragment)
        transaction!!.commit()
    }

    /**
     * Builds the scanner options and starts CaptureActivity under REQUEST_CODE_ZXING; the decoded
     * text comes back in onActivityResult as the codedContent extra. It is only reached from
     * xzing, once the permissions are held.
     */
    private fun StartRQ() {
        config = ZxingConfig()
        config?.setPlayBeep(true) //是否播放提示音
        config?.isShake = true //是否震动
        config?.isDecodeBarCode = true //是否扫描条形码
        config?.reactColor = R.color.color_blue //扫描线颜色
        config?.isFullScreenScan = true //是否全屏扫描
        config?.isShowFlashLight = true //闪光灯
        config?.isShowAlbum = true//相册
        val intent = Intent(this, CaptureActivity::class.java)
        intent.putExtra("zxingConfig", config)
        startActivityForResult(intent, REQUEST_CODE_ZXING)
    }

    @AfterPermissionGranted(AFTER_GRANT_CODE)
    fun xzing() {
        if (!hasPermission(*mPermissions)) {
            EasyPermissions.requestPermissions(
                this, // host Activity or Fragment
                "相机权限（用于扫描二维码）", // rationale
                AFTER_GRANT_CODE, // request code
                *mPermissions // requested permissions
            )
        } else {
            StartRQ()
        }
    }

    private fun hasPermission(vararg name: String): Boolean {
        return EasyPermissions.hasPermissions(this, *name)
    }

    /**
     * Nothing is needed here, since the annotated xzing resumes the scan after a grant.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        return
    }

    /**
     * The settings dialog appears only when some permission was permanently denied; an ordinary
     * denial just leaves the scan unstarted.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                .setTitle("申请权限")
                .setRationale("没有相关权限应用将无法正常运行，点击确定进入权限设置界面来进行更改")
                .build()
                .show()
        }
    }


    /**
     * Type and status are picked from local lists, while the location row needs a server round
     * trip before its picker can open.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.line_device_type -> {
                // A different ratio is passed to the popup when code 16 is selected, which is the
                // case where the location row is hidden.
                var ratio = 2.7
                if (deviceNameID == 16) {
                    ratio = 2.1
                }
                RankingPopupWindow(
                    this@DevicesListsActivity,
                    devicesListName,
                    tv_repair_time_show.text.toString(),
                    object : RankingPopupWindow.Listener {
                        override fun onItemClickListener(position: Int) {
                            tv_repair_time_show.text = devicesListName[position]
                            // Example: position 5, the last entry, gives 16
                            // (F_DEVICE_HOUSEHOLD_ID), which hides the location row; positions 0
                            // to 4 show it again.
                            deviceNameID = position + 11
                            if (deviceNameID == 16) {
                                this@DevicesListsActivity.line_locat.visibility = View.GONE
                            } else {
                                this@DevicesListsActivity.line_locat.visibility = View.VISIBLE
                            }
                            // Changing the type resets status, location and search to their empty
                            // values, so the broadcast sent after the switch carries no filters
                            // from the previous type.
                            if (tv_status.text != "状态") {
                                tv_status.text = "状态"
                                status = 0
                            }
                            if (tv_locat.text != "位置") {
                                this@DevicesListsActivity.tv_locat.text = "位置"
                                unitName = ""
                                floorId = ""
                            }
                            if (edit_status.text.isNotEmpty()) {
                                edit_status.setText("")
                                searchString = ""
                            }
                            // Shows the fragment at the same position as the chosen name, and only
                            // then posts the broadcast with the flag true.
                            changFragment(mFragments[position])
                            EventBus.getDefault()
                                .post(
                                    EvenDeviceMsgPost(
                                        true, unitName, floorId,
                                        status, searchString
                                    )
                                )
                        }
                    },
                    this@DevicesListsActivity.line_device_type, ratio, 50
                )
            }
            R.id.line_locat -> {
                // Requests the building's units and floors for the current device type. The answer
                // arrives in devicesSearchRoomSuccess, which fills and shows the picker.
                deviceSearchPersenter.devicesSearchRoom(
                    buildingId.toString(),
                    mutableMapOf("device_type" to deviceNameID.toString())
                )
            }
            R.id.line_status -> {
                var ratio = 3.5
                if (deviceNameID == 16) {
                    ratio = 2.8
                }
                RankingPopupWindow(
                    this@DevicesListsActivity,
                    devicesStatusList,
                    tv_status.text.toString(),
                    object : RankingPopupWindow.Listener {
                        // Picking a status stores its index, clears the search box and broadcasts
                        // the current location with a null search text. Picking the placeholder at
                        // index 0 sets status back to 0.
                        override fun onItemClickListener(position: Int) {
                            tv_status.text = devicesStatusList[position]
                            this@DevicesListsActivity.status = position
                            if (edit_status.text.isNotEmpty()) {
                                edit_status.setText("")
                                searchString = ""
                            }
                            EventBus.getDefault()
                                .post(
                                    EvenDeviceMsgPost(
                                        false, unitName, floorId,
                                        status, null
                                    )
                                )
                        }
                    },
                    this@DevicesListsActivity.line_status,
                    ratio, 35
                )
            }
        }
    }

    /**
     * Builds the location picker once; it only gets real columns when devicesSearchRoomSuccess
     * supplies them. The complete button in the custom layout calls returnData, which runs
     * onOptionsSelect below with the current wheel positions.
     */
    private fun intiOptionPicker() {
        dialogSelect = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                try {
                    // Index 0 of the first column is the placeholder. Picking it clears the
                    // location filter and broadcasts with the flag true and every filter null.
                    if (floorNameList[options1] == "位置") {
                        if (edit_status.text.isNotEmpty()) {
                            edit_status.setText("")
                        }
                        this@DevicesListsActivity.tv_locat.text = "位置"
                        unitName = ""
                        floorId = ""
                        EventBus.getDefault().post(EvenDeviceMsgPost(true, null, null, null, null))
                    } else {
                        // The label is the unit name followed directly by the floor name; for
                        // example, unit "A" and floor "2F" show as "A2F".
                        this@DevicesListsActivity.tv_locat.text =
                            floorNameList[options1] + houseNameList[options1][options2]
                        this@DevicesListsActivity.unitName = floorNameList[options1]
                        // The picker's first column has the "位置" placeholder at index 0, so unit
                        // options1 sits at floorBeanList[options1 - 1]. For example, options1 = 1
                        // and options2 = 1 read floorBeanList[0].floor_list[1]. A unit shown with
                        // only the "暂无多余的房间" entry has no floor at that index, so floorId is
                        // cleared and only the unit filter applies.
                        this@DevicesListsActivity.floorId = floorBeanList[options1 - 1].floor_list.getOrNull(options2)?.floor_id?.toString() ?: ""

                        // Clears status and search before the broadcast, and the broadcast sends
                        // null for both of them.
                        if (tv_status.text != "状态") {
                            tv_status.text = "状态"
                            status = 0
                        }
                        if (edit_status.text.isNotEmpty()) {
                            edit_status.setText("")
                            searchString = ""
                        }
                        EventBus.getDefault()
                            .post(
                                EvenDeviceMsgPost(
                                    false,
                                    unitName,
                                    floorId,
                                    null,
                                    null
                                )
                            )
                    }
                } catch (e: Exception) {
                    // Any exception during the selection is only logged, to Bugly and Logcat.
                    // Fields set before the failing step keep their new values, and because the
                    // broadcast is the last step, none is posted.
                    BuglyLog.e(TAG, "位置选择错误：", e)
                    Log.e(TAG, "位置选择错误：", e)
                }
            }
        })
            .setLayoutRes(
                R.layout.dialog_identification_select_building,
                object : CustomListener {
                    // Wires the custom layout: cancel only dismisses, while complete applies the
                    // selection through returnData and then dismisses.
                    override fun customLayout(v: View?) {
                        var tvCancel = v?.findViewById<TextView>(R.id.btn_dialog_flow_cancel)
                        var tvTit = v?.findViewById<TextView>(R.id.tvTitle)
                        var tvComplete = v?.findViewById<Button>(R.id.btn_dialog_flow_add)
                        tvCancel?.setOnClickListener {
                            dialogSelect?.dismiss()
                        }
                        tvComplete?.setOnClickListener {
                            dialogSelect?.returnData()
                            dialogSelect?.dismiss()
                        }
                        tvTit?.text = "请选择楼层"
                    }
                }
            )
            .setTextColorCenter(
                ContextCompat.getColor(
                    this@DevicesListsActivity,
                    R.color.textColorPrimary
                )
            )
            .setContentTextSize(18)
            .setTextColorOut(ContextCompat.getColor(this, R.color.dialog_text_color))
            .setDividerColor(ContextCompat.getColor(this@DevicesListsActivity, R.color.textColorPrimary))
            .setLabels("", "", "")
            .isDialog(true)
            .build()
    }

    companion object {
        private const val AFTER_GRANT_CODE = 100
        private const val REQUEST_CODE_ZXING = 1000
        /**
         * Every add screen shares this request code, so one branch of onActivityResult handles all
         * of them.
         */
        private const val REQUEST_CODE_F_DEVICE_ADD = 0
        /**
         * Codes 11 to 16 follow the order of devicesListName and mFragments, which is why
         * deviceNameID is set to position + 11.
         */
        private const val F_DEVICE_ADD = 11
        private const val F_DEVICE_MONITER = 12
        private const val F_DEVICE_HOUSEHOLD = 13
        private const val F_DEVICE_HOUSEHOLD_HOT = 14
        private const val F_DEVICE_HOUSEHOLD_ELECTRICITY = 15
        private const val F_DEVICE_HOUSEHOLD_ID = 16
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Any successful add screen refreshes the list with a broadcast that has the flag true
            // and null filters, the same one addMeterIDSuccess sends.
            resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_F_DEVICE_ADD -> {
                EventBus.getDefault().post(EvenDeviceMsgPost(true, null, null, null, null))
            }
            requestCode == REQUEST_CODE_ZXING && resultCode == Activity.RESULT_OK -> {
                // A scan result with no data shows a failure toast and leaves the dialog as it
                // was.
                if (data != null) {
                    val content = data.getStringExtra("codedContent")
                    // If no add dialog has ever been built, the scanned text is dropped.
                    this.dialogMeterConfig?.let {
                        (it.findViewById<View>(R.id.edit_add_flow_text) as EditText).setText(content)
                    }
                } else {
                    showToast(this, "识别失败")
                }
            }
        }
    }

    /**
     * Rebuilds both picker columns from scratch, so repeated taps do not pile up entries. Example:
     * unit A with floors 1F and 2F and unit B with none give floorNameList ["位置", "A", "B"] and
     * houseNameList [["位置"], ["1F", "2F"], ["暂无多余的房间"]], while floorBeanList holds only A and B.
     */
    override fun devicesSearchRoomSuccess(result: BaseBean<DeviceSearchFloorBean>) {
        try {
            floorNameList.clear()
            houseNameList.clear()
            floorBeanList.clear()
            floorBeanList.addAll(result.data.floor_info.toMutableList())
            floorNameList.add("位置")
            houseNameList.add(mutableListOf("位置"))
            for ((i, unit) in result.data.floor_info.withIndex()) {
                var houseNames = mutableListOf<String>()
                for (floor in unit.floor_list.toMutableList()) {
                    houseNames.add(floor.floor_name)
                }
                floorNameList.add(unit.unit_name)
                // A unit without floors gets one placeholder entry so its second column is not
                // empty. Picking that entry finds no floor at its index, so floorId is cleared.
                if (houseNames.isNullOrEmpty()) {
                    houseNames.add("暂无多余的房间")
                }
                houseNameList.add(houseNames)
            }
            dialogSelect?.setPicker(floorNameList, houseNameList)
            dialogSelect?.show()
        } catch (e: Exception) {
            BuglyLog.e(TAG, "获取房间：解析错误", e)
            showToast(this, "数据解析错误")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching both presenters stops their callbacks from reaching the activity after it is
        // destroyed.
        deviceSearchPersenter.detachView()
        addMeterPersenter.detachView()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Each touch-down anywhere in the activity is broadcast as an EvenMeterPoint with raw
        // screen coordinates. Returning super's result leaves normal touch handling unchanged.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            EventBus.getDefault().post(EvenMeterPoint(ev.rawX.toInt(), ev.rawY.toInt()))
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Runs after the area manager add succeeds and sends the same refresh broadcast that
     * onActivityResult posts after the other add screens.
     */
    override fun addMeterIDSuccess(result: BaseBean<EmptyBean>) {
        showToast(this, "添加成功")
        EventBus.getDefault().post(EvenDeviceMsgPost(true, null, null, null, null))
    }

    /**
     * tz1 to tz5 start the same screens, with the same extras and request codes, as the title-bar
     * branches for codes 11 to 15.
     */
    fun tz1() {
        startActivityForResult(
            Intent(this, DeviceAddActivity::class.java).putExtra("building_id", buildingId)
                .putExtra("building_name", buildingName).putExtra("status_activity", "add_activity"),
            REQUEST_CODE_F_DEVICE_ADD
        )
    }

    /**
     * Like the code 12 branch, this starts without a request code, so no refresh follows.
     */
    fun tz2() {
        startActivity(
            Intent(this, MonitorAddActivity::class.java).putExtra("building_id", buildingId)
                .putExtra("building_name", buildingName)
        )
    }

    fun tz3() {
        startActivityForResult(
            Intent(this, MeterAddActivity::class.java)
                .putExtra("status_activity", "meter_woter_fragement").putExtra("context_msg", "add_activity")
                .putExtra("building_id", buildingId).putExtra("apartment_id", "")
                .putExtra("building_name", buildingName),
            REQUEST_CODE_F_DEVICE_ADD
        )
    }

    fun tz4() {
        startActivityForResult(
            Intent(this, MeterAddActivity::class.java)
                .putExtra("status_activity", "meter_hot_woter_fragement").putExtra("context_msg", "add_activity")
                .putExtra("building_id", buildingId).putExtra("apartment_id", "")
                .putExtra("building_name", buildingName),
            REQUEST_CODE_F_DEVICE_ADD
        )
    }

    fun tz5() {
        startActivityForResult(
            Intent(this, MeterAddActivity::class.java)
                .putExtra("status_activity", "meter_electricity_fragement").putExtra("context_msg", "add_activity")
                .putExtra("building_id", buildingId).putExtra("apartment_id", "")
                .putExtra("building_name", buildingName),
            REQUEST_CODE_F_DEVICE_ADD
        )
    }

    /**
     * Builds the same area manager dialog as the code 16 branch and stores it in
     * dialogMeterConfig, so a scan started from it can fill its code field.
     */
    fun tz6() {
        dialogMeterConfig = BaseDialogFragment.Builder(this@DevicesListsActivity)
            .setContentView(R.layout.dialog_add_meter_id)
            .setAnimStyle(R.style.ScaleAnimStyle)
            .setOnClickListener(
                R.id.btn_dialog_flow_add,
                object : BaseDialog.OnClickListener<View> {
                    // Runs the same checks in the same order as the title-bar dialog: both fields
                    // filled, exactly 13 characters, and a "ys" or "YS" prefix.
                    override fun onClick(dialog: BaseDialog, view: View?) {     //确定填写参数
                        val editTextFlowText = dialog.findViewById<EditText>(R.id.edit_add_flow_text)
                        val editTextMeterIDName = dialog.findViewById<EditText>(R.id.edit_meter_id_name)

                        if (editTextFlowText?.text.isNullOrEmpty() || editTextMeterIDName?.text.isNullOrEmpty()) {
                            showToast(this@DevicesListsActivity, getString(R.string.tip_un_add))
                            return
                        }

                        if (editTextFlowText?.text.toString().length != 13) {
                            showToast(this@DevicesListsActivity, "填写位数结构不确")
                            return
                        }

                        if (editTextFlowText?.text.toString().subSequence(0, 2) != "ys" &&
                            editTextFlowText?.text.toString().subSequence(0, 2) != "YS"
                        ) {
                            showToast(this@DevicesListsActivity, "请以YS开头来填写")
                            return
                        }
                        Log.e(TAG, "areaID" + areaID)

                        areaName = editTextMeterIDName?.text.toString()
                        areaID = editTextFlowText?.text.toString()
                        addMeterPersenter.addMeterID(
                            mutableMapOf(
                                "building_id" to buildingId.toString(),
                                "type_id" to meterIDType.toString(),
                                "area_id" to areaID,
                                "name" to editTextMeterIDName?.text.toString()
                            )
                        )
                        dialog.dismiss()
                    }
                }).setOnClickListener(
                R.id.iv_zxing,
                object : BaseDialog.OnClickListener<View> {
                    override fun onClick(dialog: BaseDialog, view: View?) {
                        xzing()
                    }
                }
            ).setOnClickListener(
                R.id.line_type,
                object : BaseDialog.OnClickListener<View> {
                    override fun onClick(dialog: BaseDialog, view: View?) {
                        var lineType = dialog.findViewById<LinearLayout>(R.id.line_type)
                        var tv_type = dialog.findViewById<TextView>(R.id.tv_type)

                        RankingPopupWindow(
                            this@DevicesListsActivity,
                            meterIDTypeList,
                            tv_type!!.text.toString(),
                            object : RankingPopupWindow.Listener {
                                override fun onItemClickListener(position: Int) {   //选择有线、无线
                                    tv_type!!.text = meterIDTypeList[position]
                                    meterIDType = position + 1
                                }
                            },
                            lineType, 1.63, 40
                        )
                    }
                }
            ).setOnClickListener(
                R.id.btn_dialog_flow_cancel,
                object : BaseDialog.OnClickListener<View> {
                    override fun onClick(dialog: BaseDialog, view: View?) {
                        dialog.dismiss()
                    }
                }).show()
    }

    /**
     * The remaining AddMeterVeiw callbacks have empty bodies, so the results of those requests are
     * not used by this activity.
     */
    override fun addMeterSuccess(result: BaseBean<EmptyBean>) {
    }

    override fun seletMeterTypeSuccess(result: BaseBean<MeterTypeBean>) {
    }

    override fun getMeterIDListSuccess(result: BaseBean<MeterIDAllListBean>) {
    }

    override fun changeMeterSuccess(result: BaseBean<EmptyBean>) {
    }
}
