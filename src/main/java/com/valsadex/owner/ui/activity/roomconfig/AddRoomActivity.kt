/*
 * Lets a user add rooms to one building in one of two modes. In bulk mode the user picks a
 * building type, a floor count and a room count, and those values are passed on to
 * RoomSelectActivity. In single mode the user fills in a form for one room, and it is posted
 * through AddRoomPersenter. One OptionsPickerView serves every picker field, and PickSeleteType
 * tells its shared callback which field to fill. Tags from RoomTagListPersenter and photo URLs
 * uploaded through ImgFilePersenter are collected into roomTagList and ImgFileUrl, and both go
 * into the single-room request. Presenters are attached in onCreate and detached in onDestroy.
 */
package com.valsadex.owner.ui.activity.roomconfig

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia
import com.xuexiang.xui.widget.flowlayout.FlowTagLayout
import com.xuexiang.xui.widget.tabbar.TabControlView
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.AddRoomPersenter
import com.valsadex.owner.mvp.presenter.ImgFilePersenter
import com.valsadex.owner.mvp.presenter.RoomTagListPersenter
import com.valsadex.owner.mvp.view.AddRoomVeiw
import com.valsadex.owner.mvp.view.ImgFileVeiw
import com.valsadex.owner.mvp.view.RoomTagListVeiw
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.network.response.AllocationListBean
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.ImgFileBean
import com.valsadex.owner.network.response.PutRoomConfigBean
import com.valsadex.owner.ui.adapter.FlowTagAdapter
import com.valsadex.owner.ui.dialog.BaseDialog
import com.valsadex.owner.ui.dialog.BaseDialogFragment
import com.valsadex.owner.utils.GlideEngine
import com.valsadex.owner.utils.getRequestBody
import com.valsadex.owner.utils.showImage
import com.valsadex.owner.utils.showToast
import com.valsadex.owner.utils.picture.ImageSelectUrlGridAdapter

import java.io.File
import java.util.UUID

