/*
 * Collects a monitor appkey and secret for one building and sends them to the server through the
 * presenter. The building id and name come from intent extras, and the name is shown as the
 * location. The add button checks both fields before building the request body. On success the
 * screen shows a toast and closes.
 */
package com.valsadex.owner.ui.activity.device

import android.os.Bundle
import android.view.View
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.AddMonitorKeyPresenter
import com.valsadex.owner.mvp.view.AddMonitorKeyView
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.PutMonitorBean
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.utils.HideIMEUtil
import com.valsadex.owner.utils.getRequestBody
import com.valsadex.owner.utils.showToast
import kotlinx.android.synthetic.main.activity_monitor_add.*

class MonitorAddActivity : BaseActivity(),View.OnClickListener,AddMonitorKeyView.View {




    // Sent inside the request body together with the entered keys.
    private var buildingId:String?=""
    private var buildingName:String?=""

    private var addMonitorKeyPresenter= AddMonitorKeyPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monitor_add)
        addMonitorKeyPresenter.attachView(this)
        // Registers the add button so that its taps reach onClick below.
        setOnClickListener(btn_add_device)
        bar_repair_message.setTitleLeftClickListener {

            finish()
        }



        buildingId=intent.getStringExtra("building_id")
        buildingName=intent.getStringExtra("building_name")

        tv_device_locat.text=buildingName.toString()


    }


    override fun onResume() {
        super.onResume()
        // Errors from wrapping the keyboard-hiding helper are caught and ignored, so the screen
        // still opens.
        try {

            HideIMEUtil.wrap( this)


        }catch ( e:Exception){

        }
    }

    override fun onClick(v: View?) {


        when(v?.id){



            R.id.btn_add_device->{

                var appkeyLength = edit_monitor_appkey.text.length

                // Only empty fields are rejected, and the first empty field stops the check;
                // otherwise the text is sent as typed.
                if (appkeyLength==0){

                    showToast(this,"请填写appkey")
                    return
                }

                var secretLength = edit_monitor_secret.text.length

                if (secretLength==0){

                    showToast(this,"请填写secret")
                    return
                }



                // PutMonitorBean takes the appkey, the building id, then the secret, in that
                // order.
                addMonitorKeyPresenter.addMonitorKey(getRequestBody(PutMonitorBean(edit_monitor_appkey.text.toString(),buildingId.toString()
                    ,edit_monitor_secret.text.toString())))


            }

        }
    }



    override fun onDestroy() {
        super.onDestroy()
        addMonitorKeyPresenter.detachView()
    }

    // Finishing returns to the caller without setting a result code.
    override fun addMonitorKeySuccess(result: BaseBean<EmptyBean>) {
        showToast(this,"添加成功")
        finish()
    }
}
