/*
 * Lets the user register a new meter for a building or edit an existing one by collecting a unit,
 * room, area, model, name, code and initial reading, then sending them through two presenters.
 * onCreate reads the mode from the "status_activity" extra, sets meterTypeId (13 cold water, 14
 * hot water, 15 electric) and starts the unit, area-list and model requests. Each presenter
 * answers through a *Success override, which refills the parallel name and id lists behind the
 * pop-up pickers. Picker choices set areaID, houseId and meterElectriTypeId, and the submit button
 * copies these into putHashMap. QR scanning passes a permission check first, and its result goes
 * either to the add-area dialog or to the meter-code field.
 */
package com.valsadex.owner.ui.activity.device

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.Gson
import com.tencent.bugly.crashreport.BuglyLog
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.AddMeterPersenter
import com.valsadex.owner.mvp.presenter.GetRoomAllListPersenter
import com.valsadex.owner.mvp.view.AddMeterVeiw
import com.valsadex.owner.mvp.view.GetRoomAllListVeiw
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.network.response.AreaInfo
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.BuildingMeter
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.HomeListBean
import com.valsadex.owner.network.response.HouseInfo
import com.valsadex.owner.network.response.MeterIDAllListBean
import com.valsadex.owner.network.response.MeterType
import com.valsadex.owner.network.response.MeterTypeBean
import com.valsadex.owner.network.response.UnitListBean
import com.valsadex.owner.ui.dialog.BaseDialog
import com.valsadex.owner.ui.dialog.BaseDialogFragment
import com.valsadex.owner.ui.view.RankingPopupWindow
import com.valsadex.owner.utils.showToast
import com.yzq.zxinglibrary.android.CaptureActivity
import com.yzq.zxinglibrary.bean.ZxingConfig
import kotlinx.android.synthetic.main.activity_meter_add.*
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import java.util.HashMap

/**
 * Implements both presenter view contracts, so presenter results arrive as the override methods
 * below, and handles every registered row and button in onClick.
 */
class MeterAddActivity : BaseActivity(), View.OnClickListener, AddMeterVeiw.View, GetRoomAllListVeiw.View {
    private lateinit var config: ZxingConfig
    private var dialogSelect: OptionsPickerView<String>? = null
    var dialogBuilding: OptionsPickerView<String>? = null
    var dialogFloat: OptionsPickerView<String>? = null
    private var dialogMeterConfig: BaseDialog? = null
    /**
     * Set only in the "detail_activity" mode, by parsing the "context_msg" extra. It stays null
     * when the extra is missing or cannot be parsed, and the form is then left unfilled.
     */
    private var EDIT_MSG: BuildingMeter? = null
    /**
     * Becomes true after any successful add, so the back button calls setResult(-1), which is
     * RESULT_OK, before finishing.
     */
    private var isAdd = false
    private var isBuilding = false

    /**
     * All three must be held before the scanner opens, and xzing asks for them as one group under
     * request code 100.
     */
    private val mPermissions = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Order matters: line_meter_type turns a position into meterTypeId as pos + 13, so position 0
     * gives 13, 1 gives 14 and 2 gives 15, the same mapping the detail branch of onCreate uses in
     * reverse.
     */
    private var meterType = mutableListOf("冷水表", "热水表", "智能电表")//点击下拉框选择表的类型

    /**
     * seletMeterTypeSuccess refills this list with meterElectriType and meterElectriIdList, so
     * index i in the name list and the id list refer to the same model, and the model picker
     * depends on that alignment.
     */
    private var meterElectryList = arrayListOf<MeterType>();//存放电表类型对象的数组

    private var meterElectriType = arrayListOf<String>()//根据电表类型动态获取电表的型号

    /**
     * The chosen position is stored in meterIDType as pos + 1, so the first entry gives 1 (the
     * default) and the second gives 2. The value is sent as type_id when a new area is added.
     */
    var meterIDTypeList: MutableList<String> = mutableListOf("有线", "无线")

    var meterIDType: Int = 1

    private var meterElectriIdList: MutableList<String> = arrayListOf()//根据电表类型动态获取电表的型号的唯一ID

