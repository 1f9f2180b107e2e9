/*
 * Shows a paged list of rental listings, with pull-to-refresh and load-more, both feeding the same
 * requestMessage call. pageId and letList are shared state: each successful response either
 * replaces the list (when pageId is 1) or appends to it, then advances pageId. Tapping an item
 * opens a detail screen with the item as JSON, and an OK result reloads from page one.
 * Long-pressing offers deletion through the room presenter, and its success also reloads from page
 * one.
 */
package com.valsadex.owner.ui.activity.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.LetListPersenter
import com.valsadex.owner.mvp.presenter.RoomListPersenter
import com.valsadex.owner.mvp.view.LetListVeiw
import com.valsadex.owner.mvp.view.RoomListVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.BuildingBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.LetListBean
import com.valsadex.owner.network.response.RoomListBean
import com.valsadex.owner.ui.activity.roomconfig.ShowFullRoomMessageDetailActivity
import com.valsadex.owner.ui.adapter.LetListAdapter
import com.valsadex.owner.ui.dialog.BaseDialogFragment
import com.valsadex.owner.utils.showToast
import kotlinx.android.synthetic.main.fragment_task.*

class LetListActivity : BaseActivity(), LetListVeiw.View,RoomListVeiw.View {
    var letList = mutableListOf<LetListBean.Let_listBean>()
    // The adapter wraps this same letList instance, so it only sees the mutations made in
    // getLetListSuccess once notifyDataSetChanged runs.
    private val letListAdapter: LetListAdapter by lazy { LetListAdapter(letList) }
    private var notDataView: View? = null
    private lateinit var enptyTip: TextView
    // The page number that the next request asks for. It is reset to 1 for a full reload and
    // increased after each successful response.
    private var pageId = 1
    private val letListPersenter: LetListPersenter = LetListPersenter()
    // Used here only for deleting a listing.
    var roomListPersenter = RoomListPersenter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_task)
        bar_top.titleBarLeftBtn.visibility = View.VISIBLE
        bar_top.setTitleBarText("在招租")
        bar_top.setTitleLeftClickListener {
            finish()
        }
        letListPersenter.attachView(this)
        roomListPersenter.attachView(this)
        recycler_build_fragment.adapter = letListAdapter
        // Passing the recycler as parent with attach false lets the empty view get proper layout
        // params without being added to the recycler.
        notDataView = layoutInflater.inflate(R.layout.empty_view, recycler_build_fragment as ViewGroup, false)
        enptyTip = notDataView!!.findViewById<TextView>(R.id.empty_view_tv)
        enptyTip.text = "暂无招租数据"
        letListAdapter.loadMoreModule.setOnLoadMoreListener {
            requestMessage()
        }
        mSrlRefresh.setOnRefreshListener {
            pageId = 1
            requestMessage()
        }
        // Shows the spinner for the first load; dismissLoading hides it again.
        mSrlRefresh.isRefreshing = true
        requestMessage()
        letListAdapter.setOnItemClickListener { adapter, view, position ->
            startActivityForResult(Intent(this, ShowFullRoomMessageDetailActivity::class.java)
                .putExtra("detail", Gson().toJson(letList[position])), 0)
        }
        letListAdapter.setOnItemLongClickListener { adapter, view, position ->
            BaseDialogFragment.Builder<BaseDialogFragment.Builder<*>>(this)
                .setContentView(R.layout.dialog_tip)
                .setAnimStyle(R.style.BottomAnimStyle)
                .setGravity(Gravity.BOTTOM)
                .setOnClickListener(R.id.btn_dialog_flow_add) { dialog, _ ->
                    roomListPersenter.delRoom(userid,letList[position].apartment_id,"1")
                    dialog!!.dismiss()
                }
                .setOnClickListener(R.id.btn_dialog_flow_cancel) { dialog, _ ->
                    dialog!!.dismiss()
                }
                .show()
            // Returning true consumes the long press.
            true
        }
    }

    // 按当前页请求招租列表，每页10条
    private fun requestMessage() {
        letListPersenter.getLetList(userid,pageId.toString(),"10","1")
    }

    // Example: on the first load, pageId is 1, so the list is cleared and 10 rows are added, and
    // pageId becomes 2. The next load appends to the list. A response with no rows calls
    // loadMoreEnd, which stops further paging.
    override fun getLetListSuccess(result: BaseBean<LetListBean>) {
        var letListBean = result.data
        if (pageId == 1) {
            letList.clear()
        }
        letList.addAll(letListBean.let_list)
        if (letListBean.let_list.isEmpty()) {
            letListAdapter.loadMoreModule.loadMoreEnd(false)
        } else {
            letListAdapter.loadMoreModule.loadMoreComplete()
        }
        // The empty view is set only when no rows have been loaded on any page.
        if (letList.isEmpty()) {
            letListAdapter.setEmptyView(notDataView!!)
        }
        letListAdapter.notifyDataSetChanged()
        pageId++
    }

    // The spinner is shown directly in onCreate and on pull-to-refresh, not here.
    override fun showLoading() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Request code 0 is the one used when opening the detail screen.
                0 -> {
                    pageId = 1
                    requestMessage()
                }
            }
        }
    }
    override fun getBuildMsgSuccess(result: BaseBean<BuildingBean>) {
    }

    override fun getRoomListSuccess(result: BaseBean<RoomListBean>) {
    }

    // Reloads from page one so the deleted entry disappears from the list.
    override fun delRoomSuccess(result: BaseBean<EmptyBean>) {
        showToast(this,"删除成功")
        pageId = 1
        requestMessage()
    }

    override fun dismissLoading() {
        mSrlRefresh.isRefreshing = false
    }

    // Detaches both presenters that were attached in onCreate.
    override fun onDestroy() {
        super.onDestroy()
        letListPersenter.detachView()
        roomListPersenter.detachView()
    }

}
