/*
 * Shows the signed-in user's buildings as a paged list and keeps it in step with adding, deleting
 * and refreshing. Each request goes through RoomListViewModel, and each answer reaches addData
 * through the mgetBuildingList observer. pageId controls whether a page replaces the list or is
 * appended to it. Resume, pull-to-refresh, an EvenHomeUpdate event and a successful delete all
 * reset pageId to 1 and reload. Adding a building first asks IsCanAddBuildingPersenter. The two
 * presenters are attached in initView and detached in onDestroy.
 */
package com.valsadex.owner.ui.fragment

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseLifeCycleFragment
import com.valsadex.owner.common.body.EvenHomeUpdate
import com.valsadex.owner.mvp.model.RoomListViewModel
import com.valsadex.owner.mvp.presenter.GetCapacityPersenter
import com.valsadex.owner.mvp.presenter.IsCanAddBuildingPersenter
import com.valsadex.owner.mvp.view.DeleteBuildingListener
import com.valsadex.owner.mvp.view.DeleteBuildingState
import com.valsadex.owner.mvp.view.GetCapacityVeiw
import com.valsadex.owner.mvp.view.IsCanAddBulidingVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.BuildingListBean
import com.valsadex.owner.network.response.BuildingListBean.Building_listBean
import com.valsadex.owner.network.response.CapacityBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.UserMsgBean
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.ui.activity.rend.AddRendActivity
import com.valsadex.owner.ui.activity.roomconfig.RoomConfigListActivity
import com.valsadex.owner.ui.adapter.RoomFragmentAdapter
import com.valsadex.owner.ui.dialog.BaseDialog
import com.valsadex.owner.ui.dialog.BaseDialogFragment
import com.valsadex.owner.utils.SPreference
import com.valsadex.owner.utils.SpannableStringUtils
import kotlinx.android.synthetic.main.fragment_room.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 房产列表页
 */
