/*
 * Shows a list of buildings loaded through a presenter, with pull-to-refresh, and opens a building
 * screen when a row is tapped. onCreate attaches the presenter, wires the adapter and empty view,
 * and starts the first load. getCardApartmentBeanSuccess refills letList in place and refreshes
 * the adapter. The presenter is detached in onDestroy.
 */
package com.valsadex.owner.ui.activity.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.CardApartmentListPresenter
import com.valsadex.owner.mvp.view.CardApartmentListView
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.CardApartmentBean
import com.valsadex.owner.network.response.apartmentNnameBean
import com.valsadex.owner.ui.adapter.ApartmentAdministerAdapter
import kotlinx.android.synthetic.main.activity_apartment_administer.*

class ApartmentAdministerActivity : BaseActivity(), CardApartmentListView.View {
    private lateinit var enptyTip: TextView
    private var notDataView: View? = null
    private var letList = mutableListOf<CardApartmentBean.Card_apartment_listBean>()
    // The adapter is built over this same letList instance, so the list must be cleared and
    // refilled, not reassigned, for changes to appear.
    private val apartmentAdministerAdapter: ApartmentAdministerAdapter by lazy {
        ApartmentAdministerAdapter(this, letList)
    }

    private var pageId = 1

    private var cardApartmentListPresenter = CardApartmentListPresenter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apartment_administer)

        bar_top.setTitleLeftClickListener(View.OnClickListener { finish() })

        cardApartmentListPresenter.attachView(this)

        recycler_build_fragment.adapter = apartmentAdministerAdapter
        // Inflated with the RecyclerView as parent so layout params resolve, but not attached; the
        // adapter shows it only once it is set as the empty view.
        notDataView = layoutInflater.inflate(
            R.layout.empty_view,
            recycler_build_fragment as ViewGroup,
            false
        )
        enptyTip = notDataView!!.findViewById<TextView>(R.id.empty_view_tv)
        enptyTip.text = "暂无楼栋数据"

        // Pull-to-refresh and the initial load make the same full request; pageId is not passed.
        mSrlRefresh2.setOnRefreshListener { requestMessage() }
        requestMessage()


        // position indexes letList directly, which holds because the adapter displays that same
        // list.
        apartmentAdministerAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(
                Intent(this, ApartmentActivity::class.java)
                    .putExtra("building_id", letList[position].building_id)
                    .putExtra("building_name", letList[position].building_name)
            )
        }
    }

    private fun requestMessage() {
        cardApartmentListPresenter.getCardApartmentList()
    }

    override fun getCardApartmentBeanSuccess(result: BaseBean<CardApartmentBean>) {
        letList.clear()
        // The !! throws a NullPointerException if card_door_amount is null.
        letList.addAll(result.data.card_door_amount!!)
        if (letList.isEmpty() || letList.size == 0) {
            apartmentAdministerAdapter.setEmptyView(notDataView!!)
        }
        // Stops the spinner only when a pull-to-refresh started this load.
        if (mSrlRefresh2.isRefreshing) {
            mSrlRefresh2.isRefreshing = false
        }
        apartmentAdministerAdapter.notifyDataSetChanged()
    }

    override fun getApartmentListSuccess(result: BaseBean<apartmentNnameBean>) {
        TODO("Not yet implemented")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the view attached in onCreate.
        cardApartmentListPresenter.detachView()
    }
}