    /**
     * Each entry is built as area_name, a newline, then area_id, in the same order as
     * meterIDBeanList, so the area picker can find the id by position.
     */
    private var meterIDList: MutableList<String> = arrayListOf()//电表编号列表

    private var meterIDBeanList:MutableList<AreaInfo> = arrayListOf()//电表编号对象列表

    private var untiNameList: MutableList<String> = arrayListOf()//单元列表

    /**
     * When true, a new model list replaces the shown model with its first entry. Edit mode sets it
     * to false so the stored model survives the first fetch, and changing the meter type sets it
     * to true again.
     */
    private var isShowMeterType = true //判断是否显示获取用电表类型的电表id
    /**
     * Stays false until the unit row is tapped. Before that, unit results only prefill the first
     * unit and do not open a picker.
     */
    private var isShowMsg = false  //判断是否第一次进入的网络请求

    /**
     * The electric default holds whenever the status matches no add branch. In edit mode it is
     * replaced by the record's device_type.
     */
    private var meterTypeId = 15//电表类型id
    private var meterElectriTypeId = "" //电表型号id

    private var communityList = arrayListOf<String>()
    /**
     * Sent as area_id. It holds whichever came last: the edit record, the first area returned, the
     * area picker or the add-area dialog.
     */
    private var areaID = ""//区域id
    private var areaName = ""
    private var BuildingId = ""
    private var RoomId = ""//基础信息的值
    private var apartmentId: String? = "" //获取的楼号
    /**
     * Identifies the record that changeMeter updates in edit mode.
     */
    private var uid: String = ""//修改表编号的表的ID
    /**
     * Used by every request. The room picker replaces it with the chosen room's building_id.
     */
    private var buildingId: String? = "" //选择的楼号id
    /**
     * Empty means no room is chosen. Submit is refused while it is empty, and choosing a unit from
     * the picker clears it.
     */
    private var houseId = ""//选择的楼号房间的id
    private var buildingName: String? = ""
    private var QrCodeData: String = ""//二维码

    private var STATUS: String? = "meter_electricity_fragement"//判断是电表的fragment,还是冷热水表的fragent：
    private var dialogTopText: String = "请选择房间"
    /**
     * These three lists are rebuilt together from each room response. Floor i owns the names in
     * houseNameList[i] and the objects in HouseList[i].house_info_list, so a picker index pair
     * (options1, options2) points into all three.
     */
    private var floorNameList= arrayListOf<String>()//房间的信息列表(包括层号)
    private var houseNameList= arrayListOf <MutableList<String>>()//房间的信息列表(包括层号)
    private var HouseList= arrayListOf<HouseInfo>()//房间的全部对象信息(包括层号)
    /**
     * This is a field, not a local variable, so keys written by an earlier submit stay in the map.
     * The edit branch writes only its six keys before calling changeMeter.
     */
    private val putHashMap = HashMap<String, String>()//提交表编号的外部变量

    private val addMeterPersenter: AddMeterPersenter = AddMeterPersenter()

    private val getRoomAllListPersenter: GetRoomAllListPersenter = GetRoomAllListPersenter()

