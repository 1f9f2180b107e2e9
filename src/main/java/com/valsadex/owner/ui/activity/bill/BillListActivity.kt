/*
 * Shows a paged list of bills in one of three modes, chosen by the "status_activity" intent extra.
 * The mode sets the title, the button text, a type code sent as both select_type and bill_type,
 * and which of two adapters is on the recycler. Both adapters share one list. pageId starts at 1
 * and goes up after each successful load. A pull-to-refresh or an OK result from a child screen
 * resets it to 1, so the next success replaces the list instead of appending to it. Tapping a row
 * opens BillDetailActivity with that bill as JSON. Both add controls open AddRunningBillActivity,
 * all under request code 0.
 */
package com.valsadex.owner.ui.activity.bill

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.google.gson.Gson
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.BillListPersenter
import com.valsadex.owner.mvp.view.BillListVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.BillAllListBean
import com.valsadex.owner.network.response.BillInfoInfo
import com.valsadex.owner.ui.adapter.BillUnpaidAdapter
import com.valsadex.owner.ui.adapter.BillWaterAdapter

import kotlinx.android.synthetic.main.activity_list_add.*

/*
* 账单列表
* */
class BillListActivity : BaseActivity(), BillListVeiw.View {

    // Attached in onCreate and detached in onDestroy, so its callbacks arrive only while the
    // activity exists.
    private var buildingListPersenter: BillListPersenter =
        BillListPersenter()
    // Page to request next: getBillAllListSuccess increments it, and refresh or an OK result
    // resets it to 1.
    private var pageId: Int = 1
    private var STATUS: String? = "water_bill_add"

    // Mode code "3", "1" or "2". It stays empty when the extra matches no case, and requests then
    // send an empty type.
    private var type: String = ""
    private var status: String = ""
    private lateinit var empty: ImageView
    private lateinit var enptyTip: TextView
    private lateinit var notDataView: View

    // Both adapters wrap this same list, so its changes show only after the bound adapter is
    // notified.
    private var buildConfigList: MutableList<BillInfoInfo> = mutableListOf()

    private val billWaterAdapter by lazy { BillWaterAdapter(buildConfigList) }
    private val billUnpaidAdapter by lazy { BillUnpaidAdapter(buildConfigList) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_add)

        bar_top.setTitleLeftClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        buildingListPersenter.attachView(this)

        val inflater = layoutInflater
        // Inflated against the recycler without attaching it, so its layout params fit the
        // recycler and it can later go to setEmptyView.
        notDataView = inflater.inflate(R.layout.empty_view, recycler_build_fragment, false)
        enptyTip = notDataView.findViewById<TextView>(R.id.empty_view_tv)
        enptyTip.text = "暂无租客房产数据"

        billWaterAdapter.run {
            // position indexes buildConfigList directly, which works because the adapter displays
            // that same list. Request code 0 makes an OK result reload the list.
            setOnItemClickListener { adapter, view, position ->
                startActivityForResult(
                    Intent(this@BillListActivity, BillDetailActivity::class.java)
                        .putExtra("status_activity", "billdetail_activity")
                        .putExtra(
                            "context_msg",
                            Gson().toJson(buildConfigList[position])
                        ), 0
                )
            }
        }

        billUnpaidAdapter.run {
            setOnItemClickListener { adapter, view, position ->
                startActivityForResult(
                    Intent(this@BillListActivity, BillDetailActivity::class.java)
                        .putExtra("status_activity", "billdetail_activity")
                        .putExtra(
                            "context_msg",
                            Gson().toJson(buildConfigList[position])
                        ), 0
                )
            }
        }