import kotlinx.android.synthetic.main.activity_add_room.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class AddRoomActivity : BaseActivity(), View.OnClickListener, EasyPermissions.PermissionCallbacks, RoomTagListVeiw.View, AddRoomVeiw.View, ImgFileVeiw.View {
    /**
     * Shared picker. Each picker tap nulls it and rebuilds it through intiDialogSelect, then sets
     * its title and option columns before showing it.
     */
    var dialogSelect: OptionsPickerView<String>? = null
    /**
     * Chooses the branch taken in onOptionsSelect. The initial 0 matches no branch, so a selection
     * made before any picker tap changes nothing.
     */
    var PickSeleteType = 0//弹出框类型1、建筑楼层 2.房间 3楼层特性  4户型 5 租金

    var tagAdapter: FlowTagAdapter? = null
    private var mAdapter: ImageSelectUrlGridAdapter? = null
    /**
     * floorCode and roomCode stay 0 until pickers 1 and 2 set them. Bulk mode refuses to go on
     * while either is still 0.
     */
    private var floorCode: Int = 0
    private var roomCode: Int = 0
    var roomType =
        mutableListOf<String>("空凋", "冰箱", "洗衣机", "热水器", "油烟机", "衣柜", "床", "书桌", "椅子", "沙发")
    /**
     * Follows switch_single_add: true means bulk mode. It decides whether btn_add_room_all opens
     * RoomSelectActivity or submits the single-room form.
     */
    var isAddAll = true
    var dialogTopText = "请选择楼层"
    /**
     * Strings "1" to "100". They are shown as a picker column and parsed back to Int when picked,
     * so the list position plus one equals the value.
     */
    var numberAll = mutableListOf<String>()
    var buildType = mutableListOf<String>("电梯", "楼梯")
    var selBuilding = mutableListOf<String>()
    var buildingName = mutableListOf<String>()
    var room = mutableListOf<String>()
    var lobby = mutableListOf<String>()
    var guard = mutableListOf<String>()
    var payNumber = mutableListOf<String>()
    /**
     * The custom entry sits at index 0, before "压1".."压6" are appended, so pledge index k shows
     * 压k. For example, options2 = 2 gives "压2".
     */
    var pledgeNumber = mutableListOf<String>("押金自定义")
    /**
     * Set to true when permissions were missing at request time, and false when all were already
     * held.
     */
    var seletorPick = true
    private var buildingId = ""
    /**
     * floor, parlors, rooms and toilets default to 1. Pickers 3 and 4 overwrite them, and if those
     * pickers are never used the defaults are submitted.
     */
    private var floor = 1
    private var parlors = 1
    private var rooms = 1
    private var toilets = 1
    /**
     * Indexed [building type][total floors − 1][floor − 1]. This is the third column of the linked
     * picker, so total N has N entries.
     */
    var floorNameList: MutableList<MutableList<MutableList<String>>> = mutableListOf()
    /**
     * Indexed [building type][total floors − 1], holding "共N层" labels for the linked picker's
     * second column.
     */
    var floorAllList: MutableList<MutableList<String>> = mutableListOf()
    var bulidingTypeList = mutableListOf<String>()
    /**
     * Updated from the tab ids "2" and "1" in initTabControlView. It starts at 1, which matches
     * the default tab.
     */
    private var contacts_gender = 1//性别选择，1/先生，2/女士

    private var mSelectList = mutableListOf<LocalMedia>()
    /**
     * Server URLs of uploaded photos. onCreate hands this list to the grid adapter, and
     * putImgFileSuccess appends to it and notifies the adapter. putSigleKeep reads it to build the
     * image field.
     */
    private var ImgFileUrl = mutableListOf<String>()

    /**
     * All four are requested together under request code 100 by initPermission.
     */
    private val mPermissions: Array<String> = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.INTERNET,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )

    private var roomTagListPersenter = RoomTagListPersenter()
    /**
     * Positions here must match tag positions in tagAdapter, because the tag select listener
     * indexes this list by the tapped position. Every add therefore appends to both.
     */
    private var roomTagList = mutableListOf<AllocationListBean.Allocation_listBean>()
    private var addRoomPersenter = AddRoomPersenter()
    private var putRoomConfigBean = PutRoomConfigBean()
    private var imgFilePersenter = ImgFilePersenter()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_room)
        bar_top.setTitleLeftClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // All presenters are attached before initMultiFlowTagLayout runs, because that method
        // starts the tag-list request whose result comes back to this view.
        roomTagListPersenter.attachView(this)
        addRoomPersenter.attachView(this)
        imgFilePersenter.attachView(this)
        setOnClickListener(
            this,
            btn_addflow_add_rend,
            line_rend_name,
            line_config_room_number,
            lien_single_build,
            lien_single_room_type,
            lien_single_rend_type,
            btn_add_room_all,
            btn_single_keep,
            tv_keep_and_let
        )
        // getStringExtra returns null when the extra is absent. Assigning that to the non-null
        // buildingId throws, which shows the toast and leaves buildingId as "".
        try {
            buildingId = intent.getStringExtra("buildingID")
        } catch (e: Exception) {
            showToast(this, "请返回重试")
        }
        tv_title_name.setText(intent.getStringExtra("buildingName"))

        initMultiFlowTagLayout()
        initTabControlView()

        // Fills every picker option list before any picker can open, and builds the first
        // dialogSelect.
        intiBudingOptionPicker()

        // Checked means single mode: the single form is shown, the bulk block is hidden, the label
        // highlight moves and the main button reads save. Unchecked restores bulk mode.
        switch_single_add.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked)//单个添加
                {
                    tv_tip_add_single.setTextColor(
                        ContextCompat.getColor(
                            this@AddRoomActivity,
                            R.color.colorPrimary
                        )
                    )
                    tv_tip_add_all.setTextColor(
                        ContextCompat.getColor(
                            this@AddRoomActivity,
                            R.color.textColorPrimary
                        )
                    )
                    line_add_room_all.visibility = View.GONE
                    line_add_room_single.visibility = View.VISIBLE
                    btn_add_room_all.text = "保存"
                    isAddAll = false
                } else {
                    tv_tip_add_all.setTextColor(
                        ContextCompat.getColor(
                            this@AddRoomActivity,
                            R.color.colorPrimary
                        )
                    )
                    tv_tip_add_single.setTextColor(
                        ContextCompat.getColor(
                            this@AddRoomActivity,
                            R.color.textColorPrimary
                        )
                    )
                    line_add_room_all.visibility = View.VISIBLE
                    line_add_room_single.visibility = View.GONE
                    btn_add_room_all.text = "下一步"
                    isAddAll = true
                }
            }
        })
        // Asks for the permissions if they are missing. The result arrives in onPermissionsGranted
        // or onPermissionsDenied.
        initPermission()


        // Four columns, the same as the four-photo limit set on the adapter below.
        val manager = GridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false)
        rcy_add_property.setLayoutManager(manager)


        mAdapter = ImageSelectUrlGridAdapter(this, object : ImageSelectUrlGridAdapter.OnAddPicClickListener {
            override fun onAddPicClick() {
                // Only the free slots can be chosen. With 1 photo uploaded, selectCount = 4 − 1 =
                // 3. The result comes back to onActivityResult under request code 101.
                val selectCount = 4 - ImgFileUrl.size
                showImage(this@AddRoomActivity, selectCount, 101)
            }
        })
        mAdapter?.setSelectList(ImgFileUrl)
        mAdapter?.setSelectMax(4)
        mAdapter?.setOnItemClickListener(object : ImageSelectUrlGridAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View?) {
                // The preview list is rebuilt from ImgFileUrl on every tap, so position indexes
                // the same photo in both lists.
                mSelectList.clear()
                for (url in ImgFileUrl) {
                    val localMedia =
                        LocalMedia()
                    localMedia.path = url
                    mSelectList.add(localMedia)
                }
                PictureSelector.create(this@AddRoomActivity)
                    .themeStyle(R.style.picture_default_style)
                    .imageEngine(GlideEngine.createGlideEngine() as ImageEngine?).openExternalPreview(position,
                        mSelectList
                    )
            }
        })
        rcy_add_property.setAdapter(mAdapter)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.line_rend_name -> {//楼层数
                // Rebuilding the picker drops the previous column setup. PickSeleteType is set
                // before show so the callback writes to the right field.
                dialogSelect = null
                intiDialogSelect()
                PickSeleteType = 1
                dialogTopText = "请选择楼层"
                dialogSelect?.setTitleText("请选择楼层")
                // Non-linked picker: the building type column and the count column are
                // independent, and there is no third column.
                dialogSelect?.setNPicker(buildType, numberAll, null)
                dialogSelect?.show()
            }
            R.id.line_config_room_number -> {//房间数
                dialogSelect = null
                intiDialogSelect()
                PickSeleteType = 2
                dialogTopText = "请选择房间数"
                dialogSelect?.setTitleText("请选择房间数")
                dialogSelect?.setPicker(numberAll)
                dialogSelect?.show()
            }
            R.id.lien_single_build -> {//楼层特性
                dialogSelect = null
                intiDialogSelect()
                PickSeleteType = 3
                dialogTopText = "请选择楼层"
                dialogSelect?.setTitleText("请选择楼层")
                // Linked picker: the chosen type narrows the totals, and the chosen total narrows
                // the floor names to 第1层..第N层.
                dialogSelect?.setPicker(bulidingTypeList, floorAllList, floorNameList)
                dialogSelect?.show(tv_single_build)
            }
            R.id.lien_single_room_type -> {//户型
                dialogSelect = null
                intiDialogSelect()
                PickSeleteType = 4
                dialogTopText = "请选择户型"
                dialogSelect?.setTitleText("请选择户型")
                // Three independent columns: rooms 0–10, halls 0–9 and bathrooms 0–9.
                dialogSelect?.setNPicker(room, lobby, guard)
                dialogSelect?.show(tv_single_room_type)
            }
            R.id.lien_single_rend_type -> {//收租周期
                dialogSelect = null
                intiDialogSelect()
                PickSeleteType = 5
                dialogTopText = "请选收租周期"
                dialogSelect?.setTitleText("请选收租周期")
                // payNumber and pledgeNumber fill two independent columns. Selecting only updates
                // the label text.
                dialogSelect?.setNPicker(payNumber, pledgeNumber, null)
                dialogSelect?.show(tv_single_rend_type)
            }
            R.id.btn_addflow_add_rend -> {//添加配置
                BaseDialogFragment.Builder(this)
                    .setContentView(R.layout.dialog_add_flow)         // 设置布局
                    .setAnimStyle(com.valsadex.owner.R.style.ScaleAnimStyle)              // 设置动画
                    .setText(R.id.tv_dialog_add_flow_tip, "添加自定义配置")
                    .setOnClickListener(
                        R.id.btn_dialog_flow_add,
                        object : BaseDialog.OnClickListener<View> {
                            override fun onClick(dialog: BaseDialog, view: View?) {
                                val view_add_flow_text = dialog.findViewById<EditText>(R.id.edit_add_flow_text)
                                // Empty input shows a toast and returns without dismissing, so the
                                // user can type again.
                                if (view_add_flow_text?.text == null || view_add_flow_text?.text?.length == 0) {
                                    showToast(this@AddRoomActivity, getString(R.string.tip_un_add))
                                    return
                                }
                                // A custom tag gets a random UUID as its id and status 2. It is
                                // appended to roomTagList and tagAdapter together to keep their
                                // positions aligned.
                                roomTagList.add(
                                    AllocationListBean.Allocation_listBean(
                                        UUID.randomUUID()
                                            .toString(), "${view_add_flow_text?.text}", 2
                                    )
                                )
                                tagAdapter?.addTag("${view_add_flow_text?.text}")
                                dialog.dismiss()
                            }
                        })
                    .setOnClickListener(R.id.btn_dialog_flow_cancel, object : BaseDialog.OnClickListener<View>{
                        override fun onClick(dialog: BaseDialog?, view: View?) {
                            dialog?.dismiss()
                        }

                    })
                    .show()            // 显示对话框
            }
            R.id.btn_add_room_all -> {
                if (isAddAll) {
                    // A 0 means the matching picker was never confirmed.
                    if (floorCode == 0||roomCode ==0)
                    {
                        showToast(this, "请将数据填写完整")
                        return
                    }
                    // Passes the selected counts, building id, building names and the entered
                    // name, with status_activity set to "room_add".
                    startActivity(Intent(this, RoomSelectActivity::class.java).putExtra("floorCode", floorCode).putExtra("roomCode", roomCode).putExtra("building_id",buildingId).putExtra("building_name",edit_build_name.text.toString()).putExtra("building",tv_title_name.text.toString()).putExtra("name",edit_name.text.toString()).putExtra("status_activity","room_add"))
                } else {
                    // In single mode the same button submits the form directly.
                    putSigleKeep()
                }
            }
            R.id.tv_keep_and_let ->{
                // Submits the single-room form whatever the current mode is.
                putSigleKeep()

            }
            R.id.btn_single_keep ->{
                putSigleKeep()
            }
        }
    }

    /**
     * Builds a PutRoomConfigBean from the single-room form and posts it. Any exception while
     * building or sending, such as an empty or non-numeric area, is logged and shown as an
     * incomplete-data toast.
     */
    private fun putSigleKeep() {
        try {
            var imgFileUrl = ""
            if (ImgFileUrl.size>0) {
                for (url in ImgFileUrl) {

                    // Keeps only the part after the last "/". For example, "p/a.jpg" and "p/b.jpg"
                    // build "a.jpg,b.jpg," here.
                    imgFileUrl += url.substring(url.lastIndexOf("/") + 1) + ","
                }
                // Drops the trailing comma, so the example becomes "a.jpg,b.jpg". This only runs
                // when at least one URL exists, so an empty string is never cut.
                imgFileUrl = imgFileUrl.subSequence(0, imgFileUrl.length - 1).toString()
            }

            putRoomConfigBean = PutRoomConfigBean(
                getUserid().toString(),
                "$buildingId",//建筑id
                edit_room_name.text.toString(),//房间门牌号
                edit_build_name_single.text.toString(),//房间名
                floor,//楼层
                Integer.parseInt(edit_area.text.toString()),//面积
                parlors,
                rooms,
                toilets,
                imgFileUrl,
                roomTagList
            )
            Log.e(TAG, Gson().toJson(putRoomConfigBean))
            // getRequestBody converts the bean into the body. A successful response comes back in
            // addRoomApartmentSuccess.
            addRoomPersenter.addRoomApartment(getRequestBody(putRoomConfigBean))

        } catch (e: Exception) {
            Log.e(TAG, "错误：$e")
            showToast(this, "请将数据填写完整")
        }
    }


    /**
     * Binds the tag adapter in multi-select mode and starts loading the server's tags.
     */
    private fun initMultiFlowTagLayout() {
        tagAdapter = FlowTagAdapter(this)
        flowlayout_add_rend_select.setAdapter(tagAdapter)
        flowlayout_add_rend_select.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_MULTI)
        flowlayout_add_rend_select.setOnTagSelectListener(object : FlowTagLayout.OnTagSelectListener {
            override fun onItemSelect(parent: FlowTagLayout?, position: Int, selectedList: MutableList<Int>?) {
                // Tapping a tag toggles it: if the position is now in the selected list its status
                // becomes 1, otherwise 2. The position must exist in roomTagList.
                if (selectedList!!.contains(position)) {
                    roomTagList[position].allocation_status = 1
                } else {
                    roomTagList[position].allocation_status = 2
                }
            }
        })


        // Asynchronous request. The tags are appended in getRoomTagListSuccess.
        roomTagListPersenter.getRoomTagList()

    }

    /**
     *设置性别选择数据
     */
    private fun initTabControlView() {
        try {
            // Labels and ids are paired by index: "女士" has id "2" and "先生" has id "1".
            tcv_sex_select.setItems(arrayOf("女士", "先生"), arrayOf("2", "1"))
            // Index 1 selects "先生", whose id "1" matches contacts_gender's initial value.
            tcv_sex_select.setDefaultSelection(1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        tcv_sex_select.setOnTabSelectionChangedListener(object : TabControlView.OnTabSelectionChangedListener {
            override fun newSelection(title: String?, id: String?) {
                Log.e(TAG, id)
                try {
                    // A parse failure is only logged, and contacts_gender keeps its previous
                    // value.
                    contacts_gender = Integer.parseInt(id)
                } catch (e: Exception) {
                    Log.e(TAG, "e:$e")
                }

            }
        })

    }

    /**
     * Generates every picker's option lists in memory. It must run before any picker is shown,
     * since the pickers index these lists directly.
     */
    private fun intiBudingOptionPicker() {
        for (buildType in buildType) {
            var floorNameListType = mutableListOf<MutableList<String>>()
            var floorAllListType = mutableListOf<String>()
            // Each of the two building types gets 99 totals, and total n holds n floor names. That
            // is 1 + 2 + … + 99 = 4950 labels per type.
            for (floor in 1..99) {
                var floorNameS = mutableListOf<String>()
                for (name in 1..floor) {
                    floorNameS.add("第$name" + "层")
                }
                floorNameListType.add(floorNameS)
                floorAllListType.add("共$floor" + "层")
            }
            floorAllList.add(floorAllListType)
            floorNameList.add(floorNameListType)
            bulidingTypeList.add(buildType)
        }
        // The value shown equals index + 1 for numberAll, which is what the type 1 and 2 branches
        // rely on.
        for (all in 1..100) {
            numberAll.add("$all")
            selBuilding.add("第$all" + "层")
            buildingName.add("共$all" + "层")
        }
        // Room counts 0–10 give 11 entries whose index equals the count.
        for (room in 0..10) {
            this@AddRoomActivity.room.add(room.toString() + "房")
        }
        // Halls and bathrooms share the range 0–9, so both lists have 10 entries.
        for (lobby in 0..9) {
            this@AddRoomActivity.lobby.add(lobby.toString() + "厅")
            guard.add(lobby.toString() + "卫")
        }
        for (payment in 1..12) {
            payNumber.add("付$payment")
        }
        for (pledg in 1..6) {
            pledgeNumber.add("压$pledg")
        }
        // Builds an initial picker, even though each picker tap rebuilds it again.
        intiDialogSelect()

    }
//通用选择框
    fun intiDialogSelect() {
        // One listener serves all five picker types and branches on PickSeleteType. The option
        // indexes are positions in the lists that were set for that picker.
        dialogSelect = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {//options1：左  options2右
                try {
                    when (PickSeleteType) {
                        1 -> {
                            Log.e(TAG, "options1: " + options1 + "options2:" + "" + options2)
                            // Example: options1 = 0 and options2 = 5 give buildType[0] followed by
                            // "6", and floorCode becomes 6.
                            tv_build_name.text = buildType[options1] + "" + numberAll[options2]
                            floorCode = Integer.parseInt(numberAll[options2])
                        }
                        2 -> {
                            tv_room_number.text = numberAll[options1]
                            roomCode = Integer.parseInt(numberAll[options1])

                        }
                        3 -> {
                            // Example: (1, 9, 3) gives bulidingTypeList[1] + "/共10层/第4层".
                            tv_single_build.text =
                                bulidingTypeList[options1] + "/" + floorAllList[options1][options2] + "/" + floorNameList[options1][options2][options3]
                            // Removing "第" and "层" leaves the number. With "第4层", floor becomes 4.
                            floor = Integer.parseInt(
                                floorNameList[options1][options2][options3].replace("第", "").replace("层", "")
                            )

                        }
                        4 -> {
                            tv_single_room_type.text = room[options1] + "/" + lobby[options2] + "/" + guard[options3]
                            // Each suffix is removed before parsing. For example, "2房" gives rooms
                            // = 2 and "0厅" gives parlors = 0.
                            rooms = Integer.parseInt(room[options1].replace("房", ""))
                            parlors = Integer.parseInt(lobby[options2].replace("厅", ""))
                            toilets = Integer.parseInt(guard[options3].replace("卫", ""))

                        }
                        5 -> {
                            // Only the label changes. No payment or pledge value is stored for the
                            // request.
                            tv_single_rend_type.text = payNumber[options1] + "/" + pledgeNumber[options2]
                        }
                    }
                } catch (e: Exception) {
                    // An exception stops the rest of that branch. Assignments made before it stay,
                    // and the error is only logged.
                    Log.e(TAG, e.toString())
                }
            }
        })
            .setLayoutRes(R.layout.dialog_identification_select_building, CustomListener { v ->

                val ivCancel: TextView? = v?.findViewById(R.id.btn_dialog_flow_cancel)
                // These views come from the custom layout given to setLayoutRes, so each lookup
                // can return null.
                val tvTitle: TextView? = v?.findViewById(R.id.tvTitle)
                val btnSubmit: Button? = v?.findViewById(R.id.btn_dialog_flow_add)
                ivCancel?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dialogSelect?.dismiss()
                    }

                })
                // returnData sends the current wheel positions to onOptionsSelect, and then the
                // picker closes.
                btnSubmit?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dialogSelect?.returnData()
                        dialogSelect?.dismiss()
                    }
                })
                // Set when the layout is built, from whatever dialogTopText holds at that moment.
                tvTitle?.setText(dialogTopText)
            })
            .setTextColorCenter(ContextCompat.getColor(this@AddRoomActivity, R.color.textColorPrimary))
            .setContentTextSize(18)
            .setTextColorOut(ContextCompat.getColor(this@AddRoomActivity, R.color.dialog_text_color))
            .setDividerColor(ContextCompat.getColor(this@AddRoomActivity, R.color.textColorPrimary))
            .setLabels("", "", "").isDialog(true)
            .build()


    }

    /**
     * EasyPermissions calls this method again once every permission of request 100 is granted. The
     * else branch then sets seletorPick to false.
     */
    @AfterPermissionGranted(100)
    private fun initPermission() {
        if (!hasPermission(*mPermissions)) {
            EasyPermissions.requestPermissions(this, "相机权限(用于拍照)", 100, *mPermissions)
            seletorPick = true

        } else {
            seletorPick = false
        }
    }

    private fun hasPermission(vararg perms: String): Boolean {
        return EasyPermissions.hasPermissions(this, *perms)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // The settings dialog opens only when a permission is permanently denied. Other denials do
        // nothing here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                .setTitle("申请权限")
                .setRationale("没有相关权限应用将无法正常运行，点击确定进入权限设置界面来进行更改")
                .build().show()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are handled, and only those with request code 101 from
        // showImage.
        if (resultCode == Activity.RESULT_OK)
            when (requestCode) {
                101//图片或视频选择
                -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    try {
                        for (media in selectList) { //当图片或视频被压缩后，取新的路径
                            Log.e(this@AddRoomActivity.TAG, "mSelectList.size befor" + media.path)
                            var curPath: String? = null
                            // Picks the path in this order: compressPath when the image is
                            // compressed, then androidQToPath, then the original path.
                            if (media.androidQToPath != null) {
                                curPath = media.androidQToPath
                            }
                            if (media.isCompressed) {
                                curPath = media.compressPath
                            }
                            if (curPath == null) {
                                curPath = media.path
                            }

                            Log.e(this@AddRoomActivity.TAG, "mSelectList.size befor" + Gson().toJson(media))
                            // Each file is sent as its own one-part multipart form under field
                            // "file". Every success appends one URL through putImgFileSuccess.
                            val builder1 = MultipartBody.Builder()
                                .setType(MultipartBody.FORM)
                            val file = File(curPath)
                            val requestBody =
                                RequestBody.create(MediaType.parse("multipart/form-data"), file)
                            builder1.addFormDataPart("file", file.name, requestBody)

                            val requestBody5 = builder1.build()
                            imgFilePersenter.putImgFile(requestBody5.parts())
                        }
                    } catch (e: Exception) {
                    }


                }
            }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {


    }

    override fun onDestroy() {
        super.onDestroy()
        // Each presenter is detached so that late responses are not delivered to a destroyed
        // activity.
        roomTagListPersenter.detachView()
        addRoomPersenter.detachView()
        imgFilePersenter.detachView()
    }

    override fun getRoomTagListSuccess(result: BaseBean<AllocationListBean>) {
        // Tags are appended to roomTagList and tagAdapter in the same order, so tag position i
        // maps to roomTagList[i]. The server's status is kept.
        for (allocation_list in result.data.allocation_list) {
            roomTagList.add(
                AllocationListBean.Allocation_listBean(
                    allocation_list.allocation_id,
                    allocation_list.allocation_name,
                    allocation_list.allocation_status
                )
            )
            tagAdapter?.addTag(allocation_list.allocation_name)
        }
    }

    override fun addRoomApartmentSuccess(result: BaseBean<PutRoomConfigBean>) {
        showToast(this, "添加成功")
        // RESULT_OK tells the caller that a room was added before this screen closes.
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Queries the DATA column for uri and returns its value from the first row.
     */
    fun getPath(uri: Uri): String {
        val projection = arrayOf<String>(MediaStore.Images.Media.DATA)
        val cursor: Cursor = managedQuery(uri, projection, null, null, null)
        val column_index: Int = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        cursor.moveToFirst()
        return cursor.getString(column_index)
    }

    override fun putImgFileSuccess(result: BaseBean<ImgFileBean>) {
        // Appending a URL fills one grid slot, which also lowers the next selectCount in
        // onAddPicClick.
        ImgFileUrl.add(result.data.file_url)
        mAdapter?.notifyDataSetChanged()
    }

    override fun addRoomMoreApartmentSuccess(result: BaseBean<EmptyBean>) {

    }
}