    /**
     * Order matters here. The layout must be set before synthetic views are used, the presenters
     * must be attached before any request, and intiOptionPicker must run before a room response
     * can reach dialogSelect.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meter_add)
        // If a meter was added during this visit, the caller receives an OK result when the user
        // leaves through the title bar.
        bar_meter_add.setTitleLeftClickListener(View.OnClickListener {
            if (isAdd) {
                setResult(-1)
            }
            finish()
        })
        addMeterPersenter.attachView(this)
        getRoomAllListPersenter.attachView(this)
        setOnClickListener(this, line_meter_type, line_room_select_show,
                line_meter_elect_type, btn_meter_put, line_meter_config_id, btn_edit_meter_config_id, img_device_qrCode, line_build_select)
        //获取设置fragement的tag.用户按键时状态加载不同的fragenmt页面
        STATUS = intent.getStringExtra("status_activity")

        // This JSON is only read by the "detail_activity" branch below.
        val setRoomFloorMSg = intent.getStringExtra("context_msg")

        //获取设置房间的楼号列表和房间列表
        buildingId = intent.getStringExtra("building_id")
        apartmentId = intent.getStringExtra("apartment_id")
        buildingName = intent.getStringExtra("building_name")
        intiOptionPicker()
        tv_device_locat.text = buildingName
        // Each add branch sets meterTypeId before calling getUnitList, so units are filtered by
        // the right device type. Because isShowMsg is still false, the response only prefills the
        // first unit. A missing or unknown status matches no branch, so no units are fetched.
        when (STATUS) {
            "meter_electricity_fragement" -> {//添加电表
                bar_meter_add.setTitleBarText("添加电表")
                getRoomAllListPersenter.getUnitList(buildingId.toString(), mapOf("device_type" to meterTypeId.toString()))
            }
            "meter_woter_fragement" -> {//添加冷水表
                tv_meter_type.text = "冷水表"
                meterTypeId = 13
                bar_meter_add.setTitleBarText("添加冷水表")
                getRoomAllListPersenter.getUnitList(buildingId.toString(), mapOf("device_type" to meterTypeId.toString()))
            }
            "meter_hot_woter_fragement" -> {//添加热水表
                tv_meter_type.text = "热水表"
                meterTypeId = 14
                bar_meter_add.setTitleBarText("添加热水表")
                getRoomAllListPersenter.getUnitList(buildingId.toString(), mapOf("device_type" to meterTypeId.toString()))

            }
            "detail_activity" -> {//详情页设置图标
                bar_meter_add.setTitleBarText("信息修改")
                if (buildingId != null) {
                    line_area.visibility = View.VISIBLE//单元
                    line_device_sel_type.visibility = View.VISIBLE//类型
                }
                // Malformed JSON is written to the crash log and leaves EDIT_MSG null, so the
                // screen stays open with empty fields.
                try {
                    EDIT_MSG = Gson().fromJson(setRoomFloorMSg, BuildingMeter::class.java)
                } catch (e: Exception) {
                    BuglyLog.e(TAG, "数据解析错误：", e)
                }
                if (EDIT_MSG != null) {
                    meterTypeId = EDIT_MSG!!.device_type
                    // Any device_type other than 13, 14 or 15 shows an empty type label, but
                    // meterTypeId still keeps the raw value.
                    tv_meter_type.text = when (EDIT_MSG!!.device_type) {
                        13 -> {
                            "冷水表"
                        }
                        14 -> {
                            "热水表"
                        }
                        15 -> {
                            "智能电表"
                        }
                        else -> {
                            ""
                        }
                    }
                    tv_build_select.text = EDIT_MSG!!.unit_name
                    tv_room_select.text = EDIT_MSG!!.house_name
                    EDIT_MSG!!.meter_id
                    houseId = EDIT_MSG!!.house_id

                    val edit_meter_config_id = findViewById<TextView>(R.id.edit_meter_config_id)
                    // The area is shown as name, newline, id, the same format the area picker
                    // uses. Because the field is now filled, getMeterIDListSuccess will not
                    // replace it with the first area.
                    edit_meter_config_id.text = "${EDIT_MSG!!.area_name}\n${EDIT_MSG!!.area_id}"
                    areaID = EDIT_MSG!!.area_id
                    edit_meter_name.setText(EDIT_MSG!!.meter_name)
                    img_device_qrCode.visibility = View.GONE
                    edit_meter_code.setText(EDIT_MSG!!.meter_id)
                    // The meter code is fixed in edit mode, and the edit submit branch does not
                    // send it.
                    edit_meter_code.isEnabled = false
                    edit_meter_code.isFocusable = true
                    edit_meter_code.isClickable = true//设置焦点隐藏功能，禁止用户输入

                    tv_meter_elect_type.text = EDIT_MSG!!.meter_type_name
                    meterElectriTypeId = EDIT_MSG!!.meter_type_code
                    edit_meter_number.setText(EDIT_MSG!!.last_read_meter_value.toString())
                    isShowMeterType = false
                    uid = EDIT_MSG!!.uid
                }
            }

        }

        // Runs in every mode: it fetches up to 100 areas from page 1, plus the models for
        // meterTypeId, which already reflects the mode after the when block.
        addMeterPersenter.getMeterIDList(buildingId.toString(), mapOf("page" to 1.toString(), "pagesize" to "100"))
        addMeterPersenter.seletMeterType(meterTypeId.toString()) //获取电表类型
        line_build_select.clearFocus()
        line_build_select.isSelected = false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // An empty type makes StartRQ use request 1001, so the scanned text goes into the
            // meter-code field.
            R.id.img_device_qrCode -> {
                xzing("")
            }
            R.id.line_room_select_show ->
            {
                // Rooms are requested by unit name, so a unit must be shown first. The response
                // opens the room picker in getAllRoomListSuccess.
                if (tv_build_select.text.isNullOrEmpty()) {
                    showToast(this, "请选择单元")
                    return
                }
                getRoomAllListPersenter.getAllRoomList(buildingId.toString(), mapOf("device_type" to meterTypeId.toString(),
                        "unit_name" to tv_build_select.text.toString()))
            }
            // Opens a dialog that creates a new area. On success, addMeterIDSuccess shows the area
            // and reloads the area list.
            R.id.btn_edit_meter_config_id -> {
                dialogMeterConfig = BaseDialogFragment.Builder(this)
                        .setContentView(R.layout.dialog_add_meter_id)
                        .setAnimStyle(R.style.ScaleAnimStyle)
                        .setOnClickListener(R.id.btn_dialog_flow_add) { dialog: BaseDialog, _: View? ->
                            val content = dialog.findViewById<EditText>(R.id.edit_add_flow_text)
                            val edit_meter_id_name = dialog.findViewById<EditText>(R.id.edit_meter_id_name)
                            if (content?.text.isNullOrEmpty() || edit_meter_id_name?.text.isNullOrEmpty()) {
                                showToast(this, getString(R.string.tip_un_add))
                                return@setOnClickListener
                            }
                            // The code must be exactly 13 characters and start with "ys" or "YS".
                            // For example, "YS12345678901" passes, while a mixed-case start such
                            // as "Ys" is rejected by the next check.
                            if (content?.text.toString().length != 13) {
                                showToast(this, "填写位数结构不确")
                                return@setOnClickListener
                            }
                            if (content?.text.toString().substring(0, 2) != "ys"
                                    && content?.text.toString().substring(0, 2) != "YS") {
                                showToast(this, "请以YS开头来填写")
                                return@setOnClickListener
                            }

                            Log.e(TAG, "areaID$areaID")
                            // areaName and areaID are saved before the request so
                            // addMeterIDSuccess can display them. The dialog closes at once,
                            // without waiting for the server.
                            areaName = edit_meter_id_name?.text.toString()
                            areaID = content?.text.toString()
                            addMeterPersenter.addMeterID(mutableMapOf("building_id" to buildingId.toString(),
                                    "type_id" to "$meterIDType",
                                    "area_id" to areaID,
                                    "name" to edit_meter_id_name?.text.toString()))
                            dialog.dismiss()
                        }
                        .setOnClickListener(R.id.img_device_qrCode) { _, _ ->//二维码
                            xzing("0")
                        }
                        .setOnClickListener(R.id.line_type) { dialog: BaseDialog, _: View? ->
                            val view = dialog.findViewById<LinearLayout>(R.id.line_type)
                            val tv_type = dialog.findViewById<TextView>(R.id.tv_type)
                            // The chosen position is shown in the dialog and kept in meterIDType
                            // for the next add-area request.
                            RankingPopupWindow(this, meterIDTypeList, tv_type!!.text.toString(),
                                    RankingPopupWindow.Listener { pos ->
                                        tv_type.text = meterIDTypeList[pos]
                                        meterIDType = pos + 1
                                    }, view, 1.63, 40)
                        }
                        .setOnClickListener(R.id.btn_dialog_flow_cancel) { dialog: BaseDialog, _: View? -> dialog.dismiss() }
                        .show()
            }

            R.id.btn_meter_put -> {//提交新增或修改
                // All five fields must be filled. If any is blank, a single toast is shown and
                // nothing is sent.
                if (houseId != "" && !edit_meter_config_id.text.isNullOrEmpty() && !edit_meter_code.text.isNullOrEmpty()
                        && !edit_meter_name.text.isNullOrEmpty() && !edit_meter_number.text.isNullOrEmpty()) {
                    // Edit mode sends neither building_id nor meter_id, and it returns before the
                    // add keys below are written.
                    if (STATUS == "detail_activity") {
                        putHashMap.put("device_type", "$meterTypeId")
                        putHashMap.put("house_id", "$houseId")
                        putHashMap.put("area_id", areaID)
                        putHashMap.put("name", edit_meter_name.text.toString())
                        putHashMap.put("initial_value", edit_meter_number.text.toString())
                        putHashMap.put("item_no", meterElectriTypeId)
                        addMeterPersenter.changeMeter(uid, putHashMap)
                        return
                    }
                    putHashMap.put("building_id", buildingId.toString())
                    putHashMap.put("device_type", "$meterTypeId")
                    putHashMap.put("house_id", "$houseId")
                    putHashMap.put("area_id", areaID)
                    putHashMap.put("meter_id", edit_meter_code.text.toString())
                    putHashMap.put("name", edit_meter_name.text.toString())
                    putHashMap.put("initial_value", edit_meter_number.text.toString())
                    putHashMap.put("item_no", meterElectriTypeId)
                    addMeterPersenter.addMeter(putHashMap)
                } else {
                    showToast(this, "请将数据填写完整")
                }

            }

            R.id.line_meter_elect_type -> {
                // This list is empty until seletMeterTypeSuccess has run. The chosen position
                // picks both the label and the id from the parallel lists.
                if (meterElectriType.size > 0) {
                    RankingPopupWindow(this, meterElectriType, tv_meter_elect_type.text.toString(),
                            RankingPopupWindow.Listener { pos ->
                                tv_meter_elect_type.text = meterElectriType[pos]
                                meterElectriTypeId = meterElectriIdList[pos]
                            }, line_meter_elect_type, 1.25, 40)
                } else {
                    showToast(this, "暂无型号可选")
                }
            }
            R.id.line_build_select -> {
                // Setting this flag first makes getUnitListSuccess open the unit picker instead of
                // only prefilling a unit.
                isShowMsg = true
                getRoomAllListPersenter.getUnitList(buildingId.toString(), mapOf("device_type" to meterTypeId.toString()))
            }
            R.id.line_meter_config_id -> {
                if (meterIDList.size > 0) {
                    RankingPopupWindow(this, meterIDList, edit_meter_config_id.text.toString(),
                            RankingPopupWindow.Listener { pos ->
                                edit_meter_config_id.text = meterIDList[pos]
                                // The same position indexes meterIDBeanList because both lists are
                                // filled in the same order.
                                areaID = meterIDBeanList[pos].area_id
                            }, line_meter_config_id, 1.45, 40)
                } else {
                    showToast(this, "暂无区域管理")
                }


            }
            // Choosing a type changes meterTypeId and refetches models with isShowMeterType on, so
            // the model resets to the first model of the new type. The units and the chosen room
            // are not refetched or cleared.
            R.id.line_meter_type -> {
                RankingPopupWindow(this, meterType, tv_meter_type.text.toString(),
                        RankingPopupWindow.Listener { pos ->
                            tv_meter_type.text = meterType[pos]
                            meterTypeId = pos + 13
                            isShowMeterType = true
                            addMeterPersenter.seletMeterType(meterTypeId.toString())

                        }, line_meter_type, 1.25, 40)
            }
        }
    }

    /**
     * Remembers which kind of scan was requested while the permission dialog is open, because the
     * annotated callback below takes no argument.
     */
    private var scanType = ""

