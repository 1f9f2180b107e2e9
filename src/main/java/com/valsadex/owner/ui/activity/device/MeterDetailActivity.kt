/*
 * Shows one meter's details and lets the user switch it on or off, refresh it, or open an editor
 * for it. The meter id, building name and device type arrive as intent extras, and onCreate starts
 * a detail request through the presenter. getMeterDetailSuccess fills the views and caches the
 * meter for the editor. Each request first turns on the swipe-refresh spinner, and dismissLoading
 * turns it off. A successful switch command reloads the details, and a successful edit both
 * reloads them and marks the screen as changed, so the title-bar back button reports RESULT_OK.
 */
package com.valsadex.owner.ui.activity.device

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.MeterDetailPersenter
import com.valsadex.owner.mvp.view.MeterDetailVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.BuildingMeter
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.GetMeterReadBean
import com.valsadex.owner.network.response.MeterDetailBean
import com.valsadex.owner.utils.SpannableStringUtils
import com.valsadex.owner.utils.showToast
import kotlinx.android.synthetic.main.activity_meter_details.*

class MeterDetailActivity : BaseActivity(), MeterDetailVeiw.View {



    // Sent with every presenter call; it is read once from the intent in onCreate.
    private var meter_id:String?=""
    var buildingName:String?=""

    var option:String?="power"

    private var deviceType:String?=""



    // Attached in onCreate and detached in onDestroy, which brackets every callback into this
    // view.
    private var meterDetailPersenter = MeterDetailPersenter()

