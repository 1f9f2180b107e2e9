/*
 * Shows one apartment's tenants, contracts and bills in a single RecyclerView, and the latest
 * meter readings for the room's devices. Three checkboxes act as tabs: each swaps the list's
 * adapter and sets STATUS, and STATUS decides what the shared add button does. onCreate attaches
 * four presenters, reads the apartment ids from the launching Intent and calls requestMsg, which
 * starts the tenant, bill and contract requests. Each Success callback refills its own backing
 * list in place and notifies that list's adapter. Child screens open with request code 0, and an
 * OK result from any of them reloads everything. Dialing a tenant goes through an EasyPermissions
 * check under request code 100, with the number kept in callPhone.
 */
package com.valsadex.owner.ui.activity.tenant_management

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.Gson
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.BillListPersenter
import com.valsadex.owner.mvp.presenter.ContractListPersenter
import com.valsadex.owner.mvp.presenter.PutTenantPersenter
import com.valsadex.owner.mvp.presenter.TenantListPersenter
import com.valsadex.owner.mvp.view.BillListVeiw
import com.valsadex.owner.mvp.view.ContractListVeiw
import com.valsadex.owner.mvp.view.PutTenantVeiw
import com.valsadex.owner.mvp.view.TenantListVeiw
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.BillAllListBean
import com.valsadex.owner.network.response.BillListBean
import com.valsadex.owner.network.response.ContractListBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.GetMeterReadBean
import com.valsadex.owner.network.response.TenantDetailListAdapterBean
import com.valsadex.owner.network.response.TenantDetailListBean
import com.valsadex.owner.network.response.TenantRoomDeviceBean
import com.valsadex.owner.ui.activity.bill.AddRunningBillActivity
import com.valsadex.owner.ui.activity.bill.BillDetailActivity
import com.valsadex.owner.ui.activity.contract.ContractAddAcitvity
import com.valsadex.owner.ui.adapter.HtContractAdapter
import com.valsadex.owner.ui.adapter.TenantListAdapter
import com.valsadex.owner.ui.adapter.TrenantBillListAdapter
import com.valsadex.owner.utils.showToast

import kotlinx.android.synthetic.main.tenant_outsidel.*

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * @Description 租客房间详情
 */