    /**
     * EasyPermissions calls this once request code 100 is fully granted, and it resumes the scan
     * that xzing asked for.
     */
    @AfterPermissionGranted(100)
    private fun scanAfterPermission() {
        xzing(scanType)
    }

    private fun xzing(type: String) {
        scanType = type
        if (!EasyPermissions.hasPermissions(this, *mPermissions)) {
            EasyPermissions.requestPermissions(this, "相机权限（用于扫描二维码）", 100
                    , *mPermissions)
        } else {
            StartRQ(type)
        }
    }

    /**
     * Type "0" uses request 1000 to fill the add-area dialog. Any other type uses request 1001 to
     * fill the meter-code field.
     */
    private fun StartRQ(type: String) {
        config = ZxingConfig()
        config.isPlayBeep = true//是否播放扫描声音
        config.isShake = true//是否震动
        config.isDecodeBarCode = true//是否扫描条形码
        config.reactColor = R.color.color_blue//设置扫描框四个角的颜色
        config.isFullScreenScan = true//是否全屏扫描
        config.isShowAlbum = true//是否显示相册
        config.isShowFlashLight = true//是否显示闪光灯
        val intent = Intent(this@MeterAddActivity, CaptureActivity::class.java)
        intent.putExtra("zxingConfig", config)
        // "0" 表示扫描区域编号，其他表示扫描表编号
        if (type == "0") {
            startActivityForResult(intent, 1000)
        } else {
            startActivityForResult(intent, 1001)
        }
    }

