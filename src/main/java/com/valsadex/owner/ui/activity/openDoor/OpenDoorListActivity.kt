/*
 * Shows the door-access entries the user may open and opens a door through the server, falling
 * back to Bluetooth beacons when that request fails or the server reports the device offline. The
 * presenter loads the list into openDoorList, and each successful load is cached as JSON so
 * showError can rebuild the list without network. Tapping an entry stores its uuid in openDoorUuid
 * and sends an open request. On the fallback path, updateBle checks permissions, then Bluetooth,
 * then GPS, before advertising an iBeacon and scanning for a reply beacon. A matching reply stops
 * both radios and cancels the one-second advertising timer.
 */
package com.valsadex.owner.ui.activity.openDoor

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.a1anwang.okble.beacon.OKBLEBeBeaconManager
import com.a1anwang.okble.beacon.OKBLEBeacon
import com.a1anwang.okble.beacon.OKBLEBeaconManager
import com.google.gson.Gson
import com.tencent.bugly.crashreport.BuglyLog
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.OpenDoorListPersenter
import com.valsadex.owner.mvp.view.OpenDoorListVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.MobileOpenDoor
import com.valsadex.owner.network.response.OpenDoorListBean
import com.valsadex.owner.network.response.OpenDoorResultBean
import com.valsadex.owner.ui.adapter.opendoor.OpenDoorAdapter
import com.valsadex.owner.ui.dialog.BaseDialog
import com.valsadex.owner.ui.dialog.BaseDialogFragment
import com.valsadex.owner.ui.view.CustomTitleBar
import com.valsadex.owner.utils.getRequestBody
import com.valsadex.owner.utils.isNetworkConnected
import com.valsadex.owner.utils.showToast
import com.valsadex.owner.utils.MyAlertDialog
import com.valsadex.owner.utils.SPreference
import com.valsadex.owner.utils.ble.BluetoothUtils

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * Acts as the presenter's view; the EasyPermissions callbacks take part in the Bluetooth
 * permission request made by updateBle.
 */
class OpenDoorListActivity : BaseActivity(), OpenDoorListVeiw.View, EasyPermissions.PermissionCallbacks {
    /**
     * Persisted identifier sent as "my_uuid" with every open request; it defaults to "" when
     * nothing is stored.
     */
    var myUuid:String by SPreference("my_uuid","")
    private var enptyTip: TextView? = null
    /**
     * Gate for beacon work: openBluetoothGps only advertises once a server open attempt has pushed
     * the flow to Bluetooth. It is never set back to false here.
     */
    private var isStartBle: Boolean = false
    /**
     * Advertises the iBeacon. It is initialised in intiBeacon, which onCreate must call before any
     * path can reach updateBle or onStop.
     */
    private lateinit var beBeaconManager: OKBLEBeBeaconManager
    /**
     * Scans for the reply beacon; it is initialised alongside beBeaconManager.
     */
    private lateinit var scanManager: OKBLEBeaconManager
    private var isshow: Boolean = false
    /**
     * Timer that stops advertising after one second; the scan callback disposes it when a reply
     * arrives first.
     */
    var isshowDisposable: Disposable? = null
    private var locationManager: LocationManager? = null

    /**
     * Permissions that must all be held before openBluetoothGps runs.
     */
    private val mBlePermissions = arrayOf(
        android.Manifest.permission.BLUETOOTH, android.Manifest.permission.BLUETOOTH_ADMIN,
        android.Manifest.permission.ACCESS_COARSE_LOCATION,
        android.Manifest.permission.ACCESS_FINE_LOCATION
    )
    var openDoorListPersenter = OpenDoorListPersenter()
    private var notDataView: View? = null
    var openDoorList: MutableList<MobileOpenDoor> = mutableListOf()
    /**
     * The adapter wraps the same list instance, so clearing and refilling openDoorList followed by
     * notifyDataSetChanged updates the screen.
     */
    var openDoorAdapter = OpenDoorAdapter(this,openDoorList)
    /**
     * Uuid of the last tapped entry. It is used both as the advertised beacon uuid and as the uuid
     * expected from the reply beacon.
     */
    private var openDoorUuid = ""
    /**
     * Fixed major and minor values sent with the advertised iBeacon; the reply check compares the
     * received beacon's major against 2.
     */
    private var major = 1
    private var minor = 2

