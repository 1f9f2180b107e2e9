/*
 * Shows the owner's home dashboard: a grid of shortcuts that open tenant, bill, rental and device
 * screens, and a panel of totals loaded through HomeFragmentPersenter for the stored user id. The
 * presenter is attached in initView and detached in onDestroy. Between those, the totals are
 * requested at start, on every resume, on each pull-to-refresh and whenever an EvenHomeUpdate
 * event arrives. Results come back through getHomeNumberSuccess, which writes each figure into its
 * TextView, and dismissLoading stops the refresh spinner.
 */
package com.valsadex.owner.ui.fragment

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseFragment
import com.valsadex.owner.common.body.EvenHomeUpdate
import com.valsadex.owner.mvp.presenter.HomeFragmentPersenter
import com.valsadex.owner.mvp.view.HomeFragmentVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.HomeNumberBean
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.ui.activity.bill.BillListActivity
import com.valsadex.owner.ui.activity.device.DeviceRendListActivity
import com.valsadex.owner.ui.activity.home.LetListActivity
import com.valsadex.owner.ui.activity.my.PaymentMethodAcitvity
import com.valsadex.owner.ui.activity.openDoor.OpenDoorListActivity
import com.valsadex.owner.ui.activity.tenant_management.AddRenterActivity
import com.valsadex.owner.ui.activity.tenant_management.TenantHouseListActivity
import com.valsadex.owner.ui.activity.tenant_management.TenantRendListActivity
import com.valsadex.owner.utils.SPreference

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts both as the click handler for the shortcut views and as the HomeFragmentVeiw.View callback
 * target the presenter reports to.
 */
class HomeFragment : BaseFragment(), View.OnClickListener,HomeFragmentVeiw.View {
    /**
     * Delegated to SPreference under the key "userid" with "" as default; it is the only argument
     * sent with each home-number request.
     */
    private var userid: String by SPreference("userid","")
    private var  homeFragmentPersenter = HomeFragmentPersenter()
    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun initView() {
        // Attaching first lets the presenter call back into this fragment for the fetch made at
        // the end of initView.
        homeFragmentPersenter.attachView(this)

        //租客监控
        view!!.findViewById<LinearLayout>(R.id.img_tenant).setOnClickListener(  object : View.OnClickListener {
            override fun onClick(p0: View?) {
                startActivity(  Intent(activity, TenantRendListActivity::class.java))
            }

        } )
        //租户新增
        view!!.findViewById<LinearLayout>(R.id.img_add_tenant).setOnClickListener(  object :View.OnClickListener{
            override fun onClick(p0: View?) {
                startActivity(  Intent(activity, AddRenterActivity::class.java))
            }

        } )
        //点击事件
        setOnClickListener(this,  view!!.findViewById<LinearLayout>(R.id.img_tenant),view!!.findViewById(R.id.img_add_tenant),
            view!!.findViewById(R.id.img_tenant_right),view!!.findViewById(R.id.img_bill_get),
            view!!.findViewById(R.id.img_bill_pay),view!!.findViewById(R.id.img_bill_water),view!!.findViewById(R.id.img_let_list),
            view!!.findViewById(R.id.img_rend_let),view!!.findViewById(R.id.img_empty_rend),view!!.findViewById(R.id.line_phone_open),view!!.findViewById(R.id.line_notify),
            view!!.findViewById(R.id.line_elect))

        //下拉刷新
        view!!.findViewById<SwipeRefreshLayout>(R.id.mSrlRefresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            // Each swipe asks for fresh totals; the spinner is stopped later in dismissLoading,
            // not here.
            override fun onRefresh() {
                //获取首页数据
                homeFragmentPersenter?.getHomeNumber(userid)
            }

        })

