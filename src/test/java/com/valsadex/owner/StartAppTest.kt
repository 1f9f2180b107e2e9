/*
 * Drives the app's start, login and the four Home tabs under Robolectric against the test server
 * reached through AppTest's api and server members. Most tests sign in first, seed data through
 * api, start an activity, then click views and poll with waitUntil until the screen shows what the
 * server computed. Results are checked on screen, in shared preferences and in server.state().
 * Launched screens are observed through next, which yields the intent an activity started. The
 * private helpers at the end create buildings, rooms and paid bills, and decide when a paged list
 * has settled.
 */
package com.valsadex.owner

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.valsadex.owner.network.RetrofitFactory
import com.valsadex.owner.ui.activity.HomeActivity
import com.valsadex.owner.ui.activity.SplashActivity
import com.valsadex.owner.ui.activity.login.LoginActivity
import com.valsadex.owner.ui.fragment.HomeFragment
import com.valsadex.owner.ui.fragment.MyFragment
import com.valsadex.owner.ui.fragment.RoomFragment
import com.valsadex.owner.ui.fragment.TaskFragment
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import kotlinx.android.synthetic.main.activity_login.*
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

/** The start: launcher → Login without a session, → Home with one. */
class StartAppTest : AppTest() {
    @Test
    fun splashWithoutSessionOpensLogin() {
        val splash = start(SplashActivity::class.java).get()
        // next is read inside the wait condition, and keeping the intent in last lets the
        // assertion below see the same intent.
        waitUntil { shadowOfNext(splash) != null }
        assertEquals(LoginActivity::class.java.name, last!!.component!!.className)
    }

    @Test
    fun splashWithSessionOpensHome() {
        // Signing in before the start means the splash finds a session and must route to Home
        // instead of Login.
        signIn()
        val splash = start(SplashActivity::class.java).get()
        waitUntil { shadowOfNext(splash) != null }
        assertEquals(HomeActivity::class.java.name, last!!.component!!.className)
    }