    /**
     * JSON of the last successfully loaded OpenDoorListBean. It is "" until the first successful
     * load.
     */
    private var offLineOpenDoorMsg by SPreference("open_door_list", "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_door_list)
        // The view must be attached before any presenter call, because the refresh listener and
        // the list request made at the end of onCreate report back to this activity.
        openDoorListPersenter.attachView(this)
        val titleBar = findViewById<CustomTitleBar>(R.id.bar_top)
        titleBar.setTitleLeftClickListener(View.OnClickListener {
            finish()
        })

        findViewById<RecyclerView>(R.id.recycler_build_fragment).apply {
            adapter = openDoorAdapter
        }
        // Empty view inflated against the RecyclerView without attaching it; it is handed to the
        // adapter only when a load yields no entries.
        notDataView = layoutInflater.inflate(
            R.layout.empty_view,
            findViewById<RecyclerView>(R.id.recycler_build_fragment) as ViewGroup,
            false
        )
        enptyTip = notDataView!!.findViewById<View>(R.id.empty_view_tv) as TextView
        enptyTip!!.text = "无可开门门禁"
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only clicks on the tv_open_door_month view act. That view's text is matched to a group's
        // building_name, and position then indexes into that group's mobile_open_door_info_list.
        openDoorAdapter.setOnItemClickListener { adapter, view, position ->
            try {
                when (view.id) {
                    R.id.tv_open_door_month -> {
                        val task_name:String = (view as TextView).text.toString()
                        var index: Int? = null
                        // The loop does not break, so if several groups share the same
                        // building_name the last one wins.
                        for ((i,item) in openDoorList.withIndex()) {
                            if (item.building_name == task_name) {
                                index = i
                            }
                        }
                        if (index != null){
                            val uid  = openDoorList.get(index).mobile_open_door_info_list.get(position).uid
                            // Stored before the request is sent so a later Bluetooth fallback
                            // advertises and listens for this door.
                            openDoorUuid = openDoorList.get(index).mobile_open_door_info_list[position].uuid
                            openDoorListPersenter.putOpenDoor(mapOf("uid" to uid,"my_uuid" to myUuid,"open_door_type" to "4").getRequestBody())
                        }
                    }

                }
            }catch (e:Exception){
                // Any error here is logged rather than thrown, including an index outside the
                // group's list.
                BuglyLog.e(TAG,"adapter错误",e)
            }
        }
        findViewById<SwipeRefreshLayout>(R.id.mSrlRefresh).setOnRefreshListener { openDoorListPersenter.getOpenDoorList()}
        intiBeacon()
        // When offline, this only walks the permission, Bluetooth and GPS prompts, because
        // isStartBle is still false and no beacon is started.
        if (!isNetworkConnected(this)) {
            updateBle()
        }
        // The list is always requested; while offline, the failure goes to showError, which loads
        // the cached list.
        openDoorListPersenter.getOpenDoorList()
    }

    /**
     * 获取门禁列表成功
     */
    override fun getOpenDoorListSuccess(result: BaseBean<OpenDoorListBean>) {
        // Replaces the whole list rather than merging it, so entries removed on the server
        // disappear from the screen.
        openDoorList.clear()
        openDoorList.addAll(result.data.mobile_open_door_list)
        if (openDoorList.isEmpty()) {
            openDoorAdapter.setEmptyView(notDataView!!)
        }
        // Caches the fresh data for showError's offline fallback.
        offLineOpenDoorMsg = Gson().toJson(result.data)
        openDoorAdapter.notifyDataSetChanged()
    }

    override fun putOpenDoorSuccess(result: OpenDoorResultBean) {
        // machine_online == 0 is treated as the device being unreachable through the server, so
        // Bluetooth opening is attempted. Any other value only shows the message.
        if (result.machine_online == 0){
            showToast(this,result.msg)
            isStartBle = true
            updateBle()
        }else{
            showToast(this,result.msg)
        }
    }

    /**
     * Failure of the open request takes the same Bluetooth fallback as an offline device, without
     * showing errorMsg.
     */
    override fun putOpenDoorFile(errorMsg: String, errorCode: Int) {
        isStartBle = true
        updateBle()
    }


