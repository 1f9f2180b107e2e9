/*
 * Lets the user create a new property or edit an existing one, depending on the "status_activity"
 * extra. In edit mode it parses the JSON from the "content" extra into putRandBean and shows it
 * read-only. The title-bar right button then unlocks the fields and merges in the server facility
 * list. Name, address and payment method come back from child screens through onActivityResult,
 * and the type comes from a popup. These values sit in private fields and are copied into
 * putRandBean only on submit, which goes to AddBuildingPersenter as addBuilding or changeBuilding.
 * tagList and tagAdapter's tags must stay in the same order, because tag selection positions index
 * directly into tagList.
 */
package com.valsadex.owner.ui.activity.rend

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import com.google.gson.Gson
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.AddBuildingPersenter
import com.valsadex.owner.mvp.presenter.AddRoomPersenter
import com.valsadex.owner.mvp.presenter.FacilityListPersenter
import com.valsadex.owner.mvp.view.AddBulidingVeiw
import com.valsadex.owner.mvp.view.FacilityListVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.BuildingNameListBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.FacilityListBean
import com.valsadex.owner.network.response.MapListBean
import com.valsadex.owner.network.response.PutBuildingIDBean
import com.valsadex.owner.network.response.PutRandBean
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.ui.activity.my.PaymentMethodAcitvity
import com.valsadex.owner.ui.activity.roomconfig.AddRoomActivity
import com.valsadex.owner.ui.adapter.FlowTagAdapter
import com.valsadex.owner.ui.dialog.BaseDialog
import com.valsadex.owner.ui.dialog.BaseDialogFragment
import com.valsadex.owner.ui.view.RankingPopupWindow
import com.valsadex.owner.utils.getRequestBody
import com.valsadex.owner.utils.showToast
import kotlinx.android.synthetic.main.activity_add_rend.*
import java.util.UUID

/**
 * 新增或修改房产
 */
class AddRendActivity : BaseActivity(), View.OnClickListener, FacilityListVeiw.View, AddBulidingVeiw.View {

    /**
     * The index plus one is the building_type code, so "写字楼" at index 2 becomes type 3; the order
     * must match the when mapping in onCreate.
     */
    var rendType = mutableListOf("小区", "公寓", "写字楼", "商铺", "厂房")
    var tagAdapter: FlowTagAdapter? = null  // tag标签适配器
    /**
     * Position i here must describe tag i in tagAdapter, because the tag select listener writes
     * facility_status by position.
     */
    var tagList: MutableList<FacilityListBean.Facility_listBean> = mutableListOf() // 设施标签列表
    var tagMap = hashMapOf<String, String>()
    private var building_name = ""// 当前用户新增房源名称
    /**
     * Zero means no city was picked or loaded; on submit the city fields are copied into
     * putRandBean only when this is nonzero.
     */
    private var city_id = 0
    private var city_name = ""
    private var province_name = ""
    private var address = ""//新增或修改房源地址
    private var building_type = 1 //新增房源住址类型
    /**
     * In edit mode this holds the parsed incoming property, so fields the screen never touches,
     * such as ids, are sent back unchanged in the change request.
     */
    private var putRandBean: PutRandBean = PutRandBean()
    private var addBuildingPersenter: AddBuildingPersenter = AddBuildingPersenter() // 添加修改楼盘
    private var addRoomPersenter: AddRoomPersenter = AddRoomPersenter()
    var roomNameBean: BuildingNameListBean.Building_listBean? = null//选择的楼盘信息
    var roomLocaBean: MapListBean.DataBean? = null//新增或修改房源地址
    /**
     * Overwritten by the intent extra in onCreate; any value other than "rend_config", including
     * null, is treated as add mode.
     */
    private var status: String? = "rend_add"//当前页面状态
    private var isflowClick = true
    private val facilityListPersenter: FacilityListPersenter by lazy { FacilityListPersenter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_rend)
        // Presenters call back into this activity, so views are attached before any request is
        // made.
        facilityListPersenter.attachView(this)
        addBuildingPersenter.attachView(this)

