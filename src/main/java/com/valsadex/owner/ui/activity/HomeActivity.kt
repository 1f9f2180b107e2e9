/*
 * Runs the owner app's main screen: a ViewPager of four fragments switched by a JPTabBar, plus
 * three presenters that report back through the view callbacks below. onCreate attaches the
 * presenters, builds the pager, then asks for the facility list and checks for an app update.
 * onResume asks for the current user's capacity each time, and onDestroy detaches all three
 * presenters. An update reply can start DownloadService or end the process. A capacity reply whose
 * end date has passed leads either to the renewal screen or to clearing the user id and token and
 * opening login.
 */
package com.valsadex.owner.ui.activity

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.gson.Gson
import com.jpeng.jptabbar.JPTabBar
import com.jpeng.jptabbar.OnTabSelectListener
import com.jpeng.jptabbar.anno.NorIcons
import com.jpeng.jptabbar.anno.SeleIcons
import com.jpeng.jptabbar.anno.Titles
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.FacilityListPersenter
import com.valsadex.owner.mvp.presenter.GetCapacityPersenter
import com.valsadex.owner.mvp.presenter.UpdatePersenter
import com.valsadex.owner.mvp.view.FacilityListVeiw
import com.valsadex.owner.mvp.view.GetCapacityVeiw
import com.valsadex.owner.mvp.view.UpdateView
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.CapacityBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.FacilityListBean
import com.valsadex.owner.network.response.UpdateBean
import com.valsadex.owner.network.response.UserMsgBean
import com.valsadex.owner.service.DownloadService
import com.valsadex.owner.service.download.DialogUpdateProgress
import com.valsadex.owner.ui.activity.login.LoginActivity
import com.valsadex.owner.ui.activity.my.ContinueBuyRoomAcitvity
import com.valsadex.owner.ui.dialog.BaseDialog
import com.valsadex.owner.ui.dialog.BaseDialogFragment
import com.valsadex.owner.ui.fragment.HomeFragment
import com.valsadex.owner.ui.fragment.MyFragment
import com.valsadex.owner.ui.fragment.RoomFragment
import com.valsadex.owner.ui.fragment.TaskFragment
import com.valsadex.owner.utils.AppManager
import com.valsadex.owner.utils.SPreference
import com.valsadex.owner.utils.getVerName

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

/**
 * Each presenter keeps this activity as its view from attachView in onCreate until detachView in
 * onDestroy.
 */
class HomeActivity : BaseActivity(), FacilityListVeiw.View, UpdateView.View, GetCapacityVeiw.View {

    private lateinit var fragments: Map<Int, Fragment>
    private lateinit var viewPageAdapter: FragmentPagerAdapter
    /**
     * Found in onCreate before initFabButton runs, because the adapter and tab bar setup both read
     * it.
     */
    private lateinit var view_pager_home: ViewPager
    private val facilityListPersenter by lazy { FacilityListPersenter() }
    private val updatePersenter by lazy { UpdatePersenter() }
    private var getCapacityPersenter = GetCapacityPersenter()
    /**
     * Reads and writes go through SPreference under the key "token", with an empty string as the
     * default.
     */
    private var token by SPreference("token", "")
    /**
     * List order is pager order, so index 0 to 3 must match the tab order given by the arrays
     * below.
     */
    private var mFragment = mutableListOf<Fragment>()
    /**
     * Holds the query sent with the update check, filled in onCreate.
     */
    private var updateMap: HashMap<String, String> = HashMap()

    /**
     * JPTabBar reads these three annotated arrays, so entry i of each (title, selected icon,
     * normal icon) must describe the same tab i.
     */
    @Titles
    val mTitles = intArrayOf(R.string.tab1, R.string.tab2, R.string.tab3, R.string.tab4)
    @SeleIcons
    val mSelectIcons = intArrayOf(R.mipmap.ic_home_bottom_first_click, R.mipmap.ic_home_bottom_room_click,
            R.mipmap.ic_home_bottom_rent_click, R.mipmap.ic_home_bottom_my_click)
    @NorIcons
    val mNormalIcons = intArrayOf(R.mipmap.ic_home_bottom_first, R.mipmap.ic_home_bottom_room,
            R.mipmap.ic_home_bottom_rent, R.mipmap.ic_home_bottom_my)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        facilityListPersenter.attachView(this)
        updatePersenter.attachView(this)
        getCapacityPersenter.attachView(this)

        view_pager_home = findViewById<ViewPager>(R.id.view_pager_home)

        // Must be filled before initFabButton, since the adapter's getCount reads mFragment.size.
        mFragment.add(HomeFragment())
        mFragment.add(RoomFragment())
        mFragment.add(TaskFragment())
        mFragment.add(MyFragment())

        initFabButton()

        facilityListPersenter.getFacilityList()

