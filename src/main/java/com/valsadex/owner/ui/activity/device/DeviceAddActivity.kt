/*
 * Lets a user add, rename or replace a device for one building, and push network or offline
 * settings to a device over Bluetooth. The intent extra status_activity picks the mode in
 * onCreate, and the single submit button then sends an add, rename or replace request through
 * DeviceAddPersenter, whose success callbacks close the screen. A device identity comes either
 * from a scanned QR code, which the presenter checks before it is stored in diviceSigneture, or
 * from picking an entry in a list built from bonded and discovered Bluetooth devices. BtClient
 * connects to the chosen device and carries JSON messages, and socketNotify reacts to its
 * connection, message and send events. Camera, Bluetooth and location permissions, plus Bluetooth
 * and GPS being on, are checked before scanning and configuring.
 */
package com.valsadex.owner.ui.activity.device

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.DeviceAddPersenter
import com.valsadex.owner.mvp.view.DeviceAddVeiw
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.DeciveConfigMsgBean
import com.valsadex.owner.network.response.DeviceQrBean
import com.valsadex.owner.network.response.Devicelist
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.IpChangeBean
import com.valsadex.owner.network.response.ObleConfigureMessageBean
import com.valsadex.owner.network.response.PutAddDeviceBean
import com.valsadex.owner.network.response.PutChangeDevice
import com.valsadex.owner.network.response.ReplaceDeviceBean
import com.valsadex.owner.ui.dialog.BaseDialog
import com.valsadex.owner.ui.dialog.BaseDialogFragment
import com.valsadex.owner.ui.dialog.DialogLinphoneConfigureAddActivityAddIp
import com.valsadex.owner.ui.view.CustomTitleBar
import com.valsadex.owner.ui.view.RankingPopupWindow
import com.valsadex.owner.utils.HideIMEUtil
import com.valsadex.owner.utils.getRequestBody
import com.valsadex.owner.utils.showToast
import com.valsadex.owner.utils.ble.BluetoothUtils
import com.yzq.zxinglibrary.android.CaptureActivity
import com.yzq.zxinglibrary.bean.ZxingConfig

import java.io.Serializable
import java.math.BigInteger
import java.util.UUID

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * Acts as its own click handler, EasyPermissions callback target, listener for BtClient and
 * BtReceiver events, and the view that DeviceAddPersenter reports results to, so every path
 * through the screen ends up in one of its override methods.
 */