     // Null until the first detail load succeeds; the right title-bar button needs it to pass the
     // meter to the editor.
     var buildingMeter:BuildingMeter?=null




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meter_details)
        // Attached before any request below is made, so results have a view to return to.
        meterDetailPersenter.attachView(this)



        bar_meter_detail.setTitleLeftClickListener {


            // isUpdate becomes true only after the editor returns RESULT_OK, and the caller learns
            // of an edit only through this button.
            if (isUpdate){

                setResult(Activity.RESULT_OK)
            }
            finish()

        }

        buildingName=intent.getStringExtra("building_name")
        meter_id=intent.getStringExtra("meter_id")
        deviceType=intent.getStringExtra("device_type")
        // The spinner is turned on here because this first load is not started by a swipe;
        // dismissLoading hides it again.
        switch_device_list.setRefreshing(true)
        meterDetailPersenter.getMeterDetail(meter_id.toString())



        // A null building name falls back to empty, so the length check below has a value to read.
        var NewbuildName:String?=buildingName?:""

        // Long building names are shortened for the title bar
        if (NewbuildName!!.length>5){
            // A name longer than five characters keeps its first four plus "..", so a
            // seven-character name becomes four characters and two dots; a five-character name is
            // left whole.
            NewbuildName= NewbuildName.subSequence(0,4).toString()+".."
        }

        // Only types 13, 14 and 15 set a title; any other value leaves the bar's text unchanged.
        when(deviceType){


            "13"->{

                bar_meter_detail.setTitleBarText(NewbuildName+" "+"冷水表信息")
            }

            "14"->{

                bar_meter_detail.setTitleBarText(NewbuildName+" "+"热水表信息")
            }
            "15"->{

                bar_meter_detail.setTitleBarText(NewbuildName+" "+"电表信息")
            }

        }




        // A swipe already shows the spinner, so only the request is needed here.
        switch_device_list.setOnRefreshListener {


            meterDetailPersenter.getMeterDetail(meter_id.toString())

        }

        // Both switch buttons show the spinner and send their command; the matching success
        // callback then reloads the details so the status icons change.
        img_open_status_on.setOnClickListener {

            switch_device_list.setRefreshing(true)


            meterDetailPersenter.meterOn(meter_id.toString())
        }

        img_open_status_off.setOnClickListener {

            switch_device_list.setRefreshing(true)


            meterDetailPersenter.meterOff(meter_id.toString())




        }


        bar_meter_detail.getTitleBarRightBtn().setOnClickListener {


            if (buildingMeter!=null){

                // Request code 0 is what onActivityResult checks for; the meter is sent as JSON
                // along with its building id and the building name.
                startActivityForResult(Intent(this,MeterAddActivity::class.java).putExtra("status_activity","detail_activity").putExtra("context_msg", Gson().toJson(buildingMeter))

                    .putExtra("building_id",buildingMeter?.building_id).putExtra("building_name",buildingName),0)

            }else{

                showToast(this,"请刷新重试")
            }

        }



    }




    override fun onDestroy() {
        super.onDestroy()
        meterDetailPersenter.detachView()
    }




    // After the server's message is shown, the details are fetched again so the images reflect the
    // new open state.
    override fun meterOffSuccess(result: BaseBean<EmptyBean>) {

        showToast(this,result.msg.toString())

        switch_device_list.setRefreshing(true)

        meterDetailPersenter.getMeterDetail(meter_id.toString())
    }

    override fun meterOnSuccess(result: BaseBean<EmptyBean>) {

        showToast(this,result.msg.toString())

        switch_device_list.setRefreshing(true)


        meterDetailPersenter.getMeterDetail(meter_id.toString())
    }

    // Set only in onActivityResult and read only by the back button.
    var isUpdate:Boolean=false
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // Both checks are needed: a cancelled editor or another request code leaves the data and
        // the flag unchanged.
        if (resultCode== Activity.RESULT_OK&&requestCode==0){

            switch_device_list.setRefreshing(true)

            meterDetailPersenter.getMeterDetail(meter_id.toString())

            isUpdate=true

        }

    }


    override fun getMeterDetailSuccess(result: BaseBean<MeterDetailBean>) {


        // Cached here so the edit button sends the latest copy from the server.
        buildingMeter= result.data.one_meter_info

        var oneData = result.data.one_meter_info


        tv_meter_hous.text="绑定房间："+oneData.building_name+oneData.unit_name+" "+oneData.house_name

        tv_meter_area.text="区域管理器："+oneData.area_name+"（"+oneData.area_id+"）"

        tv_device_number.text="设备型号："+oneData.meter_type_name

        tv_device_add_time.text="添加时间："+oneData.createtime
        tv_device_read_time.text="读数时间："+oneData.last_read_meter_time




          // The type picks the unit and icon set: 13 and 14 show m³ with cold or hot water icons,
          // and 15 shows kw/h with electricity icons. Any other type leaves these views as they
          // were.
          if (  oneData.device_type==13){



              var value = SpannableStringUtils.getBuilder("")
                  .append(oneData.last_read_meter_value.toString()).setBold()
                  .append(" m³").create()
              tv_device_read_num.text= value
              tv_meter_name.text="冷水表："+oneData.meter_name+"（"+oneData.meter_id+"）"

              tv_msg_tip.text="冷水表状态"
              // An online_status of 0 selects the off image; any other value selects the on image.
              img_online_status.setImageResource(if (oneData.online_status==0) R.mipmap.ic_cool_woter_off   else R.mipmap.ic_cool_woter_on)

          }else if(oneData.device_type==14){


              var value = SpannableStringUtils.getBuilder("")
                  .append(oneData.last_read_meter_value.toString()).setBold()
                  .append(" m³").create()
              tv_device_read_num.text= value
              tv_meter_name.text="热水表："+oneData.meter_name+"（"+oneData.meter_id+"）"
              tv_msg_tip.text="热水表状态"

              img_online_status.setImageResource(if (oneData.online_status==0)  R.mipmap.ic_hot_woter_off  else R.mipmap.ic_hot_woter_on)


          }else if(oneData.device_type==15){

              var value = SpannableStringUtils.getBuilder("")
                  .append(oneData.last_read_meter_value.toString()).setBold()
                  .append(" kw/h").create()
              tv_device_read_num.text=value

              tv_meter_name.text="智能电表："+oneData.meter_name+"（"+oneData.meter_id+"）"
              tv_msg_tip.text="电表状态"

              img_online_status.setImageResource(if (oneData.online_status==0)  R.mipmap.ic_elect_off   else R.mipmap.ic_elect_on)


          }





        // Lock and open status are shown for every type; a value of 0 picks ic_unlock_on or
        // status_device_on, and any other value picks the other image.
        img_lock_status.setImageResource(if (oneData.lock_status==0)   R.mipmap.ic_unlock_on else  R.mipmap.ic_lock_off)



        img_open_status.setImageResource(if (oneData.open_status==0)  R.mipmap.status_device_on else  R.mipmap.status_device_off)




    }

    override fun dismissLoading() {
        super.dismissLoading()

        // Ends the spinner that was started before each request.
        switch_device_list.isRefreshing=false
    }



    override fun getMeterReadSuccess(result: BaseBean<GetMeterReadBean>) {
    }



}