        // The installed version name, device type and package name let the update check decide
        // whether a newer build applies.
        updateMap["version"] = getVerName(this)
        updateMap["device_type"] = "owner_android"
        updateMap["appid"] = packageName
        updatePersenter.getappUpdateMessage(updateMap)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Log.e("tag", "更新数据下发")
    }

    private fun initFabButton() {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment reaches the
        // resumed state, while the others stay started.
        viewPageAdapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment = mFragment[position]
            override fun getCount(): Int = mFragment.size
            fun FragmentPagerAdapter(fm: FragmentManager) {
            }
            // Returning POSITION_NONE makes ViewPager treat every page as changed whenever
            // notifyDataSetChanged is called.
            override fun getItemPosition(`object`: Any): Int = POSITION_NONE
        }
        view_pager_home.adapter = viewPageAdapter
        // A limit of 4 with four pages keeps every page that has been created alive instead of
        // destroying off-screen ones.
        view_pager_home.offscreenPageLimit = 4

        val tabbar = findViewById<JPTabBar>(R.id.tabbar)
        tabbar.setContainer(view_pager_home)
        tabbar.setGradientEnable(true)
        tabbar.middleView
        // Tab taps move the pager, and onInterruptSelect returning false lets each selection go
        // through.
        tabbar.setTabListener(object : OnTabSelectListener {
            override fun onTabSelect(index: Int) {
                view_pager_home.setCurrentItem(index)
            }

            override fun onInterruptSelect(index: Int): Boolean {
                return false
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Asking again on every resume means coming back from the renewal screen checks the end
        // date once more.
        getCapacityPersenter.getCapacity(getUserid())
    }

    private var mExitTime: Long = 0
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // Two presses within 2000 ms exit the app. For example, a press at 10000 shows the toast
        // and stores 10000; a press at 11500 (gap 1500) exits, but one at 12500 (gap 2500) shows
        // the toast again.
        if (currentTime - mExitTime > 2000) {
            Toast.makeText(this, getString(R.string.exit_app), Toast.LENGTH_SHORT).show()
            mExitTime = currentTime
        } else {
            AppManager.instance.exitApp(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        facilityListPersenter.detachView()
        updatePersenter.detachView()
        getCapacityPersenter.detachView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    private val mPageMap = HashMap<String, View>()

    override fun FacilityListSuccess(result: BaseBean<FacilityListBean>) {
    }

    override fun getappUpdateMessageSuccess(result: UpdateBean) {
        // Only updateStatus 1 shows the dialog; any other value does nothing.
        if (result.data.updateinfo.updateStatus == 1) {
            BaseDialogFragment.Builder(this)
                    .setContentView(R.layout.dialog_update)
                    .setText(R.id.tv_messageVison, "更新版本号：" + result.data.updateinfo.lastVersion)
                    .setText(R.id.tv_dialog_update_message, "${result.data.updateinfo.updateInfo}")
                    .setOnClickListener(R.id.btn_dialog_update_yes) { dialog, button ->
                        dialog.dismiss()
                        // The URL is handed to DownloadService before the service starts, so it is
                        // in place when the service runs.
                        DownloadService.setApkUrl(result.data.updateinfo.appUrl)
                        val intentG = Intent(this, DownloadService::class.java)
                        startService(intentG)
                        // For a forced update (mustUpdate 1), a progress dialog is also shown
                        // while the download runs.
                        if (result.data.updateinfo.mustUpdate == 1) {
                            DialogUpdateProgress().show(fragmentManager, "updatemessageprogress")
                        }
                    }
                    .setOnClickListener(R.id.btn_dialog_update_cancel) { dialog, button ->
                        if (result.data.updateinfo.mustUpdate == 1) {
                            dialog.dismiss()
                            android.os.Process.killProcess(android.os.Process.myPid())
                            System.exit(0)
                            val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                            am.killBackgroundProcesses(packageName)
                        } else {
                            dialog.dismiss()
                        }
                    }
                    .show()
        }
    }

    override fun getUserMsgSuccess(result: BaseBean<UserMsgBean>) {
        TODO("Not yet implemented")
    }

    override fun changeMsgSuccess(result: BaseBean<EmptyBean>) {
        TODO("Not yet implemented")
    }

    override fun getCapacitySuccess(result: BaseBean<CapacityBean>) {
        // The pattern has no time part, so end_time parses to midnight at the start of that day,
        // and the dialog shows from that midnight on. A string that does not match makes parse
        // throw a ParseException.
        val date = SimpleDateFormat("yyyy-MM-dd").parse(result.data.end_time)
        if (date.time < Date().time) {
            BaseDialogFragment.Builder(this)
                    .setContentView(R.layout.dialog_room_fragment_beyond)
                    .setText(R.id.tv_room_tip, "你的房产已到期,\n若需要使用，请续期")
                    .setCancelable(false)
                    .setOnClickListener(R.id.btn_dialog_flow_add) { dialog, button ->
                        startActivity(Intent(this, ContinueBuyRoomAcitvity::class.java)
                                .putExtra("context_msg", Gson().toJson(result.data))
                                .putExtra("Payment_Method_Acitvity", "payee"))
                        dialog.dismiss()
                    }
                    .setOnClickListener(R.id.btn_dialog_flow_cancel) { dialog, button ->
                        setUserid("")
                        token = ""
                        dialog.dismiss()
                        finish()
                        startActivity(Intent(this, LoginActivity::class.java))
                    }
                    .show()
        }
    }


}