        //获取首页数据
        homeFragmentPersenter?.getHomeNumber(userid)
    }
    //注册eventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateMsg(evenDeviceMsgPost: EvenHomeUpdate) {
        Log.e("tag", "更新数据接收")
        // EventBus delivers this on the main thread; it triggers the same refetch as a
        // pull-to-refresh, so any screen posting EvenHomeUpdate makes the totals reload.
        homeFragmentPersenter?.getHomeNumber(userid)
    }
    override fun onResume() {
        // Refetching on every resume keeps the totals current after returning from any screen
        // opened through the shortcuts.
        super.onResume()
        //获取首页数据
        homeFragmentPersenter?.getHomeNumber(userid)
    }
    /**
     * Left empty: the dashboard shows no loading indicator of its own beyond the pull-to-refresh
     * spinner.
     */
    override fun showLoading() {

    }

    override fun onClick(p0: View?) {

        val from = LayoutInflater.from(activity)
        val view1 = p0?.getId()
        //点击更多icon弹框
        val view = from.inflate(R.layout.dialog_home, null)
        val popupWindow = PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setContentView(view);
        // Dispatches on the clicked view's id. Most targets share an Activity and differ only in
        // the "status_activity" string extra, which selects the mode that screen opens in, e.g.
        // BillListActivity with "pay_bill_add" versus "water_bill_add".
        when (view1) {
            R.id.img_tenant -> { //租客-生活
                startActivity(Intent(activity, TenantHouseListActivity::class.java).putExtra("status_activity","tenant_list_life"))

            }
            R.id.img_add_tenant -> { //租客-联系人列表
                startActivity(Intent(activity, TenantHouseListActivity::class.java).putExtra("status_activity","tenant_list_centent"))

            }
            R.id.img_tenant_right -> { //租客-换租列表
                startActivity(Intent(activity, TenantHouseListActivity::class.java).putExtra("status_activity","pay_bill_right"))

            }
            R.id.img_bill_get -> { //承接账单
                startActivity(Intent(activity, BillListActivity::class.java).putExtra("status_activity","get_bill_add"))

            }
            R.id.img_bill_pay -> { //托管账单
                startActivity(Intent(activity, BillListActivity::class.java).putExtra("status_activity","pay_bill_add"))
            }
            R.id.img_bill_water -> { //代付账单
                startActivity(Intent(activity, BillListActivity::class.java).putExtra("status_activity","water_bill_add"))
            }
            R.id.img_let_list-> { //出租列表
                startActivity(Intent(activity, LetListActivity::class.java))
            }
            R.id.img_rend_let-> { //在租列表
                startActivity(Intent(activity, TenantRendListActivity::class.java).putExtra("status_activity","rend_in_rend"))
            }
            R.id.img_empty_rend-> { //空置列表
                startActivity(Intent(activity, TenantRendListActivity::class.java).putExtra("status_activity","rend_empty"))
            }
            R.id.line_phone_open-> { /*开门*/
                startActivity(Intent(activity, OpenDoorListActivity::class.java))
                popupWindow.dismiss()
            }
            R.id.line_elect-> {
                startActivity(Intent(activity, DeviceRendListActivity::class.java).putExtra("status_activity","meter_activity"))
                popupWindow.dismiss()
            }
            R.id.line_notify-> {
                startActivity(Intent(activity, PaymentMethodAcitvity::class.java))
            }

        }
    }

    /**
     * Each figure is prefixed with "" so that any field type is turned into its string form. This
     * must only be called while the fragment's view exists, since every lookup goes through
     * view!!.
     */
    override fun getHomeNumberSuccess(result: BaseBean<HomeNumberBean>) {
        view!!.findViewById<TextView>(R.id.tv_expend_number).setText(""+result.data.home_page.Expend)
        view!!.findViewById<TextView>(R.id.tv_earning_number).setText(""+result.data.home_page.Earning)
        view!!.findViewById<TextView>(R.id.tv_surplus_number).setText(""+result.data.home_page.Surplus)
        // Bill counts get the 笔 count suffix, e.g. 3 becomes "3笔"; the money and apartment figures
        // are shown without a unit.
        view!!.findViewById<TextView>(R.id.tv_uncollected_bills_number).setText(""+result.data.home_page.UncollectedBills+"笔")
        view!!.findViewById<TextView>(R.id.tv_unpaid_bills_number).setText(""+result.data.home_page.UnpaidBills+"笔")
        view!!.findViewById<TextView>(R.id.tv_over_bills_number).setText(""+result.data.home_page.OverBills+"笔")
        view!!.findViewById<TextView>(R.id.tv_all_persons_number).setText(""+result.data.home_page.AllPersons)
        view!!.findViewById<TextView>(R.id.tv_expire_persons_number).setText(""+result.data.home_page.ExpirePersons)
        view!!.findViewById<TextView>(R.id.tv_arrive_persons_number).setText(""+result.data.home_page.ArrivePersons)
        view!!.findViewById<TextView>(R.id.tv_let_apartments_number).setText(""+result.data.home_page.LetApartments)

        view!!.findViewById<TextView>(R.id.tv_in_apartments_number).setText(""+result.data.home_page.InApartments)
        view!!.findViewById<TextView>(R.id.tv_idle_apartments_number).setText(""+result.data.home_page.IdleApartments)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the attachView made in initView.
        homeFragmentPersenter.detachView()
    }

    override fun dismissLoading() {
        // Stops the pull-to-refresh spinner. SwipeRefreshLayout starts the spinner itself on a
        // swipe, and nothing else in this class clears it.
        view!!.findViewById<SwipeRefreshLayout>(R.id.mSrlRefresh).setRefreshing(false);
    }
}
