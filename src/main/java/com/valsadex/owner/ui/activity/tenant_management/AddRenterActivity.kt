/*
 * Collects a tenant's lease for one room, either a new one or an existing one that can be shown,
 * edited or renewed, and sends it through PutTenantPersenter as an add or an edit request. The
 * "status_activity" extra picks the mode: "tenant_add" pre-fills from a JSON list of existing
 * tenants or asks for room meter readings, "tenant_house_list_activity" loads one tenant from the
 * server, and "tenant_change" parses a single tenant JSON. Presenters answer by calling back into
 * the view methods at the end, which fill the form, costList or the ID-photo slots. Most clicks
 * are gated by isEdit, and isChange decides whether saving edits or adds. ID photos go from the
 * picker result (codes 102/103) to an upload, and the returned URL is stored in papers_image1/2
 * until saving trims it to a file name.
 */
package com.valsadex.owner.ui.activity.tenant_management

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.ImgFilePersenter
import com.valsadex.owner.mvp.presenter.PutTenantPersenter
import com.valsadex.owner.mvp.presenter.TenantSinglePersenter
import com.valsadex.owner.mvp.view.IBaseView
import com.valsadex.owner.mvp.view.ImgFileVeiw
import com.valsadex.owner.mvp.view.PutTenantVeiw
import com.valsadex.owner.mvp.view.TenantSingleVeiw
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.GetMeterReadBean
import com.valsadex.owner.network.response.ImgFileBean
import com.valsadex.owner.network.response.PutTenantBean
import com.valsadex.owner.network.response.TenantDetailBean
import com.valsadex.owner.network.response.TenantDetailListBean
import com.valsadex.owner.network.response.TenantRoomDeviceBean
import com.valsadex.owner.ui.activity.bill.BillDetailActivity
import com.valsadex.owner.ui.activity.home.ShareImgActivity
import com.valsadex.owner.ui.adapter.TenantCardAdapter
import com.valsadex.owner.ui.adapter.TenantCostAdapter
import com.valsadex.owner.ui.view.CustomTitleBar
import com.valsadex.owner.ui.view.RankingPopupWindow
import com.valsadex.owner.utils.HideIMEUtil
import com.valsadex.owner.utils.SpannableStringUtils
import com.valsadex.owner.utils.getRequestBody
import com.valsadex.owner.utils.getTime
import com.valsadex.owner.utils.showImage
import com.valsadex.owner.utils.showToast

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.UUID

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * Acts as the view for three presenter contracts and as the click listener for the form rows;
 * EasyPermissions reports the camera and storage request outcome back here.
 */
