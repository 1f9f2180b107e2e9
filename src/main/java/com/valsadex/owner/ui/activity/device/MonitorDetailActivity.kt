package com.valsadex.owner.ui.activity.device

import android.os.Bundle
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import kotlinx.android.synthetic.main.activity_monitor_detail.*

/**
 * One camera of the building's EZVIZ account, opened from the camera list.
 */
class MonitorDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monitor_detail)
        setToolBarTitle(bar_top, "监控详情")
        bar_top.setTitleLeftClickListener { finish() }

        // appkey and Secret are what EZVIZ's player needs for a token; that player SDK is not
        // served, so frame_monitor_video stays empty and only the camera is named.
        tv_monitor_serial.text = "设备序列号：" + intent.getStringExtra("deviceSerial").orEmpty()
        tv_monitor_channel.text = "通道号：" + intent.getStringExtra("channelNo").orEmpty()
    }
}
