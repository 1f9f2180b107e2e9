/*
 * Shows a paged list of buildings and, depending on the status extra, opens either face management
 * or the room list for the tapped building. onCreate sets the title from that status, wires
 * refresh, load-more and item clicks, then loads page 1 through requestMessage.
 * getBuildingListSuccess appends the results to buildConfigList, which the adapter shares, and
 * advances pageId. A refresh resets pageId to 1, so the next success replaces the list instead of
 * appending.
 */
package com.valsadex.owner.ui.activity.tenant_management

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.BuildingListPersenter
import com.valsadex.owner.mvp.view.BuildingListVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.BuildingListBean
import com.valsadex.owner.ui.activity.face.FaceListActivity
import com.valsadex.owner.ui.adapter.TenantRendListAdapter
import kotlinx.android.synthetic.main.activity_tenant_rend_list.*

/**
 *@describe 租客租房列表
 */
class TenantRendListActivity : BaseActivity(), BuildingListVeiw.View {

    private var empty: ImageView? = null
    private lateinit var enptyTip: TextView
    private var notDataView: View? = null
    private var buildingListPersenter = BuildingListPersenter()
    // Next page to request; goes up by one after each successful load and is reset to 1 on
    // refresh.
    private var pageId = 1
    private var buildConfigList = mutableListOf<BuildingListBean.Building_listBean>()

    private val roomFragmentAdapter: TenantRendListAdapter by lazy {
        TenantRendListAdapter(this, buildConfigList)
    }
    var STATUS: String? = "MY_fragemeng"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tenant_rend_list)

        bar_top.setTitleLeftClickListener(View.OnClickListener { finish() })
        buildingListPersenter.attachView(this)
        recycler_build_fragment.adapter = roomFragmentAdapter
        notDataView =
            layoutInflater.inflate(R.layout.empty_view, recycler_build_fragment as ViewGroup, false)
        enptyTip = notDataView!!.findViewById(R.id.empty_view_tv)
        enptyTip.text=  "暂无租客房产数据"
        // A missing extra makes STATUS null; null or unlisted values leave the title unset here
        // and send taps to TenantRoomListActivity.
        STATUS = intent.getStringExtra("status_activity")

        if (STATUS == "rend_in_rend") {//已入住房间
            bar_top.setTitleBarText("已入住房间")
        } else if (STATUS == "rend_empty") {//闲置房间
            bar_top.setTitleBarText("闲置房间")
        }
        else if (STATUS == "face_activity") {//人脸管理
            bar_top.setTitleBarText("人脸管理")
        }
        // In face mode the building name is passed under the key "apartment_name"; other modes
        // pass STATUS on, so the room list opens in the same mode.
        roomFragmentAdapter.setOnItemClickListener { adapter, view, position ->
            if (STATUS == "face_activity") {//人脸管理
                startActivity(
                    Intent(this, FaceListActivity::class.java)
                        .putExtra("buildingId", buildConfigList[position].building_id)
                        .putExtra("apartment_name", buildConfigList[position].building_name)
                )
            } else {
                startActivity(
                    Intent(this, TenantRoomListActivity::class.java)
                        .putExtra("building_id", buildConfigList[position].building_id)
                        .putExtra("building_name", buildConfigList[position].building_name)
                        .putExtra("status_activity", STATUS)
                )
            }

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
        // Requests page pageId with a fixed page size of 10.
        buildingListPersenter.getBuildingList(userid, "${pageId}", "10")


    }

    override fun getBuildingListSuccess(result: BaseBean<BuildingListBean>) {
        // pageId 1 marks a fresh load, so the old buildings are cleared first. Example: a refresh
        // sets pageId to 1, this branch clears the list, and pageId ends at 2.
        if (pageId == 1) {
            buildConfigList.clear()
        }
        buildConfigList.addAll(result.data.building_list!!)
        // An empty page ends load-more; otherwise the load is marked complete so the next page can
        // be requested.
        if (result.data.building_list!!.isEmpty()) {
            roomFragmentAdapter.loadMoreModule.loadMoreEnd(false)
        } else {
            roomFragmentAdapter.loadMoreModule.loadMoreComplete()
        }
        // The empty view is attached only when no buildings remain after this load.
        if (buildConfigList.isEmpty() || buildConfigList.size == 0)
            roomFragmentAdapter.setEmptyView(notDataView!!)
        roomFragmentAdapter.notifyDataSetChanged()
        pageId++
    }


    override fun onDestroy() {
        super.onDestroy()
        buildingListPersenter.detachView()

    }

    override fun dismissLoading() {
        super.dismissLoading()
        // Also stops the pull-to-refresh spinner once loading is dismissed.
        mSrlRefresh.isRefreshing=false
    }

}
