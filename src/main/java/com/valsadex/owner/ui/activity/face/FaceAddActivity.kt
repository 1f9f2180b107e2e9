/*
 * Collects the details needed to register a face for a resident of a building and submits them
 * through AddFacePersenter, while ImgFilePersenter uploads the chosen photo first. The building
 * comes in through the launching Intent. Location is chosen as a cascade: unit and floor, then
 * room, then person. Each step fetches its options from the server and shows them in one shared
 * OptionsPickerView, whose single select listener branches on selectType. A photo is picked,
 * compressed with Luban, uploaded, and the URL from the server is kept for the final add request.
 * On success the activity returns RESULT_OK and finishes.
 */
package com.valsadex.owner.ui.activity.face

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.bugly.crashreport.BuglyLog
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.AddFacePersenter
import com.valsadex.owner.mvp.presenter.ImgFilePersenter
import com.valsadex.owner.mvp.view.AddFaceVeiw
import com.valsadex.owner.mvp.view.ImgFileVeiw
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.FloorInfoBean
import com.valsadex.owner.network.response.FloorInfos
import com.valsadex.owner.network.response.HouseInfoForFace
import com.valsadex.owner.network.response.HouseInfoForFaceBean
import com.valsadex.owner.network.response.ImgFileBean
import com.valsadex.owner.network.response.PutAddFace
import com.valsadex.owner.network.response.UserInfoForFaceBean
import com.valsadex.owner.network.response.UserinfoForFaceX
import com.valsadex.owner.ui.view.RankingPopupWindow
import com.valsadex.owner.utils.getPath
import com.valsadex.owner.utils.getPicturePath
import com.valsadex.owner.utils.getRequestBody
import com.valsadex.owner.utils.showImage
import com.valsadex.owner.utils.showToast

import java.io.File

import kotlinx.android.synthetic.main.activity_face_add.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Acts as the view for both presenters, so server responses come back through the success
 * callbacks below; it also handles its own clicks and the EasyPermissions callbacks.
 */
class FaceAddActivity : BaseActivity(), AddFaceVeiw.View, View.OnClickListener, EasyPermissions.PermissionCallbacks,
    ImgFileVeiw.View {

    private var dialogSelect: OptionsPickerView<String>? = null
    /**
     * Set just before each picker is shown, so the select listener in intiOptionPicker knows which
     * list the chosen indices refer to.
     */
    private var selectType = 0//0单元楼层 1房间 2人员

    private val mPermissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Despite the name, this holds the file_url returned by the upload in putImgFileSuccess. An
     * empty value means no photo has been uploaded yet, and the add button checks for that.
     */
    private var locatImageFacePath = ""//本地图片路径
    private var imgFilePersenter = ImgFilePersenter()
    private val addFacePersenter = AddFacePersenter()

    /**
     * Kept in step with typeNameList below: the list index plus one gives this value, so the
     * default of 2 matches the second entry.
     */
    private var typeID = 2//1:房东 2:租客 3:同住人 4:管理员
    private var typeNameList = mutableListOf<String>("房东", "租客", "同住人", "管理员")

    private var apartment_id = ""//传递过来的 小区 id
    private var building_name: String? = ""//传递过来的楼栋名字
    private var buildingId: String? = ""//传递过来的楼栋id

    private var floorBeanList = mutableListOf<FloorInfos>()
    private var houseBeanList = mutableListOf<HouseInfoForFace>()
    private var houseNameList = mutableListOf<String>()
    private var userBeanList = mutableListOf<UserinfoForFaceX>()
    private var userNameList = mutableListOf<String>()

    private var unitNameList = mutableListOf<String>()
    /**
     * Parallel to unitNameList: entry i holds the floor names of unit i, which is the two-level
     * shape setPicker(unitNameList, floorNameList) expects.
     */
    private var floorNameList = mutableListOf<List<String>>()
    /**
     * Holds the floor_id of the chosen floor, not its name. It stays empty until a unit and floor
     * are picked, and the room lookup is blocked while it is empty.
     */
    private var floor = ""//楼层ID
    private var houseID = ""
    private var uid = ""
    private var unit_name = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_face_add)
        bar_top_face.setTitleLeftClickListener(View.OnClickListener {
            this@FaceAddActivity.finish()
        })
        imgFilePersenter.attachView(this)
        addFacePersenter.attachView(this)

        // The Intent extra named apartment_name is stored as building_name and shown in the title
        // bar and the location label; buildingId is later sent with the unit and room requests.
        building_name = intent.getStringExtra("apartment_name")
        buildingId = intent.getStringExtra("buildingId")

        bar_top_face.getTitleBarRightBtn().setText("添加人脸 ${building_name}")
        tv_loca.setText("选 择 位 置：${building_name}")

        setOnClickListener(
            this, btn_face_add, line_face_add_type, img_add_face,
            line_unit_select, line_room_select, line_person_select
        )
        // Builds the shared picker once up front, so the unit and floor response can call
        // setPicker on it without rebuilding.
        intiOptionPicker()
    }

