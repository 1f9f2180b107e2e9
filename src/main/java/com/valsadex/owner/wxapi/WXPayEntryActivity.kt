/*
 * Shows the outcome of a WeChat payment: onCreate and onNewIntent hand the launching intent to the
 * IWXAPI handler, which calls back onResp with the result. onResp plays a one-shot animation and,
 * for pay responses, fills the result view with order details kept in SPreference-backed
 * properties. Both the title bar's left button and tv_buy open HomeActivity and close this screen.
 */
package com.valsadex.owner.wxapi

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valsadex.owner.R
import com.valsadex.owner.ui.activity.HomeActivity
import com.valsadex.owner.utils.DateUtil
import com.valsadex.owner.utils.SPreference
import com.valsadex.owner.utils.showToast
import kotlinx.android.synthetic.main.activity_pay_success.*
import java.util.Date

@SuppressLint("SetTextI18n")
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private var api: IWXAPI? = null
    private lateinit var payErrorCode: String
    private var payFailed: String? = null
    /**
     * These three values are only read here, through the SPreference delegate under keys
     * "orderid", "orderType" and "cost", and fall back to "" when nothing was stored.
     */
    private var orderID by SPreference("orderid", "")
    private var orderType by SPreference("orderType", "")
    private var orderCost by SPreference("cost", "")

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_success)
        // api must be set before handleIntent; onNewIntent dereferences it with !!, so it relies
        // on onCreate having run first.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        api!!.handleIntent(intent, this)
        bar_top.setTitleLeftClickListener(View.OnClickListener { view: View ->
            val intent = Intent(this@WXPayEntryActivity, HomeActivity::class.java)
            startActivity(intent)
            finish()
        })
        tv_buy.setOnClickListener(View.OnClickListener { view: View ->
            val intent = Intent(this@WXPayEntryActivity, HomeActivity::class.java)
            startActivity(intent)
            finish()
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back finishes the activity but the event still goes to super, so default back handling
        // also runs.
        if (event?.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }

        return super.onKeyDown(keyCode, event)
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the newest callback intent before it is handled
        // again.
        setIntent(intent)
        api!!.handleIntent(intent, this)
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    override fun onReq(req: BaseReq?) {

    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    override fun onResp(resp: BaseResp?) {
        if (resp != null)
            Log.e("TAG", "onPayFinish, errCode = " + resp.errCode.toString())

        val lotPayResult = (lot_pay_result)
        // The animation plays once, before the type check, so null or non-pay responses still play
        // it.
        lotPayResult.loop(false)
        lotPayResult.playAnimation()

        if (resp != null && resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            payErrorCode = resp.errCode.toString()

            // errCode is compared as text: "0" fills in the details, "-2" closes the screen
            // silently, and any other code, e.g. -1, shows "支付失败错误码：-1".
            when (payErrorCode) {
                "0" -> {
                    showToast(this, "支付成功")
                    tv_result.text = "支付成功"
                    lotPayResult.setAnimation("pay_success.json")
                    lotPayResult.playAnimation()
                    tv_order_orderid.text = "订  单  号： $orderID"
                    // The time shown is the device clock when the response arrives, not a value
                    // from resp.
                    tv_order_pay_time.text = "缴费时间：" + DateUtil.formatDateTime(Date(), "yyyy-MM-dd HH:mm:ss")
                    tv_order_pay_type.text = "缴费类型：$orderType"
                    tv_order_should_pay_cost.text = "应缴金额：$orderCost"
                    // The amount due and the amount paid both show the same stored cost.
                    tv_order_cost.text = "支付金额：$orderCost"
                }

                "-2" -> {
                    finish()
                }

                else -> {

                    showToast(this, "支付失败错误码：" + resp.errCode.toString())
                    tv_result.text = "支付失败"
                    lotPayResult.setAnimation("pay_faile.json")
                    lotPayResult.playAnimation()
                }
            }

        }
    }
}
