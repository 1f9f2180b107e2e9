/*
 * Shows the paged list of face records for one building, filtered by building, unit/floor and
 * search text, and lets the user add, preview, replace or delete a face photo. Every list load
 * goes through requestMessage, which reads the shared filter fields and pageId; getFaceListSuccess
 * fills the adapter's list and advances pageId, and any handler that changes a filter resets
 * pageId to 1 first. Replacing a photo is a chain: the long-press menu stores the record uid,
 * openImage checks permissions and opens the picker, onActivityResult compresses and uploads the
 * picked file, putImgFileSuccess sends the new file name with that uid, and changeFaceSuccess
 * reloads. Both presenters are attached in onCreate before the first request and detached in
 * onDestroy.
 */
package com.valsadex.owner.ui.activity.face

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.just.agentweb.AgentWebUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.bugly.crashreport.BuglyLog
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.FaceListPersenter
import com.valsadex.owner.mvp.presenter.ImgFilePersenter
import com.valsadex.owner.mvp.view.FaceListVeiw
import com.valsadex.owner.mvp.view.ImgFileVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.FaceListBean
import com.valsadex.owner.network.response.FloorInfoBean
import com.valsadex.owner.network.response.FloorInfos
import com.valsadex.owner.network.response.ImgFileBean
import com.valsadex.owner.network.response.MyHousePersonFaceimage
import com.valsadex.owner.network.response.PutImageChangeBean
import com.valsadex.owner.ui.adapter.PictureFaceSelectAdapter
import com.valsadex.owner.ui.dialog.BaseDialog
import com.valsadex.owner.ui.dialog.BaseDialogFragment
import com.valsadex.owner.ui.view.FloatMenu
import com.valsadex.owner.ui.view.RankingPopupWindow
import com.valsadex.owner.utils.GlideEngine
import com.valsadex.owner.utils.getPath
import com.valsadex.owner.utils.getRequestBody
import com.valsadex.owner.utils.showImage
import com.valsadex.owner.utils.showToast

import java.io.File

import kotlinx.android.synthetic.main.activity_list_add_face.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Serves as the view for two presenters, so their success callbacks and dismissLoading land on
 * this activity.
 */