    /** Permissions granted in the system's dialog: Home opens once. */
    @Test
    fun splashOpensHomeOnceAfterPermissionsAreGranted() {
        signIn()
        val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        // All four permissions are denied first so the splash has to ask for them. The request
        // shows up as an intent carrying the request-permissions action.
        shadowOf(app).denyPermissions(*perms)
        val splash = start(SplashActivity::class.java).get()
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(splash)!!.action)
        // Granted in the shadow application before the result callback, so any permission check
        // made inside the callback sees them as held.
        shadowOf(app).grantPermissions(*perms)
        // The result is delivered directly with every entry PERMISSION_GRANTED, since no system
        // dialog runs under Robolectric.
        splash.onRequestPermissionsResult(100, perms, IntArray(perms.size) { PackageManager.PERMISSION_GRANTED })
        waitUntil { shadowOfNext(splash) != null }
        assertEquals(HomeActivity::class.java.name, last!!.component!!.className)
        // Waits until OkHttp reports no running calls, then sleeps and drains the main looper.
        // This gives any callback that could start Home a second time its chance to run before the
        // final check.
        waitUntil { (RetrofitFactory.getInstance().callFactory() as OkHttpClient).dispatcher().runningCallsCount() == 0 }
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        // A second launch of Home would show up here as a further intent, so null means Home was
        // opened exactly once.
        assertNull(next(splash))
    }

    /**
     * The last intent found by shadowOfNext; it stays null until one is found.
     */
    private var last: android.content.Intent? = null
    /**
     * Returns next(a) and, when that is not null, also records it in last.
     */
    private fun shadowOfNext(a: android.app.Activity) = next(a)?.also { last = it }

    /** First start shows the agreement (同意 stores it), then empty field, wrong password, right password → Home. */
    @Test
    fun loginWithPhoneAndPassword() {
        // A fresh phone is registered with password secret1, and its id is kept to check what the
        // login stores.
        val phone = newPhone()
        val id = register(phone, "secret1")
        val login = start(LoginActivity::class.java).get()
        // The first start shows an agreement dialog. Tapping its OK view must store false under
        // isFirstUse, and reading it back with true as the default makes an absent key fail.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_ok).performClick()
        assertFalse(app.getSharedPreferences("isFirstUse", Context.MODE_PRIVATE).getBoolean("isFirstUse", true))

        login.edit_login_number.setText(phone)
        // Phone filled but password empty. toast() is read at once, so the message must be shown
        // synchronously on the click.
        login.btn_login.performClick()
        assertEquals("请将登录信息填写完整", toast())
        login.edit_login_password.setText("wrong1")
        // The wrong password needs the server's answer, so the toast is awaited instead of read at
        // once.
        login.btn_login.performClick()
        waitToast("账号或密码错误")
        login.edit_login_password.setText("secret1")
        login.btn_login.performClick()
        // On success Login finishes and starts Home. The stored userid and token must match the
        // registered user's row in server.state().
        waitUntil { login.isFinishing }
        assertEquals(HomeActivity::class.java.name, next(login)!!.component!!.className)
        val prefs = app.getSharedPreferences("default", Context.MODE_PRIVATE)
        assertEquals(id, prefs.getString("userid", ""))
        assertEquals(user(id).get("token").asString, prefs.getString("token", ""))
    }

    /** The dashboard shows what the stand-in computes from rooms, a tenant and bills made through its endpoints. */
    @Test
    fun dashboardShowsFiguresFromData() {
        signIn()
        val building = newBuilding("阳光公寓")
        // Keeps 101's id as let and leaves 102 without a tenant, which yields one let room and one
        // idle room in the figures below.
        val (let, _) = listOf("101", "102").map { newRoom(building, it) }
        val today = LocalDate.now()
        // One tenant in room 101, from today to today plus 20 days. The dashboard must count this
        // tenant once in each of the three person figures checked below.
        api("POST", "building/tenant/info", mapOf("apartment_id" to let, "name" to "张三", "phone" to newPhone(),
            "start_time" to "$today", "end_time" to "${today.plusDays(20)}"))
        // A 1500 income and a 200 expense, both paid today, give income 1500.0, expense 200.0 and
        // balance 1500 − 200 = 1300.0.
        paidBill(let, 1500, 1)
        paidBill(let, 200, 2)
        // An unpaid income bill dated two days ago is counted once as awaiting collection and once
        // as overdue. No unpaid expense bill exists, so the middle count is 0.
        api("POST", "bill", mapOf("apartment_id" to let, "money" to 300, "pay_collect" to 1, "date" to "${today.minusDays(2)}"))

        val home = start(HomeActivity::class.java).get()
        val view = fragment<HomeFragment>(home).requireView()
        // Each figure is read with the label that sits before it in its row.
        fun shown(id: Int) = (view.findViewById<View>(id).parent as ViewGroup).let { row ->
            (0 until row.childCount).joinToString(" ") { (row.getChildAt(it) as TextView).text }
        }
        // The first figure is awaited because the fragment fills its views only after its requests
        // answer. The other figures are then checked directly.
        waitUntil { shown(R.id.tv_earning_number) == "今日收入 1500.0" }
        assertEquals("今日支出 200.0", shown(R.id.tv_expend_number))
        assertEquals("今日结余 1300.0", shown(R.id.tv_surplus_number))
        assertEquals(listOf("待收款账单 1笔", "待付款账单 0笔", "过期账单 1笔"), listOf(R.id.tv_uncollected_bills_number, R.id.tv_unpaid_bills_number, R.id.tv_over_bills_number).map(::shown))
        assertEquals(listOf("全部人员 1", "即将到期人员 1", "今日到期人员 1"), listOf(R.id.tv_all_persons_number, R.id.tv_expire_persons_number, R.id.tv_arrive_persons_number).map(::shown))
        assertEquals(listOf("已出租房间 1", "入驻房间 1", "闲置房间 1"), listOf(R.id.tv_let_apartments_number, R.id.tv_in_apartments_number, R.id.tv_idle_apartments_number).map(::shown))
    }

    /** The Room tab lists the landlord's buildings (fresh on showing the tab); long press → confirm deletes one. */
    @Test
    fun roomTabListsAndDeletesBuilding() {
        signIn()
        newBuilding("东区")
        val home = start(HomeActivity::class.java).get()
        val list = fragment<RoomFragment>(home).requireView().findViewById<RecyclerView>(R.id.recycler_build_fragment)
        // Only 东区 exists when Home starts. 西区 is created afterwards, so it can only appear through
        // the reload that showing the tab triggers.
        waitUntil { settled(list, R.id.tv_name, "东区") }
        val west = newBuilding("西区")
        // Selecting pager index 1 is what must bring 西区 into the list.
        showTab(home, 1)
        waitUntil { settled(list, R.id.tv_name, "东区", "西区") }
        // Position 1 is 西区, given the order asserted just above. The long press opens a dialog
        // whose btn_dialog_flow_add view confirms the delete.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_flow_add).performClick()
        waitToast("删除成功")
        waitUntil { settled(list, R.id.tv_name, "东区") }
        // The deletion is checked in the server's buildings array as well as on screen, reading
        // under a lock on the state object.
        assertTrue(synchronized(server.state()) { server.state().getAsJsonArray("buildings").none { it.asJsonObject["building_id"].asString == west } })
        // The tab shown before the start-up load's answer is handled: the two page-1 loads list each building once.
        val first = TestScheduler()
        val later = TestScheduler()
        // From here on, every Schedulers.io() lookup returns first, so requests wait until the
        // test releases them.
        RxJavaPlugins.setIoSchedulerHandler { first }
        // The try/finally resets RxJavaPlugins even if a step throws, so the io handler does not
        // carry over into other tests.
        val again = try {
            start(HomeActivity::class.java).get().also {
                first.triggerActions() // the start-up load's answer waits on the main thread
                it.findViewById<ViewPager>(R.id.view_pager_home).currentItem = 1 // and the tab asks for page 1 again
                // Io work scheduled from here on goes to later, and stays held while first is
                // drained and the main looper runs.
                RxJavaPlugins.setIoSchedulerHandler { later }
                shadowOf(Looper.getMainLooper()).idle()
                // The second drain runs whatever was queued on first since the previous drain.
                first.triggerActions()
                shadowOf(Looper.getMainLooper()).idle()
            }
        } finally {
            // Restores the default schedulers. Actions already queued on a TestScheduler still
            // wait for that scheduler's triggerActions.
            RxJavaPlugins.reset()
        }
        // Runs what later holds only now, after both earlier answers have been handled on the main
        // thread.
        later.triggerActions()
        // Passing needs 东区 listed once and load-more ended, so two page-1 answers for one list
        // must not add the building twice.
        waitUntil { settled(fragment<RoomFragment>(again).requireView().findViewById(R.id.recycler_build_fragment), R.id.tv_name, "东区") }
    }

    /** The let tab lists the stand-in's listings (fresh on showing the tab); long press → confirm deletes one. */
    @Test
    fun letTabListsAndDeletesListing() {
        signIn()
        val building = newBuilding("南苑")
        newRoom(building, "201")
        val home = start(HomeActivity::class.java).get()
        // Both tab fragments use the same recycler id, so the list is looked up inside
        // TaskFragment's own view.
        val list = fragment<TaskFragment>(home).requireView().findViewById<RecyclerView>(R.id.recycler_build_fragment)
        waitUntil { settled(list, R.id.tv_let_floor_name, "201") }
        val gone = newRoom(building, "202")
        // Pager index 2 must bring in room 202, which was created after the first load.
        showTab(home, 2)
        waitUntil { settled(list, R.id.tv_let_floor_name, "201", "202") }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The tip names the pressed room, 202, which confirms that position 1 is the row being
        // deleted.
        assertEquals("您确认要删除202吗？", dialog.findViewById<TextView>(R.id.tv_dialog_tip).text.toString())
        dialog.findViewById<View>(R.id.btn_dialog_flow_add).performClick()
        waitToast("删除成功")
        waitUntil { settled(list, R.id.tv_let_floor_name, "201") }
        // The room is also checked as gone from the server's apartments array.
        assertTrue(synchronized(server.state()) { server.state().getAsJsonArray("apartments").none { it.asJsonObject["apartment_id"].asString == gone } })
    }

    /** The My tab shows the stand-in's profile (nick, mobile) and capacity (days left, rooms, e-contracts). */
    @Test
    fun myTabShowsProfileAndCapacity() {
        val phone = newPhone()
        signIn(phone)
        // The nick is set on the server before Home starts. The name view must then show nick and
        // phone joined by a space.
        api("PUT", "userinfo/$userid", mapOf("nick" to "老王"))
        val home = start(HomeActivity::class.java).get()
        val view = fragment<MyFragment>(showTab(home, 3)).requireView()
        fun shown(id: Int) = view.findViewById<TextView>(id).text.toString()
        // Profile and capacity arrive by two requests, in either order.
        waitUntil { shown(R.id.my_name) == "老王 $phone" && shown(R.id.tv_day).isNotEmpty() }
        // The day count, room limit and contract count are expected exactly as the server reports
        // them for this user.
        assertEquals("30天", shown(R.id.tv_day))
        assertEquals("不限", shown(R.id.tv_room_number))
        assertEquals("剩余10份", shown(R.id.tv_build_name))
    }

    /** Logout from the My tab, confirmed, clears the session and returns to Login. */
    @Test
    fun logoutFromMyTab() {
        signIn()
        val home = start(HomeActivity::class.java).get()
        // showTab returns home, so MyFragment is looked up after pager index 3 is shown. btn_brack
        // starts the logout.
        fragment<MyFragment>(showTab(home, 3)).requireView().findViewById<View>(R.id.btn_brack).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("您确认要退出登录吗？", dialog.findViewById<TextView>(R.id.tv_dialog_tip).text.toString())
        dialog.findViewById<View>(R.id.btn_dialog_flow_add).performClick()
        // isFinishing is checked right after the confirm click, with no wait, so the logout must
        // finish Home synchronously.
        assertTrue(home.isFinishing)
        assertEquals(LoginActivity::class.java.name, next(home)!!.component!!.className)
        val prefs = app.getSharedPreferences("default", Context.MODE_PRIVATE)
        // With "x" as the default, a missing key would fail. Expecting "" shows the keys were
        // overwritten with empty strings.
        assertEquals("", prefs.getString("userid", "x"))
        assertEquals("", prefs.getString("token", "x"))
    }

    /**
     * Finds the user row by userid under a lock on the state object. first throws
     * NoSuchElementException when no row matches.
     */
    private fun user(id: String) = synchronized(server.state()) {
        server.state().getAsJsonArray("users").map { it.asJsonObject }.first { it["userid"].asString == id }
    }

    /**
     * Creates a building for the signed-in user and returns the building_id the server puts under
     * data.
     */
    private fun newBuilding(name: String): String =
        api("POST", "building/new", mapOf("building_name" to name, "operator_id" to userid)).getAsJsonObject("data")["building_id"].asString

    /** Adds a room through the stand-in; answers its apartment_id. */
    private fun newRoom(building: String, name: String): String {
        // The response is not read. The id is looked up in server.state() by building id and room
        // name, so a repeated name in one building yields the first match.
        api("POST", "building/aapartment", mapOf("building_id" to building, "apartment_name" to name, "floor" to 1))
        return synchronized(server.state()) {
            server.state().getAsJsonArray("apartments").map { it.asJsonObject }
                .first { it["building_id"].asString == building && it["apartment_name"].asString == name }["apartment_id"].asString
        }
    }

    /** A bill for the room (1 = income, 2 = expense), then marked paid today. */
    private fun paidBill(room: String, money: Int, collect: Int) {
        api("POST", "bill", mapOf("apartment_id" to room, "money" to money, "pay_collect" to collect))
        // Takes entry 0 of the user's bill list as the bill just created. Because paidBill runs
        // twice, the test relies on the newest bill coming first.
        val bill = api("GET", "bill/list/$userid").getAsJsonObject("data").getAsJsonArray("bill_info_info")[0].asJsonObject
        api("PUT", "building/bill", mapOf("bill_id" to bill["bill_id"].asString, "pay_status" to 1))
    }

    /** Selects a tab of HomeActivity, as tapping it does. */
    private fun showTab(home: HomeActivity, tab: Int): HomeActivity {
        // Sets the pager item as a tap would, then drains the main looper so the fragment's
        // reactions run before returning. Returning home lets calls chain.
        home.findViewById<ViewPager>(R.id.view_pager_home).currentItem = tab
        shadowOf(Looper.getMainLooper()).idle()
        return home
    }

    /**
     * Picks the first fragment of type F held by the activity's support FragmentManager. The type
     * check makes the cast succeed, and first throws if none is attached.
     */
    private inline fun <reified F : Fragment> fragment(home: HomeActivity): F = home.supportFragmentManager.fragments.first { it is F } as F

    /**
     * The list shows exactly these rows (the given view's text) and its paging has ended, so no page
     * request is still in flight (the fragments keep the next page number in a field, so overlapping
     * loads would mix pages).
     */
    private fun settled(list: RecyclerView, id: Int, vararg rows: String): Boolean {
        // Measuring and laying out at 1000 by 4000 px makes the RecyclerView bind view holders, so
        // childCount counts the rows actually shown. Rows beyond that height are not seen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 4000)
        // mapNotNull skips children that lack the given view.
        val shown = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
        // The lists are compared in order, so both the rows and their order must match.
        return shown == rows.toList() && (list.adapter as BaseQuickAdapter<*, *>).loadMoreModule.loadMoreStatus == LoadMoreStatus.End
    }
}