class AddRenterActivity : BaseActivity(), View.OnClickListener, PutTenantVeiw.View,
        EasyPermissions.PermissionCallbacks, ImgFileVeiw.View,TenantSingleVeiw.View {
    /**
     * Sends the add and edit requests and the room device query; its results come back through
     * addTenantMsgSuccess, changeTenantMsgSuccess and getTentantRoomDeviceListSuccess.
     */
    private val putTenantPersenter = PutTenantPersenter()
    /**
     * Front ID photo uploads; it is attached to the activity itself, so its answers reach
     * putImgFileSuccess while imgStatus is 102 and fill the front slot.
     */
    private val imgFilePersenter = ImgFilePersenter()
    // Uploads the back photo, so its answer fills the back slot even while a front upload runs
    private val imgBackPersenter = ImgFilePersenter()
    /**
     * Used only in "tenant_house_list_activity" mode to load one tenant; the answer arrives in
     * getSingleTentantSuccess.
     */
    private val tenantSinglePersenter = TenantSinglePersenter()

    /**
     * Requested once from onCreate through initPermission; only CAMERA and the storage permissions
     * are runtime ones, INTERNET is granted at install.
     */
    private val mPermissions = arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.INTERNET,
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA)//动态申请相机仓库权限
    private var imgStatus = 102 //标记是那个照片 (103 only while imgBackPersenter's answer is handled)
    /**
     * Uploaded or loaded URL of the front ID photo; on save everything up to the last "/" is cut
     * off, so "a/b/c.jpg" is sent as "c.jpg".
     */
    private var papers_image1: String = ""
    /**
     * Same as papers_image1 but for the back ID photo, filled when imgStatus is 103.
     */
    private var papers_image2: String = ""
    /**
     * Set by onClick right before rentSelect is shown, and read by the picker's select listener to
     * decide which field the chosen index updates, since one picker serves all three uses.
     */
    var PickSeleteType = 0 //0租期，1收租日，2 提醒日
    var addMsgbean: TenantDetailListBean? = null
    /**
     * Turned on by the edit and renew buttons; btn_keep then calls changeTenantMsg instead of
     * addTenantMsg.
     */
    var isChange = false
    /**
     * Read by the options picker's custom layout listener as the dialog title text.
     */
    var dialogTopText = "请选收租周期"

    //选取日期
    var pvTime: TimePickerView? = null

    //选择租期,日期
    var rentSelect: OptionsPickerView<String>? = null
    /**
     * Index of the cost row whose price or start value was last tapped; getMeterReadSuccess writes
     * the returned reading into costList at this index.
     */
    var readOption = 0
    /**
     * Entries for the tenant popup: index 0 means a new tenant, and index i above 0 maps to
     * tenantList[i - 1] because each tenant is appended to both lists in the same loop.
     */
    var rendType = mutableListOf("新建")
    /**
     * Rebuilt each time the rent-day popup opens, so it holds at most two entries.
     */
    var rentTimeSelList = mutableListOf("每月1号")

    /**
     * First column of the rent-cycle picker; "月" sets cycle_raise to 12 and "年" sets it to 24.
     */
    var rentTime = mutableListOf("年", "月")
    /**
     * Second column of the rent-cycle picker, filled with "1" to "100" in intiOptionPicker; the
     * chosen text becomes cycle_rent.
     */
    var rentCose = mutableListOf<String>()
    /**
     * Filled with "1天" to "30天"; the picker strips "天" to get the number of days for bill_before
     * or remind_before.
     */
    var dayTimeList = mutableListOf<String>()
    /**
     * Replaced by the intent extra in onCreate; if the extra is missing it is null, no mode branch
     * runs, and the form stays empty and editable.
     */
    var STATUS: String? = "tenant_add"
    /**
     * Tenants already on the room, parsed from the "context_msg" JSON in add mode, in the order
     * they appear after "新建" in rendType.
     */
    var tenantList = mutableListOf<TenantDetailListBean.Tenant_listBean>()

    /**
     * Holds the three type checkboxes so initCheckbox can keep at most one of them checked.
     */
    var chickBoxList = mutableListOf<CheckBox>()

    /**
     * Roommates shown by cohabitAdapter and sent as the last field of PutTenantBean; the adapter
     * and the request share this same list.
     */
    var cohabitList = mutableListOf<PutTenantBean.RoommateBean>()
    var cohabitAdapter = TenantCardAdapter(cohabitList)
    /**
     * Fee items shown by costAdapter and sent with the tenant; rows come from the intent JSON, the
     * device query, the server tenant or AddCostActivity.
     */
    var costList = mutableListOf<PutTenantBean.AdvantageListBean>()
    var costAdapter = TenantCostAdapter(costList)
    /**
     * 1 when the bill reminder switch is on, 2 when off; the switch changes it only while isEdit
     * is true.
     */
    var remind_status = 2
    /**
     * Days of reminder notice, default 3, replaced from the day picker (PickSeleteType 2) or from
     * a loaded tenant.
     */
    var remind_before = 3
    /**
     * Number of units per rent payment, taken from the rent-cycle picker's second column, so it
     * ranges from 1 to 100.
     */
    var cycle_rent = 1
    /**
     * Days before the rent day that the bill is made, taken from the day picker (PickSeleteType
     * 1), 1 to 30.
     */
    var bill_before = 1
    /**
     * 1 when "每月1号" is chosen in the rent-day popup, 2 when the second, start-derived day is
     * chosen.
     */
    var collect_time_type = 1
    /**
     * 12 when the rent cycle unit is "月" and 24 when it is "年", set only from the rent-cycle
     * picker.
     */
    var cycle_raise = 12
    /**
     * Room ids come from intent extras; a missing extra stays null, and the toString() calls used
     * when sending turn it into the text "null".
     */
    var apartment_id: String? = ""
    var building_id: String? = ""
    var user_id: String? = ""
    var uid: String? = ""

    var person_type: String = ""
    /**
     * Starts true for adding; the detail modes set it false until the edit button is pressed, and
     * while false most onClick branches and adapter clicks return early.
     */
    var isEdit = true
    /**
     * Presenters are attached before any request is made, and the pickers and lists are built
     * before the mode branch may fill fields that depend on them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_renter)
        putTenantPersenter.attachView(this)
        imgFilePersenter.attachView(this)
        // The back-photo presenter gets its own view object that borrows the activity's IBaseView
        // members and wraps putImgFileSuccess, setting imgStatus to 103 for the duration of the
        // shared handler so the result lands in the back slot, then restoring 102.
        imgBackPersenter.attachView(object : ImgFileVeiw.View, IBaseView by this {
            override fun putImgFileSuccess(result: BaseBean<ImgFileBean>) {
                imgStatus = 103
                this@AddRenterActivity.putImgFileSuccess(result)
                imgStatus = 102
            }
        })
        tenantSinglePersenter. attachView(this)

        // The title bar's back arrow closes the screen without setting a result.
        findViewById<CustomTitleBar>(R.id.bar_top).setTitleLeftClickListener {
            finish()
        }

        val lineRend = findViewById<LinearLayout>(R.id.line_selet_type)
        val lineCohabit = findViewById<LinearLayout>(R.id.line_add_cohabit_renter)
        var tvApartmentName = findViewById<ImageView>(R.id.img_identify_before)
        var tvApartmentName2 = findViewById<ImageView>(R.id.img_identify_brack)
        var lineRentTime = findViewById<LinearLayout>(R.id.line_rent_time)
        var lineSelectNumber = findViewById<LinearLayout>(R.id.lien_rend_time_number)
        var lineSelRenewTime = findViewById<LinearLayout>(R.id.line_end_renew)
        var lineRentDay = findViewById<LinearLayout>(R.id.lien_bill_day)

        var lineStartTime = findViewById<LinearLayout>(R.id.line_start_time)
        var lineEndTime = findViewById<LinearLayout>(R.id.line_end_time)
        var removeShow = findViewById<TextView>(R.id.tv_room_config)
        var defeatRenew = findViewById<TextView>(R.id.tv_room_renew)
        var btnKeepView = findViewById<Button>(R.id.btn_keep)
        var tipDayView = findViewById<LinearLayout>(R.id.line_remind_day)
        var btnAddCost = findViewById<ImageView>(R.id.img_add_cost)
        var tvRoomBrack = findViewById<TextView>(R.id.tv_room_brack)
        var shareChongzhi = findViewById<TextView>(R.id.tv_room_share)

        // All these rows and buttons are handed to the setOnClickListener helper together with
        // this activity, so their taps are handled by the view-id switch in onClick.
        setOnClickListener(this, lineRend, lineCohabit,
                tvApartmentName, tvApartmentName2,
                lineRentTime, lineSelectNumber, lineSelRenewTime,
                lineRentDay, lineStartTime, lineEndTime, removeShow,
                defeatRenew, btnKeepView, tipDayView, btnAddCost,
                tvRoomBrack, shareChongzhi)
        findViewById<RecyclerView>(R.id.recycler_build_fragment).adapter = cohabitAdapter
        findViewById<RecyclerView>(R.id.recycler_cost).adapter = costAdapter

        // initCheckbox needs the checkbox views, and intiOptionPicker fills rentCose and
        // dayTimeList, which must exist before any picker opens; STATUS is read only after these
        // steps.
        initCheckbox()
        initPermission()
        initTimePicker()
        intiOptionPicker()
        //初始化参数，默认新建租客，或合租
        STATUS = intent.getStringExtra("status_activity")
        var editName = findViewById<EditText>(R.id.tv_build_name)
        // Each required field's hint joins the label and the "必填" mark, and each part is given its
        // own color resource.
        val nameTip: SpannableStringBuilder = SpannableStringUtils.getBuilder("承租人姓名     ")
                .setForegroundColor(ContextCompat.getColor(this, R.color.textTipColor))
                .append("必填").setForegroundColor(ContextCompat.getColor(this, R.color.red_tip))
                .create()
        editName.hint = nameTip
        var editPhone = findViewById<EditText>(R.id.edit_person_phone)
        val phoneTip: SpannableStringBuilder = SpannableStringUtils.getBuilder("承租人手机号码   ")
                .setForegroundColor(ContextCompat.getColor(this, R.color.textTipColor))
                .append("必填").setForegroundColor(ContextCompat.getColor(this, R.color.red_tip))
                .create()
        editPhone.hint = phoneTip
        var editRentIdentify = findViewById<EditText>(R.id.deit_identify_number)
        val identifyTip: SpannableStringBuilder = SpannableStringUtils.getBuilder("承租人身份证号码   ")
                .setForegroundColor(ContextCompat.getColor(this, R.color.textTipColor))
                .append("必填").setForegroundColor(ContextCompat.getColor(this, R.color.red_tip))
                .create()
        editRentIdentify.hint = identifyTip
        // Only the three listed status values change the form; any other value leaves the empty
        // editable add form with no request sent.
        when (STATUS) {
            "tenant_add" -> {
                // Add mode: ids come from extras, and the start date defaults to today.
                apartment_id = intent.getStringExtra("apartment_id")
                building_id = intent.getStringExtra("building_id")
                val msg = intent.getStringExtra("context_msg")
                // A bad or missing JSON gives a null bean, in which case nothing is pre-filled and
                // no device query is made.
                val addBean = try {
                    Gson().fromJson(msg, TenantDetailListBean::class.java)
                } catch (E: Exception) {
                    null
                }
                // With a parsed bean and an empty tenant_list, the room's meters are queried
                // instead, and getTentantRoomDeviceListSuccess later adds the default fee rows.
                if (addBean != null) {
                    // Every existing tenant is appended to tenantList and its name to rendType,
                    // keeping the rendType index one higher than the tenantList index.
                    if (addBean.tenant_list.isNotEmpty()) {
                        for (data in addBean.tenant_list) {
                            tenantList.add(data)
                            rendType.add(data.name)
                        }
                        // The fee rows are copied from the first tenant only, so a new tenant
                        // starts with that tenant's fees.
                        costList.addAll(addBean.tenant_list[0].fee_list)
                        costAdapter.notifyDataSetChanged()
                    } else {
                        //公共水电费查询
                        putTenantPersenter.getTentantRoomDeviceList(apartment_id.toString())
                    }
                }
                findViewById<TextView>(R.id.tv_room_name).text = intent.getStringExtra("building_name")
                findViewById<TextView>(R.id.tv_start_time).text = getTime(Date())
                // addYear parses tv_start_time, so it must run after the start text is set; the
                // end date becomes one year after today.
                addYear(1)
            }
            "tenant_house_list_activity" -> {//租客详情-》租客编辑 默认不编辑
                // Detail mode: the form is read-only, the edit panel is shown, and the tenant is
                // fetched from the server rather than from the intent.
                isEdit = false
                findViewById<LinearLayout>(R.id.line_config_tenanter).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_keep).visibility = View.GONE
                lineRend.visibility = View.INVISIBLE
                lineCohabit.visibility = View.GONE
                findViewById<CustomTitleBar>(R.id.bar_top).setTitleBarText("租客详情")
                findViewById<TextView>(R.id.tv_room_name).text = intent.getStringExtra("building_name")
                apartment_id = intent.getStringExtra("apartment_id")
                building_id = intent.getStringExtra("building_id")
                user_id = intent.getStringExtra("userid")
                // Results arrive in getSingleTentantSuccess, which fills the fields and costList.
                tenantSinglePersenter.getSingleTentant(getUserid(), mapOf(Pair("userid", user_id.toString()),
                        Pair("apartment_id", apartment_id.toString())))
            }
            "tenant_change" -> {//租客详情-》。。。-》租客编辑
                // Same read-only layout as the detail mode, but the tenant comes from a JSON extra
                // and its roommates are loaded too.
                isEdit = false
                findViewById<LinearLayout>(R.id.line_config_tenanter).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_keep).visibility = View.GONE
                lineRend.visibility = View.INVISIBLE
                lineCohabit.visibility = View.GONE
                findViewById<CustomTitleBar>(R.id.bar_top).setTitleBarText("租客详情")
                findViewById<TextView>(R.id.tv_room_name).text = intent.getStringExtra("building_name")
                apartment_id = intent.getStringExtra("apartment_id")
                building_id = intent.getStringExtra("building_id")
                var msg = intent.getStringExtra("context_msg")

                var tenantDetail: TenantDetailListBean.Tenant_listBean? = null

                // A parse failure yields null, and the form is then left empty apart from the room
                // name.
                tenantDetail = try {
                    Gson().fromJson(msg, TenantDetailListBean.Tenant_listBean::class.java)
                } catch (E: Exception) {
                    null
                }
                if (tenantDetail != null) {
                    findViewById<EditText>(R.id.tv_build_name).setText(tenantDetail.name)
                    findViewById<EditText>(R.id.edit_person_phone).setText(tenantDetail.phone)
                    findViewById<EditText>(R.id.deit_identify_number).setText(tenantDetail.papers_number)
                    // laodImg falls back to the front or back placeholder when the URL fails to
                    // load.
                    laodImg(tenantDetail.papers_image_1, findViewById(R.id.img_identify_before))
                    laodImg(tenantDetail.papers_image_2, findViewById(R.id.img_identify_brack))
                    findViewById<TextView>(R.id.tv_start_time).setText(tenantDetail.start_time)
                    findViewById<TextView>(R.id.tv_end_time).setText(tenantDetail.end_time)
                    // The stored cycle is always shown with the month unit, and the row that
                    // depends on a one-month cycle is hidden.
                    findViewById<TextView>(R.id.tv_rend_time_number).text = "${tenantDetail.cycle_rent}" + "月/次"
                    findViewById<LinearLayout>(R.id.lien_rend_time).visibility = View.GONE
                    findViewById<EditText>(R.id.edit_rent).setText("${tenantDetail.rent}")
                    findViewById<EditText>(R.id.edit_dispost).setText("${tenantDetail.deposit}")
                    findViewById<EditText>(R.id.edit_electric).setText("${tenantDetail.wastage_e}")
                    findViewById<EditText>(R.id.edit_water).setText("${tenantDetail.wastage_water}")
                    // isEdit is already false here, so the switch listener returns early and
                    // remind_status is not changed by checking the switch in this mode.
                    if (tenantDetail.remind_status == 1) {
                        findViewById<Switch>(R.id.switch_is_tip).isChecked = true
                        findViewById<TextView>(R.id.tv_remind_day).text = "提前${tenantDetail.remind_before}天"
                    }
                    // Fee rows are appended to whatever costList already holds, then the adapter
                    // is refreshed.
                    costList.addAll(tenantDetail.fee_list)
                    costAdapter.notifyDataSetChanged()
                    // Each roommate is copied field by field into a RoommateBean, the type that is
                    // sent with the tenant.
                    tenantDetail.roommate_list.forEach {
                        cohabitList.add(PutTenantBean.RoommateBean(it.name, it.phone,
                                it.papers_number, it.papers_image1, it.papers_image2))
                    }
                    cohabitAdapter.notifyDataSetChanged()
                    // userid and uid are kept so a later edit request and the share screen address
                    // this tenant.
                    user_id = tenantDetail.userid
                    uid = tenantDetail.uid
                    // The existing image URLs are kept so saving without a new upload still sends
                    // them.
                    papers_image1 = tenantDetail.papers_image_1
                    papers_image2 = tenantDetail.papers_image_2
                }
            }
        }

        // Enables or disables the text fields and checkboxes to match the mode; rows that open
        // pickers and popups are gated by isEdit inside onClick instead.
        isViewEnabled(isEdit)
        // Adapter listeners are registered after the lists are filled; they read the lists at
        // click time.
        adapterClick()
    }

    //隐藏软键盘
    override fun onResume() {
        super.onResume()
        // Any exception from HideIMEUtil.wrap is swallowed, so a failure only leaves the keyboard
        // behaviour as it was.
        try {
            HideIMEUtil.wrap(this)
        } catch (e: Exception) {
        }

    }

    /**
     * Called with false in the detail modes and with true when the edit button is pressed.
     */
    fun isViewEnabled(isEnable: Boolean) {
        findViewById<EditText>(R.id.tv_build_name).isEnabled = isEnable
        findViewById<EditText>(R.id.edit_person_phone).isEnabled = isEnable
        findViewById<EditText>(R.id.deit_identify_number).isEnabled = isEnable
        findViewById<EditText>(R.id.edit_rent).isEnabled = isEnable
        findViewById<EditText>(R.id.edit_dispost).isEnabled = isEnable
        findViewById<EditText>(R.id.edit_electric).isEnabled = isEnable
        findViewById<EditText>(R.id.edit_water).isEnabled = isEnable
        findViewById<CheckBox>(R.id.checkbox_type_1).isEnabled = isEnable
        findViewById<CheckBox>(R.id.checkbox_type_2).isEnabled = isEnable
        findViewById<CheckBox>(R.id.checkbox_type_3).isEnabled = isEnable
    }

    private fun adapterClick() {
        // BaseQuickAdapter reports child clicks only for ids registered here, so a new clickable
        // view in the cost row must be added to this call.
        costAdapter.addChildClickViewIds(R.id.img_delete_cost,R.id.tv_fee_price,R.id.tv_value_start)
        costAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // In read-only mode cost rows cannot be deleted or selected.
                if (!isEdit) return
                when (view.id) {
                    R.id.img_delete_cost -> {//删除费用项
                        // The row is removed by adapter position, so the list and the adapter must
                        // stay in step.
                        costList.removeAt(position)
                        costAdapter.notifyDataSetChanged()
                    }
                    R.id.tv_fee_price, R.id.tv_value_start -> {
                        // Only the row index is remembered here; the meter reading that later
                        // arrives in getMeterReadSuccess is written into this row.
                        readOption = position
                    }
                }
            }
        })

        // Tapping a roommate opens its form with that roommate's JSON; this uses startActivity,
        // not startActivityForResult, so changes made there do not come back to cohabitList, and
        // it works in read-only mode too.
        cohabitAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                this@AddRenterActivity.startActivity(Intent(this@AddRenterActivity, AddCohabitRenterActivity::class.java)
                        .putExtra("building_name", findViewById<TextView>(R.id.tv_room_name).text.toString())
                        .putExtra("context_msg", Gson().toJson(cohabitList[position])))
            }
        })
        // A long press deletes the roommate when editable; returning true consumes the press, and
        // false lets it fall through in read-only mode.
        cohabitAdapter.setOnItemLongClickListener(object : OnItemLongClickListener {
            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
                if (!isEdit) return false
                //长按删除合租人
                cohabitList.removeAt(position)
                cohabitAdapter.notifyDataSetChanged()
                return true
            }
        })
    }

    /**
     * Builds the one options picker used for the rent cycle and the two day counts; it must run
     * only once, because each call appends to rentCose and dayTimeList again.
     */
    private fun intiOptionPicker() {
        for (index in 1..100) rentCose.add("$index")
        for (index in 1..30) dayTimeList.add("$index" + "天")
        // The indices refer to whichever lists were last passed to setNPicker, which onClick sets
        // together with PickSeleteType.
        rentSelect = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                try {
                    when (PickSeleteType) {
                        0 -> {
                            // The lien_rend_time row is shown only for a one-month cycle, for
                            // example "月" with "1", and is hidden for any other pick.
                            if (rentTime[options1] == "月" && rentCose[option2] == "1") {
                                findViewById<LinearLayout>(R.id.lien_rend_time).visibility = View.VISIBLE
                            } else {
                                findViewById<LinearLayout>(R.id.lien_rend_time).visibility = View.GONE
                            }
                            if (rentTime[options1] == "月") {
                                cycle_raise = 12
                            } else {
                                cycle_raise = 24
                            }
                            //周期租金付款方式
                            cycle_rent = rentCose[option2].toInt()
                            // Example: picking "月" and "3" sets cycle_raise 12 and cycle_rent 3,
                            // and shows "3月/次".
                            findViewById<TextView>(R.id.tv_rend_time_number).text = "${rentCose[option2]}" + "${rentTime[options1]}" + "/次"
                        }
                        1 -> {
                            // Example: "7天" becomes 7 and the label reads "收租日前 7 天".
                            bill_before = dayTimeList[options1].replace("天", "").toInt()
                            findViewById<TextView>(R.id.tv_bill_befor_day).text = "收租日前 $bill_before 天"
                        }
                        2 -> {
                            // Same parsing as for bill_before, written into the reminder label.
                            remind_before = dayTimeList[options1].replace("天", "").toInt()
                            findViewById<TextView>(R.id.tv_remind_day).text = "提前$remind_before"
                        }
                    }
                } catch (E: Exception) {
                    // Index and number errors from a stale selection are only logged, and the
                    // previous values remain.
                    Log.e(TAG, E.toString())
                }
            }

        }
        ).setLayoutRes(R.layout.dialog_identification_select_building, CustomListener{
            //自定义布局中的控件初始化及事件处理
            it.findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener { rentSelect?.dismiss() }
            // The title is read when the custom layout is set up.
            it.findViewById<TextView>(R.id.tv_title_dialog).text = dialogTopText
            it.findViewById<TextView>(R.id.tv_dialog_confirm).setOnClickListener {
                // returnData hands the current wheel positions to the select listener above, and
                // only then is the dialog closed.
                rentSelect?.returnData()
                rentSelect?.dismiss()
            }
        }).setTextColorCenter(ContextCompat.getColor(this, R.color.textColorPrimary))
                .setContentTextSize(15).setTextColorOut(ContextCompat.getColor(this, R.color.dialog_text_color))
                .setDividerColor(ContextCompat.getColor(this, R.color.textColorPrimary)).setLabels("", "", "")
                .isDialog(true).build<String>()
    }

    /**
     * The three checkboxes act as one single choice, and the reminder switch sets remind_status.
     */
    private fun initCheckbox() {
        chickBoxList.add(findViewById(R.id.checkbox_type_1))
        chickBoxList.add(findViewById(R.id.checkbox_type_2))
        chickBoxList.add(findViewById(R.id.checkbox_type_3))

        // Checking one box clears the others; clearing a box leaves the rest as they are.
        chickBoxList.forEach { checkBox ->
            //选中一项时取消其它项
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    // Setting the others to false triggers their listeners with isChecked false,
                    // which do nothing, so the updates do not loop.
                    for (other in chickBoxList) {
                        if (other != checkBox) other.isChecked = false
                    }
                }
            }
        }

        //账单提醒开关
        findViewById<Switch>(R.id.switch_is_tip).setOnCheckedChangeListener { _, b ->
            if (!isEdit) return@setOnCheckedChangeListener
            // Example: switching on gives remind_status 1, switching off gives 2; in read-only
            // mode the value is left unchanged.
            if (b) {
                remind_status = 1
            } else {
                remind_status = 2
            }
        }
    }

    /**
     * Reads tv_start_time as yyyy-MM-dd and writes the date yearNumber years later into
     * tv_end_time; the same month and day are kept, and because Calendar is lenient a leap-day
     * start rolls to the following day in a non-leap target year.
     */
    fun addYear(yearNumber: Int) {
        val calendar = Calendar.getInstance()
        val format = SimpleDateFormat("yyyy-MM-dd")
        var nowDate = format.parse(findViewById<TextView>(R.id.tv_start_time).text.toString())
        calendar.time = nowDate
        val endCal = Calendar.getInstance()
        // endCal starts from the current moment, so only its year, month and day are replaced
        // here.
        endCal.set(calendar.get(Calendar.YEAR) + yearNumber, calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))
        findViewById<TextView>(R.id.tv_end_time).text = getTime(endCal.time)
    }

    fun add6Month() {
        val format = SimpleDateFormat("yyyy-MM-dd")
        var nowDate = format.parse(findViewById<TextView>(R.id.tv_start_time).text.toString())
        val calendar = Calendar.getInstance()
        calendar.time = nowDate
        val lastDate: GregorianCalendar = GregorianCalendar()
        lastDate.time = nowDate
        lastDate.add(Calendar.MONTH, 6)//半年
        findViewById<TextView>(R.id.tv_end_time).text = format.format(lastDate.time)
    }

    /**
     * Returns the day of month of the day before the start date, capped at 30; for example, a
     * start on the 16th gives 15, and a start on the 1st gives the previous month's last day, so
     * 31 becomes 30.
     */
    private fun dayReduce(): Int {
        val format = SimpleDateFormat("yyyy-MM-dd")
        val nowDate = format.parse(findViewById<TextView>(R.id.tv_start_time).text.toString())
        val calendar = Calendar.getInstance()
        calendar.time = nowDate

        val lastDate: GregorianCalendar = GregorianCalendar()
        lastDate.time = nowDate
        lastDate.add(Calendar.DAY_OF_MONTH, -1)//一天减值
        // A 31 is lowered to 30, so the offered rent day is at most the 30th.
        return if (lastDate.get(Calendar.DAY_OF_MONTH) == 31) {
            30
        } else
            lastDate.get(Calendar.DAY_OF_MONTH)
    }
    /**
     * Dispatches every registered view by id; the rent popup, photos, pickers and cost and
     * roommate adding are blocked while isEdit is false.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.line_selet_type -> {//承租人
                if (!isEdit) return
                // The popup shows rendType with the current label marked; the chosen index either
                // clears the form for a new tenant or copies an existing tenant into it.
                RankingPopupWindow(this, rendType, findViewById<TextView>(R.id.tv_selet_type).text.toString(),
                            object : RankingPopupWindow.Listener {
                                override fun onItemClickListener(text: Int) {
                                    findViewById<TextView>(R.id.tv_selet_type).text = rendType[text]
                                    //新建租客with已有租客
                                    if (text == 0) {
                                        // Index 0 ("新建") blanks the person fields and puts the
                                        // default photo placeholders back.
                                        findViewById<EditText>(R.id.tv_build_name).setText("")
                                        findViewById<EditText>(R.id.edit_person_phone).setText("")
                                        findViewById<EditText>(R.id.deit_identify_number).setText("")
                                        laodImg(R.mipmap.sfbz, findViewById(R.id.img_identify_before))
                                        laodImg(R.mipmap.sfzfm, findViewById(R.id.img_identify_brack))
                                        // The roommate list is emptied and the roommate section is
                                        // shown, so roommates can be added for the new tenant.
                                        cohabitList.clear()
                                        cohabitAdapter.notifyDataSetChanged()
                                        findViewById<LinearLayout>(R.id.line_show_cohabit).visibility = View.VISIBLE
                                    } else {
                                        // Choosing an existing tenant replaces the roommate list
                                        // with that tenant's roommates.
                                        cohabitList.clear()
                                        cohabitAdapter.notifyDataSetChanged()
                                        // rendType index text corresponds to tenantList[text - 1]
                                        // because "新建" occupies index 0.
                                        var tenatBean = tenantList[text - 1]
                                        findViewById<EditText>(R.id.tv_build_name).setText(tenatBean.name)
                                        findViewById<EditText>(R.id.edit_person_phone).setText(tenatBean.phone)
                                        findViewById<EditText>(R.id.deit_identify_number).setText(tenatBean.papers_number)
                                        laodImg(tenatBean.papers_image_1, findViewById(R.id.img_identify_before))
                                        laodImg(tenatBean.papers_image_2, findViewById(R.id.img_identify_brack))
                                        if (tenatBean.roommate_list.isNotEmpty()) {
                                            tenatBean.roommate_list.forEach {
                                                cohabitList.add(PutTenantBean.RoommateBean(it.name, it.phone,
                                                        it.papers_number, it.papers_image1, it.papers_image2))
                                            }
                                            cohabitAdapter.notifyDataSetChanged()
                                        }
                                        // With an existing tenant chosen, the roommate section is
                                        // hidden, so its roommates are shown but cannot be added
                                        // to.
                                        findViewById<LinearLayout>(R.id.line_show_cohabit).visibility = View.GONE
                                    }
                                }
                            }, findViewById(R.id.line_selet_type), 2.1, 40)
                    }
                R.id.line_add_cohabit_renter -> {//合租人
                if (!isEdit) return
                // Request code 2 comes back in onActivityResult with the new roommate as JSON.
                startActivityForResult(Intent(this, AddCohabitRenterActivity::class.java)
                        .putExtra("building_name", findViewById<TextView>(R.id.tv_room_name).text.toString()),
                        2)
                    }
                R.id.img_identify_before -> {
                if (!isEdit) return
                // 102 and 103 are the codes that onActivityResult routes to the front and back
                // photo uploads.
                showImage(this, 1, 102)
                    }
                R.id.img_identify_brack -> {
                if (!isEdit) return
                showImage(this, 1, 103)
                    }
                R.id.lien_rend_time_number -> {//租金周期
                if (!isEdit) return
                // PickSeleteType must be set before show(), because the shared select listener
                // routes on it.
                PickSeleteType = 0
                rentSelect?.setNPicker(rentTime, rentCose, null)
                // The wheels open at rentTime[0] and rentCose[1], that is "年" and "2".
                rentSelect?.setSelectOptions(0, 1)
                rentSelect?.show()
                    }
                R.id.line_start_time -> {//开始时间
                if (!isEdit) return
                // The tapped TextView is passed along so the picker's listener knows which date to
                // replace.
                pvTime?.show(findViewById<TextView>(R.id.tv_start_time))
                    }
                R.id.line_end_time -> {//结束时间
                if (!isEdit) return
                pvTime?.show(findViewById<TextView>(R.id.tv_end_time))
                    }
                R.id.line_end_renew -> {//续租到期时间
                // The renew date row is not gated by isEdit; it is made visible only by the renew
                // button.
                pvTime?.show(findViewById<TextView>(R.id.tv_end_renew))
                    }
                R.id.line_rent_time -> {//收租日
                if (!isEdit) return
                // The options are "每月1号" plus "每月N号", where N is dayReduce(); for example, a start
                // on the 16th adds "每月15号", while a start on the 2nd gives N = 1 and only one
                // option.
                rentTimeSelList.clear()
                rentTimeSelList.add("每月1号")
                if (dayReduce() != 1)
                    rentTimeSelList.add("每月${dayReduce()}号")
                RankingPopupWindow(this, rentTimeSelList,
                            findViewById<TextView>(R.id.tv_rent_time).text.toString(), object : RankingPopupWindow.Listener {
                        override fun onItemClickListener(text: Int) {
                            findViewById<TextView>(R.id.tv_rent_time).text = rentTimeSelList[text]
                            // The index sets collect_time_type: 0 gives 1 and 1 gives 2.
                            if (text == 0) {
                                collect_time_type = 1
                            } else {
                                collect_time_type = 2
                            }
                        }

                    }, findViewById<LinearLayout>(R.id.line_rent_time), 2.1, 40)
                    }
                R.id.lien_bill_day -> {//周期租金，收租日
                if (!isEdit) return
                // Day picker for the bill offset; its choice goes to bill_before.
                PickSeleteType = 1
                rentSelect?.setNPicker(dayTimeList, null, null)
                rentSelect?.show()
                    }
                R.id.line_remind_day -> {//提醒日
                if (!isEdit) return
                // The same day list is used for the reminder; its choice goes to remind_before.
                PickSeleteType = 2
                rentSelect?.setNPicker(dayTimeList, null, null)
                rentSelect?.show()
                    }
                R.id.tv_room_config -> {//开启编辑
                showToast(this, "请修改以下信息后点击保存")
                findViewById<Button>(R.id.btn_keep).visibility = View.VISIBLE
                // Switches a detail view into editing: saving now sends an edit request, and
                // fields, pickers and list edits are unlocked.
                isChange = true
                isEdit = true
                isViewEnabled(true)
                    }
                R.id.img_add_cost -> {
                if (!isEdit) return
                // Request code 1 returns one fee item as JSON, which onActivityResult appends to
                // costList.
                startActivityForResult(
                        Intent(this, AddCostActivity::class.java).
                                putExtra("status_activity", "addrenter_activity")
                        , 1)
                    }
                R.id.tv_room_share -> {
                // Shares using the uid taken from the loaded tenant; it is null if none was
                // loaded.
                startActivity(Intent(this, ShareImgActivity::class.java).putExtra("uid", uid))
                    }
                R.id.tv_room_renew -> {
                        showToast(this, "请填写以下的续租到期时间，点击保存")
                        // Shows the renew date row and the save button without setting isEdit, so
                        // only the renew date can be changed.
                        findViewById<LinearLayout>(R.id.line_end_renew).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.line_show_renew).visibility = View.GONE
                        findViewById<Button>(R.id.btn_keep).visibility = View.VISIBLE
                        // Saved through the edit call, which sends the renew date as the end date.
                        isChange = true
                        // The current end date is parsed and reformatted into the renew field as a
                        // starting value; if parsing fails the field keeps its old text.
                        try {
                            var format = SimpleDateFormat("yyyy-MM-dd")
                            val date = format.parse(findViewById<TextView>(R.id.tv_end_time).text.toString())
                            findViewById<TextView>(R.id.tv_end_renew).text = getTime(date)
                        } catch (E: Exception) {
                        }
                    }
                R.id.tv_room_brack -> {//退租账单
                        // The bill screen gets a "room-tenant" title and the ids of this tenant
                        // and room.
                        startActivity(Intent(this@AddRenterActivity, BillDetailActivity::class.java)
                                .putExtra("status_activity", "addrenter_activity")
                                .putExtra("building_name", findViewById<TextView>(R.id.tv_room_name).text.toString()
                                        + "-" + findViewById<EditText>(R.id.tv_build_name).text.toString())
                                .putExtra("building_id", building_id)
                                .putExtra("apartment_id", apartment_id)
                                .putExtra("userid", user_id)
                        )
                    }

                R.id.btn_keep -> {
                    // Saving stops with a toast if any required field is empty, the phone is not
                    // 11 characters, or the ID number is not 18 characters, checked in that order.
                    if (findViewById<EditText>(R.id.deit_identify_number).text.isEmpty()
                            || findViewById<EditText>(R.id.edit_person_phone).text.isEmpty()
                            || findViewById<EditText>(R.id.edit_rent).text.isEmpty()
                            || findViewById<EditText>(R.id.edit_dispost).text.isEmpty()
                            || findViewById<EditText>(R.id.tv_build_name).text.isEmpty()) {
                        var tips: String ?= getString(R.string.tip_un_add)
                        showToast(this, tips.toString())
                        return
                    }
                    if (findViewById<EditText>(R.id.edit_person_phone).text.length != 11) {
                        showToast(this, "请填写正确手机号")
                        return
                    }
                    if (findViewById<EditText>(R.id.deit_identify_number).text.toString().length != 18) {
                        showToast(this, "请填写正确的身份证号码")
                        return
                    }
                    // Only the part after the last "/" is kept; with no "/" lastIndexOf gives -1
                    // and substring(0) keeps the whole text, so trimming again on a second save
                    // changes nothing.
                    if (papers_image1 != "") {
                        var index = papers_image1.lastIndexOf("/")
                        papers_image1 = papers_image1.substring(index + 1)
                    }

                    if (papers_image2 != "") {
                        var index = papers_image2.lastIndexOf("/")
                        papers_image2 = papers_image2.substring(index + 1)
                    }
                    // rentMoney, payPay and disPoist are read from edit_rent, edit_dispost and
                    // edit_electric, in that order.
                    var rentMoney: Double? = null
                    var payPay: Double? = null
                    var disPoist: Double? = null
                    // All three parses share one try, so the first failure leaves that value and
                    // the later ones null; for example, a bad deposit keeps the rent but leaves
                    // payPay and disPoist null.
                    try {
                         rentMoney = findViewById<EditText>(R.id.edit_rent).text.toString().toDouble()
                         payPay = findViewById<EditText>(R.id.edit_dispost).text.toString().toDouble()
                         disPoist = findViewById<EditText>(R.id.edit_electric).text.toString().toDouble()
                    } catch (E: java.lang.Exception) {

                    }
                    // When the rent could not be read, rent and deposit become 0.00, the toast
                    // is shown and nothing is sent.
                    if (rentMoney == null) {
                        rentMoney = 0.00
                        payPay = 0.00
                        showToast(this, "请填写小数点的租金")
                        return
                    }
                    // An unreadable electric field is sent as 0.00 in the add request.
                    if (disPoist == null) disPoist =0.00
                    // An edit sends the renew date as the end date whenever the renew row is
                    // visible, and the regular end date otherwise.
                    if (isChange) {//编辑
                        // Both requests build the same PutTenantBean field order; the add and edit
                        // branches differ only in the end-date source, the electric value and the
                        // presenter call.
                        putTenantPersenter.changeTenantMsg(getRequestBody(PutTenantBean(
                                apartment_id.toString(),
                                user_id.toString(),
                                "1",
                                building_id.toString(),
                                findViewById<EditText>(R.id.deit_identify_number).text.toString(),
                                papers_image1,
                                papers_image2,
                                findViewById<TextView>(R.id.tv_start_time).text.toString(),
                                findViewById<TextView>(if (findViewById<View>(R.id.line_end_renew).visibility == View.VISIBLE)
                                    R.id.tv_end_renew else R.id.tv_end_time).text.toString(),
                                getUserid(),
                                findViewById<EditText>(R.id.tv_build_name).text.toString(),
                                "",
                                findViewById<EditText>(R.id.edit_person_phone).text.toString(),
                                rentMoney,
                                payPay,
                                remind_status,
                                remind_before,
                                cycle_rent,
                                1,
                                10,
                                bill_before,
                                collect_time_type,
                                cycle_raise,
                                findViewById<EditText>(R.id.edit_water).text.toString().toDoubleOrNull() ?: 0.00,
                                findViewById<EditText>(R.id.edit_electric).text.toString().toDouble(),
                                costList,
                                cohabitList
                        )))
                    } else {//新增
                        // New tenant request; user_id is usually still null here, so it is sent as
                        // "null".
                        putTenantPersenter.addTenantMsg(getRequestBody(PutTenantBean(
                                apartment_id.toString(),
                                user_id.toString(),
                                "1",
                                building_id.toString(),
                                findViewById<EditText>(R.id.deit_identify_number).text.toString(),
                                papers_image1,
                                papers_image2,
                                findViewById<TextView>(R.id.tv_start_time).text.toString(),
                                findViewById<TextView>(R.id.tv_end_time).text.toString(),
                                getUserid(),
                                findViewById<EditText>(R.id.tv_build_name).text.toString(),
                                "",
                                findViewById<EditText>(R.id.edit_person_phone).text.toString(),
                                rentMoney,
                                payPay,
                                remind_status,
                                remind_before,
                                cycle_rent,
                                1,
                                10,
                                bill_before,
                                collect_time_type,
                                cycle_raise,
                                findViewById<EditText>(R.id.edit_water).text.toString().toDoubleOrNull() ?: 0.00,
                                disPoist,
                                costList,
                                cohabitList
                        )))
                    }

                }
            }
    }

    /**
     * EasyPermissions calls this method again on its own once every permission of request 100 is
     * granted.
     */
    @AfterPermissionGranted(100)
    private fun initPermission() {
        //检查是由同意相机权限
        if (!hasPermission(*mPermissions)) {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "相机权限(用于拍照)", 100, *mPermissions)
        }
    }

    /**
     * The reading replaces value_start of the row last tapped, then the list is redrawn.
     */
    override fun getMeterReadSuccess(result: BaseBean<GetMeterReadBean>) {
        costList[readOption].value_start = result.data.real_value
        costAdapter.notifyDataSetChanged()
    }

    /**
     * Called after the room device query in add mode; it appends three metered fee rows, each
     * starting from its meter's last reading, and one fixed fee row.
     */
    override fun getTentantRoomDeviceListSuccess(result: BaseBean<TenantRoomDeviceBean>) {
        // Each row gets a fresh random UUID as its id.
        costList.add(PutTenantBean.AdvantageListBean(UUID.randomUUID().toString(),
                "电费", 2, 1.5, result.data.house_meter_info.power_meter.last_read_meter_value))
        costList.add(PutTenantBean.AdvantageListBean(UUID.randomUUID().toString(),
                "冷水费", 2, 8.0, result.data.house_meter_info.cold_water_meter.last_read_meter_value))
        costList.add(PutTenantBean.AdvantageListBean(UUID.randomUUID().toString(),
                "热水费", 2, 5.0, result.data.house_meter_info.hot_water_meter.last_read_meter_value))
        // Fixed fees start with a reading of 0.0; adding another name to this list adds another
        // row.
        for (name in mutableListOf("垃圾处理费")) {
            costList.add(PutTenantBean.AdvantageListBean(UUID.randomUUID().toString(), name, 1, 20.0, 0.0))
        }
        costAdapter.notifyDataSetChanged()
    }

    private fun initTimePicker() {
        // The picker opens on today and allows dates from the first of January of last year up to
        // the first of January five years ahead (Calendar month 0 is January).
        val startDate = Calendar.getInstance()
        val maximDate = Calendar.getInstance()
        val selectDate = Calendar.getInstance()
        maximDate.set(selectDate.get(Calendar.YEAR) + 5, 0, 1)
        startDate.set(selectDate.get(Calendar.YEAR) - 1, 0, 1)
        // The select listener writes the date into whichever TextView was passed to show(), so one
        // picker serves every date row.
        pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            //选中的日期写回触发的TextView
            (v as? TextView)?.text = getTime(date)
        })
                .setLayoutRes(R.layout.dialog_select_time, CustomListener {
                    // The custom layout's own buttons replace the library's default ones, so
                    // cancelling and confirming go through these listeners.
                    it.findViewById<TextView>(R.id.tv_dialog_cancel)?.setOnClickListener { pvTime?.dismiss() }
                    it.findViewById<TextView>(R.id.tv_dialog_confirm)?.setOnClickListener {
                        // returnData delivers the selected date to the listener before the dialog
                        // is closed.
                        pvTime?.returnData()
                        pvTime?.dismiss()
                    }
                })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel("年", "月", "日", "", "", "").isCenterLabel(false)
                .setTextColorOut(ContextCompat.getColor(this, R.color.textTipColor))
                .setTextColorCenter(ContextCompat.getColor(this, R.color.colorPrimary)).setContentTextSize(15)
                .setDate(selectDate)
                .setRangDate(startDate, maximDate).isDialog(true).setOutSideCancelable(true).setBgColor(Color.WHITE)
                .build()
    }

    /**
     * Checks that every listed permission is already granted.
     */
    private fun hasPermission(vararg permission: String): Boolean {
        return EasyPermissions.hasPermissions(this, *permission)
    }

    //拒绝权限申请
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // The settings dialog appears only when at least one permission was denied with no further
        // prompts allowed; an ordinary denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                    .setTitle("申请权限")
                    .setRationale("没有相关权限应用将无法正常运行，点击确定进入权限设置界面来进行更改")
                    .build()
                    .show()
        }
    }
    fun showImage1(number :Int) {
        // 进入相册
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .selectionMode(2)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .imageSpanCount(3)// 每行显示个数
                .previewVideo(false)// 是否可预览视频
                .isCamera(true)
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .withAspectRatio(1, 1)// 裁剪比例
                .hideBottomControls(false)
                .compress(true)// 是否压缩
                .isGif(false)// 是否显示gif图片
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .openClickSound(true)// 是否开启点击声音
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(number)// 结果回调onActivityResult code
    }

    /**
     * Only RESULT_OK results are handled: code 1 adds a fee row, code 2 adds a roommate, and codes
     * 102 and 103 upload a picked photo.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {//费用项成功
                    try {
                        // A missing or bad JSON is swallowed in the catch, and the list is left as
                        // it was.
                        val jsonData = data?.getStringExtra("result_context_msg")
                        costList.add(Gson().fromJson(jsonData, PutTenantBean.AdvantageListBean::class.java))
                        costAdapter.notifyDataSetChanged()
                    } catch (E: Exception) {
                    }
                }
                2 -> {//合租人成功
                    try {
                        // Roommates come back in the same JSON form that cohabitList stores and
                        // sends.
                        val jsonData = data?.getStringExtra("result_context_msg")
                        cohabitList.add(Gson().fromJson(jsonData, PutTenantBean.RoommateBean::class.java))
                        cohabitAdapter.notifyDataSetChanged()
                    } catch (E: Exception) {
                    }
                }
                102, 103 -> {//图片

                    // 图片选择结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    // 如果裁剪并压缩了，已取压缩路径为准，因为是先裁剪后压缩的
                    try {
                        // Each picked image is uploaded as its own multipart form with a "file"
                        // part; the request code chooses the front or back presenter.
                        for (media in selectList) {
                            val builder = MultipartBody.Builder()
                                    .setType(MultipartBody.FORM)

                            // The path comes from androidQToPath, then compressPath when the image
                            // was compressed, then the plain path if still null.
                            var realPath: String? = media.androidQToPath
                            if (media.isCompressed) {
                                realPath = media.compressPath
                            }
                            if (realPath == null) {
                                realPath = media.path
                            }

                            val file = File(realPath)
                            // The file is read from disk by OkHttp when the request is sent, not
                            // here.
                            val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                            builder.addFormDataPart("file", file.name, requestBody)
                            // The back photo (103) goes up through its own presenter.
                            (if (requestCode == 103) imgBackPersenter else imgFilePersenter).putImgFile(builder.build().parts())
                        }
                    } catch (E: Exception) {

                    }
                }
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {}

    /**
     * Returns RESULT_OK so the opening screen can refresh, then closes.
     */
    override fun changeTenantMsgSuccess(result: BaseBean<EmptyBean>) {

        showToast(this, "修改成功")
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Same ending as an edit: RESULT_OK, then close.
     */
    override fun addTenantMsgSuccess(result: BaseBean<EmptyBean>) {
        showToast(this, "添加成功")
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Detaches every presenter, including the back-photo one, so late answers no longer reach this
     * screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        putTenantPersenter.detachView()
        imgFilePersenter.detachView()
        imgBackPersenter.detachView()
        tenantSinglePersenter.detachView()
    }

    /**
     * Shared by both uploaders: imgStatus 103 (set only inside the back presenter's wrapper)
     * targets the back image and papers_image2, and anything else targets the front image and
     * papers_image1.
     */
    override fun putImgFileSuccess(result: BaseBean<ImgFileBean>) {
        var imgView = findViewById<ImageView>(R.id.img_identify_before)
        if (imgStatus == 103) {
            imgView = findViewById(R.id.img_identify_brack)
            papers_image2 = result.data.file_url
        } else {
            papers_image1 = result.data.file_url
        }
        // The full URL is shown and stored; it is trimmed to a file name only when saving.
        laodImg(result.data.file_url, imgView)
    }

    /**
     * result may be a URL string or a drawable resource id; Glide loads either, and the
     * placeholder and error image match the slot, using the back placeholder only for
     * img_identify_brack.
     */
    private fun laodImg(result: Any, showImgView: ImageView) {
        val options = RequestOptions()
        var img = R.mipmap.sfbz
        if (showImgView.id == R.id.img_identify_brack) img = R.mipmap.sfzfm
        options.placeholder(img)
        options.error(img)
        Glide.with(this).load(result).apply(options).into(showImgView)
    }

    /**
     * Fills the read-only form from the server tenant; unlike the "tenant_change" path, it also
     * sets remind_status and remind_before and does not load roommates.
     */
    override fun getSingleTentantSuccess(result: BaseBean<TenantDetailBean>) {
        findViewById<EditText>(R.id.tv_build_name).setText(result.data.name)
        findViewById<EditText>(R.id.edit_person_phone).setText(result.data.phone)
        findViewById<EditText>(R.id.deit_identify_number).setText(result.data.papers_number)
        laodImg(result.data.papers_image1, findViewById(R.id.img_identify_before))
        laodImg(result.data.papers_image2, findViewById(R.id.img_identify_brack))
        findViewById<TextView>(R.id.tv_start_time).text = result.data.start_time
        findViewById<TextView>(R.id.tv_end_time).text = result.data.end_time

        findViewById<EditText>(R.id.edit_rent).setText("${result.data.rent}")
        findViewById<EditText>(R.id.edit_dispost).setText("${result.data.deposit}")
        findViewById<EditText>(R.id.edit_electric).setText(result.data.wastage_e.toString())
        findViewById<EditText>(R.id.edit_water).setText(result.data.wastage_water.toString())
        findViewById<TextView>(R.id.tv_rend_time_number).text = "${result.data.cycle_rent}" + "月/次"
        findViewById<LinearLayout>(R.id.lien_rend_time).visibility = View.GONE
        // Reminder values are copied only when the stored status is 1; otherwise the defaults of 2
        // and 3 remain.
        if (result.data.remind_status == 1) {
            findViewById<Switch>(R.id.switch_is_tip).isChecked = true
            findViewById<TextView>(R.id.tv_remind_day).text = "提前${result.data.remind_before}天"
            remind_status = 1
            // The value is turned into text and parsed again: "5" gives 5, and anything that is
            // not a number keeps the current remind_before.
            remind_before = "${result.data.remind_before}".toIntOrNull() ?: remind_before
        }
        // Appends the server's fee rows to costList, which is empty in this mode until this call.
        costList.addAll(result.data.fee_list)
        costAdapter.notifyDataSetChanged()
        person_type = result.data.person_type.toString()
        // The uid is kept for the share button.
        uid = result.data.uid
        // The stored image URLs are kept so saving after an edit sends them even without a new
        // upload.
        papers_image1 = result.data.papers_image1
        papers_image2 = result.data.papers_image2
    }

}
