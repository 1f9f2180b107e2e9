/*
 * Shows a paged list of tenant homes, with an optional arrival or expiry filter chosen by the
 * caller's status extra. onCreate wires the adapter, pull-to-refresh, load-more and item clicks,
 * then requests page 1. Every request goes through requestMessage with the current pageId and
 * filter strings, and getTentantAllListSuccess appends the rows to houseList and advances pageId.
 * The adapter wraps the same houseList, so the list is changed in place and then
 * notifyDataSetChanged is called. Refresh, a check-in success and an OK result from
 * AddRenterActivity all reset pageId to 1, so the next success replaces the list instead of
 * appending.
 */
package com.valsadex.owner.ui.activity.tenant_management

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.TenantAllListPersenter
import com.valsadex.owner.mvp.view.TenantAllListVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.PutTenantLive
import com.valsadex.owner.network.response.TenantAllListBean
import com.valsadex.owner.ui.adapter.TenantHouseAdapter
import com.valsadex.owner.utils.getRequestBody
import com.valsadex.owner.utils.showToast
import kotlinx.android.synthetic.main.activity_tenant_rend_list.*

/**
 *@describe 房产列表
 */
class TenantHouseListActivity : BaseActivity(), TenantAllListVeiw.View {

    private var empty: ImageView? = null
    private lateinit var enptyTip: TextView
    private var notDataView: View? = null
    private var buildingListPersenter = TenantAllListPersenter()
    // Next page to request; starts at 1, goes up by one after each successful load and is reset to
    // 1 before any full reload.
    private var pageId = 1
    private var houseList = mutableListOf<TenantAllListBean.Tenant_listBean>()
    // Lazy, so the adapter is built on first use in onCreate and wraps the same houseList instance
    // that the success callback changes.
    private val roomFragmentAdapter: TenantHouseAdapter by lazy {
        TenantHouseAdapter(houseList)
    }
    private var arrive_later :String = ""  //入住时间筛选
    private var end_later :String = ""  //到期时间筛选
    private var STATUS: String? ="tenant_list_life"    //标记状态
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tenant_rend_list)

        bar_top.setTitleLeftClickListener(View.OnClickListener { finish() })
        buildingListPersenter.attachView(this)
        recycler_build_fragment.layoutManager = LinearLayoutManager(this)
        recycler_build_fragment.adapter = roomFragmentAdapter
        notDataView =
            layoutInflater.inflate(R.layout.empty_view, recycler_build_fragment as ViewGroup, false)
        enptyTip = notDataView!!.findViewById(R.id.empty_view_tv)
        enptyTip.text=  "暂无租客房产数据"
        //根据来源页面设置筛选条件和标题
        STATUS = intent.getStringExtra("status_activity")
        bar_top.setTitleBarText("租客信息")
        if(STATUS!=null){
            when (STATUS) {
                "pay_bill_right" -> {//3天内入住的租客
                     arrive_later = "3"
                    bar_top.setTitleBarText("3天内入住租客")
                }
                "tenant_list_centent" -> {//临到期/到期的租客
                     end_later = "30"
                    bar_top.setTitleBarText("临到期/到期租客")
                }
                else -> {
                }
            }
                }
        roomFragmentAdapter.setType(STATUS)

        roomFragmentAdapter.addChildClickViewIds(R.id.tv_item_rent_room_out)
        roomFragmentAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id==R.id.tv_item_rent_room_out){
              // Checks in the tapped row by posting its apartment_id and userid; the list is
              // reloaded in putTenantLiveInSuccess.
              buildingListPersenter.putTenantLiveIn(getRequestBody(PutTenantLive(houseList[position].apartment_id,houseList[position].userid))) }
        }

        // Request code 0 is the one onActivityResult checks, so the list reloads when the editor
        // returns RESULT_OK.
        roomFragmentAdapter.setOnItemClickListener { adapter, view, position ->

           startActivityForResult(
                Intent(this, AddRenterActivity::class.java)
                    .putExtra("status_activity", "tenant_house_list_activity")
                    .putExtra("apartment_id", houseList[position].apartment_id)
                    .putExtra("userid", houseList[position].userid)
                    .putExtra(
                        "building_name",
                        houseList[position].building_name + "  " + houseList[position].unit_name + houseList[position].apartment_name
                    ), 0
            )
        }

        roomFragmentAdapter.loadMoreModule.setOnLoadMoreListener {
            requestMessage()
        }

        mSrlRefresh
            .setOnRefreshListener {
                pageId = 1
                requestMessage()
            }

        requestMessage()
    }

    private fun requestMessage() {
        // Page size is fixed at 10; both filter values are always sent, as empty strings when not
        // set.
        buildingListPersenter.getTentantAllList(userid, mapOf("page" to "${pageId}", "pagesize" to "10","arrive_later" to  arrive_later,"end_later" to  end_later ))


    }

    override fun onDestroy() {
        super.onDestroy()
        buildingListPersenter.detachView()

    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK&& requestCode == 0) {
            pageId = 1
            requestMessage()
        }
    }
    override fun getTentantAllListSuccess(result: BaseBean<TenantAllListBean>) {
        // pageId 1 marks a fresh load, so old rows are dropped before appending. Example: after
        // two loads pageId is 3; a refresh sets it to 1, this branch clears the list, and pageId
        // becomes 2 again.
        if (pageId == 1) {
            houseList.clear()
        }
        houseList.addAll(result.data.tenant_list!!)
        // An empty page ends load-more; any other page completes it so the next page can be
        // requested.
        if (result.data.tenant_list!!.isEmpty()) {
            roomFragmentAdapter.loadMoreModule.loadMoreEnd(false)
        } else {
            roomFragmentAdapter.loadMoreModule.loadMoreComplete()
        }
        // The empty view is attached only when no rows remain after this page.
        if (houseList.isEmpty() || houseList.size == 0)
            roomFragmentAdapter.setEmptyView(notDataView!!)
        roomFragmentAdapter.notifyDataSetChanged()
        pageId++
    }

    override fun putTenantLiveInSuccess(result: BaseBean<EmptyBean>) {
        showToast(this,"入住成功")
        // Shows the refresh spinner during the reload; dismissLoading hides it again.
        mSrlRefresh.isRefreshing=true
         pageId=1
        requestMessage()
    }

    override fun dismissLoading() {
        super.dismissLoading()
        // Also stops the pull-to-refresh spinner whenever loading is dismissed.
        mSrlRefresh.isRefreshing=false
    }

}