        // Each listener calls requestMessage with the current pageId, which already points past
        // the last loaded page.
        billWaterAdapter.loadMoreModule.run {
            setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore() {
                    requestMessage()
                }
            })
        }

        billUnpaidAdapter.loadMoreModule.run {
            setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore() {
                    requestMessage()
                }
            })
        }

        mSrlRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Resetting to 1 makes the success handler clear the list rather than append.
                pageId = 1
                requestMessage()
            }
        })

        //跳转过来的设置状态
        STATUS = intent.getStringExtra("status_activity")

        // For example, "pay_bill_add" gives type "2" and billUnpaidAdapter, "get_bill_add" gives
        // "1" with the same adapter, and "water_bill_add" gives "3" with billWaterAdapter. A
        // missing or unknown extra sets no adapter.
        when (STATUS) {
            "water_bill_add" -> {
                bar_top.setTitleBarText("流水账单")
                btn_home_rend_add.text = "添加流水账单"
                type = "3"
                status = "water_bill_add"
                recycler_build_fragment.run {
                    adapter = billWaterAdapter
                }
            }
            "get_bill_add" -> {
                bar_top.setTitleBarText("应收账单")
                type = "1"
                status = "get_bill_add"
                btn_home_rend_add.text = "添加应收账单"
                recycler_build_fragment.run {
                    adapter = billUnpaidAdapter
                }
            }
            "pay_bill_add" -> {
                bar_top.setTitleBarText("应付账单")
                type = "2"
                status = "pay_bill_add"
                btn_home_rend_add.text = "添加应付账单"
                recycler_build_fragment.run {
                    adapter = billUnpaidAdapter
                }
            }
        }

        // The title's right button and the bottom button open the same add screen with the current
        // status, under request code 0, so a saved bill triggers a reload.
        bar_top.setTitleRightClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivityForResult(
                    Intent(this@BillListActivity, AddRunningBillActivity::class.java)
                        .putExtra("status_activity", status), 0
                )
            }
        })

        btn_home_rend_add.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivityForResult(
                    Intent(this@BillListActivity, AddRunningBillActivity::class.java)
                        .putExtra("status_activity", status), 0
                )
            }
        })

        // First load, for page 1.
        requestMessage()

    }

    private fun requestMessage() {
        var params = mapOf<String, String>()
        // For example, in pay mode on page 2 this sends select_type "2", bill_type "2", page "2"
        // and pagesize "10", with empty house_id and tenant_userid.
        params = mapOf(
            "house_id" to "",
            "select_type" to type,
            "bill_type" to type,
            "tenant_userid" to "",
            "page" to "$pageId",
            "pagesize" to "10"
        )

        // The response arrives in getBillAllListSuccess.
        buildingListPersenter.getBillAllList(userid, params)

    }

    override fun onDestroy() {
        super.onDestroy()
        buildingListPersenter.detachView()
    }

    override fun getBillAllListSuccess(result: BaseBean<BillAllListBean>) {
        // Page 1 replaces the contents, while later pages are appended.
        if (pageId == 1) {
            buildConfigList.clear()
        }
        // The !! throws if the response has a null bill_info_info.
        buildConfigList.addAll(result.data.bill_info_info!!)

        // An empty page calls loadMoreEnd, which stops further loading; a non-empty page calls
        // loadMoreComplete, so the next scroll can load again. The water adapter is touched only
        // in mode "3", and the unpaid adapter in every mode.
        if (result.data.bill_info_info!!.isEmpty()) {
            if (type == "3") {
                billWaterAdapter.loadMoreModule.loadMoreEnd()
            }
            billUnpaidAdapter.loadMoreModule.loadMoreEnd()
        } else {
            if (type == "3") {
                billWaterAdapter.loadMoreModule.loadMoreComplete()
            }
            billUnpaidAdapter.loadMoreModule.loadMoreComplete()
        }

        // The empty view is set only when the whole merged list is empty, not when just the last
        // page is.
        if (buildConfigList.isEmpty() || buildConfigList.size == 0) {
            if (type == "3") {
                billWaterAdapter.setEmptyView(notDataView)
            }
            billUnpaidAdapter.setEmptyView(notDataView)
        }

        if (type == "3") {
            billWaterAdapter.notifyDataSetChanged()
        }
        billUnpaidAdapter.notifyDataSetChanged()

        // Increments even after an empty page, so after page 1 loads the next request asks for
        // page 2.
        pageId++
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK reloads from page 1; a cancelled return keeps the current list and page.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                0 -> {
                    //收到返回数据就刷新列表
                    pageId = 1
                    requestMessage()
                }
            }
        }
    }

    override fun dismissLoading() {
        super.dismissLoading()
        // Stops the swipe spinner whenever the presenter reports that loading has finished.
        mSrlRefresh.isRefreshing = false
    }
}