        bar_top.setTitleLeftClickListener(View.OnClickListener {
            finish()
        })
        status = intent.getStringExtra("status_activity")// 根据状态设置不同的页面值
        val putBuildStr = intent.getStringExtra("content")// 修改时传入的房产信息
        // Must run before the edit branch below, since tagAdapter is null until then and the ?.
        // calls there would silently skip adding tags.
        initMultiFlowTagLayout()
        setOnClickListener(btn_addflow_add_rend, line_rend_name, line_rend_address, line_selet_type, line_rend_moneny, btn_add_rend_ok)
        // Switches edit mode to editable; isChangeTag is set before getFacilityList so
        // FacilityListSuccess merges server facilities into the current tags instead of replacing
        // them.
        bar_top.setTitleRightClickListener(View.OnClickListener {
            btn_add_rend_ok.visibility = View.VISIBLE
            btn_addflow_add_rend.visibility = View.VISIBLE
            btn_add_rend_ok.text = "保存"
            flowlayout_add_rend_select.isEnabled = true
            flowlayout_add_rend_select.isClickable = true
            flowlayout_add_rend_select.setTagCheckedMode(2) // 设置多选模式
            line_rend_moneny.isEnabled = true
            line_selet_type.isEnabled = true
            line_rend_address.isEnabled = true
            line_rend_name.isEnabled = true
            isChangeTag = true
            facilityListPersenter.getFacilityList()
            // Hidden so editing can be unlocked only once per screen.
            bar_top.getTitleBarRightBtn().visibility = View.INVISIBLE
        })
        // 修改房产时先以只读方式展示已有信息
        if (status == "rend_config") {
            btn_add_rend_ok.visibility = View.GONE
            btn_addflow_add_rend.visibility = View.GONE
            bar_top.getTitleBarRightBtn().visibility = View.VISIBLE
            bar_top.getTitleBarRightBtn().text = "修改"
            line_rend_moneny.isEnabled = false
            line_selet_type.isEnabled = false
            line_rend_address.isEnabled = false
            line_rend_name.isEnabled = false
            var faciList = arrayListOf<Int>()
            // If no content was passed, the fields keep their defaults and no tags are shown.
            putBuildStr?.apply {
                putRandBean = Gson().fromJson(this, PutRandBean::class.java)
                building_type = putRandBean.building_type
                tv_add_rend_name.text = putRandBean.building_name
                tv_add_rend_locat.text = putRandBean.address
                city_id = putRandBean.city_id
                city_name = putRandBean.city_name
                province_name = putRandBean.province_name
                building_name = putRandBean.building_name
                address = putRandBean.address
                // An unknown code displays "公寓" while building_type keeps the unknown value.
                tv_selet_type.text = when (putRandBean.building_type) {
                    1 -> "小区"
                    2 -> "公寓"
                    3 -> "写字楼"
                    4 -> "商铺"
                    5 -> "厂房"
                    else -> "公寓"
                }
                // Requires facility_list to be present in the JSON, or !! throws; only active
                // facilities are kept, and since tagList starts empty each index here is also its
                // tagList position.
                putRandBean.facility_list!!.filter { it.facility_status == 1 }.forEachIndexed { index, it ->
                    tagList.add(FacilityListBean.Facility_listBean(it.facility_id, it.facility_name, it.facility_status))
                    if (it.facility_status == 1) {
                        faciList.add(index)
                    }
                    tagAdapter?.addTag(it.facility_name)
                }
                tagAdapter?.setSelectedPositions(faciList)
                tagAdapter?.notifyDataSetChanged()
                // Set after the tags are filled; the right-button handler switches back to mode 2
                // when editing starts.
                flowlayout_add_rend_select.setTagCheckedMode(3)
            }
        } else {// 状态为添加房产
            // Add mode loads the full facility list with isChangeTag false, so the result replaces
            // tagList.
            facilityListPersenter.getFacilityList()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_addflow_add_rend -> {  //添加标签
                BaseDialogFragment.Builder<BaseDialogFragment.Builder<*>>(this)
                        .setContentView(R.layout.dialog_add_flow)
                        .setAnimStyle(R.style.ScaleAnimStyle)
                        .setOnClickListener(R.id.btn_dialog_flow_add, object : BaseDialog.OnClickListener<View> {
                            override fun onClick(dialog: BaseDialog, view: View?) {
                                val edit = dialog.findViewById<EditText>(R.id.edit_add_flow_text)
                                // An empty entry only shows a toast and keeps the dialog open.
                                if (edit?.text.isNullOrEmpty()) {
                                    showToast(this@AddRendActivity, getString(R.string.tip_un_add))

                                } else {
                                    tagAdapter?.addTag(edit?.text.toString())
                                    // A custom tag gets a random UUID as facility_id and status 2,
                                    // which is the listener's value for unselected; it is added to
                                    // the adapter and tagList together to keep positions aligned.
                                    tagList.add(FacilityListBean.Facility_listBean(UUID.randomUUID().toString(), edit?.text.toString(), 2))
                                    dialog.dismiss()
                                }
                            }

                        })
                        .setOnClickListener(R.id.btn_dialog_flow_cancel, object : BaseDialog.OnClickListener<View> {
                            override fun onClick(dialog: BaseDialog, view: View?) {
                                dialog.dismiss()
                            }
                        })
                        .show()
            }
            R.id.line_rend_name -> {// 楼盘名称
                // Request codes 1, 2 and 3 are matched in onActivityResult.
                startActivityForResult(Intent(this, SeleteRandNameActivity::class.java), 1)
            }
            R.id.line_rend_address -> {// 楼盘地址
                startActivityForResult(Intent(this, SeleteRandAdressActivity::class.java), 2)
            }
            R.id.line_selet_type -> {// 楼盘类型
                RankingPopupWindow(this, rendType, tv_selet_type.text.toString(), object : RankingPopupWindow.Listener {
                    override fun onItemClickListener(position: Int) { // 选中后回调
                        tv_selet_type.text = rendType[position].toString()
                        // Example: picking "商铺" at position 3 sets building_type 4.
                        building_type = position + 1
                    }
                }, line_selet_type, 2.1, 40)
            }
            R.id.line_rend_moneny -> {// 收款方式
                // The result only updates tv_payee_id and is not copied into putRandBean.
                startActivityForResult(Intent(this, PaymentMethodAcitvity::class.java).putExtra("status_activity", "addrenter_activity"), 3)
            }
            R.id.btn_add_rend_ok -> {// 添加或者修改楼盘提交值
                // Validation checks the displayed text, not the building_name and address fields
                // that are actually sent.
                if (tv_add_rend_name.text.isNullOrEmpty() || tv_add_rend_locat.text.isNullOrEmpty()) {
                    showToast(this, "请将房产名和详细地址填写完整")
                } else {
                    // Sends every tag with its status, selected as 1 and unselected as 2,
                    // including custom tags with UUID ids.
                    putRandBean.facility_list = tagList
                    // With no city chosen, the values already in putRandBean, such as those parsed
                    // in edit mode, are kept.
                    if (city_id != 0) {
                        putRandBean.city_id = city_id
                        putRandBean.city_name = city_name
                        putRandBean.province_name = province_name
                    }
                    putRandBean.building_name = building_name
                    putRandBean.address = address
                    putRandBean.building_type = building_type
                    putRandBean.operator_id = userid.toString()
                    Log.e(TAG, "TAG:" + Gson().toJson(putRandBean))
                    // Both requests send the same bean; only the presenter method differs.
                    if (status == "rend_config") {
                        addBuildingPersenter.changeBuilding(putRandBean.getRequestBody())
                    } else {
                        addBuildingPersenter.addBuilding(putRandBean.getRequestBody())
                    }
                }

            }
        }
    }

    /**
     * 初始化标签选择
     */
    private fun initMultiFlowTagLayout() {
        tagAdapter = FlowTagAdapter(this)
        flowlayout_add_rend_select.setAdapter(tagAdapter)
        flowlayout_add_rend_select.setTagCheckedMode(2) // 设置多选模式
        // Maps the checked state of each tag to facility_status, 1 when selected and 2 otherwise,
        // on the tagList entry at the same position.
        flowlayout_add_rend_select.setOnTagSelectListener { parent, position, selectedList -> // 点击每个条目后的回调
            // position 为点击的条目, selectedList 为当前所有选中的条目
            if (selectedList.contains(position)) {
                tagList[position].facility_status = 1
            } else {
                tagList[position].facility_status = 2
            }
            Log.e(TAG, "TAG:" + Gson().toJson(tagList))
        }

    }

    /**
     * false means FacilityListSuccess replaces tagList with the server list, and true means it
     * merges the server list into the local tags.
     */
    private var isChangeTag = false // true 正在编辑设施标签

    /**
     * 设置标签的具体方法
     */
    override fun FacilityListSuccess(result: BaseBean<FacilityListBean>) {
        var faciList = arrayListOf<Int>()
        // The adapter is always rebuilt from scratch, so tags and selection positions are
        // regenerated together.
        tagAdapter?.clearData()
        if (!isChangeTag) {
            tagList.clear()
        }
        // Without editing, the server list is copied as is and every facility with status 1
        // becomes a selected position.
        result.data.facility_list.forEachIndexed { index, bean ->
            if (!isChangeTag) {
                tagList.add(bean)
                if (bean.facility_status == 1) {
                    faciList.add(index)
                }
                tagAdapter?.addTag(bean.facility_name)
            } else {
                // While editing, a server facility is appended only if its facility_id is not
                // already in tagList, and local entries keep their current status.
                var isHave = false
                tagList.forEach {
                    if (it.facility_id == bean.facility_id) {
                        isHave = true
                    }
                }
                if (!isHave) {
                    tagList.add(bean)
                }
            }
        }
        if (isChangeTag) {// 如果在编辑设施
            // Example: tagList holds A(1) and custom X(2), and the server returns A(2) and B(2);
            // the result is A(1), X(2), B(2) with only position 0 selected.
            tagList.forEachIndexed { index, bean ->
                if (bean.facility_status == 1) {
                    faciList.add(index)
                }
                tagAdapter?.addTag(bean.facility_name)
            }
        }
        tagAdapter?.setSelectedPositions(faciList)
        tagAdapter?.notifyDataSetChanged()
    }

    /**
     * 选择名称、地址或收款方式后的回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        return
                    }
                    // A missing flag counts as a typed name.
                    if (data.getBooleanExtra("isName", true)) {// 如果是名称修改
                        tv_add_rend_name.text = data.getStringExtra("buildingName")
                        building_name = tv_add_rend_name.text.toString()
                    } else { // 选择已有楼盘
                        try {
                            // A parse failure is swallowed in the empty catch, and whatever was
                            // assigned before the throw stays.
                            roomNameBean = Gson().fromJson(data.getStringExtra("buildingMsg"), BuildingNameListBean.Building_listBean::class.java)
                            tv_add_rend_name.text = roomNameBean?.building_name
                            // Uses String? concatenation, so a null part appears as the text
                            // "null" in the shown address.
                            tv_add_rend_locat.text = roomNameBean?.province_name + roomNameBean?.district_name + roomNameBean?.street_name + roomNameBean?.address
                            // Inside apply, building_name and address resolve to roomNameBean's
                            // own properties, so the activity's private fields are updated
                            // separately after the block.
                            roomNameBean?.apply {
                                putRandBean.building_name = building_name
                                putRandBean.province_id = province_id
                                putRandBean.province_name = province_name
                                putRandBean.district_id = district_id
                                putRandBean.district_name = district_name
                                putRandBean.street_id = street_id
                                putRandBean.street_name = street_name
                                putRandBean.address = address
                            }
                            building_name = putRandBean.building_name
                            address = putRandBean.address
                        } catch (e: Exception) {
                        }

                    }
                }

            }
            2 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        return
                    }
                    // isAddress 为 true 时返回地址文本，否则返回地图位置信息
                    if (data.getBooleanExtra("isAddress", true)) {
                        tv_add_rend_locat.text = data.getStringExtra("addressMsg")
                        // A missing city_id gives 0, so the city fields are not copied on submit.
                        city_id = data.getIntExtra("city_id", 0)
                        city_name = data.getStringExtra("city_name")
                        province_name = data.getStringExtra("province_name")
                    } else {
                        try {

                            roomLocaBean = Gson().fromJson(data.getStringExtra("addressMsg"), MapListBean.DataBean::class.java)
                            // Returning here also skips the address update below.
                            if (roomLocaBean == null) {
                                return
                            }
                            tv_add_rend_locat.text = roomLocaBean?.address
                            // The map result's adcode is stored as city_id.
                            city_id = roomLocaBean!!.adcode
                            city_name = roomLocaBean?.city.toString()
                            province_name = roomLocaBean?.province.toString()
                        } catch (e: Exception) {
                        }
                    }
                    // In both branches address is taken from the displayed text; after a map pick
                    // it equals roomLocaBean.address, and a failed parse leaves the previous text.
                    address = tv_add_rend_locat.text.toString()
                }
            }
            3 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        return
                    }
                    tv_payee_id.text = data.getStringExtra("result_context_msg")

                }
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops presenter callbacks from reaching this destroyed activity.
        facilityListPersenter.detachView()
        addBuildingPersenter.detachView()
    }

    /**
     * 新增房源状态回调
     */
    override fun addBuildingSuccess(result: BaseBean<PutBuildingIDBean>) {
        showToast(this, "添加成功")
        // Passes the new building id and the displayed name to AddRoomActivity, and finish drops
        // this screen from the back stack.
        startActivity(Intent(this, AddRoomActivity::class.java).putExtra("buildingID", result.data.building_id).putExtra("buildingName", tv_add_rend_name.text.toString()))
        finish()
    }

    /**
     * 修改房源状态回调
     */
    override fun changeBuildingSuccess(result: BaseBean<EmptyBean>) {
        showToast(this, "修改成功")
        finish()
    }

}
