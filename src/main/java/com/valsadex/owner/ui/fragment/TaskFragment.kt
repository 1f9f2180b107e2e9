/*
 * Shows a paged list of rental listings for the stored user id and reloads it from page 1 after
 * pull-to-refresh, each resume, an EvenHomeUpdate event, an OK result from the detail screen, or a
 * deletion. LetListPersenter runs each request, and getLetListSuccess merges the returned page
 * into letList, which the adapter displays, then advances pageId. A long press asks for
 * confirmation and deletes through RoomListPersenter, and delRoomSuccess then reloads page 1. Both
 * presenters are attached in initView and detached in onDestroy, and EventBus registration runs
 * from onCreate to onDestroy.
 */
package com.valsadex.owner.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.google.gson.Gson
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseFragment
import com.valsadex.owner.common.body.EvenHomeUpdate
import com.valsadex.owner.mvp.presenter.LetListPersenter
import com.valsadex.owner.mvp.presenter.RoomListPersenter
import com.valsadex.owner.mvp.view.LetListVeiw
import com.valsadex.owner.mvp.view.RoomListVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.BuildingBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.LetListBean
import com.valsadex.owner.network.response.RoomListBean
import com.valsadex.owner.network.response.UpdateLet
import com.valsadex.owner.ui.activity.roomconfig.ShowFullRoomMessageDetailActivity
import com.valsadex.owner.ui.adapter.LetListAdapter
import com.valsadex.owner.ui.dialog.BaseDialog
import com.valsadex.owner.ui.dialog.BaseDialogFragment
import com.valsadex.owner.utils.SPreference
import com.valsadex.owner.utils.showToast

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TaskFragment :  BaseFragment(), LetListVeiw.View, RoomListVeiw.View {


    /**
     * Text view inside notDataView; initView gives it the no-listings message.
     */
    private var enptyTip: TextView? = null
    private var notDataView: View? = null
    /**
     * Read through SPreference under the key "userid" with an empty default, and sent with every
     * list and delete request.
     */
    var userid: String by SPreference("userid", "")
    /**
     * The adapter shows this list, so each clear or addAll here must be followed by a notify call
     * on letListAdapter.
     */
    private var letList: MutableList<LetListBean.Let_listBean> = mutableListOf()
    /**
     * Built on first use in initView and wraps the same letList instance, so changes to letList
     * are what the adapter shows.
     */
    private  val letListAdapter by lazy { LetListAdapter(letList) }
    // Next page to request; reset to 1 on refresh
    private var pageId = 1
    // Set while initView's page-1 request runs, so an onResume meanwhile does not repeat it
    private var loadStartedInInitView = false
    private val letListPersenter = LetListPersenter()
    private val roomListPersenter = RoomListPersenter()
    override fun getLayoutId(): Int  = R.layout.fragment_task
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must stay paired with the unregister in onDestroy so this fragment stops receiving
        // events once it is destroyed.
        EventBus.getDefault().register(this)
    }
    override fun initView() {
        letListPersenter.attachView(this)
        roomListPersenter.attachView(this)

        requireView().findViewById<SwipeRefreshLayout>(R.id.mSrlRefresh).setOnRefreshListener {

        }
        requireView().findViewById<RecyclerView>(R.id.recycler_build_fragment).also {
            it.adapter = letListAdapter
        }
        // Inflated against the RecyclerView for layout params but not attached; getLetListSuccess
        // hands it to the adapter when the list is empty.
        notDataView = layoutInflater.inflate(R.layout.empty_view, requireView().findViewById<RecyclerView>(R.id.recycler_build_fragment), false)
        enptyTip = notDataView?.findViewById(R.id.empty_view_tv)
        enptyTip?.text = "暂无招租数据"

        // Fetches whatever pageId is now; getLetListSuccess has already moved it past the last
        // page it loaded.
        letListAdapter.loadMoreModule.setOnLoadMoreListener (object :OnLoadMoreListener{
            override fun onLoadMore() {
                requestMessage()
            }
        })

        requireView().findViewById<SwipeRefreshLayout>(R.id.mSrlRefresh).setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Resetting first makes getLetListSuccess clear the old rows instead of appending
                // to them.
                pageId = 1
                requestMessage()
            }
        })

        requireView().findViewById<SwipeRefreshLayout>(R.id.mSrlRefresh).isRefreshing = true
        requestMessage()
        // Lets the first onResume skip its own page-1 request; dismissLoading clears the flag once
        // a response finishes.
        loadStartedInInitView = true

        letListAdapter.setOnItemClickListener (object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val intent = Intent(activity, ShowFullRoomMessageDetailActivity::class.java)
                // The row is sent as JSON under "detail", read from letList at the tapped
                // position.
                intent.putExtra("detail", Gson().toJson(letList[position]))
                // Request code 0 is the only code onActivityResult reloads for.
                startActivityForResult(intent,0)
            }
        })

        letListAdapter.setOnItemLongClickListener(object : OnItemLongClickListener {
            override fun onItemLongClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ): Boolean {
                val apartmentId = letList[position].apartment_id
                BaseDialogFragment.Builder(activity)
                    .setContentView(R.layout.dialog_tip)
                    .setText(R.id.tv_dialog_tip, "您确认要删除${letList[position].apartment_name}吗？")
                    .setOnClickListener(R.id.btn_dialog_flow_add,
                        object :BaseDialog.OnClickListener<View>{
                            override fun onClick(dialog: BaseDialog?, v: View?) {
                                // Uses the apartment captured when the long press happened.
                                // Deletion targets that apartment even if the list reloads meanwhile.
                                roomListPersenter.delRoom(userid, apartmentId,"1")

                                dialog?.dismiss()
                            }
                        })
                    .setOnClickListener(R.id.btn_dialog_flow_cancel,object :BaseDialog.OnClickListener<View>{
                        override fun onClick(dialog: BaseDialog?, v: View?){
                         dialog?.dismiss()
                        }
                    })
                    .show()
                // Returning true marks the long press as handled.
                return true
            }
        })

    }



    /**
     * Delivered on the main thread, so the request and list updates run where the UI expects them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
     fun updateMsg(evenDeviceMsgPost: EvenHomeUpdate) {
        Log.e("tag", "更新数据接收")
        pageId = 1
        requestMessage()

    }


    /**
     * Runs on every return to the fragment, including the first, so the list is re-fetched from
     * page 1 each time, unless initView's page-1 request is still running.
     */
    override fun onResume() {
        super.onResume()
        if (loadStartedInInitView) {
            loadStartedInInitView = false
            return
        }
        pageId = 1
        requestMessage()
    }

    private fun requestMessage() {
        // Always asks for 10 rows for the current pageId.
        letListPersenter.getLetList(userid, pageId.toString(), "10","")
    }

    /**
     * Example: with pageId 1 and 10 rows returned, the list is cleared, 10 rows are added and
     * pageId becomes 2, so the next load-more asks for page 2.
     */
    override fun getLetListSuccess(result: BaseBean<LetListBean>) {
        val data = result.data
        if (pageId == 1)
            letList.clear()
        letList.addAll(data.let_list)

        // An empty page ends load-more, but pageId is still incremented below.
        if (data.let_list.isEmpty()) {
           letListAdapter.loadMoreModule.loadMoreEnd()
        } else {
            letListAdapter.loadMoreModule.loadMoreComplete()
        }

        if (letList.isEmpty()) {
            letListAdapter.setEmptyView(notDataView!!)
        }
        letListAdapter.notifyDataSetChanged()
        pageId++
    }

    /**
     * No thread mode is given, so this runs on the posting thread; it only logs and requests
     * nothing.
     */
    @Subscribe
    fun getMessageList(result:UpdateLet){
        if (result.isUpdateLet){
            Log.e("TAG","首页requestMessage" )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request code 0 triggers this reload; onResume reloads page 1 on
        // the return as well.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                    pageId = 1
                   requestMessage()
            }
        }
    }

    /**
     * Reloads from page 1 so the deleted apartment disappears from the list.
     */
    override fun delRoomSuccess(result: BaseBean<EmptyBean>) {
        showToast(this,"删除成功")
        pageId = 1
        requestMessage()
    }

    /**
     * Required by RoomListVeiw.View; this screen ignores building and room-list results.
     */
    override fun getBuildMsgSuccess(result: BaseBean<BuildingBean>) {
    }

    override fun getRoomListSuccess(result: BaseBean<RoomListBean>) {
    }


    override fun showLoading() {
    }

    override fun dismissLoading() {
        // Uses view? so a response that arrives after the view is gone does not touch it.
        view?.findViewById<SwipeRefreshLayout>(R.id.mSrlRefresh)?.isRefreshing = false
        loadStartedInInitView = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches both presenters so later results are not delivered to this destroyed fragment.
        letListPersenter.detachView()
        roomListPersenter.detachView()
        EventBus.getDefault().unregister(this)

    }

}
