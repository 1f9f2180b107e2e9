/*
 * Shows the owner's account page, with room capacity, remaining e-contracts and the user's
 * profile, and sends taps on its menu rows to other screens. initView wires the click handler,
 * attaches GetCapacityPersenter and asks it for capacity and user data. The same pair of requests
 * runs again on pull-to-refresh, in onResume and when an EvenHomeUpdate event arrives. The
 * presenter answers through getCapacitySuccess and getUserMsgSuccess, which fill the views and
 * cache fields that onClick later passes as Intent extras. dismissLoading stops the refresh
 * spinner, logout clears the stored userid and token, and the presenter is detached in
 * onDestroyView.
 */
package com.valsadex.owner.ui.fragment

import android.content.Intent
import android.util.Log
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseFragment
import com.valsadex.owner.common.body.EvenHomeUpdate
import com.valsadex.owner.mvp.presenter.GetCapacityPersenter
import com.valsadex.owner.mvp.view.GetCapacityVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.CapacityBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.UserMsgBean
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.ui.activity.device.DeviceRendListActivity
import com.valsadex.owner.ui.activity.face.FaceListActivity
import com.valsadex.owner.ui.activity.home.ApartmentAdministerActivity
import com.valsadex.owner.ui.activity.login.LoginActivity
import com.valsadex.owner.ui.activity.my.AboutActivity
import com.valsadex.owner.ui.activity.my.AddRoomCodeAcitvity
import com.valsadex.owner.ui.activity.my.ContinueBuyRoomAcitvity
import com.valsadex.owner.ui.activity.my.PaymentMethodAcitvity
import com.valsadex.owner.ui.activity.my.PersonMsgAcitvity
import com.valsadex.owner.ui.activity.tenant_management.TenantRendListActivity
import com.valsadex.owner.ui.dialog.BaseDialog
import com.valsadex.owner.ui.dialog.BaseDialogFragment
import com.valsadex.owner.utils.SPreference
import com.valsadex.owner.utils.showToast
import kotlinx.android.synthetic.main.fragment_my.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyFragment : BaseFragment(), View.OnClickListener, GetCapacityVeiw.View {

    /**
     * These properties read and write through SPreference under the given key and default to an
     * empty string, so each assignment in this class goes through that delegate rather than a
     * plain field.
     */
    var userid: String by SPreference("userid", "")
    var userPhone: String by SPreference("user_phone", "")
    var myUuid: String by SPreference("my_uuid", "")
    /**
     * The presenter lives as long as the fragment, gets its view in initView and loses it in
     * onDestroyView.
     */
    private var getCapacityPersenter: GetCapacityPersenter = GetCapacityPersenter()
    /**
     * This cache is filled by getUserMsgSuccess and sent to PersonMsgAcitvity, so it stays empty
     * until the first user response arrives.
     */
    private var suerNamt = ""
    private var imgUrl = ""
    private var loginType = ""
    private var loginNumber = ""
    private var token: String by SPreference("token", "")
    /**
     * This holds the last capacity result. It is null until getCapacitySuccess runs, and a tap
     * before then sends the JSON text "null" as context_msg.
     */
    private var capacityBean: CapacityBean? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_my
    }

    override fun initView() {
        // Every listed row routes to onClick below, which dispatches on the view id.
        setOnClickListener(
                this,
                line_add_room_code,
                line_my_person,
                line_continue_buy_room,
                btn_brack,
                line_tenanter,
                lien_face,
                line_rend_name,
                line_get_message,
                lien_person,
                lien_manager,
                lien_about,
                line_buy_device,
                lien_device,
                lien_card,
                line_get_message,
                btn_brack)


        // The view is attached before the requests so that their callbacks have somewhere to
        // deliver.
        getCapacityPersenter.attachView(this)
        getCapacityPersenter.getCapacity(userid)
        getCapacityPersenter.getUserMsg(userid)
        mSrlRefresh.setOnRefreshListener {
            // Each refresh attaches the view again before repeating both requests.
            getCapacityPersenter.attachView(this@MyFragment)
            getCapacityPersenter.getCapacity(userid)
            getCapacityPersenter.getUserMsg(userid)
        }
    }

    /**
     * Runs on the main thread whenever an EvenHomeUpdate is posted on EventBus, so the views can
     * be updated directly after the reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateMsg(evenDeviceMsgPost: EvenHomeUpdate) {
        Log.e("tag", "更新数据接收")
        getCapacityPersenter.getCapacity(userid)
        getCapacityPersenter.getUserMsg(userid)
    }

    override fun showLoading() {
    }

    /**
     * Reloading here lets the numbers and profile reflect changes made on screens opened from this
     * page once the user returns.
     */
    override fun onResume() {
        super.onResume()
        getCapacityPersenter.getCapacity(userid)
        getCapacityPersenter.getUserMsg(userid)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            //租客管理
            R.id.line_tenanter -> {
                startActivity(Intent(activity, TenantRendListActivity::class.java)
                        .putExtra("status_activity", "MY_fragemeng"))
            }
            //公寓管理
            R.id.lien_card -> {
                startActivity(Intent(activity, ApartmentAdministerActivity::class.java))
            }
            //智能设备
            R.id.lien_device -> {
                startActivity(Intent(activity, DeviceRendListActivity::class.java))
            }
            // These four rows have no screen yet and only show the tv_tip_un_open toast.
            R.id.lien_person -> {
                val string = getString(R.string.tv_tip_un_open)
                showToast(this, string)
            }
            R.id.lien_manager -> {
                val string = getString(R.string.tv_tip_un_open)
                showToast(this, string)
            }
            R.id.line_buy_device -> {
                val string = getString(R.string.tv_tip_un_open)
                showToast(this, string)
            }
            R.id.line_rend_name -> {
                val string = getString(R.string.tv_tip_un_open)
                showToast(this, string)
            }
            //续费
            R.id.line_continue_buy_room -> {
                // The renewal screen receives the cached capacity as Gson JSON under
                // "context_msg", plus the marker "payee" under "Payment_Method_Acitvity".
                startActivity(Intent(activity, ContinueBuyRoomAcitvity::class.java)
                        .putExtra("context_msg", Gson().toJson(capacityBean))
                        .putExtra("Payment_Method_Acitvity", "payee")
                )
            }
            R.id.lien_face -> {
                startActivity(Intent(activity, FaceListActivity::class.java))
            }
            R.id.lien_about -> {
                startActivity(Intent(activity, AboutActivity::class.java))

            }
            R.id.line_get_message -> {

                startActivity(Intent(activity, PaymentMethodAcitvity::class.java))
            }
            R.id.line_add_room_code -> {
                startActivity(Intent(activity, AddRoomCodeAcitvity::class.java)
                        .putExtra("context_msg", Gson().toJson(capacityBean)))
            }
            // Confirming clears the stored userid and token and then closes the host activity
            // before opening LoginActivity. finish only schedules the close, so the fragment can
            // still start the login screen.
            R.id.btn_brack -> {
                BaseDialogFragment.Builder(activity)
                        .setContentView(R.layout.dialog_tip)
                        .setText(R.id.tv_dialog_tip, "您确认要退出登录吗？")
                        .setOnClickListener(R.id.btn_dialog_flow_add) { dialog: BaseDialog, _: View? ->
                            userid = ""
                            token = ""
                            dialog.dismiss()
                            activity?.finish()
                            startActivity(Intent(activity, LoginActivity::class.java))
                        }
                        .setOnClickListener(R.id.btn_dialog_flow_cancel) { dialog: BaseDialog, _: View? ->
                            dialog.dismiss()
                        }.show()
            }

            // Sends the profile values cached by getUserMsgSuccess; for "wx" logins loginNumber
            // holds the nickname.
            R.id.line_my_person -> {
                startActivity(Intent(activity, PersonMsgAcitvity::class.java).putExtra("userName", suerNamt)
                        .putExtra("imgUrl", imgUrl)
                        .putExtra("loginType", loginType)
                        .putExtra("loginNumber", loginNumber))
            }
            R.id.btn_brack -> {
                BaseDialogFragment.Builder(activity)
                        .setContentView(R.layout.dialog_tip)
                        .setText(R.id.tv_dialog_tip, "您确认要退出登录吗？")
                        .setOnClickListener(R.id.btn_dialog_flow_add) { dialog: BaseDialog, _: View? ->
                            userid = ""
                            token = ""
                            dialog.dismiss()
                            activity?.finish()
                            startActivity(Intent(activity, LoginActivity::class.java))
                        }
                        .setOnClickListener(R.id.btn_dialog_flow_cancel) { dialog: BaseDialog, _: View? ->
                            dialog.dismiss()
                        }.show()
            }
        }
    }

    /**
     * Called when a request finishes, this is the only place in this class that turns the
     * pull-to-refresh spinner off.
     */
    override fun dismissLoading() {
        mSrlRefresh.isRefreshing = false
    }

    /**
     * Keeps the result for onClick and fills the counters.
     */
    override fun getCapacitySuccess(result: BaseBean<CapacityBean>) {
        this.capacityBean = result.data
        tv_day.text = result.data.interval
        tv_room_number.text = result.data.interval

        // A try_status of 1 shows the unlimited text. Otherwise the free rooms are capacity_room
        // minus use_room, so 10 and 3 give "7间".
        if (result.data.try_status == 1) {
            tv_room_number.text = "不限"
        } else {
            tv_room_number.text = (result.data.capacity_room - result.data.use_room).toString() + "间"

        }
        // e_contracts is wrapped in fixed text, so 5 shows as "剩余5份".
        tv_build_name.text = "剩余" + result.data.e_contracts + "份"
    }

    /**
     * Fills the name line as "nick mobile" and caches the profile fields for PersonMsgAcitvity.
     */
    override fun getUserMsgSuccess(result: BaseBean<UserMsgBean>) {
        var nick = result.data.userinfo.nick
        // The default nickname "昵称" is replaced with a prompt to set one, and the prompt is also
        // what gets cached.
        if (nick == "昵称") {
            nick = "设置昵称"
        }
        my_name.text = nick + " " + result.data.userinfo.mobile
        suerNamt = nick
        imgUrl = result.data.userinfo.icon
        loginType = result.data.userinfo.login_type
        loginNumber = result.data.userinfo.mobile

        // Mobile and my_uuid are written to preferences so other code reading these keys sees the
        // current account.
        userPhone = result.data.userinfo.mobile
        myUuid = result.data.userinfo.my_uuid
        // For WeChat-type logins the login number shown on the profile screen is the nickname
        // instead of the mobile.
        if (result.data.userinfo.login_type == "wx") {
            loginNumber = result.data.userinfo.nick

        }
        // The same mipmap serves as both placeholder and error image, and the circle-crop
        // transform is applied as a second option set.
        val options = RequestOptions()

        options.placeholder(R.mipmap.toux)
        options.error(R.mipmap.toux)
        options.options

        Glide.with(this).load(result.data.userinfo.icon)
                .apply(options)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(img_user_ic)

    }

    /**
     * Required by GetCapacityVeiw.View; this page makes no change request, so the callback is
     * empty.
     */
    override fun changeMsgSuccess(result: BaseBean<EmptyBean>) {

    }

    /**
     * Detaching stops presenter callbacks from reaching views that no longer exist.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        getCapacityPersenter.detachView()
    }
}