class TenantListActivity : BaseActivity(), TenantListVeiw.View, View.OnClickListener,
    BillListVeiw.View, PutTenantVeiw.View, ContractListVeiw.View,
    EasyPermissions.PermissionCallbacks {
    //面板展示状态  (0:租客、1:合同、2:账单)
    private var STATUS = 0

    // 账单选择
    var dialogSelect: OptionsPickerView<String>? = null

    // 电表水表红外轮换标记
    private var readeleteNumber = 0

    /**
     * Last tenant response, null until getTentantListSuccess runs. The tenant-edit, add-contract
     * and add-bill paths check it before they serialise it into their Intents.
     */
    private var tenantDetailListBean: TenantDetailListBean? = null
    // 租客 适配器
    private var tenantListPersenter = TenantListPersenter()
    /**
     * Flattened tenant rows: each main tenant is followed by rows for its roommates. The adapter
     * holds this same list instance, so it is cleared and refilled rather than reassigned;
     * billList and htlist follow the same rule.
     */
    private var tenantAdapterList = mutableListOf<TenantDetailListAdapterBean>()
    /**
     * Created lazily on first access, which happens when recycler_tenant is given its initial
     * adapter in onCreate.
     */
    private val tenantListAdapter by lazy { TenantListAdapter(tenantAdapterList) }

    // 账单 适配器
    private var billListPersenter = BillListPersenter()
    private var billList = mutableListOf<BillListBean.Bill_listBean>()
    private val billListAdapter by lazy { TrenantBillListAdapter(billList) }

    // 合同 适配器
    private var contractAdapter = ContractListPersenter()
    private var htlist = mutableListOf<ContractListBean.Contract_listBean>()
    private val htContractAdapter by lazy { HtContractAdapter(htlist) }

    // 添加
    private var putTenantPersenter = PutTenantPersenter()


    /**
     * Written into tvTitle by the picker's CustomListener in intiOptionPicker.
     */
    var dialogTopText = "请选择新账单"

    /**
     * The picker entries in index order, which must match the options1 mapping in
     * intiOptionPicker: 0 gives water_bill_add, 1 gives get_bill_add and 2 gives pay_bill_add.
     */
    private var dialogType = mutableListOf<String>("流水账单", "应收账单", "应付账单")

    /**
     * These empty defaults are overwritten from the launching Intent in onCreate before any
     * request uses them.
     */
    private var apartment_id: String? = ""
    private var apartment_name: String? = ""
    private var buildingId: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tenant_outsidel)
        // Presenters are attached before the first request so their callbacks can reach this view;
        // onDestroy detaches all four.
        tenantListPersenter.attachView(this)
        billListPersenter.attachView(this)
        contractAdapter.attachView(this)
        putTenantPersenter.attachView(this)
        bar_top.setTitleLeftClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

        // These keys must match the extras the launching screen puts. apartment_id drives every
        // request, while apartment_name and buildingId are shown here or passed on to child
        // screens.
        apartment_id= intent.getStringExtra("apartment_id")
        apartment_name = intent.getStringExtra("apartment_name")
        buildingId=intent.getStringExtra("buildingId")

        tv_build_name.text=apartment_name.toString()

        // Pull-to-refresh re-runs all three list requests; the spinner is stopped in
        // dismissLoading.
        mSrlRefresh.setOnRefreshListener {
            requestMsg()
        }
        // Initial load of tenants, bills and contracts; the device readings are requested
        // separately just below.
        requestMsg()
        // 请求智能设备
        tenantListPersenter.getTentantRoomDeviceList(apartment_id.toString())
        // Builds the bill-type picker once. btn_home_rend_add can only show it after this has run,
        // because dialogSelect is null until then.
        intiOptionPicker()
        // The tenant adapter is the starting one, which matches STATUS 0.
        recycler_tenant.adapter =tenantListAdapter
        // 租客
        tenantListAdapter.addChildClickViewIds(R.id.img_phone)
        // Only main-tenant rows (isroommate false) open AddRenterActivity. tenant_position indexes
        // back into tenantDetailListBean.tenant_list, so a row built from index 2 sends the JSON
        // of tenant_list[2].
        tenantListAdapter.setOnItemClickListener { _, _, position ->
            // 仅主租客可进入编辑
            if (tenantAdapterList[position].isroommate == false && tenantDetailListBean != null) {
                startActivityForResult(
                    Intent(this, AddRenterActivity::class.java)
                        .putExtra("status_activity", "tenant_change")
                        .putExtra(
                            "context_msg",
                            Gson().toJson(tenantDetailListBean!!.tenant_list[tenantAdapterList[position].tenant_position!!])
                        )
                        .putExtra("building_name",apartment_name)
                        .putExtra("building_id",buildingId)
                        .putExtra("apartment_id",apartment_id),
                    0
                )
            }
        }
        // Only img_phone is handled; other child ids are ignored.
        tenantListAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.img_phone -> {
                    // Stored first: initPermission and onPermissionsGranted, which runs after an
                    // asynchronous grant, both dial callPhone.
                    callPhone = tenantAdapterList[position].phone.toString()
                    initPermission()
                }
            }
        }
        // 账单
        billListAdapter.setOnItemClickListener { _, _, position ->
            startActivityForResult(
                Intent(this, BillDetailActivity::class.java)
                    .putExtra("status_activity", "billdetail_activity")
                    .putExtra("context_msg", Gson().toJson(billList[position])), 0
            )
        }
        // 合同
        htContractAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(this@TenantListActivity, ContractAddAcitvity::class.java)
            intent.putExtra("building_name", tv_build_name.text.toString())
            intent.putExtra("context_msg", Gson().toJson(htlist[position]))
            intent.putExtra("apartment_id", apartment_id)
            intent.putExtra("status_activity", "detail_activity")
            // Contract details open with startActivity rather than for a result, so coming back
            // from them does not trigger the reload in onActivityResult.
            startActivity(intent)
        }

        // Routes the three buttons to onClick below through the setOnClickListener helper.
        setOnClickListener(this, btn_home_rend_add, zzbtn, dzbtn)
        // The three checkboxes behave as a radio group: checking one unchecks the other two, sets
        // STATUS and swaps the list's adapter. The unchecks fire these listeners with false, which
        // is ignored.
        tv_room_config.setOnCheckedChangeListener { button, boolean ->
            if (boolean == true) {
                STATUS = 0
                tv_room_compact.isChecked = false
                tv_room_bill.isChecked = false
                // addRelativeLayout holds the single add button and shows for tenants and bills;
                // addLinearLayout holds zzbtn and dzbtn and shows for contracts.
                addRelativeLayout.visibility = View.VISIBLE
                addLinearLayout.visibility = View.GONE
                // 租客
                btn_home_rend_add.text = "添加租客"
                recycler_tenant.adapter = tenantListAdapter
                tenantListAdapter.notifyDataSetChanged()
            }

        }
        tv_room_compact.setOnCheckedChangeListener { button, boolean ->
            if (boolean == true) {
                // STATUS 1 has no branch in onClick; contracts are added through zzbtn, which only
                // this tab shows.
                STATUS = 1
                tv_room_config.isChecked = false
                tv_room_bill.isChecked = false
                addRelativeLayout.visibility = View.GONE
                addLinearLayout.visibility = View.VISIBLE
                recycler_tenant.adapter = htContractAdapter
                htContractAdapter.notifyDataSetChanged()
            }

        }
        tv_room_bill.setOnCheckedChangeListener { button, boolean ->
            if (boolean == true) {
                STATUS = 2
                tv_room_compact.isChecked = false
                tv_room_config.isChecked = false
                addRelativeLayout.visibility = View.VISIBLE
                addLinearLayout.visibility = View.GONE
                btn_home_rend_add.text = "新增账单"
                recycler_tenant.adapter = billListAdapter
                billListAdapter.notifyDataSetChanged()
            }

        }
    }

    /**
     * Starts the three list requests together; their responses arrive independently through the
     * Success callbacks. The bill request asks only for page 1 with pagesize 100, and no further
     * pages are fetched.
     */
    private fun requestMsg() {
        tenantListPersenter.getTentantList(apartment_id.toString())
        billListPersenter.getBillAllList(
            getUserid(),
            mapOf<String, String>("house_id" to apartment_id.toString(), "page" to "1", "pagesize" to "100")
        )
        contractAdapter.getContractList(getUserid(), apartment_id.toString())
    }


    /**
     * CALL_PHONE is the only permission requested.
     */
    private val mPermissions = arrayOf(Manifest.permission.CALL_PHONE)
    private var callPhone = ""

    /**
     * The annotation lets EasyPermissions call this method again once request code 100 is granted.
     */
    @AfterPermissionGranted(100)
    private fun initPermission() {
        // Without the permission it only asks for it; the dial then comes from the permission
        // callbacks.
        if (!hasPermission(*mPermissions)) {
            EasyPermissions.requestPermissions(
                this,
                "读写权限(用于读取和保存用户数据)和联网权限",
                100,
                *mPermissions
            )
        } else {

            // ACTION_DIAL opens the dialer with callPhone filled in.
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$callPhone")))
        }

    }

    private fun hasPermission(vararg permission: String): Boolean {
        return EasyPermissions.hasPermissions(this, *permission)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.dzbtn -> {
                showToast(this, getString(R.string.tip_un_open))

            }
            R.id.zzbtn -> {
                // 合同
                if (tenantDetailListBean == null) {
                    showToast(this, "下拉请刷新，再添加合同")
                    return
                }
                // The whole tenant response is sent as context_msg with status add_activity. If
                // tenant_list is empty, a toast is shown instead.
                if (tenantDetailListBean != null && !tenantDetailListBean!!.tenant_list.isNullOrEmpty()) {
                    val intent = Intent(this@TenantListActivity, ContractAddAcitvity::class.java)
                    intent.putExtra("building_name", tv_build_name.text.toString())
                    intent.putExtra("context_msg", Gson().toJson(tenantDetailListBean))
                    intent.putExtra("apartment_id", apartment_id)
                    intent.putExtra("status_activity", "add_activity")
                    startActivityForResult(intent, 0)
                } else {
                    showToast(this, "无租客可添加合同，请添加租客")
                }

            }
            R.id.btn_home_rend_add -> {
                // STATUS 1 has no branch here, because the contract tab hides this button.
                when (STATUS) {
                    0 -> {// 添加租客
                        startActivityForResult(
                            Intent(this, AddRenterActivity::class.java)
                                .putExtra("status_activity", "tenant_add")
                                .putExtra("context_msg", Gson().toJson(tenantDetailListBean))
                                .putExtra("building_name",apartment_name)
                                .putExtra("building_id",buildingId)
                                .putExtra("apartment_id",apartment_id),
                            0
                        )
                    }
                    2 -> {// 添加账单
                        // Sets the three entries again before each show.
                        if (dialogSelect != null) {
                            dialogSelect!!.setPicker(dialogType, null, null)
                        }
                        dialogSelect?.show()
                    }
                }
            }
        }
    }

    private fun intiOptionPicker() {
        // The selected index maps to the status extra for AddRunningBillActivity. For example,
        // choosing the second entry (options1 = 1) sends get_bill_add, and any index above 2 falls
        // back to water_bill_add.
        dialogSelect = OptionsPickerBuilder(this,
            OnOptionsSelectListener { options1, option2, options3, v ->
                var status = when (options1) {
                    0 -> "water_bill_add"
                    1 -> "get_bill_add"
                    2 -> "pay_bill_add"
                    else -> "water_bill_add"
                }
                // Applies the same check as the contract button: the tenant list must be loaded
                // and non-empty before a bill screen opens.
                if (tenantDetailListBean == null) {
                    showToast(this, "下拉请刷新，再添加账单")
                } else if (!tenantDetailListBean!!.tenant_list.isNullOrEmpty()) {
                    startActivityForResult(
                        Intent(this, AddRunningBillActivity::class.java).putExtra(
                            "status_activity",
                            status
                        )
                            .putExtra("activity_in", "tenant_add")
                            .putExtra("apartment_id", apartment_id)
                            .putExtra("building_id", buildingId)
                            .putExtra("context_msg", Gson().toJson(tenantDetailListBean)),
                        0
                    )
                } else {
                    showToast(this, "无租客可添加账单，请添加租客")
                }

            }).setLayoutRes(R.layout.dialog_identification_select_building,
            CustomListener { v ->
                val btnDialogCancel = v?.findViewById<TextView>(R.id.btn_dialog_flow_cancel)
                // The custom layout supplies its own buttons. Cancel only dismisses. Add calls
                // returnData, which hands the current selection to the OnOptionsSelectListener
                // above, and then dismisses.
                val tvDialogTitle = v?.findViewById<TextView>(R.id.tvTitle)
                val btnDialogAdd = v?.findViewById<Button>(R.id.btn_dialog_flow_add)
                btnDialogCancel?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (dialogSelect != null) {
                            dialogSelect!!.dismiss()
                        }
                    }
                })
                btnDialogAdd?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (dialogSelect != null) {
                            dialogSelect!!.returnData()
                        }
                        if (dialogSelect != null) {
                            dialogSelect!!.dismiss()
                        }
                    }
                })
                tvDialogTitle?.text = dialogTopText
            }
        )
            .setTextColorCenter(ContextCompat.getColor(this, R.color.textColorPrimary))
            .setContentTextSize(18)
            .setTextColorOut(ContextCompat.getColor(this, R.color.dialog_text_color))
            .setDividerColor(ContextCompat.getColor(this, R.color.textColorPrimary))
            .setLabels("", "", "")
            .isDialog(true)
            .build()
    }

    /**
     * Any child started with request code 0 that returns RESULT_OK triggers a full reload with the
     * spinner shown. Other result codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    0 -> {
                        mSrlRefresh.isRefreshing = true
                        requestMsg()
                    }
                }
            }
        }
    }

    override fun addTenantMsgSuccess(result: BaseBean<EmptyBean>) {

    }

    override fun changeTenantMsgSuccess(result: BaseBean<EmptyBean>) {
    }

    /**
     * Rebuilds the flattened rows. Each main tenant becomes one row carrying its tenant_list
     * index. A tenant whose status is not 4 is followed by one row per roommate, with isroommate
     * true, the parent's index, the roommate's own index and the parent's dates. For example, A
     * (status 1, two roommates) and B (status 4) give rows A, A.r0, A.r1, B with tenant_position
     * 0, 0, 0, 1.
     */
    override fun getTentantListSuccess(result: BaseBean<TenantDetailListBean>) {
        tenantAdapterList.clear()
        tenantDetailListBean = result.data
        result.data.tenant_list.forEachIndexed { index, it ->
            if (it.status == 4) {
                tenantAdapterList.add(
                    TenantDetailListAdapterBean(
                        false,
                        index,
                        0,
                        it.status,
                        it.name,
                        it.phone,
                        it.start_time,
                        it.end_time
                    )
                )
            } else {
                tenantAdapterList.add(
                    TenantDetailListAdapterBean(
                        false,
                        index,
                        0,
                        it.status,
                        it.name,
                        it.phone,
                        it.start_time,
                        it.end_time
                    )
                )
                it.roommate_list.forEachIndexed { index1, it1 ->
                    tenantAdapterList.add(
                        TenantDetailListAdapterBean(
                            true,
                            index,
                            index1,
                            it.status,
                            it1.name,
                            it1.phone, it.start_time, it.end_time
                        )
                    )
                }
            }
        }
        // One notify covers the whole rebuilt list.
        tenantListAdapter.notifyDataSetChanged()
    }

    /**
     * Replaces the bill rows wholesale, so a refresh never duplicates entries.
     */
    override fun getBillAllListSuccess(result: BaseBean<BillAllListBean>) {
        billList.clear()
        // Each item is read again as a Bill_listBean, as the bill list screen hands it to the detail.
        billList.addAll(result.data.bill_info_info.map { Gson().fromJson(Gson().toJson(it), BillListBean.Bill_listBean::class.java) })
        billListAdapter.notifyDataSetChanged()
    }

    //合同
    override fun getContractListSuccess(result: BaseBean<ContractListBean>) {
        // Replaces the contract rows wholesale, in place, for the same adapter reason as the other
        // lists.
        htlist.clear()
        htlist.addAll(result.data.contract_list)
        htContractAdapter.notifyDataSetChanged()
    }

    /**
     * Each meter's read time and last value are shown only when its device_type equals 13, 14 or
     * 15 respectively. Otherwise only the label is set, and the value view keeps whatever it held.
     */
    override fun getTentantRoomDeviceListSuccess(result: BaseBean<TenantRoomDeviceBean>) {
        if (result.data.house_meter_info.cold_water_meter.device_type == 13) {
            tv_water_tip.text = "冷水表读数\n" + result.data.house_meter_info.cold_water_meter.last_read_meter_time
            tv_water.text =
                result.data.house_meter_info.cold_water_meter.last_read_meter_value.toString() + "\nm³"
        } else {
            tv_water_tip.text = "冷水表读数"
        }
        if (result.data.house_meter_info.hot_water_meter.device_type == 14) {
            tv_hot_tip.text = "热水表读数\n" + result.data.house_meter_info.hot_water_meter.last_read_meter_time
            tv_hot_water.text =
                result.data.house_meter_info.hot_water_meter.last_read_meter_value.toString() + "\nm³"
        } else {
            tv_hot_tip.text = "热水表读数"
        }
        if (result.data.house_meter_info.power_meter.device_type == 15) {
            tv_electric_tip.text = "电表读数\n" + result.data.house_meter_info.power_meter.last_read_meter_time
            tv_electric.text =
                result.data.house_meter_info.power_meter.last_read_meter_value.toString() + "\nkw/h"
        } else {
            tv_electric_tip.text = "电表度数"
        }
    }

    /**
     * readeleteNumber alternates between successive readings. A call at 0 writes tv_water in m³
     * and moves the counter to 1; the next writes tv_electric in kw/h and resets it to 0. The
     * pairing therefore depends on the order in which the responses arrive.
     */
    override fun getMeterReadSuccess(result: BaseBean<GetMeterReadBean>) {
        if (readeleteNumber == 0) {
            tv_water.text = result.data.real_value.toString() + "\nm³"
            readeleteNumber++
        } else {
            tv_electric.text = result.data.real_value.toString() + "\nkw/h"
            readeleteNumber = 0
        }
    }

    /**
     * Detaching after super.onDestroy releases this view from all four presenters.
     */
    override fun onDestroy() {
        super.onDestroy()
        tenantListPersenter.detachView()
        billListPersenter.detachView()
        contractAdapter.detachView()
        putTenantPersenter.detachView()
    }
    /**
     * Stops the pull-to-refresh spinner whenever the base class hides its loading state, including
     * after the reload started in onActivityResult.
     */
    override fun dismissLoading() {
        super.dismissLoading()
        mSrlRefresh.isRefreshing = false
    }

    /**
     * A permanent denial sends the user to the app settings screen; a plain denial does nothing.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                .setTitle("申请权限").setRationale("没有相关权限呼叫将无法正常运行，点击确定进入权限设置界面来进行更改").build()
                .show()
        }
    }

    /**
     * Dials the callPhone stored at tap time. requestCode is not checked, since 100 is the only
     * code this screen requests.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$callPhone")))
    }
}
