/*
 * Lets the user build and submit one bill for a tenant: direction, cause, amount, date, payer and
 * notes. The "status_activity" extra sets the title and the bill_type/pay_collect codes. When
 * "activity_in" is "tenant_add", tenants arrive as JSON in the intent. Otherwise the person list
 * is fetched and flattened into parallel nested lists that feed a three-level picker. Pickers and
 * popups write their choices into fields such as user_id, apartment_id and pay_type, which the
 * submit button packs into an AddBillBean for PutBillPersenter. Presenters are attached in
 * onCreate and detached in onDestroy.
 */
package com.valsadex.owner.ui.activity.bill

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.google.gson.Gson
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.GetPersonListPersenter
import com.valsadex.owner.mvp.presenter.PutBillPersenter
import com.valsadex.owner.mvp.view.GetPersonListVeiw
import com.valsadex.owner.mvp.view.PutBillVeiw
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.network.response.AddBillBean
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.PersonBean
import com.valsadex.owner.network.response.TenantDetailListBean
import com.valsadex.owner.ui.view.RankingPopupWindow
import com.valsadex.owner.utils.HideIMEUtil
import com.valsadex.owner.utils.getRequestBody
import com.valsadex.owner.utils.getTime
import com.valsadex.owner.utils.showToast

import kotlinx.android.synthetic.main.activity_add_water.*

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * 应收应付账单
 */

