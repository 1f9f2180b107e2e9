/*
 * Lets the user set a room's layout (rooms, halls, bathrooms), area, amenity tags and up to four
 * photos, then saves them through presenters. The "status_activity" extra picks one of two modes.
 * In "room_config" mode several rooms are chosen in RoomSelectActivity, the default tag list is
 * loaded, and one batch request is sent. In "room_detail" mode one room's details are loaded
 * first; an already configured room opens read-only until the title bar's right button unlocks it.
 * Presenter callbacks fill shared state: the layout counts, `tagList` (kept index-aligned with the
 * tag adapter) and `ImgFileUrl`, which grows by one URL per finished upload; the save click reads
 * all three.
 */
package com.valsadex.owner.ui.activity.roomconfig

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.ImgFilePersenter
import com.valsadex.owner.mvp.presenter.RoomDetailPersenter
import com.valsadex.owner.mvp.presenter.RoomTagListPersenter
import com.valsadex.owner.mvp.view.ImgFileVeiw
import com.valsadex.owner.mvp.view.RoomDetailVeiw
import com.valsadex.owner.mvp.view.RoomTagListVeiw
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.network.response.AllocationListBean
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.ImgFileBean
import com.valsadex.owner.network.response.PutAllChangeRoomBean
import com.valsadex.owner.network.response.PutChangeRoom
import com.valsadex.owner.network.response.RoomDetailBean
import com.valsadex.owner.ui.adapter.FlowTagAdapter
import com.valsadex.owner.ui.dialog.BaseDialog
import com.valsadex.owner.ui.dialog.BaseDialogFragment
import com.valsadex.owner.utils.GlideEngine
import com.valsadex.owner.utils.getRequestBody
import com.valsadex.owner.utils.showImage
import com.valsadex.owner.utils.showToast
import com.valsadex.owner.utils.picture.ImageSelectUrlGridAdapter
import java.io.File
import java.util.ArrayList
import java.util.UUID
import kotlinx.android.synthetic.main.activity_bath_config_room.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * Receives results from three presenters (room detail, tag list, image upload) through the view
 * interfaces it implements, and permission results through EasyPermissions callbacks.
 */
