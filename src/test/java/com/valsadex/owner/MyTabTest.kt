/*
 * Exercises the My tab screens under Robolectric against BackendServer: payee accounts, renewing
 * through the WeChat pay callback, buying more room capacity, the about screen, and the update
 * dialogs with their download. Each test signs in, clicks an entry, checks that the started intent
 * targets the expected activity and builds that activity from it with open. Results are asserted
 * through toasts, view texts and the backend's state, which is read and changed only under
 * synchronized(server.state()). Before each test FileProvider's static root cache is cleared, and
 * after each the update setting is reset so no later test sees a pending update.
 */
package com.valsadex.owner

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.mm.opensdk.modelpay.PayResp
import com.valsadex.owner.network.response.PayeeInfoBeasn
import com.valsadex.owner.service.DownloadService
import com.valsadex.owner.service.download.DialogUpdateProgress
import com.valsadex.owner.ui.activity.HomeActivity
import com.valsadex.owner.ui.activity.my.AboutActivity
import com.valsadex.owner.ui.activity.my.AddRoomCodeAcitvity
import com.valsadex.owner.ui.activity.my.ContinueBuyRoomAcitvity
import com.valsadex.owner.ui.activity.my.PaymentFsAcitvity
import com.valsadex.owner.ui.activity.my.PaymentMethodAcitvity
import com.valsadex.owner.ui.activity.my.RelationOuerActivity
import com.valsadex.owner.ui.fragment.MyFragment
import com.valsadex.owner.ui.view.CustomTitleBar
import com.valsadex.owner.wxapi.WXPayEntryActivity
import com.google.gson.JsonObject
import androidx.core.content.FileProvider
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/** My tab: payee accounts, renewal, more room capacity, about and app update. */
class MyTabTest : AppTest() {
    /**
     * Set by myTab and by the start-up test; openFromMy takes the next started intent from it.
     */
    private lateinit var home: HomeActivity

