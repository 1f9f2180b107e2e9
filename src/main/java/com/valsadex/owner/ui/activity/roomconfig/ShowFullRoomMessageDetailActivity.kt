/*
 * Shows one rental listing, received as JSON in the "detail" intent extra, and lets the owner edit
 * it and save it. onCreate parses the record and fills the form from it. It attaches the four
 * presenters and builds the tag layouts, tabs and pickers. The screen opens read-only unless
 * setting_status is 2 or the owner taps the title-bar right button. Pickers and tabs write their
 * choices into private fields (rooms, parlors, toilets, cycleRent, cycleDeposit, letType,
 * contacts_gender). Each of the three tag lists is filled in the same order as its FlowTagAdapter,
 * so selection callbacks can change the status by position. Picked images are uploaded one file at
 * a time, and each returned URL is added to ImgFileUrl. putSigleKeep then gathers the fields,
 * lists and text views into a PutLetRoom and sends it, and a successful save finishes the screen
 * with RESULT_OK.
 */
package com.valsadex.owner.ui.activity.roomconfig

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.xuexiang.xui.widget.flowlayout.FlowTagLayout
import com.xuexiang.xui.widget.tabbar.TabControlView
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.ImgFilePersenter
import com.valsadex.owner.mvp.presenter.PutLetRoomPersenter
import com.valsadex.owner.mvp.presenter.RoomTagListPersenter
import com.valsadex.owner.mvp.presenter.TagListPersenter
import com.valsadex.owner.mvp.view.ImgFileVeiw
import com.valsadex.owner.mvp.view.PutLetRoomVeiw
import com.valsadex.owner.mvp.view.RoomTagListVeiw
import com.valsadex.owner.mvp.view.TagListVeiw
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.network.response.AdvantageListBean
import com.valsadex.owner.network.response.AllocationListBean
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.ImgFileBean
import com.valsadex.owner.network.response.LetListBean
import com.valsadex.owner.network.response.PutLetRoom
import com.valsadex.owner.network.response.RequireListBean
import com.valsadex.owner.ui.adapter.FlowTagAdapter
import com.valsadex.owner.ui.dialog.BaseDialog
import com.valsadex.owner.ui.dialog.BaseDialogFragment
import com.valsadex.owner.utils.GlideEngine
import com.valsadex.owner.utils.SPreference
import com.valsadex.owner.utils.getRequestBody
import com.valsadex.owner.utils.getTime
import com.valsadex.owner.utils.showImage
import com.valsadex.owner.utils.showToast
import com.valsadex.owner.utils.picture.ImageSelectUrlGridAdapter

import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.UUID

import kotlinx.android.synthetic.main.activity_show_full_room_message_detail.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * The four presenter view interfaces make this activity the receiver of their success callbacks,
 * such as getRoomTagListSuccess, putImgFileSuccess and putLetRoomSuccess, which are handled below.
 */