    /**
     * Results other than RESULT_OK, such as a cancelled scan, are ignored without a message.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //处理扫描结果（在界面上显示）
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (null != data) {
                QrCodeData = data.getStringExtra("codedContent")
                // If the add-area dialog was never built, the scanned text is kept only in
                // QrCodeData.
                dialogMeterConfig?.let {
                    (it.findViewById<View>(R.id.edit_add_flow_text) as EditText).setText(QrCodeData)
                }
            } else {
                showToast(this, "识别失败")
            }

        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            if (null != data) {
                val edit = findViewById<EditText>(R.id.edit_meter_code)
                edit.setText(data.getStringExtra("codedContent").toString())
            } else {
                showToast(this, "识别失败")
            }
        }
    }

    /**
     * Detaching stops the presenters from calling back into this finished screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        addMeterPersenter.detachView()
        getRoomAllListPersenter.detachView()
    }

    /**
     * Only the meter code is cleared, so another meter can be added to the same room with the same
     * area, model and name. Setting isAdd makes the back button report success.
     */
    override fun addMeterSuccess(result: BaseBean<EmptyBean>) {
        val edit_meter_code = findViewById<EditText>(R.id.edit_meter_code)
        edit_meter_code.setText("")
        showToast(this, "添加成功")
        isAdd = true
    }