class FaceListActivity :
    BaseActivity(), FaceListVeiw.View, EasyPermissions.PermissionCallbacks, ImgFileVeiw.View {


    /**
     * Text view inside notDataView, set once in onCreate to the no-data message.
     */
    private lateinit var enptyTip: TextView
    /**
     * Inflated in onCreate and later force-unwrapped in getFaceListSuccess, so it must exist
     * before the first list response arrives.
     */
    private var notDataView: View? = null
    private var empty: ImageView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_add_face)
        bar_top.setTitleLeftClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })

        // Attaching here, before requestMessage at the end of onCreate, means the presenters have
        // a view to report the first response to.
        faceListPersenter.attachView(this)
        imgFilePersenter.attachView(this)
        bar_top.setTitleBarText("人脸管理")
        btn_home_rend_add.text = "添加人脸信息"

        // The recycler is given as parent only for layout params; attachToRoot is false because
        // the adapter shows this view itself as its empty view.
        notDataView = layoutInflater.inflate(R.layout.empty_view, recycler_build_fragment, false)
        enptyTip = notDataView!!.findViewById(R.id.empty_view_tv)
        enptyTip.text = "暂无人脸数据"

        recycler_build_fragment.adapter = pictureFaceSelectAdapter
        // Pull-to-refresh sets pageId back to 1 so getFaceListSuccess clears the list before
        // adding rows, instead of appending.
        mSrlRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {

                pageId = 1
                requestMessage()
            }
        })
        pictureFaceSelectAdapter.addChildClickViewIds(
            R.id.tv_face_person_delde,
            R.id.img_picture,
            R.id.btn_change_face_person
        )
        // A long press on a row's content shows a floating menu at the last touch point.
        pictureFaceSelectAdapter.addChildLongClickViewIds(R.id.content)
        pictureFaceSelectAdapter.setOnItemChildLongClickListener(object :
            OnItemChildLongClickListener {
            override fun onItemChildLongClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ): Boolean {
                // Menu index 0 replaces the photo and index 1 deletes the record; the when below
                // matches these positions.
                var menu = FloatMenu(this@FaceListActivity)
                menu.items("更换", "删除")
                menu.setOnItemClickListener { v, itemPosition ->
                    when (itemPosition) {
                        0 -> {
                            // The uid is stored before the picker opens because the upload
                            // finishes later, and putImgFileSuccess reads changePositionUid to
                            // know which record to change.
                            changePositionUid = faceList.get(position).uid
                            openImage()
                        }
                        1 -> {
                            // The confirm dialog shows the person's name; a confirmed delete ends
                            // in deleteFaceItemSuccess, which reloads from page 1.
                            BaseDialogFragment.Builder(this@FaceListActivity as FragmentActivity?)
                                .setContentView(R.layout.dialog_tip)
                                .setText(R.id.tv_dialog_tip, "确定删除该人脸？\n"+faceList.get(position).user_name)
                                .setOnClickListener(
                                    R.id.btn_dialog_flow_add,
                                    object : BaseDialog.OnClickListener<View> {
                                        override fun onClick(dialog: BaseDialog, view: View?) {
                                            // The row is looked up by position when confirm is
                                            // pressed, so a list reloaded in the meantime can make
                                            // get throw; the exception is caught and the dialog
                                            // still closes.
                                            try {
                                                faceListPersenter.deleteFaceItem(faceList.get(position).uid)
                                            } catch (e: Exception) {
                                            }
                                            dialog.dismiss()
                                        }
                                    }
                                )
                                .setOnClickListener(
                                    R.id.btn_dialog_flow_cancel,
                                    object : BaseDialog.OnClickListener<View> {
                                        override fun onClick(dialog: BaseDialog, view: View?) {

                                            dialog.dismiss()
                                        }
                                    }
                                )
                                .show()


                        }
                    }
                }
                // point holds the raw screen position of the last ACTION_DOWN, recorded in
                // dispatchTouchEvent, so the menu opens where the finger pressed.
                menu.show(point)
                // Returning true consumes the long press so no plain click follows.
                return true

            }

        })
        // Load-more calls requestMessage with pageId as it is, which was already incremented after
        // the previous page arrived, so the next page is fetched.
        pictureFaceSelectAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                requestMessage()
            }

        })
        pictureFaceSelectAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.img_picture -> {

                    // The preview gets a single media item built from the record's remote image
                    // URL and opens at index 0.
                    var localMedia = LocalMedia()
                    localMedia.path = faceList.get(position).face_image_url
                    PictureSelector.create(this@FaceListActivity)
                        .themeStyle(R.style.picture_default_style)
                        .isNotPreviewDownload(true)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .openExternalPreview(
                            0,
                            mutableListOf(localMedia)
                        )


                }
            }
        }

        bar_top.titleBarRightBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {


                // buildingId stays empty until a list response supplies at least one building, so
                // with none the user is told to add tenants first.
                if (buildingId.equals("")) {
                    showToast(
                        this@FaceListActivity,
                        "请先添加租客，再来添加人脸"
                    )
                } else {
                    // Request code 0 makes onActivityResult reload from page 1 when
                    // FaceAddActivity returns RESULT_OK; the building name passed is the one
                    // currently shown.
                    startActivityForResult(
                        Intent(
                            this@FaceListActivity,
                            FaceAddActivity::class.java
                        ).putExtra(
                            "apartment_id",
                            apartment_id
                        ).putExtra(
                            "buildingId",
                            buildingId
                        ).putExtra("apartment_name", tv_repair_time_show.text.toString()),
                        0
                    )
                }
            }

        })
        // Uses the same request code 0 as the title-bar button, so a successful add reloads the
        // list the same way.
        btn_home_rend_add.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                startActivityForResult(
                    Intent(this@FaceListActivity, FaceAddActivity::class.java)
                        .putExtra("apartment_id", apartment_id)
                        .putExtra("buildingId", buildingId)
                        .putExtra("apartment_name", apartment_name),
                    0
                )

            }

        })

        // Building picker; it needs buildingNameList, which is filled only by list responses.
        line_device_type.setOnClickListener {


            when {
                buildingNameList.size == 0 -> {
                    showToast(
                        this@FaceListActivity,
                        "暂无单元可以选，请稍后重试"
                    )
                    return@setOnClickListener
                }
                else -> {

                    // buildingNameList and buildingIdList are parallel, so the chosen index yields
                    // both the label and the id sent in later requests.
                    RankingPopupWindow(
                        this@FaceListActivity,
                        buildingNameList,
                        tv_repair_time_show.text.toString(),
                        object :
                            RankingPopupWindow.Listener {
                            override fun onItemClickListener(index: Int) {

                                tv_repair_time_show.text = buildingNameList[index]
                                buildingId = buildingIdList[index]
                                bar_top.setTitleBarText(
                                    "人脸管理 "
                                            + buildingNameList[index]
                                )

                                // Unit and floor belong to the previous building, so the floor
                                // filter is cleared and its label goes back to the "楼层" no-filter
                                // text.
                                if (tv_locat.text.toString() != "楼层") {
                                    tv_locat.text = "楼层"
                                    unit_name = ""
                                    floor = ""
                                }
                                // Any search text is cleared too, so the new building first shows
                                // all its records.
                                if (edit_status.text == null || edit_status.text.length == 0) {


                                } else {

                                    edit_status.setText("")
                                    searchString = ""
                                }
                                // Starts the refresh spinner; dismissLoading stops it when the
                                // request ends.
                                mSrlRefresh.setRefreshing(true)
                                pageId = 1
                                requestMessage()
                            }

                        }, line_device_type, 2.2, 40
                    )

                }
            }
        }

        // Fetches the unit and floor data of the current building; getFaceHouseSuccess fills the
        // picker and opens it.
        line_locat.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                faceListPersenter.getFaceUnitFloor(buildingId)
            }

        })

        // The picker must be built before getFaceHouseSuccess can call setPicker and show on it.
        intiOptionPicker()
        requestMessage()
        // The IME search action trims the text into searchString and reloads from page 1;
        // returning false for other actions keeps the default editor handling.
        edit_status.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchString = edit_status.text.toString().trim()
                    mSrlRefresh.setRefreshing(true)
                    pageId = 1
                    requestMessage()
                    return true
                }
                return false
            }

        })

    }

    /**
     * Both are empty when no floor filter is set, and are sent that way in every request.
     */
    private var unit_name = ""
    private var floor = ""
    /**
     * Rebuilt from every list response; an index into the name list is also the index of that
     * building's id.
     */
    var buildingNameList = mutableListOf<String>()
    var buildingIdList = mutableListOf<String>()
    /**
     * Records the raw screen coordinates of each ACTION_DOWN before normal dispatch, so the
     * long-press handler later knows where to open its menu.
     */
    public override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev ?: return super.dispatchTouchEvent(ev)
        if (ev.action == MotionEvent.ACTION_DOWN) {
            point.x = ev.rawX.toInt()
            point.y = ev.rawY.toInt()
        }
        return super.dispatchTouchEvent(ev)
    }

    var point = Point()
    private var STATUS = "water_bill_add"
    private var type = ""
    private var status = ""
    /**
     * One-based number of the next page to request. Example: start at 1, page 1 arrives and it
     * becomes 2, load-more requests page 2, and it becomes 3.
     */
    private var pageId = 1
    private var apartment_id = ""
    private var apartment_name = ""
    var buildingId = ""
    private var searchString = ""

    /**
     * Builds the request from the current filter fields; every value is a string and the page size
     * is fixed at 10.
     */
    private fun requestMessage() {
        var map = mutableMapOf<String, String>()
        faceListPersenter.getFaceList(
            map.apply {
                put("building_id", buildingId)
                put("unit_name", unit_name)
                put("floor", floor)
                put("other", searchString)
                put("page", "$pageId")
                put("pagesize", "10")
            }
        )

    }

    /**
     * Requested together; openImage goes on to the picker only when the permission check passes
     * for all of them.
     */
    private val mPermissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    private var faceListPersenter = FaceListPersenter()
    private var imgFilePersenter = ImgFilePersenter()
    @AfterPermissionGranted(100)
    fun openImage() {
        if (!AgentWebUtils.hasPermission(
                this,
                *mPermissions
            )
        ) {

            EasyPermissions.requestPermissions(
                this,
                "相机权限（用于修改人脸照片）",
                100,
                *mPermissions
            )

        } else {

            // 101 is the request code that onActivityResult matches to handle the picked photo.
            showImage(this, 1, 101)


        }

    }

    /**
     * 选择楼层
     */
    var dialogSelect: OptionsPickerView<String>? = null
    /**
     * Holds floor_info without the "楼层" entry, so it is one index behind unitNameList; picker
     * position options1 maps to floorBeanList[options1 - 1].
     */
    private var floorBeanList = mutableListOf<FloorInfos>()
    private var unitNameList = mutableListOf<String>()
    /**
     * Second-level picker entries, one inner list per entry of unitNameList.
     */
    private var floorNameList = mutableListOf<MutableList<String>>()
    /**
     * The list given to the adapter; the code changes it in place and then calls
     * notifyDataSetChanged.
     */
    private var faceList = mutableListOf<MyHousePersonFaceimage>()
    private val pictureFaceSelectAdapter = PictureFaceSelectAdapter(faceList)

    private fun intiOptionPicker() {//条件选择器初始化
        val context = this
        //条件选择器初始化
        dialogSelect = OptionsPickerBuilder(
            context,
            OnOptionsSelectListener { options1, option2, options3, v ->
                //返回的分别是三个级别的选中位置
                try {
                    // Position 0 is the "楼层" entry, which means no floor filter, so unit and floor
                    // are cleared and the list reloads.
                    if (unitNameList.get(options1) == "楼层") {
                        tv_locat.text = "楼层"
                        unit_name = ""
                        floor = ""

                        mSrlRefresh.setRefreshing(true)
                        pageId = 1
                        requestMessage()
                    } else {
                        // Example: options1 = 2 and option2 = 0 give the label unitNameList[2]
                        // plus floorBeanList[1].floor_list[0].floor_name, while the request sends
                        // that floor's floor_id. A unit with an empty floor_list makes get throw
                        // here; it is logged below and the filter stays as it was.
                        tv_locat.text =
                            unitNameList.get(options1) + floorBeanList.get(options1 - 1).floor_list.get(
                                option2
                            ).floor_name
                        unit_name = unitNameList.get(options1)
                        floor =
                            floorBeanList.get(options1 - 1).floor_list.get(option2).floor_id.toString()


                        mSrlRefresh.setRefreshing(true)
                        pageId = 1
                        requestMessage()
                    }
                } catch (e: Exception) {
                    // Logged both to Bugly and to logcat.
                    BuglyLog.e(TAG, "选择楼层：", e)
                    Log.e(TAG, "选择楼层：", e)
                }
            })
            .setLayoutRes(
                R.layout.dialog_identification_select_building
            ) { v ->
                /*自定义布局中的控件初始化及事件处理*/
                var btnCancel: TextView? = null
                var tvTitle: TextView? = null
                var btnSubmit: Button? = null
                /*取消*/
                btnCancel = v?.findViewById(R.id.btn_dialog_flow_cancel)
                /*标题*/
                tvTitle = v?.findViewById(R.id.tvTitle)
                /*确定*/
                btnSubmit = v?.findViewById(R.id.btn_dialog_flow_add)
                /*取消*/
                btnCancel?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Cancel only closes the picker, so the filter stays unchanged.
                        if (dialogSelect != null) {
                            dialogSelect!!.dismiss()
                        }
                    }
                })
                /*确定*/
                btnSubmit?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (dialogSelect != null) {
                            // returnData passes the current wheel positions to the select listener
                            // above, and only then is the picker closed.
                            dialogSelect!!.returnData()
                        }
                        if (dialogSelect != null) {
                            dialogSelect!!.dismiss()
                        }
                    }
                })

                /*标题*/
                tvTitle?.text = "请选择楼层"
            }
            .setTextColorCenter(
                ContextCompat.getColor(
                    context,
                    R.color.textColorPrimary
                )
            ) //设置选中项文字颜色
            .setContentTextSize(18)
            .setTextColorOut(
                ContextCompat.getColor(
                    context,
                    R.color.dialog_text_color
                )
            ) // 未选中的颜色
            .setDividerColor(
                ContextCompat.getColor(
                    context,
                    R.color.textColorPrimary
                )
            ) //设置分割线的颜色
            .setLabels("", "", "")
            .isDialog(true)
            .build()
    }


    /**
     * Only RESULT_OK results are handled: 101 is a picked face photo and 0 is a return from
     * FaceAddActivity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                101 -> {//选照片

                    // Only the first selected item is used.
                    var list = PictureSelector.obtainMultipleResult(data)
                    var images = list[0].path
                    // Compresses the picked photo before upload; ignoreBy(200) sets Luban's size
                    // threshold in kilobytes, below which a file is not compressed.
                    Luban.with(this)
                        .load(File(images))
                        .ignoreBy(200)
                        .setTargetDir(getPath())
                        .setCompressListener(object : OnCompressListener {
                            override fun onStart() {

                            }

                            // Uploads the compressed file as a multipart part named "file"; the
                            // local file declared below shadows the callback parameter.
                            override fun onSuccess(file: File?) {

                                Log.e(
                                    TAG,
                                    "file?.path. =${file?.path}"
                                )
                                val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                                val file = File("${file?.path}")
                                val body = RequestBody.create(
                                    MediaType.parse("multipart/form-data"),
                                    file
                                )
                                builder.addFormDataPart("file", file.name, body)
                                imgFilePersenter.putImgFile(builder.build().parts())

                            }

                            // If compression fails, the original picked file is uploaded instead,
                            // so the replacement still goes ahead.
                            override fun onError(e: Throwable?) {

                                Log.e(
                                    TAG,
                                    "file?.path. onError=${e}"
                                )
                                val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                                val file = File(images)
                                val body = RequestBody.create(
                                    MediaType.parse("multipart/form-data"),
                                    file
                                )
                                builder.addFormDataPart("file", file.name, body)
                                imgFilePersenter.putImgFile(builder.build().parts())
                            }

                        }).launch()

                }
                // Returned from FaceAddActivity: reload from page 1 so the new record appears.
                0 -> {//刷新
                    pageId = 1
                    requestMessage()
                }
            }


        }
    }

    /**
     * Detaching stops presenter callbacks from reaching a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        faceListPersenter.detachView()
        imgFilePersenter.detachView()
    }

    /**
     * Rebuilds the building lists on every page. The shown building is chosen only while its label
     * is still empty, so the first response picks the first building and later ones keep the
     * user's choice.
     */
    override fun getFaceListSuccess(result: BaseBean<FaceListBean>) {
        buildingNameList.clear()
        buildingIdList.clear()
        result.data.face_building_list.forEach {
            buildingNameList.add(it.building_name)
            buildingIdList.add(it.building_id)
        }
        if (tv_repair_time_show.text.length == 0 && buildingNameList.size > 0) {
            tv_repair_time_show.text = buildingNameList.get(0)
            buildingId = buildingIdList.get(0)
            bar_top.setTitleBarText(
                "人脸管理 "
                        + buildingNameList[0]
            )
        }
        // Page 1 replaces the list and later pages append to it.
        if (pageId == 1) {
            faceList.clear()
        }
        faceList.addAll(result.data.face_image_list)
        // An empty page tells the load-more module there is nothing further; otherwise it is ready
        // for the next page.
        if (result.data.face_image_list.isEmpty()) {
            pictureFaceSelectAdapter.loadMoreModule.loadMoreEnd(false)
        } else {
            pictureFaceSelectAdapter.loadMoreModule.loadMoreComplete()

        }

        // The empty view is set only when nothing at all is loaded.
        if (faceList.isNullOrEmpty() || faceList.size == 0) {

            pictureFaceSelectAdapter.setEmptyView(notDataView!!)

        }
        pictureFaceSelectAdapter.notifyDataSetChanged()
        // Incremented after every successful response, including an empty one.
        pageId++
    }

    /**
     * Stops the pull-to-refresh spinner whichever request started it.
     */
    override fun dismissLoading() {
        super.dismissLoading()
        mSrlRefresh.isRefreshing = false
    }

    /**
     * Set by the long-press menu and read by putImgFileSuccess once the new image is uploaded.
     */
    var changePositionUid = ""
    /**
     * Reloads from page 1 so the row shows the new photo.
     */
    override fun changeFaceSuccess(result: BaseBean<EmptyBean>) {

        showToast(this@FaceListActivity, "图片修改成功")
        mSrlRefresh.setRefreshing(true)
        pageId = 1
        requestMessage()
    }

    /**
     * Builds the two-level picker data with "楼层" at index 0. Example: units A with floors 1F and
     * 2F, and B with none, give units ["楼层", A, B] and floors [["楼层"], [1F, 2F], [placeholder]].
     */
    override fun getFaceHouseSuccess(result: BaseBean<FloorInfoBean>) {
        try {
            unitNameList.clear()
            floorNameList.clear()
            floorBeanList.clear()
            floorBeanList.addAll(result.data.floor_info)
            unitNameList.add("楼层")
            floorNameList.add(mutableListOf("楼层"))
            result.data.floor_info.forEach {
                var thirdFloorName = mutableListOf<String>()
                it.floor_list.forEach {
                    thirdFloorName.add(it.floor_name)
                }
                unitNameList.add(it.unit_name)
                // Keeps the second wheel non-empty for a unit without floors; choosing that
                // placeholder throws in the select listener and is caught there.
                if (thirdFloorName.isEmpty()) {
                    thirdFloorName.add("暂无多余的楼层")
                }
                floorNameList.add(thirdFloorName)
            }
            // Both calls use safe access, so nothing happens if the picker was never built.
            dialogSelect?.setPicker(unitNameList, floorNameList)
            dialogSelect?.show()
        } catch (e: Exception) {
            BuglyLog.e(TAG, "获取房间：解析错误", e)
            showToast(
                this@FaceListActivity,
                "数据解析错误"
            )
        }

    }

    /**
     * Reloads from page 1 so the deleted record disappears.
     */
    override fun deleteFaceItemSuccess(result: BaseBean<EmptyBean>) {

        showToast(this@FaceListActivity, "删除人脸成功")
        mSrlRefresh.setRefreshing(true)
        pageId = 1
        requestMessage()
    }

    override fun putImgFileSuccess(result: BaseBean<ImgFileBean>) {

        try {
            // Takes the text after the last slash as the file name: "a/b/c.jpg" gives index 4 and
            // "c.jpg"; with no slash the index is 0 and the whole string is used.
            val index = result.data.file_url.lastIndexOf("/") + 1
            val mImgFileName = result.data.file_url.substring(index)

            // Pairs the uploaded file name with the uid saved from the long-press menu;
            // changeFaceSuccess reloads afterwards.
            faceListPersenter.changeFace(
                (PutImageChangeBean(
                    mImgFileName,
                    changePositionUid
                )).getRequestBody()
            )

        } catch (e: Exception) {
            showToast(this@FaceListActivity, "修改错误请稍后重试")
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {

    }

    /**
     * Only a permanent denial leads to the settings dialog; any other denial just leaves the
     * picker closed.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (EasyPermissions.somePermissionPermanentlyDenied(
                this@FaceListActivity,
                perms
            )
        ) {
            AppSettingsDialog.Builder(this@FaceListActivity)
                .setTitle("申请权限")
                .setRationale("没有相关权限应用将无法正常运行，点击确定进入权限设置界面来进行更改")
                .build().show()
        }
    }
}
