/*
 * Lists the meters of one area page by page, filtered by device type and by search text. Every
 * query goes through requestMessage, which reads the shared fields search, device_type and pageId,
 * and hands them to the presenter. The presenter answers in getAreaIDListSuccess, which replaces
 * or appends rows and advances pageId. Any new query must therefore reset pageId to 1 before
 * calling requestMessage, because only page 1 clears the old rows. The presenter is attached in
 * onCreate before the first request and detached in onDestroy.
 */
package com.valsadex.owner.ui.activity.device

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.AreaIDListPersenter
import com.valsadex.owner.mvp.view.AreaIDListVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.BuildingMeter
import com.valsadex.owner.network.response.MeterWoterListBean
import com.valsadex.owner.ui.adapter.MeterListAdapter
import com.valsadex.owner.ui.view.RankingPopupWindow
import kotlinx.android.synthetic.main.activity_area_i_d_list.*

class AreaIDListActivity:BaseActivity(),AreaIDListVeiw.View{
    private val areaIDListPersenter = AreaIDListPersenter()
    private var areaId: String? = ""
    var search: String? = ""
    var device_type: String? = ""
    var deviceNameID = ""
    private var meterList: MutableList<BuildingMeter> = mutableListOf()
    // Built on meterList itself, so the success callback changes that list and then notifies the
    // adapter.
    private val mMeterAdapter: MeterListAdapter by lazy {
        MeterListAdapter(meterList)
    }
    private var notDataView: View? = null
    private lateinit var enptyTip: TextView
    // The next page to ask for. It starts at 1 and moves forward only after a successful response.
    var pageId = 1
    // Index 0 is the all-types entry, and each later index maps to a device type code as shown at
    // the selection handler.
    var devicesListName: MutableList<String> = mutableListOf("类型","冷水表","热水表","智能电表")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_area_i_d_list)
        areaIDListPersenter.attachView(this)
        areaId=intent.getStringExtra("context_msg")
        val title =intent.getStringExtra("area_name")?:""
        bar_top.setTitleBarText("$title 设备详情")
        bar_top.setTitleLeftClickListener(View.OnClickListener {
            finish()
        })
        notDataView =  layoutInflater.inflate(R.layout.empty_view, recycler_build_fragment, false)
        enptyTip = notDataView!!.findViewById<TextView>(R.id.empty_view_tv)
        enptyTip.text = "暂无设备数据"
        recycler_build_fragment.adapter = mMeterAdapter
        mMeterAdapter.loadMoreModule.setOnLoadMoreListener { requestMessage() }
        mSrlRefresh.setOnRefreshListener {
            pageId=1
            requestMessage()
        }
        line_locat.setOnClickListener {
            RankingPopupWindow(this,devicesListName, tv_locat.text.toString(),object :RankingPopupWindow.Listener{
                override fun onItemClickListener(position: Int) {
                    tv_locat.text=devicesListName[position]
                    // Device types are numbered from 12; the first entry means all types
                    device_type=(position+12).toString()
                    // Index 0 would first become "12", so it is overwritten with an empty type
                    // here; index 1 gives "13" and index 3 gives "15".
                    if (position==0){
                        device_type=""
                    }
                    // Changing the type also clears the search text and its field, so the new list
                    // is filtered by type alone.
                    search=""
                    edit_status.setText("")
                    mSrlRefresh.isRefreshing=true
                    pageId=1
                    requestMessage()
                }
            },tv_locat,1.75,40)
        }
        edit_status.setOnEditorActionListener { tv, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                // Trimmed, so a query made only of spaces searches with empty text.
                search = edit_status.text.toString().trim()
                mSrlRefresh.isRefreshing=true
                pageId=1
                requestMessage()
                return@setOnEditorActionListener true
            }
            false
        }
        mSrlRefresh.isRefreshing=true
        requestMessage()
    }
    fun requestMessage(){
        // Each request asks for at most 15 items of the current pageId page.
        areaIDListPersenter.getAreaIDList(
            areaId.toString(), mapOf(
                "other" to search.toString(),
                "device_type" to device_type.toString(),
                "page" to pageId.toString(),
                "pagesize" to "15",
            )
        )
    }

    override fun getAreaIDListSuccess(result: BaseBean<MeterWoterListBean>) {
        // Page 1 replaces the list, for a refresh or a new filter, and later pages append to it.
        if (pageId == 1) meterList.clear()
        meterList.addAll(result.data.meter_list)
        // Only an empty page ends loading more. For example, a last page of 7 items still marks
        // the load complete, so one further request returns nothing and ends it.
        if (result.data.meter_list.isEmpty())
            mMeterAdapter.loadMoreModule.loadMoreEnd()
        else
            mMeterAdapter.loadMoreModule.loadMoreComplete()
        notifyAdapter()
        // Incremented only here, so a failed request is retried at the same page. After the first
        // success pageId is 2, and the next load-more asks for page 2.
        pageId++
    }

    private fun notifyAdapter(){
        mMeterAdapter.notifyDataSetChanged()
        if (meterList.isEmpty() || meterList.size == 0) {
            // Set only when the list is empty after a response, so the empty-data message appears
            // with no rows.
            mMeterAdapter.setEmptyView(notDataView!!)
        }
    }

    override fun dismissLoading() {
        super.dismissLoading()
        // Also ends the refresh indicator that was turned on before each new query.
        mSrlRefresh.isRefreshing = false
    }

    override fun onDestroy() {
        super.onDestroy()
        areaIDListPersenter.detachView()
    }

}
