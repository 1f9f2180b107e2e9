/*
 * Shows one building's devices in four swipeable tabs: access control, monitoring, water meters
 * and electricity meters. The building id and name from the intent are copied into each fragment's
 * arguments before the pager is created. intiViewPage then builds the adapter over that fixed list
 * and labels the tabs by position.
 */
package com.valsadex.owner.ui.activity.device

import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.google.android.material.tabs.TabLayout
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.ui.fragment.device.MonitorDeviceFragment
import com.valsadex.owner.ui.fragment.device.RoomDeviceFragment
import com.valsadex.xqwkpm.ui.fragment.meter_list.MeterElectricityFragment
import com.valsadex.xqwkpm.ui.fragment.meter_list.MeterWoterFragment

import kotlinx.android.synthetic.main.activity_devices_list.*

/**
 * 智能设备
 */
class DevicesListActivity : BaseActivity() {

    // The order here must match the tab titles set by index in intiViewPage.
    private var mFragments: MutableList<Fragment> = mutableListOf(
        RoomDeviceFragment(),
        MonitorDeviceFragment(),
        MeterWoterFragment(),
        MeterElectricityFragment()
    )
    var buildingId: String? = ""
    var buildingName: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_devices_list)

        bar_property.setTitleLeftClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        buildingId = intent.getStringExtra("building_id")
        buildingName = intent.getStringExtra("building_name")
        Log.e("tag", "DevicesListActivity:buildingId:" + buildingId + "  buildingName:" + buildingName)

        // Arguments are set before the adapter adds the fragments. Calling toString on a null id
        // or name stores the text "null".
        for (fragment in mFragments) {
            val bundle = Bundle()
            bundle.putString("building_id", buildingId.toString())
            bundle.putString("building_name", buildingName.toString())
            fragment.arguments = bundle
        }

        intiViewPage()
    }

    private fun intiViewPage() {
        viewPager_property.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return mFragments[position]
            }

            override fun getCount(): Int {
                return mFragments.size
            }

        }
        // A limit of 4 is more than the three offscreen pages that exist, so every fragment stays
        // alive after it is first created.
        viewPager_property.offscreenPageLimit = 4

        // Tabs come from the adapter, which defines no page titles, so their text is set
        // explicitly afterwards.
        tabLayout_property.setupWithViewPager(viewPager_property)

        tabLayout_property.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                viewPager_property.currentItem = tab!!.position
            }

        })
        // getTabAt returns null for a missing index, and the safe call then skips the label.
        tabLayout_property.getTabAt(0)?.text = "门禁设备"
        tabLayout_property.getTabAt(1)?.text = "监控设备"
        tabLayout_property.getTabAt(2)?.text = "智能水表"
        tabLayout_property.getTabAt(3)?.text = "智能电表"
    }
}