    /**
     * Reloads the area list so the picker includes the new area. The field is already filled, so
     * that reload keeps this choice.
     */
    override fun addMeterIDSuccess(result: BaseBean<EmptyBean>) {
        findViewById<TextView>(R.id.edit_meter_config_id).text = "$areaName" + "\n" + "$areaID"
        showToast(this, "添加成功")

        addMeterPersenter.getMeterIDList(buildingId.toString(), mapOf("page" to 1.toString(), "pagesize" to "100"))
    }


    override fun changeMeterSuccess(result: BaseBean<EmptyBean>) {
        showToast(this, "修改成功")
        setResult(RESULT_OK);
        finish()
    }

    /**
     * If the area field is empty, the first area returned becomes both the shown text and areaID.
     * A filled field, as in edit mode or after adding an area, is left unchanged.
     */
    override fun getMeterIDListSuccess(result: BaseBean<MeterIDAllListBean>) {
        meterIDBeanList.clear()
        meterIDList.clear()
        meterIDBeanList.addAll(result.data.area_info_list)
        meterIDBeanList.forEach {
            meterIDList.add(it.area_name + "\n" + it.area_id)
        }

        if (!meterIDBeanList.isNullOrEmpty()) {
            if (findViewById<TextView>(R.id.edit_meter_config_id).text.isNullOrEmpty()) {
                areaID = meterIDBeanList[0].area_id
                findViewById<TextView>(R.id.edit_meter_config_id).text = "${meterIDBeanList[0].area_name}" + "\n" + "${meterIDBeanList[0].area_id}"
            }
        }
    }

    /**
     * Clears and refills all three model lists together. The first model is shown only when
     * isShowMeterType allows it, so an edited meter keeps its stored model.
     */
    override fun seletMeterTypeSuccess(result: BaseBean<MeterTypeBean>) {
        meterElectriType.clear()
        meterElectryList.clear()
        meterElectriIdList.clear()
        meterElectryList.addAll(result.data.meter_type_list)
        meterElectryList.forEach {
            meterElectriType.add(it.device_name)
            meterElectriIdList.add(it.device_code)
        }
        if (meterElectryList.isNotEmpty() && isShowMeterType) {
            tv_meter_elect_type.text = meterElectryList[0].device_name
            meterElectriTypeId = meterElectryList[0].device_code
        }
    }