class BathConfigRoomActivity : BaseActivity(), View.OnClickListener, RoomDetailVeiw.View,
    RoomTagListVeiw.View, EasyPermissions.PermissionCallbacks, ImgFileVeiw.View {
    /**
     * Built once in intiBudingOptionPicker and reused each time the layout row is tapped.
     */
    var dialogSelect: OptionsPickerView<String>? = null //选择户型

    /**
     * The picker's select listener only writes results when this is 4, which the layout-row click
     * sets before the dialog is used.
     */
    var pickSeleteType = 0

    /**
     * Read by the picker's custom layout listener to fill its title view; the layout-row click
     * also sets the same text through setTitleText.
     */
    var dialogTopText = "请选择户型"
    /**
     * Each label's list index equals its number, so "3房" sits at index 3; the picker listener
     * recovers the count by stripping the suffix.
     */
    private var room: MutableList<String> = mutableListOf()
    private var lobby: MutableList<String> = mutableListOf()
    private var guard: MutableList<String> = mutableListOf()
    /**
     * Layout counts start at 1; the picker or the detail response overwrites them, and both save
     * requests send whatever is current.
     */
    private var parlors = 1
    private var rooms = 1
    private var toilets = 1
    /**
     * Same order as the tags in tagAdapter, so a flow-layout position indexes straight into this
     * list; allocation_status 1 marks a selected tag and 2 an unselected one.
     */
    private var tagList: MutableList<AllocationListBean.Allocation_listBean> = mutableListOf()
    private var tagAdapter: FlowTagAdapter? = null//推荐配套
    /**
     * Replaced in onCreate by the intent extra; only "room_config" and "room_detail" lead to a
     * save request.
     */
    private var STATUS: String? = "room_config"
    /**
     * True for a room that already has a configuration; it starts read-only and is not closed
     * after a successful save.
     */
    private var isConfig = false
    private var apartment_id: String? = ""
    private var apartment_name: String? = ""
    private var buildingName: String? = ""
    private var floorName: String? = ""
    /**
     * Room ids returned by RoomSelectActivity; the current list is passed back in when that screen
     * is reopened.
     */
    private var apartment_list: ArrayList<String>? = arrayListOf()
    private var roomDetailPersenter = RoomDetailPersenter()
    private var roomTagListPersenter = RoomTagListPersenter()
    private var imgFilePersenter = ImgFilePersenter()
    /**
     * Only set in "room_config" mode, where it is forwarded to RoomSelectActivity.
     */
    private var locaBuildingId: String? = ""
    private var imgAdapter: ImageSelectUrlGridAdapter? = null//图片
    /**
     * Rebuilt from ImgFileUrl on each preview tap, because the previewer takes LocalMedia items,
     * not URL strings.
     */
    private var mSelectList: MutableList<LocalMedia> = mutableListOf()
    /**
     * URLs of the room's images, both loaded and newly uploaded; given to imgAdapter as its
     * selection list, and the save click joins their file names.
     */
    private var ImgFileUrl: MutableList<String> = mutableListOf()
    /**
     * Set by the edit button; it makes updateTag merge a fresh tag list into the current tags
     * instead of replacing them.
     */
    private var isChangeTag=false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bath_config_room)
        // Presenters are attached before the requests fired later in onCreate, so their callbacks
        // have a view to report to.
        roomDetailPersenter.attachView(this)
        roomTagListPersenter.attachView(this)
        imgFilePersenter.attachView(this)

        bar_top.setTitleLeftClickListener {
            finish()
        }
        setOnClickListener(
            this,
            btn_addflow_add_rend,
            line_rend_name,
            lien_single_room_type,
            btn_bath_config_save
        )
        // Tag adapter, picker and image grid are created before any request goes out, because the
        // success callbacks write into them.
        initMultiFlowTagLayout()
        intiBudingOptionPicker()
        intiImg()
        STATUS = intent.getStringExtra("status_activity")
        if (STATUS == "room_detail") {
            apartment_id = intent.getStringExtra("apartment_id")
            apartment_name = intent.getStringExtra("apartment_name")
            buildingName = intent.getStringExtra("buildingName")
            floorName = intent.getStringExtra("floorName")
            isConfig = intent.getBooleanExtra("isConfig", false)

            // The room's data arrives in getRoomDetailSuccess.
            roomDetailPersenter.getRoomDetail(getUserid(), "$apartment_id")

            // Single-room mode hides the room-selection rows; the room is named in the header text
            // instead.
            line_config.visibility = View.GONE
            line_rend_name.visibility = View.GONE
            line_let_top_name.visibility = View.VISIBLE

            bar_top.setTitleBarText("配置信息")
            tv_build_floor_name.text = "$buildingName  $floorName $apartment_name"
            // Read-only setup: picker row, area field and add-tag button are disabled or hidden,
            // and tags use checked mode 3 instead of the editable mode 2.
            if (isConfig) {

                bar_top.titleBarRightBtn.visibility = View.VISIBLE
                bar_top.titleBarRightBtn.text = "修改"
                btn_bath_config_save.visibility = View.INVISIBLE
                lien_single_room_type.isClickable = false
                edit_room_area.isFocusable = false
                btn_addflow_add_rend.visibility = View.GONE
                flowlayout_add_rend_select.setTagCheckedMode(3)
            }
        } else {
            bar_top.setTitleBarText("确认房号")
            locaBuildingId = intent.getStringExtra("buildingId")
            // Batch mode has no room data to read, so it starts from the server's tag list.
            roomTagListPersenter.getRoomTagList()
        }


        // Unlocks editing by reversing each read-only setting; isChangeTag is set before the tag
        // list is fetched so the response is merged into the current tags, and the image limit
        // goes back to 4.
        bar_top.setTitleRightClickListener {
            btn_bath_config_save.visibility = View.VISIBLE
            lien_single_room_type.isClickable = true
            edit_room_area.isFocusable = true
            edit_room_area.isFocusableInTouchMode = true
            edit_room_area.requestFocus()
            btn_addflow_add_rend.visibility = View.VISIBLE
            flowlayout_add_rend_select.setTagCheckedMode(2)
            bar_top.titleBarRightBtn.visibility = View.INVISIBLE
            rcy_add_property.visibility = View.VISIBLE
            tagAdapter?.notifyDataSetChanged()
            isChangeTag=true
            roomTagListPersenter.getRoomTagList()
            imgAdapter?.setSelectMax(4)
            imgAdapter?.setGone(false)
            imgAdapter?.notifyDataSetChanged()
        }

    }

    /**
     * Asks for camera and storage permissions before the photo grid is set up.
     */
    private fun intiImg() {
        initPermission();

        imgAdapter = ImageSelectUrlGridAdapter(
            this,
            object : ImageSelectUrlGridAdapter.OnAddPicClickListener {
                override fun onAddPicClick() {
                    // Only the free slots can be picked: with one image already present, at most 3
                    // more; results come back under request code 101.
                    showImage(this@BathConfigRoomActivity, 4 - ImgFileUrl.size, 101)
                }
            })
        imgAdapter?.selectList = ImgFileUrl
        imgAdapter?.selectMax = 4
        imgAdapter?.setOnItemClickListener(object : ImageSelectUrlGridAdapter.OnItemClickListener {
            // Previews all current images starting at the tapped one; the wrapper list is rebuilt
            // each time so it matches ImgFileUrl.
            override fun onItemClick(position: Int, v: View) {
                mSelectList.clear()
                for (i in ImgFileUrl) {
                    var localMedia = LocalMedia()
                    localMedia.path = i
                    mSelectList.add(localMedia)
                }
                PictureSelector.create(this@BathConfigRoomActivity)
                    .themeStyle(R.style.picture_default_style)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .openExternalPreview(position, mSelectList);
            }

        })

        // Four columns, matching the four-image limit, so all images fit on one row.
        val manager = GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        rcy_add_property.layoutManager = manager
        rcy_add_property.adapter = imgAdapter

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Custom tag dialog: the tag goes into the adapter and into tagList at the same time
            // so positions stay aligned; it gets a random UUID as id and status 2, so it starts
            // unselected.
            R.id.btn_addflow_add_rend -> {
                BaseDialogFragment.Builder(this)
                    .setContentView(R.layout.dialog_add_flow)
                    .setAnimStyle(R.style.ScaleAnimStyle)
                    .setText(R.id.tv_dialog_add_flow_tip, "添加自定义配置")
                    .setOnClickListener(
                        R.id.btn_dialog_flow_add,
                        object : BaseDialog.OnClickListener<View> {
                            override fun onClick(dialog: BaseDialog, view: View) {
                                val editText =
                                    dialog.findViewById<EditText>(R.id.edit_add_flow_text)
                                // An empty entry only shows a toast and keeps the dialog open.
                                if (editText?.text.isNullOrEmpty()) {
                                    showToast(this@BathConfigRoomActivity, getString(R.string.tip_un_add))
                                } else {
                                    tagAdapter?.addTag(editText?.text.toString())
                                    tagList.add(
                                        AllocationListBean.Allocation_listBean(
                                            UUID.randomUUID().toString(),
                                            editText?.text.toString(),
                                            2
                                        )
                                    )
                                    dialog.dismiss()
                                }
                            }
                        }
                    )
                    .setOnClickListener(R.id.btn_dialog_flow_cancel, object : BaseDialog.OnClickListener<View> {
                        override fun onClick(dialog: BaseDialog, view: View) {
                            dialog.dismiss()
                        }
                    })
                    .show()
            }

            // Request code 1; onActivityResult replaces apartment_list with the returned
            // selection.
            R.id.line_rend_name -> {
                startActivityForResult(
                    Intent(this, RoomSelectActivity::class.java)
                        .putExtra("building_id", locaBuildingId)
                        .putExtra("apartment_list", apartment_list)
                        .putExtra("status_activity", "room_config")
                    , 1
                )
            }

            // Loads the three columns each time and sets the type to 4, which routes the selection
            // to the room-layout handler.
            R.id.lien_single_room_type -> {
                dialogSelect?.setNPicker(room, lobby, guard)
                dialogSelect?.show()
                pickSeleteType = 4
                dialogTopText = "请选择户型"
                dialogSelect?.setTitleText("请选择户型")
            }

            R.id.btn_bath_config_save -> {

                // Joins the part after the last '/' of each URL with commas, e.g. ".../a.jpg" and
                // ".../b.png" become "a.jpg,b.png"; it stays empty when there are no images.
                var link = ""
                if (STATUS == "room_config") {
                    // Batch save needs at least one chosen room, a layout other than the
                    // placeholder text, and a non-empty area.
                    if (apartment_list!!.isNotEmpty() && tv_single_room_type.text != "未设置" && edit_room_area.text.isNotEmpty()) {

                        if (ImgFileUrl.size > 0) {
                            ImgFileUrl.forEach {
                                link += "${it.substring(it.lastIndexOf("/") + 1)},"
                            }
                            // Drops the trailing comma left by the loop.
                            link = link.subSequence(0, link.length - 1).toString()
                        }
                        Log.e(TAG, "tagList:${Gson().toJson(tagList)}")
                        // A single request carries every chosen room id together with one shared
                        // layout, area, image list and the full tag list with its statuses.
                        roomDetailPersenter.putChangeMoreApartment(
                            getRequestBody(
                                PutAllChangeRoomBean(
                                    apartment_list,
                                    getUserid(),
                                    parlors, rooms, toilets,
                                    edit_room_area.text.toString().toInt(),
                                    link,
                                    tagList
                                )
                            )
                        )
                    } else {
                        showToast(this, getString(R.string.tip_un_add))

                    }
                } else if (STATUS == "room_detail") {
                    // Single-room save needs no room selection, because the room comes from the
                    // intent.
                    if (tv_single_room_type.text != "未设置" && edit_room_area.text.isNotEmpty()) {
                        if (ImgFileUrl.size > 0) {
                            ImgFileUrl.forEach {
                                link += "${it.substring(it.lastIndexOf("/") + 1)},"
                            }
                            link = link.subSequence(0, link.length - 1).toString()
                        }
                        Log.e(TAG, "tagList:${Gson().toJson(tagList)}")
                        // Sends the room id and name from the intent with the same layout, area,
                        // image and tag data as the batch request.
                        roomDetailPersenter.putSingleRoom(
                            getRequestBody(
                                PutChangeRoom(
                                    "$apartment_id",
                                    getUserid(),
                                    "$apartment_name",
                                    edit_room_area.text.toString().toInt(),
                                    parlors, rooms, toilets,
                                    link,
                                    tagList
                                )
                            )
                        )
                    } else {
                        showToast(this, getString(R.string.tip_un_add))
                    }
                }
            }
        }
    }

    //选择户型
    private fun intiBudingOptionPicker() {

        // Rooms run 0–10 and halls and bathrooms 0–9, so each label's index is also its count.
        for (i in 0..10) {
            room.add("${i}房")
        }
        for (i in 0..9) {
            lobby.add("${i}厅")
            guard.add("${i}卫")
        }

        // Shows the choice as "rooms/halls/baths" text and parses each count back, e.g. options
        // 2,1,1 give "2房/1厅/1卫" and rooms=2, parlors=1, toilets=1.
        dialogSelect = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            when (pickSeleteType) {
                4 -> try {
                        tv_single_room_type.text = "${room[options1]}/${lobby[options2]}/${guard[options3]}"
                        rooms = room[options1].replace("房", "").toInt()
                        parlors = lobby[options2].replace("厅", "").toInt()
                        toilets = guard[options3].replace("卫", "").toInt()
                } catch (e: Exception) {
                }
            }
        }).setLayoutRes(R.layout.dialog_identification_select_building, CustomListener { view ->
            val cancelBtn = view?.findViewById<TextView>(R.id.btn_dialog_flow_cancel)
            val tvTitle = view?.findViewById<TextView>(R.id.tvTitle)
            val btnSubmit = view?.findViewById<Button>(R.id.btn_dialog_flow_add)
            cancelBtn?.setOnClickListener { dialogSelect?.dismiss() }
            // The custom confirm button calls returnData, which fires the select listener above,
            // and then closes the dialog.
            btnSubmit?.setOnClickListener { dialogSelect?.returnData();dialogSelect?.dismiss() }
            tvTitle?.text = dialogTopText
        }).setTextColorCenter(ContextCompat.getColor(this, R.color.textColorPrimary))
            .setContentTextSize(18).setTextColorOut(ContextCompat.getColor(this, R.color.dialog_text_color))
            .setDividerColor(ContextCompat.getColor(this, R.color.textColorPrimary)).setLabels("", "", "")
            .isDialog(true).build()
    }

    /**
     * Layout counts are always taken from the response, but they are shown in the form only for a
     * configured room.
     */
    override fun getRoomDetailSuccess(result: BaseBean<RoomDetailBean>) {
        rooms = result.data.rooms
        parlors = result.data.parlors
        toilets = result.data.toilets
        if (isConfig) {
            tv_single_room_type.text = "${rooms}房/${parlors}厅/${toilets}卫"
            edit_room_area.setText("${result.data.area}")
        }

        // A room with no tags of its own gets the default tag list; otherwise only its selected
        // (status 1) tags are kept and displayed.
        if (result.data?.allocation_list?.size == 0) {
            roomTagListPersenter.getRoomTagList()
        } else {
            var list = mutableListOf<AllocationListBean.Allocation_listBean>()
            result.data?.allocation_list?.forEach {
                if (it.allocation_status == 1) {
                    list.add(it)
                }
            }
            updateTag(list)
        }

        // A configured room sets the image limit to the current count and calls setGone(true); the
        // edit button later restores 4 and setGone(false).
        if (result.data?.apartment_image?.isNotEmpty()!!) {
            ImgFileUrl.addAll(result.data?.apartment_image!!)
            if (isConfig) {
                imgAdapter?.selectMax = ImgFileUrl.size
                imgAdapter?.setGone(true)
            } else {
                imgAdapter?.notifyDataSetChanged()
            }

        } else if (isConfig) {
            rcy_add_property.visibility = View.GONE
        } else {
            rcy_add_property.visibility = View.VISIBLE
        }

    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Batch save returns RESULT_OK and closes the screen.
     */
    override fun putChangeMoreApartmentSuccess(result: BaseBean<EmptyBean>) {
        showToast(this, "添加成功")
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * After editing a configured room, RESULT_OK is set but the screen stays open; a first-time
     * save closes it.
     */
    override fun putSingleRoomSuccess(result: BaseBean<EmptyBean>) {
        if (isConfig) {
            showToast(this, "修改成功")
            setResult(Activity.RESULT_OK)
        } else {
            showToast(this, "保存成功")
            setResult(Activity.RESULT_OK)
            finish()
        }

    }

    /**
     * Detaching here pairs with the attach calls in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        roomDetailPersenter.detachView()
        roomTagListPersenter.detachView()
        imgFilePersenter.detachView()
    }

    /**
     * 添加标签
     */
    private fun initMultiFlowTagLayout() {

        // Mode 2 is the editable tag mode; read-only setup and the edit button switch between this
        // and 3.
        tagAdapter = FlowTagAdapter(this)
        flowlayout_add_rend_select.adapter = tagAdapter
        flowlayout_add_rend_select.setTagCheckedMode(2)

        // Writes the selection into tagList by position, which works only while tagList and the
        // adapter hold the same tags in the same order.
        flowlayout_add_rend_select.setOnTagSelectListener { _, position, selectedList ->
            if (selectedList.contains(position)) {
                tagList[position].allocation_status=1
            } else {
                tagList[position].allocation_status=2
            }

        }
    }

    /**
     * Whether this replaces or merges the current tags depends on isChangeTag.
     */
    override fun getRoomTagListSuccess(result: BaseBean<AllocationListBean>) {
        updateTag(result.data.allocation_list)
    }

    private val mPermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.INTERNET,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )

    private fun initPermission() {
        // Request code 100; results arrive in the EasyPermissions callbacks below.
        if (!hasPermission(*mPermissions)) {
            EasyPermissions.requestPermissions(
                this, "相机权限(用于拍照)", 100,
                *mPermissions
            )
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
    }

    /**
     * Only a permanent denial opens the app-settings dialog; an ordinary denial does nothing, and
     * the request is made again only when the screen is recreated.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                .setTitle("申请权限")
                .setRationale("没有相关权限应用将无法正常运行，点击确定进入权限设置界面来进行更改")
                .build().show()
        }
    }

    private fun hasPermission(vararg permission: String): Boolean {
        return EasyPermissions.hasPermissions(
            this,
            *permission
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored for both request codes.
        if (resultCode == RESULT_OK) {

            when (requestCode) {
                1 -> {
                    // The returned list replaces the previous selection, and the header shows how
                    // many rooms were chosen.
                    apartment_list = data?.getStringArrayListExtra("apartment_list")
                    tv_build_name.text = "已选择${apartment_list?.size}间"
                }
                101 -> {
                    // Each picked image is sent in its own multipart request, and each success
                    // appends one URL through putImgFileSuccess.
                    var selectList = PictureSelector.obtainMultipleResult(data)
                    try {
                        for (localMedia in selectList) {
                            var multipartBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                            // Path order: the Android Q copy path first, then the compressed path
                            // if the image was compressed, then the original path if both are
                            // null.
                            var path: String? = localMedia.androidQToPath
                            if (localMedia.isCompressed) {
                                path = localMedia.compressPath
                            }
                            if (path == null) {
                                path = localMedia.path
                            }
                            Log.e(TAG, "PATH: ${Gson().toJson(localMedia)}")
                            val file: File = File(path)

                            val fileBody: RequestBody =
                                RequestBody.create(
                                    MediaType.parse("multipart/form-data"),
                                    file
                                );

                            multipartBody.addFormDataPart("file", file.getName(), fileBody)
                            imgFilePersenter.putImgFile(multipartBody.build().parts())
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    /**
     * 装填标签
     */
    private fun updateTag(list: List<AllocationListBean.Allocation_listBean>) {
        // Normal mode makes tagList an exact copy of list and selects its status-1 entries. In
        // edit mode the current tags and their statuses stay, and entries of list whose
        // allocation_id is new are added at the end. E.g. current A(1), custom C(2) plus incoming
        // A(2), B(2) give A(1), C(2), B(2) with position 0 selected.
        var selectList: MutableList<Int> = mutableListOf()
        // The adapter is cleared in both modes and rebuilt from tagList, so positions keep
        // matching.
        tagAdapter?.clearData()
        if (!isChangeTag)
        tagList.clear()
        list.forEachIndexed { index, it ->
            if (!isChangeTag) {
                tagList.add(it)
                if (it.allocation_status == 1) {
                    selectList.add(index)
                }
                tagAdapter?.addTag(it.allocation_name)
            }else{
                // An incoming tag is skipped if an entry with the same allocation_id is already
                // present, so an edit keeps the user's own selection.
                var flag=false
                tagList.forEach{
                    if (it.allocation_id==list[index].allocation_id){
                        flag=true
                    }
                }
                if (!flag){
                   tagList.add( list[index])
                }
            }
        }

        // In edit mode the adapter and selection are rebuilt only after the merge, from the whole
        // merged tagList.
        if (isChangeTag){
            tagList.forEachIndexed { index, it ->
                if (it.allocation_status == 1) {
                    selectList.add(index)
                }
                tagAdapter?.addTag(it.allocation_name)
            }
        }
        // Marks the status-1 positions as checked in the flow layout.
        tagAdapter?.setSelectedPositions(selectList)
        tagAdapter?.notifyDataSetChanged()

    }

    fun showImage1() {
        // Free slots out of four, e.g. two images already present allow two more; the result uses
        // request code 101, the same upload path as the grid's add button.
        val maxSelectNum: Int = 4 - ImgFileUrl.size

        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
            .minSelectNum(1)// 最小选择数量 int
            .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
            .previewImage(true)// 是否可预览图片 true or false
            .imageSpanCount(3) //每行选择图片数
            .previewVideo(false)// 是否可预览视频 true or false
            .isCamera(true) // 是否显示拍照按钮 true or false
            .isZoomAnim(true)     // 图片列表点击 缩放效果 默认true
            .withAspectRatio(1, 1)
            .hideBottomControls(false)
            .compress(true)// 是否压缩 true or false
            .isGif(false) //是否上传gif  true or false
            .showCropFrame(false)// 是否显示裁剪矩形边框 真正矫正框 圆形头像 true or false
            .openClickSound(true)
            .minimumCompressSize(100)// 小于100kb的图片不压缩 int
            .forResult(101)
    }

    /**
     * Appends the uploaded file's URL, which the grid shows and the save click later joins into
     * the image string.
     */
    override fun putImgFileSuccess(result: BaseBean<ImgFileBean>) {
        ImgFileUrl.add(result.data.file_url)
        imgAdapter?.notifyDataSetChanged()
    }
}
