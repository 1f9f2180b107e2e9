/*
 * Settings screen with two actions: opening the payment method page and logging out. userid and
 * token are delegated to SPreference under those key names, so reading or assigning them goes
 * through that delegate. Logging out asks for confirmation in a dialog. Confirming writes empty
 * strings to both values, closes this screen and opens LoginActivity. Cancelling only dismisses
 * the dialog.
 */
package com.valsadex.owner.ui.activity.my

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.valsadex.owner.R
import com.valsadex.owner.ui.dialog.BaseDialog
import com.valsadex.owner.ui.dialog.BaseDialogFragment
import com.valsadex.owner.ui.activity.login.LoginActivity
import com.valsadex.owner.ui.view.CustomTitleBar
import com.valsadex.owner.utils.SPreference

/*
设置
 */
class SettingActivity:AppCompatActivity() {
    /**
     * Declared public while token is private, so code outside this class can read or set the
     * stored user id through it.
     */
    var userid: String by SPreference("userid", "")
    private var token: String by SPreference("token", "")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        findViewById<CustomTitleBar>(R.id.bar_top).setTitleLeftClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<LinearLayout>(R.id.line_get_message).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@SettingActivity, PaymentMethodAcitvity::class.java))
            }
        })
        findViewById<TextView>(R.id.btn_brack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                BaseDialogFragment.Builder(this@SettingActivity)
                    .setContentView(R.layout.dialog_tip)
                    .setText(R.id.tv_dialog_tip,"您确认要退出登录吗？")
                    .setOnClickListener(R.id.btn_dialog_flow_add,object :BaseDialog.OnClickListener<View>{
                        override fun onClick(dialog: BaseDialog?, view: View?) {
                            // Both values are blanked before LoginActivity starts, so the login
                            // screen opens with no stored user id or token.
                            userid=""
                            token=""
                            dialog!!.dismiss()
                            // finish only schedules this activity to close, so the startActivity
                            // call below still runs.
                            finish()

                            val intent = Intent(this@SettingActivity, LoginActivity::class.java)

                            startActivity(intent) }
                    })
                    .setOnClickListener(R.id.btn_dialog_flow_cancel,object :BaseDialog.OnClickListener<View>{
                        override fun onClick(dialog: BaseDialog?, view: View?) {
                            // Cancelling leaves userid and token as they were.
                            dialog!!.dismiss()
                        }
                    }).show()



            }
        })
    }
}