class ShowFullRoomMessageDetailActivity : BaseActivity(), View.OnClickListener, EasyPermissions.PermissionCallbacks,
    RoomTagListVeiw.View, ImgFileVeiw.View, TagListVeiw.View, PutLetRoomVeiw.View {
    /**
     * Holds the listing parsed in onCreate. It supplies the initial form text, the picker fields,
     * the tag and image lists, and apartmentId.
     */
    private var detailMessage: LetListBean.Let_listBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_full_room_message_detail)
        // Gson maps the extra's JSON text onto Let_listBean, so the caller must put a JSON form of
        // that bean under the key "detail".
        detailMessage = Gson().fromJson(
            intent.getStringExtra("detail"),
            LetListBean.Let_listBean::class.java
        )
        println("配置信息："+detailMessage!!.setting_status)
        // A record with setting_status 2 opens straight into edit mode, with the same view changes
        // as the title-bar right button listener below.
        if (detailMessage!!.setting_status == 2) {
            bar_top.titleBarRightBtn.visibility = View.INVISIBLE
            view_is_change_id.visibility = View.GONE
            line_single_add_room_btn.visibility = View.VISIBLE
            btn_addflow_add_rend.visibility = View.VISIBLE
            btn_addflow_add_advantage.visibility = View.VISIBLE
            btn_addflow_add_require.visibility = View.VISIBLE
            if ( rcy_add_property.visibility == View.GONE) {
                rcy_add_property.visibility = View.VISIBLE
            }
            mAdapter?.selectMax = 4
            mAdapter?.isGone = false
            mAdapter?.notifyDataSetChanged()
        }
        //点击返回
        bar_top.setTitleLeftClickListener({ finish() })
        // Each presenter gets this activity as its view, which is what lets the tag, upload and
        // save results come back into the callbacks below; onDestroy detaches all four.
        roomTagListPersenter.attachView(this)
        tagListPersenter.attachView(this)
        putLetRoomPersenter.attachView(this)
        imgFilePersenter.attachView(this)
        // onClick below dispatches on the ids of exactly these views.
        setOnClickListener(
            this,
            btn_addflow_add_rend,
            btn_addflow_add_advantage,
            btn_addflow_add_require,
            lien_single_room_type,
            lien_single_rend_type,
            btn_single_keep,
            tv_keep_and_let,
            line_start_time
        )
        // These run before the record is loaded because the tag fill methods add names through the
        // flow adapters. onClick also relies on dialogSelect and pvTime already being built.
        initMultiFlowTagLayout()
        initTabControlView()
        intiBudingOptionPicker()
        initTimePicker()
        initPermission()
        //标题栏右侧按钮：切换为可编辑状态
        bar_top.setTitleRightClickListener(View.OnClickListener {
            bar_top.titleBarRightBtn.visibility = View.INVISIBLE
            view_is_change_id.visibility = View.GONE
            line_single_add_room_btn.visibility = View.VISIBLE
            btn_addflow_add_rend.visibility = View.VISIBLE
            btn_addflow_add_advantage.visibility = View.VISIBLE
            btn_addflow_add_require.visibility = View.VISIBLE
            if ( rcy_add_property.visibility == View.GONE) {
                rcy_add_property.visibility = View.VISIBLE
            }
            mAdapter?.selectMax = 4
            mAdapter?.isGone = false
            mAdapter?.notifyDataSetChanged()
        })

        //配置房屋图片列表
        val manager = GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        rcy_add_property.layoutManager = manager
        // The add slot asks only for the slots still free. With 1 image already present, size is 4
        // - 1 = 3, and request code 101 is what onActivityResult waits for.
        mAdapter = ImageSelectUrlGridAdapter(this@ShowFullRoomMessageDetailActivity, ImageSelectUrlGridAdapter.OnAddPicClickListener {
            val size = 4 - ImgFileUrl.size
            showImage(this@ShowFullRoomMessageDetailActivity,size,101)
        })
        // The grid is filled from ImgFileUrl, and every later change to that list is followed by
        // notifyDataSetChanged.
        mAdapter!!.setSelectList(ImgFileUrl)
        //初始化可选值
        mAdapter?.selectMax = 4
        // The preview list is rebuilt from ImgFileUrl on each tap, so the tapped grid position
        // points at the same image in mSelectList.
        mAdapter?.setOnItemClickListener(object : ImageSelectUrlGridAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View?) {
                //预览照片
                mSelectList.clear()
                for (item in ImgFileUrl) {
                    val mImage = LocalMedia()
                    mImage.path = item
                    mSelectList.add(mImage)
                }
                PictureSelector.create(this@ShowFullRoomMessageDetailActivity)
                    .themeStyle(R.style.picture_default_style)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .openExternalPreview(position, mSelectList)
            }
        })
        rcy_add_property.adapter = mAdapter

        // Draws the overlay above its siblings while the screen is read-only; edit mode sets it to
        // GONE.
        view_is_change_id.bringToFront()
        try {
            if (detailMessage != null) {

                // Only status 1 fills the room-type label, rent label, area and rent fields. For
                // example, rooms 2, parlors 1, toilets 1 give "2房1厅1卫", and cycle_rent 1 with
                // cycle_deposit 3 gives "付1/押3".
                if (detailMessage!!.setting_status==1){
                    tv_single_room_type.text = "${detailMessage!!.rooms.toString()}房" + "${detailMessage!!.parlors}厅" + "${detailMessage!!.toilets}卫"
                    tv_single_rend_type.text = "付" + "${detailMessage!!.cycle_rent}/押${detailMessage!!.cycle_deposit}"
                    edit_area.setText(detailMessage!!.area.toString())
                    edit_rend.setText(detailMessage!!.rent.toString())

                }
                // These fields are copied for every status, so saving without opening a picker
                // sends back the record's own values.
                rooms = detailMessage!!.rooms
                parlors = detailMessage!!.parlors
                toilets = detailMessage!!.toilets
                letType = detailMessage!!.let_type
                // The rent tab starts at index 0, whose value is "1". A record with let_type 2
                // selects the tab by its value "2" instead.
                if (letType == 2) {
                    tcv_rent_type.setSelection("2")
                }
                cycleRent = detailMessage!!.cycle_rent
                cycleDeposit = detailMessage!!.cycle_deposit
                tv_start_time.text = detailMessage!!.earliest_date.toString()
                ///联系人
                edit_person_name.setText(detailMessage!!.contacts.toString())
                edit_person_phone.setText(detailMessage!!.phone.toString())
                // If the record has no phone, the number stored under the "user_phone" preference
                // is used.
                if (detailMessage!!.phone.toString() == "") {
                    edit_person_phone.setText(userPhone)
                }
                ///标签
                if (detailMessage!!.allocationList.isNotEmpty()) {
                    roomTagList(detailMessage!!.allocationList)
                } else {
                    roomTagListPersenter.getRoomTagList()
                }
                if (detailMessage!!.advantageList.isNotEmpty()) {
                    AdvantageTagList(detailMessage!!.advantageList)
                } else {
                    tagListPersenter.getAdvantageTagList()
                }
                if (detailMessage!!.requireList.isNotEmpty()) {
                    RequireList(detailMessage!!.requireList)
                } else {
                    tagListPersenter.getRequireTagList()
                }
                ///查看图片
                if (detailMessage!!.apartment_image.isNotEmpty()) {
                    ImgFileUrl.addAll(detailMessage!!.apartment_image)
                    if (detailMessage!!.setting_status != 2) {
                        mAdapter?.selectMax = ImgFileUrl.size
                        mAdapter?.isGone = true
                    }
                    mAdapter?.notifyDataSetChanged()
                } else {
                    rcy_add_property.visibility = View.GONE
                }
                // An empty earliest date falls back to today, formatted by getTime.
                if (tv_start_time.text.isNullOrEmpty()) {
                    tv_start_time.text = getTime(Date())
                }
                //标题
                tv_title_name.text =
                    "${detailMessage!!.building_name}${detailMessage!!.unit_name}${detailMessage!!.apartment_name}"
                // Sent back unchanged as apartment_id when saving.
                apartmentId = detailMessage!!.apartment_id
                // Unless the record opens editable, the custom-tag buttons stay hidden after
                // loading. The title bar right button shows them again.
                if (detailMessage!!.setting_status != 2) {
                    btn_addflow_add_rend.visibility = View.GONE
                    btn_addflow_add_advantage.visibility = View.GONE
                    btn_addflow_add_require.visibility = View.GONE
                }
            } else {
                showToast(this, "数据解析错误，请返回刷新重试")
            }
        } catch (e: Exception) {
            showToast(this, "数据解析错误，请返回刷新重试")
        }
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            /*房型选择*/
            R.id.lien_single_room_type -> {
                // The room-type picker has three wheels. PickSeleteType 4 tells the shared picker
                // callback to write rooms, parlors and toilets.
                dialogSelect?.setNPicker(room, lobby, guard)
                dialogSelect?.show()
                PickSeleteType = 4
                dialogTopText = "请选择户型"
                dialogSelect?.setTitleText(dialogTopText)
            }
            /*租金*/
            R.id.lien_single_rend_type -> {
                // The two-wheel rent-cycle picker. With no third list, type 5 makes the callback
                // read only options1 and options2.
                dialogSelect?.setNPicker(payNumber, pledgeNumber, null)
                dialogSelect?.show()
                PickSeleteType = 5
                dialogTopText = "请选收租周期"
                dialogSelect?.setTitleText(dialogTopText)
            }
            /*开始时间选择*/
            R.id.line_start_time -> {
                // The picker gets tv_start_time as its view, and OnTimeSelectListener writes the
                // chosen date into that view's text.
                pvTime?.show(tv_start_time)
            }
            /*保存并出租*/
            R.id.tv_keep_and_let -> {
                // Both buttons share one save path. The argument becomes the publish field: 2 for
                // save-and-let, 1 for save only.
                putSigleKeep(2)
            }
            /*保存*/
            R.id.btn_single_keep -> {
                putSigleKeep(1)
            }
            R.id.btn_addflow_add_rend -> {
                BaseDialogFragment.Builder(this)
                    .setContentView(R.layout.dialog_add_flow)
                    .setAnimStyle(R.style.ScaleAnimStyle)
                    .setText(R.id.tv_dialog_add_flow_tip, "添加自定义配置")
                    .setOnClickListener(R.id.btn_dialog_flow_add, object : BaseDialog.OnClickListener<View> {
                        override fun onClick(
                            dialog: BaseDialog,
                            view: View
                        ) {
                            val tv_edit = dialog.findViewById<EditText>(R.id.edit_add_flow_text)
                            // Blank input shows a toast and returns without dismissing, so the
                            // dialog stays open for another try.
                            if(tv_edit?.text.isNullOrEmpty()){
                                showToast(this@ShowFullRoomMessageDetailActivity, getString(R.string.tip_un_add))
                                return
                            }
                            // The tag is added to the adapter and to roomTagList together, which
                            // keeps list position i matching tag i. The new bean gets a random
                            // UUID id and status 2, which the selection callbacks use for
                            // unselected.
                            roomTagAdapter?.addTag(tv_edit?.text.toString())
                            roomTagList.add(
                                AllocationListBean.Allocation_listBean(
                                    UUID.randomUUID().toString(),
                                    tv_edit?.text.toString(),
                                    2
                                )
                            )
                            dialog.dismiss()
                        }
                    })
                    .setOnClickListener(
                        R.id.btn_dialog_flow_cancel,
                        BaseDialog.OnClickListener<View> { dialog, _ -> dialog.dismiss() }
                    )
                    .show()
            }
            R.id.btn_addflow_add_advantage -> {
                BaseDialogFragment.Builder(this)
                    .setContentView(R.layout.dialog_add_flow)
                    .setAnimStyle(R.style.ScaleAnimStyle)
                    .setText(R.id.tv_dialog_add_flow_tip, "添加自定义配置")
                    .setOnClickListener(R.id.btn_dialog_flow_add, object : BaseDialog.OnClickListener<View> {
                        override fun onClick(
                            dialog: BaseDialog,
                            view: View
                        ) {
                            val tv_edit = dialog.findViewById<EditText>(R.id.edit_add_flow_text)
                            if(tv_edit?.text.isNullOrEmpty()){
                                showToast(this@ShowFullRoomMessageDetailActivity, getString(R.string.tip_un_add))
                                return
                            }
                            // Same steps as the configuration dialog, but for the advantage
                            // adapter and brightTagList.
                            brightTagAdapter?.addTag(tv_edit?.text.toString())
                            brightTagList.add(
                                AdvantageListBean.Advantage_listBean(
                                    UUID.randomUUID().toString(),
                                    tv_edit?.text.toString(),
                                    2
                                )
                            )
                            dialog.dismiss()
                        }
                    })
                    .setOnClickListener(
                        R.id.btn_dialog_flow_cancel,
                        BaseDialog.OnClickListener<View> { dialog, _ -> dialog.dismiss() }
                    )
                    .show()
            }
            R.id.btn_addflow_add_require -> {
                BaseDialogFragment.Builder(this)
                    .setContentView(R.layout.dialog_add_flow)
                    .setAnimStyle(R.style.ScaleAnimStyle)
                    .setText(R.id.tv_dialog_add_flow_tip, "添加自定义配置")
                    .setOnClickListener(R.id.btn_dialog_flow_add, object : BaseDialog.OnClickListener<View> {
                        override fun onClick(
                            dialog: BaseDialog,
                            view: View
                        ) {
                            val tv_edit = dialog.findViewById<EditText>(R.id.edit_add_flow_text)
                            if(tv_edit?.text.isNullOrEmpty()){
                                showToast(this@ShowFullRoomMessageDetailActivity, getString(R.string.tip_un_add))
                                return
                            }
                            // Same steps as the configuration dialog, but for the require adapter
                            // and requireTagList.
                            requireTagAdapter?.addTag(tv_edit?.text.toString())
                            requireTagList.add(
                                RequireListBean.Require_listBean(
                                    UUID.randomUUID().toString(),
                                    tv_edit?.text.toString(),
                                    2
                                )
                            )
                            dialog.dismiss()
                        }
                    })
                    .setOnClickListener(
                        R.id.btn_dialog_flow_cancel,
                        BaseDialog.OnClickListener<View> { dialog, _ -> dialog.dismiss() }
                    )
                    .show()
            }
        }
    }

    /**
     * 时间选择器
     */
    var pvTime: TimePickerView ?= null
    /**
     * The selectable range runs from January 1 of last year to January 1 five years ahead.
     * Calendar month 0 is January; if the current year is Y, the range is Y-1 to Y+5.
     */
    private fun initTimePicker() {
        //控制时间范围
        val selectedDate: Calendar = Calendar.getInstance() //系统当前时间
        val startDate: Calendar = Calendar.getInstance()
        val endDate: Calendar = Calendar.getInstance()
        endDate.set(selectedDate.get(Calendar.YEAR) + 5, 0, 1)
        startDate.set(selectedDate.get(Calendar.YEAR) - 1, 0, 1)
        pvTime = TimePickerBuilder(
            this,
            OnTimeSelectListener { date, v -> (v as? TextView)?.text = getTime(date) }
        ) //年月日时分秒 的显示与否，不设置则默认全部显示
            .setLayoutRes(
                R.layout.dialog_select_time,
                CustomListener { v ->
                    v.findViewById<View>(R.id.tv_finish).setOnClickListener {
                        // The custom layout replaces the picker's own buttons. returnData fires
                        // OnTimeSelectListener with the chosen date before the dialog closes.
                        pvTime?.returnData()
                        pvTime?.dismiss()
                    }
                    v.findViewById<View>(R.id.iv_cancel).setOnClickListener { pvTime?.dismiss() }
                }
            )
            .setType(
                booleanArrayOf(
                    true, true, true, false, false, false
                )
            )
            .setLabel("年", "月", "日", "", "", "")
            .isCenterLabel(false) //是否显示为对齐样式
            .setTextColorOut(ContextCompat.getColor(this, R.color.textTipColor))
            .setTextColorCenter(ContextCompat.getColor(this, R.color.colorPrimary))
            .setContentTextSize(15)
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .isDialog(true) //是否显示为对话框样式
            .setOutSideCancelable(true)
            .setBgColor(Color.WHITE)
            .build()
    }

    /**
     * The checks run in order, so only the first empty field among rent, area, contact name and
     * phone is reported.
     */
    private fun putSigleKeep(publish_status: Int) {
        //判断各个信息是否填写完善
        if (edit_rend.text.isNullOrEmpty()) {
            showToast(this, "请填写月租金信息")
            return
        }
        if (edit_area.text.isNullOrEmpty()) {
            showToast(this, "请填写面积信息")
            return
        }
        if (edit_person_name.text.isNullOrEmpty()) {
            showToast(this, "请填写联系人信息")
            return
        }
        if (edit_person_phone.text.isNullOrEmpty()) {
            showToast(this, "请填写联系电话信息")
            return
        }
        try {
            var imgs = ""
            // Only the file name after the last '/' is kept, and names are joined by commas. For
            // example, ["a/b/x.jpg", "c/y.png"] builds "x.jpg,y.png," and the trailing comma is
            // then cut, giving "x.jpg,y.png".
            if (ImgFileUrl.size > 0) {
                ImgFileUrl.forEach {
                    imgs += "${it.substring(it.lastIndexOf("/") + 1)},"
                }
                imgs = imgs.subSequence(0, imgs.length - 1).toString()
            }
            // Rent and area go through toInt, so input such as "45.5" throws. The catch below only
            // logs it, and nothing is sent. The tag lists carry the status values set by the flow
            // layout callbacks.
            val putLetRoom = PutLetRoom(
                operator_id = getUserid().toString(),
                apartment_id = "$apartmentId",
                rent = edit_rend.text.toString().toInt(),
                area = edit_area.text.toString().toInt(),
                parlors = parlors,
                rooms = rooms,
                toilets = toilets,
                cycle_rent = cycleRent,
                cycle_deposit = cycleDeposit,
                apartment_image = imgs,
                publish = publish_status,
                let_type = letType,
                contacts = edit_person_name.text.toString(),
                phone = edit_person_phone.text.toString(),
                earliest_date = tv_start_time.text.toString(),
                contacts_gender = contacts_gender,
                allocation_list = roomTagList,
                advantage_list = brightTagList,
                require_list = requireTagList
                )
            Log.e(TAG, Gson().toJson(putLetRoom))
            // A successful response arrives in putLetRoomSuccess.
            putLetRoomPersenter.putLetRoom(getRequestBody(putLetRoom))
        }catch (e: Exception) {
            Log.e(TAG, "错误：" + e)
        }

    }

    var isAddAll = true
    /**
     * Fills the picker wheels. room holds 0房 to 10房 (11 entries), lobby and guard hold 0 to 9, and
     * payNumber holds 付1 to 付12. pledgeNumber already starts with one entry, so 押1 to 押6 sit at
     * indexes 1 to 6.
     */
    private fun intiBudingOptionPicker() {
        for (i in 1..100) {
            numberAll.add("$i")
            selBuilding.add("第" + i + "层")
            buildingName.add("共" + i + "层")
        }
        for (i in 0..10) {
            room.add("$i" + "房")
        }
        for (i in 0..9) {
            lobby.add("$i" + "厅")
            guard.add("$i" + "卫")
        }
        for (index in 1..12) {
            payNumber.add("付$index")
        }
        for (index in 1..6) {
            pledgeNumber.add("押$index")
        }
        dialogSelect = OptionsPickerBuilder(
            this
        ) { options1: Int, options2: Int, options3: Int, v: View? ->
            //返回的分别是三个级别的选中位置
            try {
                // One picker serves both dialogs. PickSeleteType, set just before show(), decides
                // which fields the chosen indexes update.
                when (PickSeleteType) {
                    4 -> {
                        tv_single_room_type!!.text =
                            room[options1] + "/" + lobby[options2] + "/" + guard[options3]
                        Log.e(TAG, room[options1] + "/" + lobby[options2] + "/" + guard[options3])
                        // The number is recovered by stripping the suffix, so "3房" becomes 3.
                        rooms = room[options1].replace("房", "").toInt()
                        parlors = lobby[options2].replace("厅", "").toInt()
                        toilets = guard[options3].replace("卫", "").toInt()
                    }
                    5 -> {
                        // The deposit is parsed first: "押金自定义" carries no number and throws, so
                        // the label and both cycles keep their values together.
                        cycleDeposit = pledgeNumber[options2].replace("押", "").toInt()
                        // Example: options1 2 and options2 3 pick "付3" and "押3", so cycleRent is
                        // 3, cycleDeposit is 3, and the label reads "付3/押3".
                        cycleRent = payNumber[options1].replace("付", "").toInt()
                        tv_single_rend_type!!.text = payNumber[options1] + "/" + pledgeNumber[options2]
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.toString())
            }
        }
            .setLayoutRes(R.layout.dialog_identification_select_building, CustomListener { v ->
                v.findViewById<View>(R.id.tv_finish).setOnClickListener {
                    // returnData calls the selection callback above with the current wheel
                    // positions.
                    dialogSelect?.returnData()
                    dialogSelect?.dismiss()
                }
                v.findViewById<View>(R.id.iv_cancel).setOnClickListener { dialogSelect?.dismiss() }
            })
            .setTextColorCenter(ContextCompat.getColor(this, R.color.textColorPrimary))
            .setContentTextSize(18).setTextColorOut(ContextCompat.getColor(this, R.color.dialog_text_color))
            .setDividerColor(ContextCompat.getColor(this, R.color.textColorPrimary))
            .setLabels("", "", "")
            .isDialog(true)
            .build()
    }

    /**
     * 4 means room type and 5 means rent cycle. Any other value makes the picker callback change
     * nothing.
     */
    var PickSeleteType = 0
    var dialogSelect: OptionsPickerView<String>? = null
    var dialogTopText = "请选择楼层"
    var numberAll: MutableList<String> = ArrayList()
    var buildType = mutableListOf("电梯", "楼梯")
    var selBuilding: MutableList<String> = ArrayList()
    var buildingName: MutableList<String> = ArrayList()
    var room: MutableList<String> = ArrayList()
    var lobby: MutableList<String> = ArrayList()
    var guard: MutableList<String> = ArrayList()
    var payNumber: MutableList<String> = ArrayList()
    /**
     * Index 0 is a text-only entry, so the rent-cycle wheel's indexes are shifted by one from the
     * deposit number.
     */
    var pledgeNumber  = mutableListOf<String>("押金自定义")

    ///////////////////选择图片//////////////////////
    /**
     * 添加图片
     */
    fun showImage1() {
        // Uses the same remaining-slot count and the same request code 101 as the grid's add slot.
        // At least one image must be chosen.
        val size = 4 - ImgFileUrl.size
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(size)// 最大图片选择数量
            .minSelectNum(1) // 最小选择数量 int
            .selectionMode(
                PictureConfig.MULTIPLE // 多选 or 单选 PictureConfig.MULTIPLE  PictureConfig.SINGLE
            )
            .previewImage(true)// 是否可预览图片 true or false
            .imageSpanCount(3)    // 每行显示个数 int
            .previewVideo(false)   // 是否可预览视频 true or false
            .isCamera(true)        // 是否显示拍照按钮 true or false
            .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
            .withAspectRatio(1, 1)
            .hideBottomControls(false)        // 是否显示uCrop工具栏，默认不显示 true or false
            .compress(true)
            .isGif(false)            // 是否显示gif图片 true or false
            .showCropFrame(false)      // 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
            .openClickSound(true)
            .minimumCompressSize(100) // 小于100kb的图片不压缩
            .forResult(101)         //结果回调onActivityResult code
    }

    /**
     * All four are requested together under request code 100 by initPermission.
     */
    private val mPermissions = arrayOf(
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        android.Manifest.permission.INTERNET,
        android.Manifest.permission.READ_EXTERNAL_STORAGE,
        android.Manifest.permission.CAMERA
    )


    var seletorPick = true

    /**
     * EasyPermissions calls this method again once every permission for request 100 is granted, so
     * seletorPick ends up false. It stays true while a request is pending.
     */
    @AfterPermissionGranted(100)
    private fun initPermission() {
        if (!hasPermission(*mPermissions)) {
            EasyPermissions.requestPermissions(
                this,
                "相机权限(用于拍照)",
                100,
                *mPermissions
            )
            seletorPick = true
        } else {
            seletorPick = false
        }
    }

    private fun hasPermission(vararg permission: String): Boolean {
        return EasyPermissions.hasPermissions(this, *permission)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String?>) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String?>) {
        // The settings dialog appears only when some permission was permanently denied. Other
        // denials do nothing here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            val builder = AppSettingsDialog.Builder(this)
            builder.setTitle("申请权限")
                .setRationale("没有相关权限应用将无法正常运行，点击确定进入权限设置界面来进行更改")
                .build()
                .show()
        }
    }

    //结果回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each picked item gets its own multipart form with a single "file" part and a separate
        // upload. URLs are therefore added in the order the responses arrive.
        if (resultCode == RESULT_OK && requestCode == 101) {
            Log.e(TAG, "mSelectList.size befor" + mSelectList.size)
            val selectList = PictureSelector.obtainMultipleResult(data)
            try {
                for (i in selectList) {
                    val builder =
                        MultipartBody.Builder().setType(MultipartBody.FORM)
                    // Path choice: androidQToPath first, replaced by compressPath when the item
                    // was compressed, and i.path if still null.
                    var url: String? = i.androidQToPath
                    if (i.isCompressed()) {
                        url = i.compressPath
                    }
                    if (url == null) {
                        url = i.path
                    }
                    val file = File(url)
                    val body: RequestBody =
                        RequestBody.create(MediaType.parse("multipart/form-data"), file)
                    builder.addFormDataPart("file", file.name, body)
                    imgFilePersenter.putImgFile(builder.build().parts())
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Pairs with the four attachView calls in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        roomTagListPersenter.detachView()
        tagListPersenter.detachView()
        putLetRoomPersenter.detachView()
        imgFilePersenter.detachView()
    }

    private var letType = 1
    /**
     * The tab values are strings parsed later. Default index 1 gives value "1", matching
     * contacts_gender's start value. Rent tab index 0 also gives "1", matching letType's start
     * value.
     */
    private fun initTabControlView() {
        try {
            tcv_sex_select.setItems(arrayOf("女士", "先生"), arrayOf("2", "1"))
            tcv_sex_select.defaultSelection = 1
            tcv_rent_type.setItems(arrayOf("整租", "合租"), arrayOf("1", "2"))
            tcv_rent_type.defaultSelection = 0
        } catch (e: Exception) {
            e.printStackTrace()
        }

        tcv_sex_select.setOnTabSelectionChangedListener(object : TabControlView.OnTabSelectionChangedListener {
            override fun newSelection(title: String, selection: String) {
                Log.e(TAG, selection)
                try {
                    // "2" or "1" becomes contacts_gender, which is sent as contacts_gender when
                    // saving.
                    contacts_gender = selection.toInt()
                } catch (e: Exception) {
                    Log.e(TAG, "e:$e")
                }

            }

        })
        tcv_rent_type.setOnTabSelectionChangedListener(object : TabControlView.OnTabSelectionChangedListener {
            override fun newSelection(
                title: String, selection: String
            ) {
                try {
                    // "1" or "2" becomes letType, which is sent as let_type when saving.
                    letType = selection.toInt()
                } catch (e: Exception) {
                    Log.e(TAG, "e:$e")
                }
            }

        })
    }

    /**
     * Read and written through the SPreference delegate under "user_phone", with "" as the
     * default. It is used here only as the fallback phone.
     */
    var userPhone: String by SPreference("user_phone", "")

    private var apartmentId: String = ""
    private var floor = 1
    private var parlors = 1 //厅
    /**
     * Room counts and rent cycles start at 1 until onCreate copies them from the record or a
     * picker changes them.
     */
    private var rooms = 1
    private var toilets = 1 //卫
    private var cycleRent: Int = 1//付
    private var cycleDeposit: Int = 1//押
    private var contacts_gender = 1
    /**
     * Used only to hand ImgFileUrl to the full-screen preview as LocalMedia items.
     */
    private var mSelectList: MutableList<LocalMedia> = ArrayList()
    /**
     * Image URLs shown in the grid and sent, as bare file names, on save. The picker requests keep
     * it at four or fewer by asking for 4 minus the current size.
     */
    private var ImgFileUrl: MutableList<String> = ArrayList()
    private var mAdapter: ImageSelectUrlGridAdapter? = null
    private var roomTagAdapter: FlowTagAdapter? = null
    private var brightTagAdapter: FlowTagAdapter? = null
    private var requireTagAdapter: FlowTagAdapter? = null
    /**
     * Each list is filled in step with its FlowTagAdapter, so index i in the list and tag i in the
     * layout describe the same tag.
     */
    private var roomTagList: MutableList<AllocationListBean.Allocation_listBean> = ArrayList()
    private var brightTagList: MutableList<AdvantageListBean.Advantage_listBean> = ArrayList()
    private var requireTagList: MutableList<RequireListBean.Require_listBean> = ArrayList()


    /**
     * All three layouts allow multiple checks. Each callback gets the toggled position and the
     * current selection, and sets status 1 if the position is in the selection, otherwise 2. For
     * example, tapping tag 2 with selection [0, 2] sets roomTagList[2] to 1.
     */
    private fun initMultiFlowTagLayout() {
        roomTagAdapter = FlowTagAdapter(this)
        flowlayout_add_rend_select.adapter = roomTagAdapter
        flowlayout_add_rend_select.tagCheckedMode = FlowTagLayout.FLOW_TAG_CHECKED_MULTI
        flowlayout_add_rend_select.setOnTagSelectListener(object : FlowTagLayout.OnTagSelectListener {
            override fun onItemSelect(parent: FlowTagLayout, position: Int, selectedList: List<Int>) {
                if (selectedList.contains(position)) {
                    roomTagList[position].allocation_status = 1 //选中
                } else {
                    roomTagList[position].allocation_status = 2 //未选中
                }
            }
        })
        brightTagAdapter = FlowTagAdapter(this)
        flowlayout_add_advantage_select.adapter = brightTagAdapter
        flowlayout_add_advantage_select.tagCheckedMode = FlowTagLayout.FLOW_TAG_CHECKED_MULTI
        flowlayout_add_advantage_select.setOnTagSelectListener(object : FlowTagLayout.OnTagSelectListener {
            override fun onItemSelect(parent: FlowTagLayout, position: Int, selectedList: List<Int>) {
                if (selectedList.contains(position)) {
                    brightTagList[position].advantage_status = 1 //选中
                } else {
                    brightTagList[position].advantage_status = 2 //未选中
                }
            }

        })
        requireTagAdapter = FlowTagAdapter(this)
        flowlayout_add_require_select.adapter = requireTagAdapter
        flowlayout_add_require_select.tagCheckedMode = FlowTagLayout.FLOW_TAG_CHECKED_MULTI
        flowlayout_add_require_select.setOnTagSelectListener(object : FlowTagLayout.OnTagSelectListener {
            override fun onItemSelect(parent: FlowTagLayout, position: Int, selectedList: List<Int>) {
                if (selectedList.contains(position)) {
                    requireTagList[position].require_status = 1 //选中
                } else {
                    requireTagList[position].require_status = 2 //未选中
                }
            }

        })
    }

    private var roomTagListPersenter = RoomTagListPersenter()
    private var tagListPersenter = TagListPersenter()
    private var putLetRoomPersenter = PutLetRoomPersenter()
    private var imgFilePersenter = ImgFilePersenter()
    private var status = "room_detail"
    /**
     * Server defaults go through the same fill path as tags carried on the record.
     */
    override fun getRoomTagListSuccess(result: BaseBean<AllocationListBean>) {
        roomTagList(result.data.allocation_list)
    }

    /**
     * Appends each bean and its name, then prechecks every tag whose status is 1. For example,
     * statuses [1, 2, 1] give the selected positions [0, 2].
     */
    private fun roomTagList(result: List<AllocationListBean.Allocation_listBean>) {
        val flowTemplate: MutableList<Int> = ArrayList()
        for ((index, it) in result.withIndex()) {
            roomTagList.add(it)
            roomTagAdapter?.addTag(it.allocation_name)
            if (it.allocation_status == 1) {
                flowTemplate.add(index)
            }
        }
        roomTagAdapter?.setSelectedPositions(flowTemplate)
    }

    override fun getAdvantageTagListSuccess(result: BaseBean<AdvantageListBean>) {
        AdvantageTagList(result.data.advantage_list)
    }

    /**
     * Same fill steps as roomTagList, for the advantage group and brightTagList.
     */
    private fun AdvantageTagList(result: List<AdvantageListBean.Advantage_listBean>) {
        val flowTemplate: MutableList<Int> = ArrayList()
        for ((index, it) in result.withIndex()) {
            brightTagList.add(it)
            brightTagAdapter?.addTag(it.advantage_name)
            if (it.advantage_status == 1) {
                flowTemplate.add(index)
            }
        }
        brightTagAdapter?.setSelectedPositions(flowTemplate)
    }

    override fun getRequireListBeanSuccess(result: BaseBean<RequireListBean>) {
        RequireList(result.data.require_list)
    }

    /**
     * Same fill steps as roomTagList, for the require group and requireTagList.
     */
    private fun RequireList(result: List<RequireListBean.Require_listBean>) {
        val flowTemplate: MutableList<Int> = ArrayList()
        for ((index,it) in result.withIndex()) {
            requireTagList.add(it)
            requireTagAdapter?.addTag(it.require_name)
            if (it.require_status == 1) {
                flowTemplate.add(index)
            }

        }
        requireTagAdapter?.setSelectedPositions(flowTemplate)
    }

    /**
     * Stores the full returned URL. putSigleKeep later keeps only the part after its last '/'.
     */
    override fun putImgFileSuccess(result: BaseBean<ImgFileBean>) {
        ImgFileUrl.add(result.data.file_url)
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * RESULT_OK tells the caller that the save succeeded before this screen closes.
     */
    override fun putLetRoomSuccess(result: BaseBean<EmptyBean>) {
        showToast(this, "保存成功")
        setResult(RESULT_OK)
        finish()
    }

}