    /** FileProvider keeps the roots it resolved first, but every test has its own app directories. */
    @Before
    fun forgetFileProviderRoots() = (FileProvider::class.java.getDeclaredField("sCache")
        .apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    /**
     * The update setting lives on BackendServer itself, so it would otherwise carry over to the
     * next test.
     */
    @After
    fun noUpdate() = BackendServer.setAppUpdate(null, null, null, false)

    /** Home with the My tab's capacity loaded; answers the My tab's view. */
    private fun myTab(): View {
        // The capacity line starting with "剩余" shows that the My tab has finished loading from the
        // backend.
        home = start(HomeActivity::class.java).get()
        val my = home.supportFragmentManager.fragments.filterIsInstance<MyFragment>().first()
        waitUntil { my.view?.findViewById<TextView>(R.id.tv_build_name)?.text?.startsWith("剩余") == true }
        return my.requireView()
    }

    private fun <T : Activity> open(from: Activity, cls: Class<T>): T {
        // Fails early when the click started a different activity than cls.
        val i = next(from)!!
        assertEquals(cls.name, i.component!!.className)
        return start(cls, i).get()
    }

    private fun <T : Activity> openFromMy(entry: Int, cls: Class<T>): T {
        myTab().findViewById<View>(entry).performClick()
        return open(home, cls)
    }

    /** The finished screen's result handed back to the screen that started it for a result. */
    private fun returnResult(from: Activity, to: Activity) =
        shadowOf(to).receiveResult(from.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)

    /**
     * Returns the live user record, not a copy, so callers can change the server's user while
     * holding the lock.
     */
    private fun me(): JsonObject = synchronized(server.state()) {
        server.state().getAsJsonArray("users").map { it.asJsonObject }.first { it.get("userid").asString == userid }
    }

    /**
     * Snapshot of the signed-in user's orders; other users' orders are filtered out.
     */
    private fun orders() = synchronized(server.state()) {
        server.state().getAsJsonArray("orders").map { it.asJsonObject }.filter { it.get("userid").asString == userid }
    }

    /**
     * Collects the text of every TextView (EditText included) depth-first, so assertions can check
     * what a list or dialog shows.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns the first view of the class in depth-first order, or null when none exists; the
     * sequence stops searching at the first match.
     */
    private fun <T : View> find(v: View, cls: Class<T>): T? = when {
        cls.isInstance(v) -> cls.cast(v)
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), cls) }.firstOrNull()
        else -> null
    }

    /**
     * Always looks in the latest dialog, so it must follow the click that opened the wanted
     * dialog.
     */
    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    /** Types the value into the latest edit dialog and confirms it. */
    private fun enterInDialog(value: String) {
        (dialogView(R.id.edit_add_flow_text) as EditText).setText(value)
        // The confirm button has the same id in the edit, tip and picker dialogs used here.
        dialogView(R.id.btn_dialog_flow_add).performClick()
    }


    /**
     * The rows come from the adapter's data rather than the views, so they can be counted before
     * layout.
     */
    private fun payeeRows(list: Activity) =
        (list.findViewById<RecyclerView>(R.id.payee_build_fragment).adapter as BaseQuickAdapter<*, *>).data

    /** Title bar "add" → type picker at the given row → the add screen. */
    private fun addPayee(list: PaymentMethodAcitvity, type: Int): PaymentFsAcitvity {
        // The title bar's right button opens the account-type picker dialog.
        list.findViewById<CustomTitleBar>(R.id.ht).titleBarRightBtn.performClick()
        // Picker rows 0, 1 and 2 are saved with info_type 1, 2 and 3, as the assertions in the
        // payee test show.
        find(ShadowDialog.getLatestDialog().window!!.decorView, NumberPicker::class.java)!!.value = type
        dialogView(R.id.btn_dialog_flow_add).performClick()
        return open(list, PaymentFsAcitvity::class.java)
    }

    /** The QR picture picked in the gallery; waits until it is uploaded and shown. */
    private fun pickQr(fs: PaymentFsAcitvity) {
        var pick: ShadowActivity.IntentForResult? = null
        // Each pass taps again and drains every started activity, keeping the first with request
        // code 101, the gallery request.
        waitUntil { // the gallery ignores a tap within 800 ms of the last one: tap again
            fs.findViewById<View>(R.id.img_add_user_code).performClick()
            pick = generateSequence { shadowOf(fs).nextStartedActivityForResult }.firstOrNull { it.requestCode == 101 }
            pick != null
        }
        // Writes a small temp file with a fixed byte header; the picked media only needs a path
        // the screen can upload.
        val png = File.createTempFile("qrcode", ".png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10)) }
        shadowOf(fs).receiveResult(pick!!.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = png.path })))
        // Glide puts its target tag on the view once a load into it starts, so a non-null tag
        // means the uploaded picture is being shown.
        waitUntil { fs.findViewById<View>(R.id.img_add_user_code).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) != null }
    }

    private fun save(fs: PaymentFsAcitvity, list: Activity) {
        // Clears earlier toasts so waitToast cannot match the success toast of a previous save.
        ShadowToast.reset()
        fs.findViewById<View>(R.id.btn_payee_keep).performClick()
        waitToast("添加成功")
        // Handing the add screen's result back to the list makes the list reload its accounts.
        returnResult(fs, list)
    }

    @Test
    fun payeeAccountsAddListAndDelete() {
        signIn()
        val list = openFromMy(R.id.line_get_message, PaymentMethodAcitvity::class.java)
        // With no accounts yet the empty-state image is visible.
        waitUntil { list.findViewById<View>(R.id.wuPayee_img).visibility == View.VISIBLE }

        // The WeChat form needs an account before a QR code, and each missing field has its own
        // toast.
        val wx = addPayee(list, 0)
        wx.findViewById<View>(R.id.btn_payee_keep).performClick()
        assertEquals(app.getString(R.string.tip_un_add), toast())
        wx.findViewById<EditText>(R.id.sk_card).setText("wx_landlord")
        wx.findViewById<View>(R.id.btn_payee_keep).performClick()
        assertEquals("请选择收款码", toast())
        pickQr(wx)
        save(wx, list)
        waitUntil { payeeRows(list).size == 1 }

        val ali = addPayee(list, 1)
        ali.findViewById<EditText>(R.id.sk_card).setText("ali@example.com")
        pickQr(ali)
        save(ali, list)

        // The bank form asks for card, holder, bank and branch but no QR code.
        val bank = addPayee(list, 2)
        bank.findViewById<View>(R.id.btn_payee_keep).performClick()
        assertEquals(app.getString(R.string.tip_un_add), toast())
        bank.findViewById<EditText>(R.id.payee_card).setText("6222000011112222")
        bank.findViewById<EditText>(R.id.payee_ckrName).setText("李四")
        bank.findViewById<EditText>(R.id.payee_khh).setText("工商银行")
        bank.findViewById<EditText>(R.id.payee_khzh).setText("西湖支行")
        save(bank, list)
        waitUntil { payeeRows(list).size == 3 }

        val recycler = list.findViewById<RecyclerView>(R.id.payee_build_fragment)
        val rows = payeeRows(list).map { it as PayeeInfoBeasn.Payee_info_listBean }
        // Rows come back in the order saved, so types 1, 2, 3 follow the picker rows 0, 1, 2.
        assertEquals(listOf(1, 2, 3), rows.map { it.info_type })
        assertEquals(listOf("wx_landlord", "ali@example.com", "6222000011112222"), rows.map { it.info_id })
        assertEquals(listOf("李四", "工商银行", "西湖支行"), listOf(rows[2].card_name, rows[2].bank_name, rows[2].bank_node))
        assertTrue(rows[1].qr_code_image_name!!.endsWith(".png") && rows[1].qr_code_image_url!!.endsWith(rows[1].qr_code_image_name!!))
        assertTrue(texts(recycler).containsAll(listOf("微信", "wx_landlord", "支付宝", "ali@example.com")))

        // Long-pressing the second row deletes the Alipay account, leaving types 1 and 3.
        recycler.getChildAt(1).performLongClick()
        assertEquals("您确认要删除该账号吗？", (dialogView(R.id.tv_dialog_tip) as TextView).text.toString())
        dialogView(R.id.btn_dialog_flow_add).performClick()
        waitToast(app.getString(R.string.tip_del_success))
        waitUntil { payeeRows(list).size == 2 }
        assertEquals(listOf(1, 3), payeeRows(list).map { (it as PayeeInfoBeasn.Payee_info_listBean).info_type })
    }


    @Test
    fun renewSubscriptionOrdersThroughWeChatPay() {
        signIn()
        val buy = openFromMy(R.id.line_continue_buy_room, ContinueBuyRoomAcitvity::class.java)
        buy.findViewById<View>(R.id.img_code_add).performClick()
        assertEquals("1", buy.findViewById<TextView>(R.id.tv_show_room_code).text.toString())
        buy.findViewById<View>(R.id.tv_show_moth_room_code).performClick()
        // 40 is rejected because the allowed range is 1 to 36 months; the next entry goes into the
        // latest dialog again.
        enterInDialog("40")
        assertEquals("月份的范围是1到36个月", toast())
        enterInDialog("6")
        assertEquals("6个月", buy.findViewById<TextView>(R.id.tv_month_all).text.toString())

        buy.findViewById<View>(R.id.tv_buy).performClick()
        waitUntil { orders().isNotEmpty() }
        val order = orders().single()
        // A renewal order is saved with paytype 5, the 6 months entered, one room and status
        // unpaid.
        assertEquals(listOf("5", "6", "1", "unpaid"), listOf("paytype", "add_month", "house_number", "pay_status").map { order.get(it).asString })
        val prefs = app.getSharedPreferences("default", 0)
        // The order id is stored in the "default" preferences; the test waits for it before
        // opening the payment callback screen.
        waitUntil { prefs.getString("orderid", "") == order.get("orderid").asString }

        // WeChat reports the payment back to its callback screen.
        val paid = start(WXPayEntryActivity::class.java).get()
        // errCode 0 is a successful payment.
        paid.onResp(PayResp().apply { errCode = 0 })
        assertEquals("支付成功", paid.findViewById<TextView>(R.id.tv_result).text.toString())
        waitUntil { paid.findViewById<LottieAnimationView>(R.id.lot_pay_result).composition != null }
        assertEquals("订  单  号： " + order.get("orderid").asString, paid.findViewById<TextView>(R.id.tv_order_orderid).text.toString())
        assertEquals("支付金额：6元", paid.findViewById<TextView>(R.id.tv_order_cost).text.toString())
        // The callback screen only shows the result; the server's order stays unpaid.
        assertEquals("unpaid", orders().single().get("pay_status").asString)
        paid.findViewById<View>(R.id.tv_buy).performClick()
        assertEquals(HomeActivity::class.java.name, next(paid)!!.component!!.className)
    }


    @Test
    fun buyMoreRoomCapacityFromMyTab() {
        signIn()
        // try_status is set straight on the server's user record before the screen loads.
        synchronized(server.state()) { me().addProperty("try_status", 3) }
        val add = openFromMy(R.id.line_add_room_code, AddRoomCodeAcitvity::class.java)
        // At the minimum, reducing and buying with nothing added are each refused with a toast.
        add.findViewById<View>(R.id.img_code_reduce).performClick()
        assertEquals("已是最低房间量了", toast())
        add.findViewById<View>(R.id.tv_buy).performClick()
        assertEquals("无费用可缴", toast())

        add.findViewById<View>(R.id.img_code_add).performClick()
        add.findViewById<View>(R.id.img_code_add).performClick()
        // Two taps add 2 rooms; 22 is the user's 20 rooms plus the 2 added.
        assertEquals("新增2间，增容22间", add.findViewById<TextView>(R.id.tv_room_code_tip).text.toString())
        add.findViewById<View>(R.id.tv_buy).performClick()
        waitUntil { orders().isNotEmpty() }
        val order = orders().single()
        assertEquals(listOf("6", "2", "unpaid"), listOf("paytype", "house_number", "pay_status").map { order.get(it).asString })
        // Creating the unpaid order leaves capacity_room at 20.
        assertEquals(20, me().get("capacity_room").asInt)
    }


    /**
     * The update package is served from the test server's files path.
     */
    private val updateUrl get() = server.rootUrl() + "files/" + BackendServer.UPDATE_FILE

    /** Confirms the update dialog and runs the DownloadService it starts; answers the file handed to the installer. */
    private fun download(dialog: Dialog): File {
        assertEquals("更新版本号：9.9.9", dialog.findViewById<TextView>(R.id.tv_messageVison).text.toString())
        dialog.findViewById<View>(R.id.btn_dialog_update_yes).performClick()
        // Confirming the dialog only starts DownloadService; the test takes that intent from the
        // shadow application.
        val service = shadowOf(app).nextStartedService
        assertEquals(DownloadService::class.java.name, service.component!!.className)
        // Robolectric does not run started services, so the service is built and started by hand
        // with the captured intent.
        Robolectric.buildService(DownloadService::class.java, service).create().startCommand(0, 1)
        var installer: Intent? = null
        // Polls started activities until the installer's ACTION_VIEW intent shows up.
        waitUntil { shadowOf(app).nextStartedActivity?.also { installer = it }?.action == Intent.ACTION_VIEW }
        assertEquals("application/vnd.android.package-archive", installer!!.type)
        // The file's expected location in the app's downloads directory is returned, so callers
        // can check how many bytes were downloaded.
        return File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk")
    }

    @Test
    fun aboutShowsVersionAndDownloadsUpdate() {
        signIn()
        val about = openFromMy(R.id.lien_about, AboutActivity::class.java)
        // The version text ends with a space, which the assertion keeps.
        assertEquals("房东管家 v1.0 ", about.findViewById<TextView>(R.id.tv_about_versions).text.toString())
        about.findViewById<View>(R.id.tv_relation_our).performClick()
        val contact = open(about, RelationOuerActivity::class.java)
        contact.findViewById<View>(R.id.tv_company_url).performClick()
        assertEquals("http://www.owner-app.example", next(contact)!!.dataString)
        about.findViewById<View>(R.id.line_update).performClick()
        // No update is configured yet, so the check reports the current version.
        waitToast("该版本已是最近版本")

        // The last argument true marks this update as forced.
        BackendServer.setAppUpdate("9.9.9", updateUrl, "修复若干问题", true)
        about.findViewById<View>(R.id.line_update).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_dialog_update_yes) != null }
        assertEquals("修复若干问题", (dialogView(R.id.tv_dialog_update_message) as TextView).text.toString())
        // The test server serves 64 KiB for the update file.
        assertEquals(64 * 1024L, download(ShadowDialog.getLatestDialog()).length())
        // The forced update shows its progress fragment under this tag, and it reaches 100% after
        // the download.
        val progress = about.fragmentManager.findFragmentByTag("updatemessageprogress") as DialogUpdateProgress
        assertTrue(texts(progress.view!!).contains("100%"))
    }

    @Test
    fun homeOffersUpdateOnStartAndRenewalWhenExpired() {
        signIn()
        BackendServer.setAppUpdate("9.9.9", updateUrl, "", false)
        // The end date is the day before today, in the yyyy-MM-dd form, so the account counts as
        // expired.
        val yesterday = SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis() - 86_400_000L))
        synchronized(server.state()) { me().addProperty("end_time", yesterday) }
        home = start(HomeActivity::class.java).get()
        // Both dialogs are open at once, so each is found as the last shown dialog that contains a
        // view with the given id.
        fun shown(id: Int) = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }
        waitUntil { shown(R.id.btn_dialog_update_yes) != null && shown(R.id.tv_room_tip) != null }

        val expired = shown(R.id.tv_room_tip)!!
        assertEquals("你的房产已到期,\n若需要使用，请续期", expired.findViewById<TextView>(R.id.tv_room_tip).text.toString())
        expired.findViewById<View>(R.id.btn_dialog_flow_add).performClick()
        val renew = next(home)!!
        assertEquals(ContinueBuyRoomAcitvity::class.java.name, renew.component!!.className)
        assertTrue(renew.getStringExtra("context_msg")!!.contains(yesterday))

        assertEquals(64 * 1024L, download(shown(R.id.btn_dialog_update_yes)!!).length())
        // This update is not forced, so the progress fragment is never added.
        assertEquals(null, home.fragmentManager.findFragmentByTag("updatemessageprogress")) // optional update: no progress dialog
    }
}