class RoomFragment : BaseLifeCycleFragment<RoomListViewModel>(), View.OnClickListener,
    DeleteBuildingListener, GetCapacityVeiw.View, IsCanAddBulidingVeiw.View {
    /**
     * The adapter holds this same list object, so addData changes it in place and then calls
     * notifyDataSetChanged instead of handing the adapter a new list.
     */
    var buildConfigList = mutableListOf<Building_listBean>()
    private var load_dialog: BaseDialog? = null
    var userid by SPreference("userid", "")
        private set
    /**
     * Number of the next page to request. A value of 1 means the next answer replaces the list.
     * addData adds one after every page, so after a reload page 1 arrives, pageId becomes 2, and
     * the next load-more asks for page "2".
     */
    private var pageId = 1
    /**
     * Only getCapacitySuccess changes this, and only ever to false; nothing shown sets it back to
     * true.
     */
    private var isCapacity = true
    /**
     * Built lazily on first use in initView, so activity!! is read only then and the fragment must
     * already be attached.
     */
    private val roomFragmentAdapter by lazy { RoomFragmentAdapter(activity!!, buildConfigList) }
    private var empty: ImageView? = null
    private lateinit var enptyTip: TextView
    private var notDataView: View? = null

    private var getCapacityPersenter = GetCapacityPersenter()
    private var isCanAddBuildingPersenter = IsCanAddBuildingPersenter()
    override fun getLayoutId(): Int = R.layout.fragment_room
    override fun initData() {
        requestMessage()
    }

    //新增房产的点击
    override fun onClick(v: View?) {
        when (v?.id) {
            //添加房产
            R.id.btn_home_rend_add -> {
                isCanAddBuildingPersenter.getIsCanAddBuilding()
            }
        }
    }


    /**
     * 初始化view
     */
    override fun initView() {
        //添加新房产
        setOnClickListener(this, btn_home_rend_add)
        // Both presenters must be attached before their get calls, which start further down and in
        // the click handlers.
        getCapacityPersenter.attachView(this)
        isCanAddBuildingPersenter.attachView(this)
        recycler_build_fragment.adapter = roomFragmentAdapter
        // Inflated against the RecyclerView for its layout params but not attached, because
        // addData hands it to the adapter as the empty view.
        notDataView =
            layoutInflater.inflate(R.layout.empty_view, recycler_build_fragment, false)

        enptyTip = notDataView!!.findViewById<TextView>(R.id.empty_view_tv)
        enptyTip.text = "暂无房产数据"

        val text = SpannableStringUtils
            .getBuilder("删除房产将一同删除房产下所有的房号、租客、账单、房号配置等信息")
            .setForegroundColor(ContextCompat.getColor(activity!!, R.color.clor_delete_tip))
            .append("将无法恢复！")
            .setForegroundColor(ContextCompat.getColor(activity!!, R.color.red_tip))
            .create()
        // Registers this fragment so that deleteBuildingSuccess can be called for it.
        DeleteBuildingState.addDeleteBuildListener(this)
        //长按Item删除房产
        roomFragmentAdapter.setOnItemLongClickListener { _, _, i ->
            BaseDialogFragment.Builder(activity)
                .setContentView(R.layout.dialog_room_fragment_delete)
                .setText(R.id.tv_tip,text)
                .setAnimStyle(R.style.ScaleAnimStyle)
                .setOnClickListener(R.id.btn_dialog_flow_add, object : BaseDialog.OnClickListener<View> {
                    override fun onClick(dialog: BaseDialog?, view: View?) {
                        // i is the pressed row's position, used directly as an index into
                        // buildConfigList. The dialog closes as soon as the request is sent.
                        mViewModel.delBuilding(userid, buildConfigList[i].building_id)
                        dialog!!.dismiss()
                    }

                })
                .setOnClickListener(R.id.btn_dialog_flow_cancel, object : BaseDialog.OnClickListener<View> {
                    override fun onClick(dialog: BaseDialog?, view: View?) {
                        dialog!!.dismiss()
                    }

                })
                .show()
            // Returning true reports the long press as handled.
            true
        }
        //点击某个Item
        roomFragmentAdapter.setOnItemClickListener { _, _, i ->
            //跳转到房号配置列表页面
            startActivity(
                Intent(activity, RoomConfigListActivity::class.java).putExtra(
                    "buildingId",
                    buildConfigList[i].building_id
                )
            )
        }
        /**
         * 加载更多监听
         */
        roomFragmentAdapter.loadMoreModule.setOnLoadMoreListener {
            // Uses the current pageId, which addData has already moved to the next page.
            requestMessage()
        }
        /**
         * 刷新监听
         */
        mSrlRefresh.setOnRefreshListener {
            pageId = 1
            requestMessage()
            // A pull-to-refresh also fetches the capacity again, because the list reload alone
            // does not.
            getCapacityPersenter.getCapacity(userid)
        }
        getCapacityPersenter.getCapacity(userid)
        /**
         *新增房产
         */
        bar_top.titleBarRightBtn.setOnClickListener {
            isCanAddBuildingPersenter.getIsCanAddBuilding()
        }
    }




    /**
     * Runs on the main thread because it changes pageId and starts a request that ends in list
     * updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateMsg(evenDeviceMsgPost: EvenHomeUpdate) {
        Log.e("tag", "更新数据接收")

        pageId = 1
        requestMessage()
    }


    override fun onResume() {
        super.onResume()
        // The list reloads each time the fragment resumes, including when the user comes back from
        // AddRendActivity or RoomConfigListActivity.
        pageId = 1
        requestMessage()
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun showError(errorMsg: String, errorCode: Int) {
    }





    override fun initDataObserver() {
        // Observes with this fragment's lifecycle. The !! on building_list throws if the server
        // sends a page without a list.
        mViewModel.mgetBuildingList.observe(this,
            Observer<BaseBean<BuildingListBean>> { bean ->
                val articleList = bean.data.building_list
                addData(articleList!!)
            })
    }


    /**
     * 添加一页数据并刷新列表
     */

    fun addData(articleList: List<Building_listBean>) {
        // The list is cleared only when this page answers a reload, so load-more pages are added
        // after the earlier rows.
        if (pageId == 1) {
            buildConfigList.clear()
        }
        buildConfigList.addAll(articleList)

        // An empty page ends load-more so no further pages are requested. A non-empty page lets
        // the adapter ask for the next one.
        if (articleList.isEmpty()) {
            roomFragmentAdapter.loadMoreModule.loadMoreEnd()
        } else {
            roomFragmentAdapter.loadMoreModule.loadMoreComplete()
        }
        // The empty view is set only when no rows remain after a reload; otherwise it is left as
        // it was.
        if (buildConfigList.isEmpty() || buildConfigList.size == 0) {
            roomFragmentAdapter.setEmptyView(notDataView!!)
        }
        roomFragmentAdapter.notifyDataSetChanged()
        // Stops the pull-to-refresh spinner once the refresh's page has arrived.
        if (mSrlRefresh.isRefreshing) {
            mSrlRefresh.isRefreshing = false
        }
        // The counter advances even after an empty page.
        pageId++
    }




    private fun requestMessage() {
        // Pages are fixed at 10 rows and pageId is sent as a string, matching the request's string
        // parameters. A page-1 reload cancels any list request still running, whose answer would
        // otherwise be added to the reloaded list.
        if (pageId == 1) mViewModel.mRepository.unSubscribe()
        // Right after onResume this requests page "1" of "10" rows. After one page has arrived,
        // load-more requests page "2".
        mViewModel.getRoomList(userid, pageId.toString(), "10")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    override fun deleteBuildingSuccess(code: Int, msg: String) {
        pageId = 1
        requestMessage()
    }

    override fun getCapacitySuccess(result: BaseBean<CapacityBean>) {
        // Trial status 2 with surplus_day 0 sets isCapacity to false. Status 2 with 3 days left,
        // or any other status, leaves it unchanged.
        if (result.data.try_status == 2) {
            if (result.data.surplus_day < 1) {
                isCapacity = false
            }
        }
    }

    override fun getIsCanAddBuildingSuccess(result: BaseBean<EmptyBean>) {
        Log.e("tag", Gson().toJson(result))
        // Permission to add was granted, so the add screen opens. When the user returns, onResume
        // reloads the list.
        startActivity(Intent(activity, AddRendActivity::class.java))
    }

    override fun getIsCanAddFailed(errorMessage: String?, errorCode: Int) {
        Log.e("tag", "getIsCanAddFailed:" + errorCode)
        // Only error code 50001 shows a dialog, using the server's message as its text. Any other
        // code is only logged. Both dialog buttons just close it.
        if (errorCode == 50001) {
            Log.e("tag", "getIsCanAddFailed2:" + errorCode)
            BaseDialogFragment.Builder(activity)
                .setContentView(R.layout.dialog_room_fragment_beyond)
                .setText(R.id.tv_room_tip, errorMessage.toString())
                .setOnClickListener(R.id.btn_dialog_flow_add, object : BaseDialog.OnClickListener<View> {
                    override fun onClick(dialog: BaseDialog?, view: View?) {
                        dialog!!.dismiss()
                    }

                })
                .setOnClickListener(R.id.btn_dialog_flow_cancel, object : BaseDialog.OnClickListener<View> {
                    override fun onClick(dialog: BaseDialog?, view: View?) {
                        dialog!!.dismiss()
                    }

                })
                .show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the presenters registered in initView so that later answers are no longer sent
        // to this destroyed fragment.
        getCapacityPersenter.detachView()
        isCanAddBuildingPersenter.detachView()
    }

    override fun changeMsgSuccess(result: BaseBean<EmptyBean>) {
    }

    override fun getUserMsgSuccess(result: BaseBean<UserMsgBean>) {
    }


}