//添加人脸返回
    override fun addFaceSuccess(result: BaseBean<EmptyBean>) {
        showToast(this, "添加成功")
        // The caller gets RESULT_OK only on a successful add; a plain back press or the title
        // bar's back button finishes without setting a result.
        setResult(Activity.RESULT_OK)//刷新上一个页面
        finish()
    }

    //单元数据返回
    override fun getFaceUnitFloorSuccess(result: BaseBean<FloorInfoBean>) {
        // Any parse failure, such as a null data field, is caught here, logged through Bugly and
        // shown as a toast instead of crashing.
        try {
            unitNameList.clear()
            floorNameList.clear()
            floorBeanList.clear()
            floorBeanList.addAll(result.data.floor_info)
            for (item in result.data.floor_info) {
                var floor = arrayListOf<String>()
                for (item2 in item.floor_list) {
                    floor.add(item2.floor_name)
                }
                unitNameList.add(item.unit_name)
                // A unit with no floors gets one placeholder entry so the second picker column is
                // never empty. Choosing that placeholder makes
                // floorBeanList[options1].floor_list[options2] throw in the select listener, where
                // the error is caught and logged. Since the throw happens in the first setText,
                // none of the selection state changes.
                if (floor.isEmpty())
                    floor.add("暂无多余的楼层")
                floorNameList.add(floor)
            }
            if (unitNameList.isEmpty()) {
                showToast(this, "无单元楼层可选")
            }
            selectType = 0
            // The unit picker reuses the current dialog instead of rebuilding it. That is enough
            // because setPicker replaces whatever lists the dialog showed before, including a
            // house or user list from an earlier step.
            dialogSelect?.setPicker(unitNameList, floorNameList)
            dialogSelect?.show()
        } catch (e: Exception) {
            BuglyLog.e(TAG, "获取单元楼层解析错误", e)
            showToast(this, "数据解析错误")
        }
    }

    //房间数据返回
    override fun getFaceHouseSuccess(result: BaseBean<HouseInfoForFaceBean>) {
        try {
            houseBeanList.clear()
            houseNameList.clear()
            houseBeanList.addAll(result.data.house_info_for_face)
            for (item in houseBeanList) {
                houseNameList.add(item.house_name)
            }
            if (houseNameList.isEmpty()) {
                showToast(this, "该楼层无房间")
                return
            }
            selectType = 1
            // The picker is rebuilt before a one-column list is set, so nothing from the earlier
            // two-column unit and floor setup carries over.
            dialogSelect = null
            intiOptionPicker()
            dialogSelect?.setPicker(houseNameList)
            dialogSelect?.show()

        } catch (e: Exception) {
            BuglyLog.e(TAG, "获取房间解析错误", e)
            showToast(this, "数据解析错误")
        }
    }

    //人员数据返回
    override fun getFaceUserinfoSuccess(result: BaseBean<UserInfoForFaceBean>) {
        try {
            userBeanList.clear()
            userNameList.clear()
            userBeanList.addAll(result.data.userinfo_for_face)
            for (item in userBeanList) {
                userNameList.add(item.username)
            }
            // An empty user list returns before selectType changes, so a dialog left open keeps
            // its earlier meaning.
            if (userBeanList.isEmpty()) {
                showToast(this, "该房间暂无租客可选")
                return
            }
            selectType = 2
            dialogSelect = null
            intiOptionPicker()
            dialogSelect?.setPicker(userNameList)
            dialogSelect?.show()

        } catch (e: java.lang.Exception) {
            BuglyLog.e(TAG, "获取用户解析错误", e)
            showToast(this, "数据解析错误")
        }
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            //添加图片
            R.id.img_add_face -> {
                openImage()
            }
            //添加
            R.id.btn_face_add -> {
                // The checks run in order (name, room, photo) and stop at the first one missing,
                // so only one toast shows per tap. The phone number is not checked.
                if (edit_meter_name.text.length == 0) {
                    showToast(this, "请填写姓名")
                    return
                }
                if (houseID == "") {
                    showToast(this, "请选择房间")
                    return
                }
                if (locatImageFacePath == "") {
                    showToast(this, "请选择图片")
                    return
                }
                // Only the part after the last slash is sent, so a file_url of "x/y/abc.jpg"
                // becomes "abc.jpg". If there is no slash, lastIndexOf returns -1, and -1 + 1 = 0
                // keeps the whole string.
                var faceimageName = locatImageFacePath.substring(
                    locatImageFacePath.lastIndexOf(
                        "/"
                    ) + 1
                )
                Log.e(TAG, "faceimageName" + faceimageName)
                addFacePersenter.addFace(
                    getRequestBody(
                        PutAddFace(
                            houseID,
                            faceimageName,
                            eidt_face_add_phoen.text.toString(),
                            typeID,
                            edit_meter_name.text.toString()
                        )
                    )
                )

            }
            //获取单元数据
            R.id.line_unit_select -> {
                // A null buildingId becomes the string "null" through toString() and is sent as
                // that.
                addFacePersenter.getFaceUnitFloor(buildingId.toString())
            }
            //获取房间数据
            R.id.line_room_select -> {
                // The cascade order is enforced by checking that the earlier level is set before
                // fetching the next one.
                if (floor == "") {
                    showToast(this, "请先选择单元楼层，再选房间")
                    return
                }
                addFacePersenter.getFaceHouse(
                    floor,
                    mapOf(Pair("building_id", buildingId.toString()), Pair("unit_name", unit_name), Pair("floor", floor))
                )
            }
            //获取人员数据
            R.id.line_person_select -> {
                if (houseID == "") {
                    showToast(this, "请先选择房间，再选租客")
                    return
                }
                addFacePersenter.getFaceUserinfo(houseID)
            }
            //选择类型
            R.id.line_face_add_type -> {
                // The current label is passed in, presumably so the popup can mark the current
                // type. The two numbers are passed to RankingPopupWindow as they are.
                RankingPopupWindow(
                    this,
                    typeNameList,
                    tv_face_add_type.text.toString(),
                    object : RankingPopupWindow.Listener {
                        override fun onItemClickListener(position: Int) {
                            // Position 0 becomes typeID 1, so choosing the second entry gives 2,
                            // the default above.
                            tv_face_add_type.text = typeNameList[position]
                            //传递必要数据
                            typeID = position + 1//1:房东 2:租客 3:同住人 4:管理员
                        }
                    },
                    line_face_add_type, 1.16
                    , 40
                )
            }
        }
    }

    /**
     * 初始化选择器（单元楼层 / 房间 / 人员）
     */
    private fun intiOptionPicker() {
        // 楼层
        dialogSelect =
            OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
                //返回的分别是三个级别的选中位置
                try {
                    // Options1 to options3 are the chosen index in each column. Only the unit case
                    // reads options2, since the house and user pickers have a single column.
                    when (selectType) {
                        0 -> {
                            // The label shows the unit and floor names. Selecting a new unit and
                            // floor clears the room and person below it, so a stale houseID from
                            // another floor cannot reach the add request.
                            tv_unit_select.setText("${unitNameList[options1]} ${floorBeanList[options1].floor_list[options2].floor_name}")
                            unit_name = unitNameList[options1]
                            floor = floorBeanList[options1].floor_list[options2].floor_id.toString()
                            tv_room_select.text = ""
                            houseID = ""
                            tv_person_select.text = ""
                            uid = ""
                        }
                        1 -> {
                            // Choosing a room keeps the unit and floor but clears the person,
                            // because the person list depends on the room.
                            tv_room_select.setText(houseBeanList[options1].house_name)
                            houseID = houseBeanList[options1].house_id
                            tv_person_select.text = ""
                            uid = ""
                        }
                        2 -> {
                            tv_person_select.setText(userBeanList[options1].username)
                            uid = userBeanList[options1].uid
                        }
                    }
                } catch (e: java.lang.Exception) {
                    BuglyLog.e(getTAG(), "选择楼层：", e)
                    Log.e(getTAG(), "选择楼层：", e)
                }
            }
            )
                .setLayoutRes(
                    R.layout.dialog_identification_select_building,
                    CustomListener { view: View? ->
                        val btn_dialog_flow_cancel: TextView? = view?.findViewById(R.id.btn_dialog_flow_cancel)
                        val tvTitle: TextView? = view?.findViewById(R.id.tvTitle)
                        val btn_dialog_flow_add: Button? = view?.findViewById(R.id.btn_dialog_flow_add)

                        btn_dialog_flow_cancel?.setOnClickListener(View.OnClickListener {
                            dialogSelect?.dismiss()
                        })
                        btn_dialog_flow_add?.setOnClickListener(View.OnClickListener {
                            // Handled by the custom layout's confirm button: returnData makes the
                            // picker call the OnOptionsSelectListener above with the current
                            // indices before the dialog closes; cancel only dismisses.
                            dialogSelect?.returnData()
                            dialogSelect?.dismiss()
                        })
                        tvTitle?.text = "请选择楼层"
                    })
                .setTextColorCenter(ContextCompat.getColor(this, R.color.textColorPrimary)) //设置选中项文字颜色
                .setContentTextSize(18)
                .setTextColorOut(ContextCompat.getColor(this, R.color.dialog_text_color))
                .setDividerColor(ContextCompat.getColor(this, R.color.textColorPrimary))
                .setLabels("", "", "")
                .isDialog(true)
                .build()
    }

    /*
* 打开图片选择器
* */
    @AfterPermissionGranted(100)
    private fun openImage() {
        // The request code 100 matches @AfterPermissionGranted(100), so EasyPermissions calls this
        // method again once every permission in mPermissions is granted; that is why
        // onPermissionsGranted can stay empty.
        if (!hasPermission(*mPermissions)) {
            EasyPermissions.requestPermissions(
                this@FaceAddActivity,
                "相机权限（用于添加人脸）",
                100,
                *mPermissions
            )
        } else {
            // Request code 101 is what onActivityResult matches to read the picked image back; the
            // 1 is passed to showImage as is.
            showImage(this@FaceAddActivity, 1, 101)
        }
    }

    private fun hasPermission(vararg perms: String): Boolean {
        return EasyPermissions.hasPermissions(this@FaceAddActivity, *perms)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // The app settings dialog only opens when a permission was denied with "don't ask again";
        // a plain denial does nothing, and the user can tap the image again to be asked again.
        if (EasyPermissions.somePermissionPermanentlyDenied(
                this@FaceAddActivity,
                perms
            )
        ) {
            AppSettingsDialog.Builder(this@FaceAddActivity).setTitle("申请权限")
                .setRationale(
                    "没有相关权限应用将无法正常运行，" +
                            "点击确定进入权限设置界面来进行更改"
                ).build().show()
        }
    }

    //获取选择图片结果回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A resultCode of -1 is Activity.RESULT_OK, so a cancelled picker is ignored.
        if (resultCode == -1) {
            when (requestCode) {
                101 -> {
                    val selectList: MutableList<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    // Only the first selected item is used, which fits the picker being opened
                    // with a count of 1.
                    val imagePath = selectList[0].getPicturePath()
                    // The threshold of 200 is passed to ignoreBy; Luban skips compression for
                    // images under it. Compressed output goes to the directory from getPath().
                    // Either callback below ends in the same upload, so putImgFileSuccess is
                    // reached on both paths.
                    Luban.with(this)
                        .load(File(imagePath))//传人要压缩的图片路径
                        .ignoreBy(200) //设置忽略
                        .setTargetDir(getPath()) //设置压缩后文件存储位置
                        .setCompressListener(object : OnCompressListener {
                            //设置回调
                            override fun onStart() {
                                //压缩开始前调用
                            }
                            // Builds a single form part named "file" from the compressed file and
                            // passes the built parts list to the upload presenter.
                            override fun onSuccess(file: File?) {
                                Log.e(getTAG(), "file?.path. =" + file?.path.toString())
                                var builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                                val file = File(file?.path.toString())
                                val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                                builder.addFormDataPart("file", file.name, requestBody)
                                imgFilePersenter.putImgFile(builder.build().parts())
                            }

                            // If compression fails, the original uncompressed image at imagePath
                            // is uploaded instead, so the user does not have to pick the photo
                            // again.
                            override fun onError(e: Throwable?) {
                                Log.e(getTAG(), "file?.path. onError=" + e)
                                val builder = MultipartBody.Builder().setType(MultipartBody.FORM);
                                val file = File(imagePath)
                                val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                                builder.addFormDataPart("file", file.name, requestBody);
                                imgFilePersenter.putImgFile(builder.build().parts())
                            }
                        }).launch()
                }
            }
        }
    }

    //上传文件返回
    override fun putImgFileSuccess(result: BaseBean<ImgFileBean>) {
        //返回图片路径
        locatImageFacePath = result.data.file_url
        // The server URL is loaded back into the same ImageView that opens the picker. centerCrop
        // fills the view, and the face placeholder shows while the image loads.
        val options = RequestOptions()
            .centerCrop()
            .placeholder(R.mipmap.ic_identifi_identify_face)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
        Glide.with(this@FaceAddActivity)
            .load(locatImageFacePath)
            .apply(options)
            .into(img_add_face)
    }

    /**
     * Both presenters are detached here so that responses arriving after the activity is gone are
     * not delivered to its views.
     */
    override fun onDestroy() {
        super.onDestroy()
        imgFilePersenter.detachView()
        addFacePersenter.detachView()
    }
}