class AddRunningBillActivity : BaseActivity(), View.OnClickListener,
    PutBillVeiw.View, GetPersonListVeiw.View {


    /**
     * The chosen position plus one becomes pay_collect, so "收入" gives 1 and "支出" gives 2.
     */
    var typeList: MutableList<String> = mutableListOf("收入", "支出")
    /**
     * The chosen position plus one becomes cause; the label text itself is what gets submitted as
     * sub_cost_name.
     */
    var messageList: MutableList<String> = mutableListOf("租金", "押金", "定金", "水费", "电费", "维修费", "其它")

    var cause = 1
    var pay_collect = 1


    private var putBillPersenter = PutBillPersenter()
    private var getPersonListPersenter = GetPersonListPersenter()
    /**
     * One picker shared by the payment-method choice and the tenant choice; dialogSelectType tells
     * its listener which one is open.
     */
    private var dialogSelect: OptionsPickerView<String>? = null


    /**
     * 0 means the payment-method column is loaded, 1 means the building/apartment/tenant tree.
     */
    private var dialogSelectType = 0
    private var dialogTopText = "请选择收款方式"
    /**
     * Index plus one becomes pay_type, e.g. picking "支付宝" at index 2 gives pay_type 3.
     */
    private var dialogType: MutableList<String> = mutableListOf("现金", "微信", "支付宝", "银行卡", "其它")
    private var pay_type = 1

    /**
     * Replaced in onCreate by the intent extra; if that extra is absent, no branch of the when
     * matches and bill_type keeps its default of 3.
     */
    private var STATUS: String? = "water_bill_add"
    private var TenantStatus: String? = "bill_add"
    var bill_type = 3

    var msgbean: TenantDetailListBean?=null
    /**
     * Filled in the same order as msgbean.tenant_list, so a popup position indexes both lists.
     */
    private var tenantNameList:MutableList<String> = ArrayList()
    private var apartment_id=""
    private var building_id=""
    private var user_id=""
    private var isTenantStatus = false

    private var pvTime: TimePickerView? = null

    /**
     * The six lists below are built together in getPersonMsgSuccess and must stay index-aligned:
     * building i, its occupied apartment j, tenant k. This one holds the building names.
     */
    private var buildingNameList: MutableList<String> = ArrayList()
    private var buildingIDList: MutableList<String> = ArrayList()
    /**
     * unitNameList[i][j] holds the apartment names shown in the picker's second column.
     */
    private var unitNameList: MutableList<MutableList<String>> = ArrayList()
    /**
     * apartmentNameList[i][j][k] holds tenant names and apartmentUserIdList has the same shape
     * with user ids.
     */
    private var apartmentNameList: MutableList<MutableList<MutableList<String>>> = ArrayList()
    private var apartmentUserIdList: MutableList<MutableList<MutableList<String>>> = ArrayList()
    /**
     * apartmentIDList[i][j] is the apartment id that is submitted as house_id.
     */
    private var apartmentIDList: MutableList<MutableList<String>> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_water)

        bar_top.setTitleLeftClickListener {
            finish()
        }

        // Both presenters must be attached before the person-list request issued further down.
        putBillPersenter.attachView(this)
        getPersonListPersenter.attachView(this)

        setOnClickListener(
            this,
            btn_home_rend_add,

            line_rent_time,
            lien_pay_day,
            lien_pay_type,
            line_cause,

            line_user_name

        )

        // Pickers are built before any click handler can show them.
        initTimePicker()
        intiOptionPicker()

        STATUS = intent.getStringExtra("status_activity")
        TenantStatus = intent.getStringExtra("activity_in")

        when (STATUS) {
            "pay_bill_add" -> {
                bar_top.setTitleBarText("应付账单")

                lien_rend_time.visibility = View.GONE

                lien_pay_type.visibility = View.GONE

                bill_type = 2
                pay_collect = 2
            }
            "get_bill_add" -> {
                bar_top.setTitleBarText("应收账单")

                lien_rend_time.visibility = View.GONE

                lien_pay_type.visibility = View.GONE
                tv_pay_day_tip.text = "收款日期"

                bill_type = 1
                pay_collect = 1

            }
        }


        // In tenant mode the payer list comes from the caller rather than from the network.
        if (TenantStatus == "tenant_add") { //判断是否添加壹房客的


            isTenantStatus = true

            // A missing extra or malformed JSON lands in the empty catch, leaving whatever fields
            // were not yet assigned at their defaults.
            try {
                val msg= intent.getStringExtra("context_msg")
                apartment_id = intent.getStringExtra("apartment_id")
                building_id = intent.getStringExtra("building_id")
                msgbean=Gson().fromJson(msg, TenantDetailListBean::class.java)

                if(msgbean!=null){
                    msgbean!!.tenant_list.forEach {
                        tenantNameList.add(it.name)
                    }
                    if (tenantNameList.size!=0){
                        // The first tenant is preselected so a bill can be submitted without
                        // opening the popup.
                        tv_bill_name.text=msgbean!!.tenant_list[0].name //默认显示第一个
                        user_id = msgbean!!.tenant_list[0].userid
                    }
                }

            } catch (e: Exception) {
            }

        } else {
            // The spinner shown here is cleared in dismissLoading once the request ends.
            mSrlRefresh.isRefreshing = true
            getPersonListPersenter.getPersonMsg(getUserid(),emptyMap())
            isTenantStatus=false
        }

        // Defaults the due date to today, formatted by getTime, the same formatter the time picker
        // uses.
        tv_pay_day.text= getTime(Date())

        // Pull-to-refresh reloads only in network mode; in tenant mode it just stops the spinner.
        mSrlRefresh.setOnRefreshListener {//下拉重新刷新
            if (!isTenantStatus) {
                //非壹房客 自行添加租客
                getPersonListPersenter.getPersonMsg(getUserid(),emptyMap())
            }else{
                mSrlRefresh.isRefreshing=false
            }
        }
    }



    override fun onResume() {
        super.onResume()

        try {
            // Any exception from wrapping the keyboard helper is ignored.
            HideIMEUtil.wrap(this)
        }catch (e:Exception){

        }
    }


    override fun onClick(p0: View?) {



        when (p0?.id) {


            R.id.line_user_name -> {
               // false 从人员列表中选择 true 从传入的租客中选择
                if (!isTenantStatus){

                    // The lists stay empty until getPersonMsgSuccess fills them, e.g. when the
                    // request failed or returned no buildings.
                    if (buildingNameList.isEmpty()){
                        showToast(this, "无关联租客，请刷新重试")
                        return
                    }

                    // Set before show so the select listener reads the tree branch.
                    dialogSelectType = 1
                    dialogSelect?.setPicker(
                        buildingNameList,
                        unitNameList,
                        apartmentNameList
                    )
                    dialogSelect?.show()

                }else{

                    // With zero or one tenant there is nothing to switch to.
                    if (tenantNameList.size == 1 || tenantNameList.size==0) {
                        showToast(this, "无多余的租客可选")
                        return
                    }

                    RankingPopupWindow(
                        this, tenantNameList, tv_bill_name.text.toString(),
                        RankingPopupWindow.Listener { position ->
                            tv_bill_name.text = tenantNameList[position]
                            // Safe to index tenant_list by position because tenantNameList mirrors
                            // its order.
                            user_id = msgbean!!.tenant_list[position].userid
                        }, line_user_name, 2.1, 40
                    )


                }

            }


            R.id.lien_pay_day -> { //选择时间
                // The passed view is what the time picker's callback casts to TextView and writes
                // the chosen date into.
                pvTime?.show(tv_pay_day)
            }
            R.id.lien_pay_type -> {
                dialogSelectType = 0
                // A single unlinked column; the two nulls leave the other columns empty.
                dialogSelect?.setNPicker(
                    dialogType,
                    null,
                    null
                )
                dialogSelect?.show()
            }

            R.id.line_rent_time -> {
                RankingPopupWindow(
                    this, typeList, tv_rent_time.text.toString(),
                    RankingPopupWindow.Listener { position ->
                        pay_collect=position+1
                        tv_rent_time.text = typeList[position]
                    }, line_rent_time, 2.1, 40
                )
            }

            R.id.line_cause -> {
                RankingPopupWindow(
                    this, messageList, tv_cause.text.toString(),
                    RankingPopupWindow.Listener { position ->
                        cause = position + 1
                        tv_cause.text = messageList[position]
                    }, line_cause, 2.1, 40
                )
            }


            R.id.btn_home_rend_add -> {

                if (edit_cost.text.isNullOrEmpty()) {
                    showToast(this, "请填写金额")
                    return
                }
                var cost = 0.0
                try {
                    cost = edit_cost.text.toString().toDouble()
                } catch (e: Exception) {
                    showToast(this, "请填写金额")
                    return
                }

                // house_id takes apartment_id, which comes from the intent in tenant mode and from
                // the tree picker otherwise; user_id is empty if no tenant was chosen.
                val msg =
                    AddBillBean(house_id=apartment_id.toString(),tenant_userid=user_id.toString(),pay_type=pay_type
                        ,bill_type=bill_type,add_or_sub=pay_collect,sub_cost_name=tv_cause.text.toString(),
                        sub_cost_value=cost,sub_note=edit_notes.text.toString(),sub_plan_pay_date=tv_pay_day.text.toString())
                Log.e(TAG,"msg: " + Gson().toJson(msg))

                // On success the presenter calls putBillMsgSuccess.
                putBillPersenter.putBillMsg(getRequestBody(msg) )
            }

        }
    }

    /**
     * RESULT_OK tells the caller a bill was added before this screen closes.
     */
    override fun putBillMsgSuccess(result: BaseBean<EmptyBean>) {
        showToast(this, "添加成功")
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Handled the same way as an add so either success path closes the screen.
     */
    override fun changeBillMsgSuccess(result: BaseBean<EmptyBean>) {
        showToast(this, "添加成功")
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun intiOptionPicker() {

        // One picker instance serves both selections; the listener branches on dialogSelectType.
        dialogSelect = OptionsPickerBuilder(
            this,
            OnOptionsSelectListener { options1, option2, options3, v ->
                //返回的分别是三个级别的选中位置 0为缴费方式 其余为添加账单选择的租客

                try {
                    // Example: options1=1, option2=0, options3=2 shows building 1's name, then its
                    // first occupied apartment, a dash and that apartment's third tenant, and
                    // takes user_id from apartmentUserIdList[1][0][2].
                    when (dialogSelectType) {
                        0 -> {
                            tv_pay_type.text = dialogType[options1]
                            pay_type = options1 + 1
                        }
                        1 -> {//选择账户
                            tv_bill_name.text = buildingNameList[options1] + unitNameList[options1][option2]+ "-" +apartmentNameList[options1][option2][options3]

                            user_id=apartmentUserIdList[options1][option2][options3]
                            apartment_id = apartmentIDList[options1][option2]
                            building_id = buildingIDList[options1]

                        }
                    }
                } catch (e: Exception) {
                    // Index errors, e.g. lists rebuilt by a refresh while indexes were taken from
                    // the old shape, end here.
                    showToast(this, "数据错误，请稍后重试")
                }

            }).setLayoutRes(
            R.layout.dialog_identification_select_building,
            CustomListener { v ->
                val btnCancel: TextView? =
                    v?.findViewById(R.id.btn_dialog_flow_cancel)
                // Views come from the custom layout; each may be absent, hence the nullable
                // lookups.
                val tvTitle: TextView? =
                    v?.findViewById(R.id.tvTitle)
                val btnOk: Button? =
                    v?.findViewById(R.id.btn_dialog_flow_add)
                btnCancel?.setOnClickListener {
                    dialogSelect?.dismiss()
                }
                btnOk?.setOnClickListener {
                    // returnData fires the select listener with the current positions; dismissing
                    // alone would discard the choice.
                    dialogSelect?.returnData()
                    dialogSelect?.dismiss()
                }
                // Read once when the layout is built, so the title is fixed for the picker's
                // lifetime.
                tvTitle?.text = dialogTopText


            })
            .setTextColorCenter(
                ContextCompat.getColor(
                    this,
                    R.color.textColorPrimary
                )
            )
            .setContentTextSize(18)
            .setTextColorOut(
                ContextCompat.getColor(
                    this,
                    R.color.dialog_text_color
                )
            )
            .setDividerColor(
                ContextCompat.getColor(
                    this,
                    R.color.textColorPrimary
                )
            )
            .setLabels("", "", "")
            .isDialog(true)
            .build<String>()


    }


    private fun initTimePicker() {

        //当前时间和时间范围
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // Calendar months start at 0, so if the current year is Y the range runs from January 1 of
        // Y-1 to January 1 of Y+5.
        endDate.set((selectedDate.get(Calendar.YEAR) + 5), 0, 1)

        startDate.set((selectedDate.get(Calendar.YEAR) - 1), 0, 1)
        //时间选择器 ，自定义布局
        pvTime = TimePickerBuilder(this) { date, v ->
            val textView = v as TextView
            // The view here is the one passed to show(), i.e. tv_pay_day.
            textView.text = getTime(date)
        }
            .setLayoutRes(
                R.layout.dialog_select_time,
                CustomListener { v ->
                    val tvDialogSelectFinish =
                        v.findViewById<View>(R.id.tv_dialog_select_finish) as TextView
                    tvDialogSelectFinish.setOnClickListener {
                        // Confirms the wheel's date through the callback above before closing.
                        pvTime?.returnData()
                        pvTime?.dismiss()
                    }
                })
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel("年", "月", "日", "", "", "")
            .isCenterLabel(false)
            .setTextColorOut(ContextCompat.getColor(this,R.color.textTipColor))
            .setTextColorCenter(ContextCompat.getColor(this,R.color.colorPrimary))
            .setContentTextSize(15)
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .isDialog(true)
            .setOutSideCancelable(true)
            .setBgColor(-0X1)
            .build()

    }


    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops presenters from calling back into a destroyed activity.
        putBillPersenter.detachView()
        getPersonListPersenter.detachView()
    }

    /*人员列表成功*/
    override fun getPersonMsgSuccess(result: BaseBean<PersonBean>) {

       // A missing or empty building_list returns early and keeps the previously built lists.
       if (result.data!!.building_list.isNullOrEmpty()){
           showToast(this,"暂无关联租客")
           return
       }

        try {
            // All six lists are cleared together so a refresh rebuilds them instead of appending
            // duplicates.
            apartmentNameList.clear()
            apartmentUserIdList.clear()
            unitNameList.clear()
            apartmentIDList.clear()
            buildingNameList.clear()
            buildingIDList.clear()

            result.data!!.building_list.forEach { building ->

                val unitNameListsingle: MutableList<String> = ArrayList()
                val apartmentIDListSingle: MutableList<String> = ArrayList()
                val apartmentNameListSingle: MutableList<MutableList<String>> = ArrayList()
                val apartmentUserIdListSingle: MutableList<MutableList<String>> = ArrayList()

                // Apartments without tenants are skipped, so j counts only occupied apartments.
                // Example: building A with 101 (empty) and 102 (X, Y) gives unitNameList [[102]]
                // and apartmentNameList [[[X, Y]]].
                building.apartment_list.forEach { apartment ->
                   if (!apartment.tenant_list.isNullOrEmpty() ){
                       val tempList: MutableList<String> = ArrayList()
                       val tempUserIDList: MutableList<String> = ArrayList()
                       apartment.tenant_list.forEach { tenant ->
                           tempList.add(tenant.name)//公寓内的租客名
                           tempUserIDList.add(tenant.userid)//公寓内租客id
                       }
                       unitNameListsingle.add(apartment.apartment_name)//获取公寓名
                       apartmentIDListSingle.add(apartment.apartment_id)
                       apartmentNameListSingle.add(tempList)//获取公寓内的租客名
                       apartmentUserIdListSingle.add(tempUserIDList)//获取公寓内的租客id
                   }
                }

                // Buildings with no occupied apartment are skipped so the building index stays
                // aligned across all six lists.
                if (!unitNameListsingle.isNullOrEmpty()){
                    unitNameList.add(unitNameListsingle)
                    apartmentIDList.add(apartmentIDListSingle)
                    apartmentNameList.add(apartmentNameListSingle)
                    apartmentUserIdList.add(apartmentUserIdListSingle)
                    buildingNameList.add(building.building_name)
                    buildingIDList.add(building.building_id)
                }

            }


        }catch (e:Exception){
            // Any failure while building may leave the lists partly filled; the user is told to
            // leave and retry.
            showToast(this,"请退出后重试")
        }

    }

    /**
     * 获取账单详情成功 不处理
     */
    override fun getBillDetailSuccess(result: BaseBean<EmptyBean>) {
    }

    /**
     * Required by the view interface; this screen sends no person bill.
     */
    override fun sendPersonBillSuccess(result: BaseBean<EmptyBean>) {

    }

    /**
     * Also ends the pull-to-refresh spinner, which covers both the first load and later refreshes.
     */
    override fun dismissLoading() {
        super.dismissLoading()
        mSrlRefresh.isRefreshing=false
    }
}