    /**
     * 局部网络请求失败
     */
    override fun showError(errorMsg: String, errorCode: Int) {
        super.showError(errorMsg, errorCode)
        try {
            // The list is cleared first, so when there is no cache, or the cache cannot be parsed,
            // the screen shows the empty view instead of stale rows.
            openDoorList.clear()

            if (offLineOpenDoorMsg != "") {
                // A parse exception is caught below; a null result leaves the list empty.
                val result = Gson().fromJson(offLineOpenDoorMsg, OpenDoorListBean::class.java)
                if (result != null) {
                    openDoorList.addAll(result.mobile_open_door_list)
                }
            }

            if (openDoorList.isEmpty()) {
                openDoorAdapter.setEmptyView(notDataView!!)
            }
            openDoorAdapter.notifyDataSetChanged()
        }catch (e: Exception) {
            BuglyLog.e(TAG,"请求错误获取路径")
        }

    }

    /**
     * Both of this dialog's actions close the activity, because beacon opening cannot work on this
     * device.
     */
    private fun showNotSupportDialog() {
        MyAlertDialog.getDialog(this, R.string.ble_not_support, R.string.ble_exit_app, DialogInterface.OnClickListener { di, i ->
            di!!.dismiss()
            finish()
        }).show()
    }

    private fun showOpenBleDialog() {
        MyAlertDialog.getDialog(this, R.string.ble_not_open, R.string.ble_open, R.string.cancel,
            DialogInterface.OnClickListener { dialog, which ->
                //open ble dialog
                BluetoothUtils(this@OpenDoorListActivity).askUserToEnableBluetoothIfNeeded()
                dialog.dismiss()
            },
            DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }).show()
    }

    /**
     * The callbacks are registered here once. The listener fields they use are initialised with
     * the class, before onCreate runs.
     */
    private fun intiBeacon() {
        beBeaconManager = OKBLEBeBeaconManager(this)

        beBeaconManager.setOKBLEBeBeaconListener(starBeaconListener)

        scanManager = OKBLEBeaconManager(this)
        scanManager.setBeaconScanCallback(scanCallBack)
    }

    override fun dismissLoading() {
        super.dismissLoading()
        // The refresh spinner is stopped whenever the loading state ends, whether the load
        // succeeded or failed.
        findViewById<SwipeRefreshLayout>(R.id.mSrlRefresh).setRefreshing(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        openDoorListPersenter.detachView()
    }

    /**
     * Lowercases ASCII letters only by adding 32 to 'A'..'Z'; other characters pass through
     * unchanged. For example, "A1-bC" becomes "a1-bc". It makes the uuid comparison in the scan
     * callback case-insensitive.
     */
    fun toLowerCase(str: String): String {
        var str = str
        val chs = str.toCharArray()
        for (i in chs.indices) {
            if (chs[i] in 'A'..'Z') {
                chs[i] = chs[i] + 32
            }
        }
        str = ""
        for (a in chs) {
            str += a
        }
        return str
    }

    /**
     * EasyPermissions calls this method again once every permission requested under code 101 is
     * granted, so the flow resumes on its own.
     */
    @AfterPermissionGranted(101)
    private fun updateBle() {
        if (!hasPermission(*mBlePermissions)) {
            EasyPermissions.requestPermissions(
                this, "蓝牙权限（用于打开蓝牙）",
                101, *mBlePermissions
            )
        } else {
            openBluetoothGps()
        }
    }

    /**
     * Checks run in order: Bluetooth on, then GPS enabled, then isStartBle. A dialog ends the
     * attempt, and after the user changes a setting nothing reruns this method, so a new open
     * attempt is needed.
     */
    fun openBluetoothGps() {
        if (!BluetoothUtils(this).isBluetoothOn()) {
                BaseDialogFragment.Builder(this)
                        .setContentView(R.layout.dialog_tip)
                        .setText(R.id.tv_dialog_tip, "配置信息需打开蓝牙，是否打开蓝牙？")
                        .setOnClickListener(R.id.btn_dialog_flow_add, object : BaseDialog.OnClickListener<View> {
                            override fun onClick(dialog: BaseDialog, view: View) {
                                (view as TextView).text = "打开"
                                BluetoothUtils(this@OpenDoorListActivity).askUserToEnableBluetoothIfNeeded()
                                dialog.dismiss()
                            }
                        })
                        .setOnClickListener(R.id.btn_dialog_flow_cancel, object : BaseDialog.OnClickListener<View> {
                            override fun onClick(dialog: BaseDialog, view: View) {
                                dialog.dismiss()
                            }
                        })
                        .show()
            } else {
                    if (!locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        BaseDialogFragment.Builder(this)
                                .setContentView(R.layout.dialog_tip)
                                .setText(R.id.tv_dialog_tip, "开门需打开GPS，是否打开GPS？")
                                .setOnClickListener(R.id.btn_dialog_flow_add, object : BaseDialog.OnClickListener<View> {
                                    override fun onClick(dialog: BaseDialog, view: View) {
                                        (view as TextView).text = "打开"
                                        // 转到手机设置界面，用户设置GPS
                                        val intent = Intent()
                                        intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                                        startActivityForResult(intent, 0)
                                        dialog.dismiss()
                                    }
                                })
                                .setOnClickListener(R.id.btn_dialog_flow_cancel, object : BaseDialog.OnClickListener<View> {
                                    override fun onClick(dialog: BaseDialog, view: View) {
                                        dialog.dismiss()
                                    }
                                })
                                .show()
                    } else {
                        if (isStartBle) {
                            // checkIsBleState also rejects devices without BLE support. Scanning
                            // starts before advertising, so a quick reply beacon is not missed.
                            if (checkIsBleState()) {
                                scanManager.startScanBeacon()
                                beBeaconManager.startIBeacon(openDoorUuid, major, minor)
                            }
                        }
                    }
                }
            }

    private fun hasPermission(vararg permission: String): Boolean {
        return EasyPermissions.hasPermissions(this, *permission)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

    }

    /**
     * Only permanently denied permissions lead to the settings screen; an ordinary denial does
     * nothing.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                .setTitle("申请权限")
                .setRationale("没有相关权限应用将无法正常运行，点击确定进入权限设置界面来进行更改")
                .build().show()
        }
    }

    /**
     * Returns true only when BLE is supported and Bluetooth is on; otherwise it shows the matching
     * dialog and returns false.
     */
    private fun checkIsBleState(): Boolean {
        if (!BluetoothUtils(this).isBluetoothLeSupported()) {
            //present device not support BLE
            showNotSupportDialog()
        } else {
            if (BluetoothUtils(this).isBluetoothOn()) {
                return true
            } else {
                //ble state is closed
                showOpenBleDialog()
            }
        }
        return false
    }

    /**
     * Both radios are stopped when the screen is no longer visible. The dismiss timer is not
     * disposed here.
     */
    override fun onStop() {
        beBeaconManager.stop()
        scanManager.stopScan()
        super.onStop()
    }

    private val starBeaconListener = object : OKBLEBeBeaconManager.OKBLEStartBeaconListener {
        override fun onStartSuccess() {
            // Advertising is limited to one second. The timer fires on RxJava's computation
            // scheduler, not the main thread.
            isshowDisposable = Observable.timer(1, TimeUnit.SECONDS)
                    .subscribe(Consumer {
                        beBeaconManager.stop()
                    })
        }
        override fun onStartFailure(msg: String?) {
            // Only a toast is shown on failure; the scan started alongside keeps running until a
            // match arrives or onStop is called.
            Toast.makeText(this@OpenDoorListActivity, "该设备无法使用蓝牙开门", Toast.LENGTH_SHORT).show()
        }
    }
    private val scanCallBack = object : OKBLEBeaconManager.OKBLEBeaconScanCallback {
        override fun onScanBeacon(beacon: OKBLEBeacon?) {
            // A reply counts only when its uuid equals the advertised openDoorUuid, ignoring case,
            // and its major is 2. All other beacons are ignored.
            if (toLowerCase(beacon!!.uuid) == toLowerCase(openDoorUuid) && beacon.major == 2){
                showToast(this@OpenDoorListActivity,"开门成功")
                beBeaconManager.stop()
                scanManager.stopScan()

                // Disposing the timer prevents a second stop call after the radios have already
                // been stopped.
                if (isshowDisposable != null){
                    if (!isshowDisposable!!.isDisposed) {
                        isshowDisposable!!.dispose()
                    }
                }
            }
        }
    }
}