    /**
     * Builds the two-level floor and room picker once. Its data arrives later through setPicker in
     * getAllRoomListSuccess.
     */
    private fun intiOptionPicker() {
        dialogSelect = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, _, _ ->
            if (houseNameList[options1][options2] == "暂无多余的房间") {
            } else {
                // The chosen room's building_id replaces buildingId, so later requests use it. The
                // room label also replaces any meter name typed so far.
                buildingId = HouseList[options1].house_info_list[options2].building_id
                houseId = HouseList[options1].house_info_list[options2].house_id

                tv_room_select.text = "${floorNameList[options1]} ${houseNameList[options1][options2]}"
                edit_meter_name.setText("${floorNameList[options1]} ${houseNameList[options1][options2]}")
            }

        }).setLayoutRes(R.layout.dialog_identification_select_building) { view ->
            val dialogCanle = view?.findViewById<TextView>(R.id.btn_dialog_flow_cancel)
            val tvTitle = view?.findViewById<TextView>(R.id.tvTitle)
            val btnSure = view?.findViewById<Button>(R.id.btn_dialog_flow_add)
            dialogCanle?.setOnClickListener(View.OnClickListener {
                dialogSelect?.dismiss()
            })

            // returnData runs the select listener above with the current wheel positions before
            // the dialog closes.
            btnSure?.setOnClickListener(View.OnClickListener {
                dialogSelect?.returnData()
                dialogSelect?.dismiss()
            })
            tvTitle?.text = "请选择房间"
        }//设置楼号控件属性
                .setTextColorCenter(ContextCompat.getColor(this, R.color.textColorPrimary))
                .setContentTextSize(18)
                .setTextColorOut(ContextCompat.getColor(this, R.color.dialog_text_color))
                .setDividerColor(ContextCompat.getColor(this, R.color.textColorPrimary))
                .setLabels("", "", "")//设置选择的三级单位
                .isDialog(true)//是否显示为对话框样式
                .build<String>()
    }

    /**
     * A floor with no rooms gets one placeholder name so the two picker levels stay the same
     * length. That floor's HouseList entry has no rooms, so the select listener checks for the
     * placeholder before indexing.
     */
    override fun getAllRoomListSuccess(result: BaseBean<HomeListBean>) {
        if (result.data.house_info.isNullOrEmpty()) {
            showToast(this, "暂无多余的房间")
            return
        }
        try {
            floorNameList.clear()
            houseNameList.clear()
            HouseList.clear()
            HouseList.addAll(result.data.house_info)
            for (bean in result.data.house_info) {
                val list = arrayListOf<String>()
                for (list1 in bean.house_info_list) {
                    list.add(list1.house_name)
                }
                floorNameList.add(bean.floor)
                if (list.isNullOrEmpty()) {
                    list.add("暂无多余的房间")
                }
                houseNameList.add(list)
            }
            dialogSelect?.setPicker(floorNameList, houseNameList, null)
            dialogSelect?.show()
        } catch (e: Exception) {
            BuglyLog.e(TAG, "获取房间：解析错误", e)
            showToast(this, "数据解析错误")
            return
        }
    }

    /**
     * The same response serves two purposes. On the first load it only fills in the first unit,
     * and after a tap on the unit row it opens the unit picker.
     */
    override fun getUnitListSuccess(result: BaseBean<UnitListBean>) {
        untiNameList.clear()
        untiNameList.addAll(result.data.unit_list)
        if (!isShowMsg) {
            if (untiNameList.size > 0) {
                tv_build_select.text = untiNameList[0]
            }
            return
        }
        if (untiNameList.size > 0) {
            RankingPopupWindow(this, untiNameList, tv_build_select.text.toString(),
                    RankingPopupWindow.Listener { pos ->
                        tv_build_select.text = untiNameList[pos]
                        // The room id is cleared when a unit is chosen, so submit is refused until
                        // a room in the new unit is picked, even though the old room label is
                        // still shown.
                        houseId = ""
                    }, line_build_select, 1.9, 40)
        } else {
            showToast(this, "暂无单元可选")
        }
    }
}