class DeviceAddActivity : BaseActivity(), View.OnClickListener, EasyPermissions.PermissionCallbacks,
    BtBase.Listener, BtReceiver.Listener, DeviceAddVeiw.View {
    /**
     * Address shown in the IP settings dialog; first set to the connected device's address, then
     * replaced if the device sends a message starting with "以太网物理地址：".
     */
    private var bloothDeviceAddress: String? = null
    /**
     * Device handed to btClient.connect; picked by name in the connect button or by name or
     * address in the Bluetooth list, and reset to null when the non-networked option is chosen.
     */
    private var bloothLocat: BluetoothDevice? = null
    private var bloothNameLocat: String? = null
    private var btClient: BtClient? = null
    private var config: ZxingConfig? = null
    /**
     * Device parsed from the context_msg JSON extra in detail and change modes; its uid feeds the
     * rename and replace requests, and it stays null in add mode.
     */
    private var context_message: Devicelist? = null
    /**
     * Identity sent with add and replace requests and used to find the device to connect; set only
     * after the presenter accepts a scanned code, or directly from a Bluetooth list pick.
     */
    private var diviceSigneture: String? = null
    /**
     * Mirrors the IP switch, so the IP button can be shown again when the non-networked option is
     * picked later.
     */
    private var isBloothIpAdd = false
    private var locationManager: LocationManager? = null
    private lateinit var mBtReceiver: BtReceiver
    /**
     * Last IP settings built in the IP dialog, wrapped with code 105; kept so the next dialog
     * opens with those values filled in.
     */
    private var obleConfigureMessageBean: ObleConfigureMessageBean? = null
    /**
     * Offline configuration returned by the presenter; kept so socketNotify state 3 can recognise
     * the matching sent message.
     */
    private var roomConfigureMessageBean: DeciveConfigMsgBean? = null
    /**
     * Permissions for the QR scanner, requested with code 100 in xzing.
     */
    private val mPermissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Permissions for Bluetooth scanning, requested with code 101 in updateBle.
     */
    private val mBlePermissions = arrayOf(
        Manifest.permission.BLUETOOTH,
        Manifest.permission.BLUETOOTH_ADMIN,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )
    /**
     * Raw text of the last scan; stored before the presenter check so getQRmessageSuccess can copy
     * it into diviceSigneture.
     */
    private var QrCodeData: String = ""
    /**
     * Options for the device type popup; the chosen index is turned into selectStatue in the
     * line_device_type handler.
     */
    private var visitorResourceMessage: MutableList<String> =
        mutableListOf<String>("公共门禁", "专属门禁", "门口机")
    private var netWorkMessage: MutableList<String> = mutableListOf<String>("联网", "非联网")
    /**
     * Default 6 matches index 1 of visitorResourceMessage, so an add request sent without opening
     * the type popup carries 6.
     */
    private var selectStatue: Int = 6
    private val deviceAddPersenter: DeviceAddPersenter = DeviceAddPersenter()
    /**
     * Candidate Bluetooth devices: bonded ones from bleReScan plus each one reported by foundDev.
     */
    private var bloothClient: MutableList<BluetoothDevice> = mutableListOf()
    /**
     * Labels for bloothClient, kept in the same order so a popup index also picks the matching
     * device.
     */
    private var bloothNameClient: MutableList<String> = mutableListOf()
    /**
     * True for the networked option (index 0 of netWorkMessage), false for non-networked; drives
     * whether the connect row stays visible.
     */
    private var isBlothNetwork: Boolean = true
    /**
     * Screen mode from the status_activity extra: add_activity, detail_activity or
     * change_activity; it decides the layout here and which request the submit button sends.
     */
    private var STATUS: String? = "add_activity";
    private var buildingId = ""
    private var buildingName: String? = ""


    /**
     * Builds the layout for the chosen mode, creates the Bluetooth client and receiver, then fills
     * the device list and checks permissions, Bluetooth and GPS.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_add)
        // Attached before any click can reach the presenter; onDestroy detaches it.
        deviceAddPersenter.attachView(this)

        setOnClickListener(
            this,
            findViewById(R.id.img_device_imei),
            findViewById(R.id.line_device_type),
            findViewById(R.id.line_device_network_type),
            findViewById(R.id.line_ip_change),
            findViewById(R.id.btn_ip_add),
            findViewById(R.id.btn_device_connect),
            findViewById(R.id.btn_add_device),
            findViewById(R.id.line_search_ibeacon),
            findViewById(R.id.img_refresh)
        );
        findViewById<CustomTitleBar>(R.id.bar_repair_message).setTitleLeftClickListener(View.OnClickListener { finish() })
        locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        // Building id read here is sent with every add request.
        buildingId = intent.getStringExtra("building_id").toString()
        buildingName = intent.getStringExtra("building_name").toString()
        STATUS = intent.getStringExtra("status_activity").toString()
        findViewById<TextView>(R.id.tv_device_locat).setText(buildingName.toString())

        // Rename mode: shows the rename field, hides the type, network and QR rows, and shows the
        // device id in a disabled field so only the name can change.
        if (STATUS == "detail_activity") {
            findViewById<LinearLayout>(R.id.line_edit_device_name).visibility = View.VISIBLE
            val intent_message = intent.getStringExtra("context_msg")
            if (intent_message != null) {
                findViewById<CustomTitleBar>(R.id.bar_repair_message).setTitleBarText("修改设备")
                context_message = Gson().fromJson(intent_message, Devicelist::class.java)
                findViewById<EditText>(R.id.edit_change_device_name).setText(context_message!!.device_name)
                findViewById<TextView>(R.id.tv_locat_name_tip).setTextColor(
                    ContextCompat.getColor(
                        this, R.color.textColorPrimary
                    )
                )
                findViewById<LinearLayout>(R.id.line_device_type).setBackgroundResource(R.color.transparent)
                findViewById<LinearLayout>(R.id.line_network_type).visibility = View.GONE
                findViewById<ImageView>(R.id.img_device_type).visibility = View.GONE
                findViewById<LinearLayout>(R.id.line_qr_device).visibility = View.GONE
                findViewById<TextView>(R.id.tv_device_name).setText("设  备 编  号：")
                findViewById<EditText>(R.id.edit_device_name).setText(context_message!!.deviceid)
                findViewById<EditText>(R.id.edit_device_name).setBackgroundResource(R.color.transparent)
                findViewById<EditText>(R.id.edit_device_name).setEnabled(false)

                findViewById<LinearLayout>(R.id.line_ibceacon_search).visibility = View.GONE
            }
        } else if (STATUS == "change_activity") {
            val intent_message = intent.getStringExtra("context_msg")
            if (intent_message != null) {
                findViewById<CustomTitleBar>(R.id.bar_repair_message).setTitleBarText("更换设备")
                context_message = Gson().fromJson(intent_message, Devicelist::class.java)
                findViewById<EditText>(R.id.edit_device_name).setText(context_message!!.device_name)
                findViewById<TextView>(R.id.tv_locat_name_tip).setTextColor(
                    ContextCompat.getColor(
                        this, R.color.textColorPrimary
                    )
                )
                findViewById<LinearLayout>(R.id.line_device_type).setBackgroundResource(R.color.transparent)
                findViewById<LinearLayout>(R.id.line_network_type).visibility = View.GONE
                findViewById<ImageView>(R.id.img_device_type).visibility = View.GONE
            }
        }

        btClient = BtClient(this)
        mBtReceiver = BtReceiver(this, this)
        // Switch on shows the connect row and IP button; switch off hides the IP button, hides the
        // connect row in networked mode and keeps it shown in non-networked mode.
        findViewById<Switch>(R.id.switch_ip_change).setOnCheckedChangeListener { compoundButton, checked ->
            isBloothIpAdd = checked
            if (checked == true) {
                findViewById<LinearLayout>(R.id.line_device_connect).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_ip_add).visibility = View.VISIBLE
            } else {
                if (isBlothNetwork == true && findViewById<LinearLayout>(R.id.line_device_connect).visibility == View.VISIBLE) {
                    findViewById<LinearLayout>(R.id.line_device_connect).visibility = View.GONE
                }
                findViewById<Button>(R.id.btn_ip_add).visibility = View.GONE
                if (isBlothNetwork == false) {
                    findViewById<LinearLayout>(R.id.line_device_connect).visibility = View.VISIBLE
                }
            }
        }
        // Fills the device list from bonded devices and restarts discovery first, then asks for
        // permissions and for Bluetooth or GPS to be turned on.
        bleReScan()
        updateBle()
    }

    /**
     * Empties both device lists, restarts discovery so foundDev is fed again, and seeds the lists
     * with already bonded devices, using their addresses as labels.
     */
    fun bleReScan() {
        bloothClient.clear();
        bloothNameClient.clear()
        // 停止蓝牙搜索
        val bluetoothAdapter1: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // Discovery is cancelled before starting so a scan already in progress is restarted rather
        // than left running.
        bluetoothAdapter1.cancelDiscovery()
        // 重新启动蓝牙搜索
        if (!bluetoothAdapter1.isDiscovering) {
            bluetoothAdapter1.startDiscovery()
        }
        // 尝试获取已绑定的蓝牙设备
        val bluetoothAdapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // Bonded devices are added without checking for repeats, so a bonded device that discovery
        // also reports through foundDev appears twice in bloothClient.
        val bondedDevices: Set<BluetoothDevice>? = bluetoothAdapter.bondedDevices

        if (bondedDevices != null) {
            bloothClient.addAll(bondedDevices)
            for (devs in bloothClient) {
                bloothNameClient.add(devs.address.toString())
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Any exception from hiding the keyboard is swallowed so onResume always completes.
        try {
            // 隐藏输入法
            HideIMEUtil.wrap(this)
        } catch (e: Exception) {
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.img_device_imei -> {
                xzing()
            }

            R.id.line_device_network_type -> {

                // The network type can only be chosen with Bluetooth on; otherwise a toast asks to
                // turn on Bluetooth and GPS and no popup opens.
                if (!BluetoothUtils(this).isBluetoothOn()) {
                    showToast(this, "请打开蓝牙和GPS")
                    return
                }
                RankingPopupWindow(
                    this,
                    netWorkMessage,
                    findViewById<TextView>(R.id.tv_device_network_type).text.toString(),
                    object : RankingPopupWindow.Listener {
                        override fun onItemClickListener(position: Int) {
                            // Networked option: hides the connect row and marks networked mode.
                            if (position == 0) {
                                findViewById<LinearLayout>(R.id.line_device_connect).visibility =
                                    View.GONE
                                isBlothNetwork = true
                            } else {
                                // Non-networked option: rechecks permissions, Bluetooth and GPS,
                                // shows the IP button only if the switch is on, shows the connect
                                // row and forgets any previously chosen device.
                                isBlothNetwork = false
                                updateBle()
                                findViewById<Button>(R.id.btn_ip_add).visibility =
                                    if (isBloothIpAdd) View.VISIBLE else View.GONE
                                findViewById<LinearLayout>(R.id.line_device_connect).visibility =
                                    View.VISIBLE
                                if (bloothNameLocat != null || bloothLocat != null) {
                                    bloothNameLocat = null
                                    bloothLocat = null
                                }
                            }
                            findViewById<TextView>(R.id.tv_device_network_type).text =
                                netWorkMessage[position]
                        }
                    },
                    findViewById(R.id.line_device_network_type),
                    1.26,
                    40
                )
            }

            R.id.btn_ip_add -> {
                // IP settings are only editable while a device is connected; isConnected(null) is
                // used as the check for any connection.
                if (btClient == null || btClient!!.isConnected(null) == false) {
                    showToast(this, "设备未连接,请连接后重试")
                    return;
                }
                // With earlier IP settings (code 105) the dialog opens prefilled with them;
                // otherwise with empty fields.
                if (obleConfigureMessageBean != null && obleConfigureMessageBean!!.code == 105) {
                    var ip = (obleConfigureMessageBean!!.configureMessage as IpChangeBean).ip
                    var ip_subnet_mask =
                        (obleConfigureMessageBean!!.configureMessage as IpChangeBean).ip_subnet_mask
                    var ip_gateway =
                        (obleConfigureMessageBean!!.configureMessage as IpChangeBean).ip_gateway
                    var edit_dns =
                        (obleConfigureMessageBean!!.configureMessage as IpChangeBean).ip_dns
                    setIp(ip, ip_subnet_mask, ip_gateway, edit_dns)
                } else {
                    setIp("", "", "", "")
                }
            }

            R.id.btn_device_connect -> {
                // Looks up a device whose Bluetooth name equals the scanned identity; with several
                // matches the last one in bloothClient wins.
                if (diviceSigneture != null) {
                    bloothNameLocat = diviceSigneture;
                    bloothLocat = null
                    for (devs in bloothClient) {
                        if (devs.name == bloothNameLocat) {
                            bloothLocat = devs
                        }
                    }
                    if (bloothNameLocat == null) {
                        showToast(this, "请扫码后连接设备");
                        findViewById<TextView>(R.id.tv_add_linphone_tip).append("\n请扫码后连接设备")
                        findViewById<TextView>(R.id.tv_device_ble_tip).text = "请扫码后连接设备"
                        return;
                    } else {
                        // No match means the device has not been found by the scan or bonding; the
                        // user is told to retry, and the refresh button can rescan.
                        if (bloothLocat == null) {
                            showToast(this, "未找到该蓝牙设备，请重新连接")
                            findViewById<TextView>(R.id.tv_add_linphone_tip).append("\n未找到该蓝牙设备，请重新连接")
                            findViewById<TextView>(R.id.tv_device_ble_tip).text = "未找到该蓝牙设备，请重新连接"
                            return
                        } else {
                            if (btClient != null) {
                                // The outcome is reported later through socketNotify state 1, so
                                // only a waiting message is shown here.
                                btClient?.connect(bloothLocat)
                                findViewById<TextView>(R.id.tv_add_linphone_tip).append("\n连接中... 请稍后")
                                findViewById<TextView>(R.id.tv_device_ble_tip).text = "连接中... 请稍后"
                            } else {
                                showToast(this, "请打开蓝牙，或重选设备类型")
                                findViewById<TextView>(R.id.tv_add_linphone_tip).append("\n请打开蓝牙，或重选设备类型")
                                findViewById<TextView>(R.id.tv_device_ble_tip).text  = "请打开蓝牙，或重选设备类型"
                            }
                        }
                    }
                } else {
                    showToast(this, "请扫码后连接设备");
                }
            }

            R.id.btn_add_device -> {
                Log.e(getTAG(), "STATUS:" + STATUS)
                when (STATUS) {
                    // 添加设备
                    "add_activity" -> {
                        // Add needs a non-empty name and an accepted identity from a scan or list
                        // pick.
                        if (findViewById<EditText>(R.id.edit_device_name).text.length == 0) {
                            showToast(this, "请填写设备名称");
                            return;
                        }
                        if (diviceSigneture == null) {
                            showToast(this, "请扫描二维码");
                            return
                        }
                        var statue = selectStatue
                        var signture = diviceSigneture.toString()
                        var name = findViewById<EditText>(R.id.edit_device_name).text.toString()
                        // A new random request id is made on every tap, so two taps send two
                        // requests with different ids.
                        var requestId = UUID.randomUUID().toString()
                        var buidingid = buildingId.toString()
                        // On success putDeviceSuccess sets RESULT_OK and closes the screen.
                        deviceAddPersenter.putDevice(
                            getRequestBody(
                                PutAddDeviceBean(
                                    buidingid,
                                    signture,
                                    name,
                                    statue,
                                    0,
                                    0,
                                    requestId
                                )
                            )
                        )
                    }
                    // 修改设备
                    "detail_activity" -> {
                        if (findViewById<EditText>(R.id.edit_change_device_name).text.length == 0) {
                            showToast(this, "请填写设备名称");
                            return;
                        }
                        if (context_message == null) {
                            showToast(this, "提交失败，请返回重试");
                            return
                        }
                        var changename = findViewById<EditText>(R.id.edit_change_device_name).text.toString()
                        // The uid is parsed as a decimal BigInteger, so a non-numeric uid throws
                        // NumberFormatException here.
                        var UUID = BigInteger(context_message!!.uid)

                        deviceAddPersenter.changeDevice(
                            getRequestBody(
                                PutChangeDevice(
                                    changename, UUID
                                )
                            )
                        )
                    }
                    // 更换设备
                    "change_activity" -> {
                        if (diviceSigneture == null) {
                            showToast(this, "请扫描二维码");
                            return
                        }
                        if (context_message == null) {
                            showToast(this, "提交失败，请返回重试");
                            return
                        }
                        var UUID = BigInteger(context_message!!.uid)
                        var siguter = diviceSigneture.toString()
                        // Replace sends the existing device's uid with the new scanned identity
                        // and an empty third value; replaceDeviceSuccess then closes the screen.
                        deviceAddPersenter.replaceDevice(
                            getRequestBody(
                                ReplaceDeviceBean(
                                    UUID,
                                    siguter,
                                    ""
                                )
                            )
                        )
                    }
                }
            }

            R.id.line_device_type -> {
                // The type can only be chosen when adding; rename and replace keep the existing
                // device's type.
                if (STATUS != "add_activity") {
                    return;
                }
                RankingPopupWindow(
                    this,
                    visitorResourceMessage,
                    findViewById<TextView>(R.id.tv_device_type).text.toString(),
                    object : RankingPopupWindow.Listener {
                        override fun onItemClickListener(position: Int) {
                            findViewById<TextView>(R.id.tv_device_type).text =
                                visitorResourceMessage[position]
                            // Maps the popup index to the code sent as statue: index 0 gives 5,
                            // index 1 gives 6, index 2 gives 3.
                            if (position == 1) {
                                selectStatue = 6;
                            } else if (position == 0) {
                                selectStatue = 5;
                            } else {
                                selectStatue = 3;
                            }
                        }
                    },
                    findViewById(R.id.line_device_type),
                    1.25,
                    40
                )
            }

            R.id.line_search_ibeacon -> {
                try {
                    // Relabels the list with device names, falling back to the address when a
                    // device reports no name.
                    bloothNameClient.clear()
                    for (devs in bloothClient) {
                        if (devs.name != null) {
                            bloothNameClient.add(devs.name.toString());
                        } else {
                            bloothNameClient.add(devs.address.toString());
                        }
                    }
                    RankingPopupWindow(
                        this,
                        bloothNameClient,
                        findViewById<TextView>(R.id.edit_device_ibeacon_imei).text.toString(),
                        object : RankingPopupWindow.Listener {
                            override fun onItemClickListener(position: Int) {
                                findViewById<TextView>(R.id.edit_device_ibeacon_imei).text =
                                    bloothNameClient[position]
                                // Matches the chosen label against both address and name; with
                                // several matches the last device wins.
                                for (devs in bloothClient) {
                                    if (devs.address == bloothNameClient[position]) {
                                        bloothLocat = devs
                                    } else if (devs.name == bloothNameClient[position]) {
                                        bloothLocat = devs

                                    }
                                }
                                bloothNameLocat = bloothNameClient[position]
                                // Picking a device also sets the identity, so add and replace can
                                // proceed without a QR scan.
                                diviceSigneture = bloothNameLocat
                                btClient?.connect(bloothLocat)
                                findViewById<TextView>(R.id.tv_add_linphone_tip).append("\n连接中")
                                findViewById<TextView>(R.id.tv_device_ble_tip).text = "连接中..."
                            }
                        },
                        findViewById(R.id.line_search_ibeacon),
                        1.3,
                        40
                    )
                } catch (e: Exception) {
                }
            }

            R.id.img_refresh -> {
                // Rebuilds the list from bonded devices and restarts discovery; devices found
                // afterwards arrive through foundDev.
                bleReScan()
                showToast(this, "刷新成功")
            }
        }
    }

    /**
     * Opens the IP settings dialog for the connected device and, on confirm, sends the settings as
     * a code 105 JSON message through btClient.
     */
    private fun setIp(
        edit_ip: String,
        edit_subnet_mask: String,
        edit_gateway: String,
        edit_dns: String?
    ) {
        DialogLinphoneConfigureAddActivityAddIp.Builder(this).setIpString(
            bloothDeviceAddress,
            edit_ip,
            edit_subnet_mask,
            edit_gateway,
            edit_dns
        ).setListener(object : DialogLinphoneConfigureAddActivityAddIp.OnListener {
            override fun onCompleted(
                dialog: Dialog,
                edit_ip: String,
                edit_subnet_mask: String,
                edit_gateway: String,
                edit_dns: String
            ) {
                // IP, subnet mask and gateway are required, DNS may be empty; on a missing field
                // only a toast is shown and the dialog stays open.
                if (edit_ip.length == 0 || edit_subnet_mask.length == 0 || edit_gateway.length == 0) {
                    showToast(this@DeviceAddActivity, "请将数据填写完整");
                } else {
                    // Stored before sending so the values prefill the next dialog even if the send
                    // below does not happen.
                    obleConfigureMessageBean = ObleConfigureMessageBean(
                        105,
                        IpChangeBean(edit_ip, edit_subnet_mask, edit_gateway, edit_dns)
                    )
                    if (btClient != null) {
                        if (btClient!!.isConnected(null) == true) {
                            btClient!!.sendMsg(Gson().toJson(obleConfigureMessageBean))
                        } else {
                            showToast(this@DeviceAddActivity, "设备未连接,请重新连接")
                        }
                    } else {
                        showToast(this@DeviceAddActivity, "设备未连接,请重新连接")
                    }
                    // The dialog closes after any send attempt, including when the device turned
                    // out to be disconnected.
                    dialog.dismiss();
                }
            }
        }).show()
    }

    // 授权成功的回调
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
    }

    // 授权失败的回调
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // 检测当权限被拒绝且勾选不再提示的时候将弹窗
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // When a permission was denied with "don't ask again", only the system settings screen
            // can grant it, so this dialog leads there.
            AppSettingsDialog.Builder(this).setTitle("申请权限").setRationale("没有相关权限应用将无法正常运行，点击确定进入权限设置界面来进行更改").build()
                .show()
        }
    }

    //    扫“二维码” 授权
    @AfterPermissionGranted(100)
    private fun xzing() {
        // Starts the scanner only with all camera and storage permissions; otherwise requests them
        // with code 100, which matches the annotation so EasyPermissions can run this method again
        // once all are granted.
        if (!hasPermission(*mPermissions))
            EasyPermissions.requestPermissions(
                this,
                "相机权限（用于扫描二维码）", 100, *mPermissions
            )
        else {
            StartRQ()
        }
    }

    //    蓝牙权限
    @AfterPermissionGranted(101)
    private fun updateBle() {
        // Same pattern as xzing with code 101: with all Bluetooth and location permissions granted
        // it goes on to check Bluetooth and GPS.
        if (!hasPermission(*mBlePermissions))
            EasyPermissions.requestPermissions(
                this,
                "蓝牙权限（用于打开蓝牙）", 101, *mBlePermissions
            )
        else {
            openBluetoothGps()

        }

    }

    //    打开蓝牙
    fun openBluetoothGps() {
        // Bluetooth is checked first; the GPS check only runs when Bluetooth is already on, so
        // turning both on may take two calls to this method.
        if (!BluetoothUtils(this).isBluetoothOn()) {
            BaseDialogFragment.Builder(this).setContentView(R.layout.dialog_tip)
                .setText(R.id.tv_dialog_tip, "配置信息需打开蓝牙，是否打开蓝牙？")
                .setOnClickListener(
                    R.id.btn_dialog_flow_add, object : BaseDialog.OnClickListener<View> {
                        override fun onClick(dialog: BaseDialog, view: View?) {
                            (view as TextView).setText("打开")
                            BluetoothUtils(this@DeviceAddActivity).askUserToEnableBluetoothIfNeeded()
                            dialog.dismiss()
                        }
                    }).setOnClickListener(
                    R.id.btn_dialog_flow_cancel, object : BaseDialog.OnClickListener<View> {
                        override fun onClick(dialog: BaseDialog, view: View?) {

                            dialog.dismiss()
                        }
                    }).show()
        } else {
            if (!locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                BaseDialogFragment.Builder(this).setContentView(R.layout.dialog_tip)
                    .setText(R.id.tv_dialog_tip, "配置信息需打开GPS，是否打开GPS？")
                    .setOnClickListener(
                        R.id.btn_dialog_flow_add, object : BaseDialog.OnClickListener<View> {
                            override fun onClick(dialog: BaseDialog, view: View?) {
                                (view as TextView).setText("打开")
                                val intent =
                                    Intent("android.settings.LOCATION_SOURCE_SETTINGS")
                                // onActivityResult only handles code 1000, so returning from
                                // location settings with code 0 triggers nothing.
                                startActivityForResult(intent, 0)

                                dialog.dismiss()
                            }
                        }).setOnClickListener(
                        R.id.btn_dialog_flow_cancel, object : BaseDialog.OnClickListener<View> {
                            override fun onClick(dialog: BaseDialog, view: View?) {
                                dialog.dismiss()
                            }
                        }).show()

            }
        }

    }

    //    扫描二维码
    private fun StartRQ() {
        // Sets up the scanner options, including barcodes and picking an image from the album,
        // then starts CaptureActivity for result code 1000.
        config = ZxingConfig()
        config!!.setPlayBeep(true)
        config!!.setShake(true)
        config!!.setDecodeBarCode(true)
        config!!.setReactColor(R.color.color_blue)
        config!!.setFullScreenScan(true)
        config!!.setShowAlbum(true)
        config!!.setShowFlashLight(true)
        val intent = Intent(this, CaptureActivity::class.java)
        intent.putExtra("zxingConfig", config as Serializable)
        startActivityForResult(intent, 1000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful scan result is handled; a cancelled scan is ignored, and a missing
        // intent shows a failure toast.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            data?.let {
                val qrCodeData = it.getStringExtra("codedContent") ?: ""
                // Stored before the presenter call because getQRmessageSuccess reads QrCodeData
                // rather than receiving the code; an empty code is still sent to the presenter.
                QrCodeData = qrCodeData
                deviceAddPersenter.getQRmessage(qrCodeData)
            } ?: run {
                showToast(this, "识别失败")
            }
        }
    }

    private fun hasPermission(vararg perm: String): Boolean {
        return EasyPermissions.hasPermissions(this, *perm)
    }

    //    蓝牙服务
    override fun socketNotify(state: Int, obj: Any?) {
        // Callbacks can arrive after the screen is destroyed, when touching its views is
        // pointless, so they are dropped. State 1 carries the connected device, state 2 a received
        // message, state 3 a sent message.
        if (isDestroyed) return
        when (state) {
            1 -> {
                val device: BluetoothDevice = obj as BluetoothDevice
                if (btClient == null) {
                    showToast(this, "连接失败")
                    return;
                }
                // The connected address becomes the default shown in the IP dialog.
                bloothDeviceAddress = device.address
                findViewById<TextView>(R.id.tv_add_linphone_tip).append("\n设备连接成功")
                showToast(this, "设备连接成功")

                if (!btClient!!.isConnected(bloothLocat)) {
                    val bleInfo = String.format(
                        "设备连接成功",
                        device.name,
                        device.address
                    )
                }
            }

            2 -> {
                // A received "配置成功" message closes the screen; the message is still appended to
                // the log below before the finish takes effect.
                when (obj.toString()) {
                    "配置成功" -> {
                        showToast(this@DeviceAddActivity, "配置成功")
                        finish()
                    }
                }
                findViewById<TextView>(R.id.tv_add_linphone_tip).append("\n接收短消息：$obj")
                // 消息以“以太网物理地址：”开头时，取其后的地址
                if ((obj.toString().length > 8)) {
                    if (obj.toString().subSequence(0, 8) == "以太网物理地址：") {
                        bloothDeviceAddress =
                            (obj.toString().subSequence(8, obj.toString().length)).toString()
                    }
                }
            }

            3 ->
                if (roomConfigureMessageBean != null) {
                    // Offline configuration counts as sent only when the reported text equals the
                    // exact JSON built in putOffLineMessageSuccess; any other sent message is
                    // ignored.
                    if (Gson().toJson(ObleConfigureMessageBean(100, roomConfigureMessageBean)) == obj.toString()) {
                        showToast(this@DeviceAddActivity, "离线配置发送成功")
                        finish()
                    }

                }

            else -> {}
        }
    }

    /**
     * Adds each reported device without a duplicate check; a null device is only logged.
     */
    override fun foundDev(dev: BluetoothDevice?) {
        if (dev != null) {
            bloothClient.add(dev)
        }
        Log.e(getTAG(), Gson().toJson(dev))
    }


    //    添加设备接口
    override fun putDeviceSuccess(result: BaseBean<EmptyBean>) {
        // Only the add path reports RESULT_OK to the caller; rename and replace just close.
        showToast(this, "添加成功")
        setResult(Activity.RESULT_OK)
        finish()
    }

    //    修改设备接口
    override fun changeDeviceSuccess(result: BaseBean<EmptyBean>) {
        showToast(this, "修改成功")
        finish()
    }

    //   更换设备接口
    override fun replaceDeviceSuccess(result: BaseBean<EmptyBean>) {
        showToast(this, "更换设备成功")
        finish()
    }

    //    二维码接口
    override fun getQRmessageSuccess(result: BaseBean<DeviceQrBean>) {
        // Only codes whose option is "device" are accepted, and a device already in use
        // (device_status 1) is rejected, leaving diviceSigneture unchanged.
        if (result.data.option == "device") {
            if(result.data.device_status == 1){
                showToast(this@DeviceAddActivity, "该设备已经在使用中")
                return
            }
            findViewById<TextView>(R.id.edit_device_imei).text = "扫码完成"
            // The identity is the raw scanned text, not a value from the response.
            diviceSigneture = QrCodeData
        }
    }

    //    离线配置接口
    override fun putOffLineMessageSuccess(result: DeciveConfigMsgBean) {
        // Stored before sending so socketNotify state 3 can compare the sent text with this
        // configuration.
        roomConfigureMessageBean = result
        if (btClient != null) {
            if (btClient!!.isConnected(null) == true) {
                btClient!!.sendMsg(
                    Gson().toJson(
                        ObleConfigureMessageBean(
                            100,
                            result
                        )
                    )
                )
                Log.e(getTAG(), "离线配置信息" + Gson().toJson(
                    ObleConfigureMessageBean(
                        100,
                        result
                    )
                ))
                // The device gives no reply that the code waits for here, so the user is asked to
                // confirm by a beep or the door opening.
                showIsConfigSuccess()
            } else
                showToast(this, "未连接设备，请重新连接设备")
        } else
            showToast(this, "未连接设备，请重新连接设备")
    }

    private fun showIsConfigSuccess() {
        // Confirming closes the screen as configured; declining only shows a hint and leaves the
        // screen open for another try.
        BaseDialogFragment.Builder(this).setContentView(R.layout.dialog_tip)
            .setText(R.id.tv_dialog_tip, "设备1分钟内是否出现'滴'声，或者开门？")
            .setOnClickListener(
                R.id.btn_dialog_flow_add, object : BaseDialog.OnClickListener<View> {
                    override fun onClick(dialog: BaseDialog, view: View?) {
                        dialog.dismiss()
                        showToast(this@DeviceAddActivity, "配置成功")
                        finish()
                    }
                }).setOnClickListener(
                R.id.btn_dialog_flow_cancel, object : BaseDialog.OnClickListener<View> {
                    override fun onClick(dialog: BaseDialog, view: View?) {
                        showToast(this@DeviceAddActivity, "请检查设备是否联网，是否开启")
                        dialog.dismiss()
                    }
                }).show()
    }


    /**
     * Detaches the presenter so late results do not reach a destroyed view, then stops and closes
     * the Bluetooth client and unregisters the receiver created in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        deviceAddPersenter.detachView()
        btClient?.unListener()
        btClient?.close()
        unregisterReceiver(mBtReceiver)
    }

}
