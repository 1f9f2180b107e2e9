/*
 * Shows the surveillance cameras of one building as a two-column grid and opens a detail or add
 * screen from it. The building id comes from the arguments and goes to MonitorKeyPresenter. Its
 * reply, getMonitorKeySuccess, either reuses the stored access token or fetches a new one with
 * requestAccessToken, then lists devices through getCameraDevice or getDevice depending on
 * camera_type. All three cloud calls share postMonitorMap and the cloudRequests container, and
 * report results on the main thread. Every failure path writes its message into the empty view and
 * stops the swipe indicator.
 */
package com.valsadex.owner.ui.fragment.device

import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseFragment
import com.valsadex.owner.mvp.presenter.MonitorKeyPresenter
import com.valsadex.owner.mvp.view.MonitorKeyView
import com.valsadex.owner.network.response.MonitorCamerListBean
import com.valsadex.owner.network.response.MonitorDetailGetTokenBean
import com.valsadex.owner.network.response.MonitorDeviceListBean
import com.valsadex.owner.network.response.MonitorKeyBean
import com.valsadex.owner.network.response.MonitorTokenBean
import com.valsadex.owner.ui.activity.device.MonitorAddActivity
import com.valsadex.owner.ui.activity.device.MonitorDetailActivity
import com.valsadex.owner.ui.adapter.IconAdapter
import com.valsadex.owner.utils.SPreference
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * Acts as the view of MonitorKeyPresenter. The presenter is attached in initView and detached in
 * onDestroyView, so replies only reach a fragment whose view exists.
 */
class MonitorDeviceFragment : BaseFragment(), MonitorKeyView.View {

    /**
     * Retrofit interface for the camera cloud, created at the end of initView. It must be set
     * before any of the three request methods runs.
     */
    private lateinit var retrofitService: MonitorDetailGetTokenBean

    private lateinit var retrofit: Retrofit
    /**
     * This same list object backs monitorAdapter and is only cleared and refilled, never
     * reassigned. Mutating it and then calling notifyDataSetChanged is therefore what redraws the
     * grid.
     */
    private var monitorList = mutableListOf<MonitorCamerListBean.DataBean>()

    /**
     * Built on first use, in initView, around monitorList.
     */
    private val monitorAdapter: IconAdapter by lazy {
        IconAdapter(
            monitorList
        )
    }
    /**
     * Empty-state view handed to the adapter whenever a load ends with no items or with an error.
     */
    private var notDataView: View? = null
    /**
     * Its text is reused as the error display, so it shows either the default tip or the last
     * failure message.
     */
    private lateinit var enptyTip: TextView

    /**
     * Each read and assignment of these three goes through SPreference under the named key, with
     * the given default. The key, secret and token therefore survive across launches.
     */
    private var accesstoken:String by SPreference("monitor_token","")
    private var appkey:String by SPreference("monitor_app_key","")
    private var Secret:String by SPreference("monitor_app_secret","")
    /**
     * Set from the first key entry on each key reply. The value 2 selects getCameraDevice; any
     * other value selects getDevice.
     */
    private var camera_type = 1
    /**
     * Filled from the "building_id" and "building_name" arguments in initView and forwarded to
     * MonitorAddActivity.
     */
    var buildingId: String? = ""
    var buildingName: String? = ""
    private var playUrl = "ezopen://open.ys7.com/143314412/3.hd.live"


    override fun getLayoutId() = R.layout.fragment_device

    /**
     * 初始化View
     */
    override fun initView() {
        // Attached before getMonitorKey below, so the presenter has a view to answer.
        monitorKeyPresenter.attachView(this)
        requireView().findViewById<Button>(R.id.btn_device_add).text = "添加监控设备"
        requireView().findViewById<RecyclerView>(R.id.rcy_device_list).layoutManager =
            GridLayoutManager(activity, 2)
        requireView().findViewById<RecyclerView>(R.id.rcy_device_list).adapter = monitorAdapter
        // position indexes monitorList directly, which is valid because the adapter displays that
        // very list. channelNo is sent as a string, so a getDevice entry passes "0".
        monitorAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The detail screen receives the stored key and secret alongside the serial, not
                // the access token.
                startActivity(
                    Intent(activity, MonitorDetailActivity::class.java)
                        .putExtra("deviceSerial", monitorList[position].deviceSerial)
                        .putExtra("channelNo", monitorList[position].channelNo.toString())
                        .putExtra("appkey", appkey)
                        .putExtra("Secret", Secret)
                )
            }
        })
        // Inflated with the list's parent only for its layout parameters (attachToRoot false). The
        // adapter shows it later through setEmptyView.
        notDataView = layoutInflater.inflate(
            R.layout.empty_view,
            requireView().findViewById<RecyclerView>(R.id.rcy_device_list).parent as ViewGroup,
            false
        )
        enptyTip= notDataView!!.findViewById(R.id.empty_view_tv)
        enptyTip.text = "暂无监控数据"
        monitorAdapter.notifyDataSetChanged()
        // Without arguments both fields keep "". A missing key yields null, which toString below
        // turns into the text "null".
        arguments?.let {
            buildingId = it.getString("building_id")
            buildingName =it.getString("building_name")
        }
        // Starts the load chain; the answer arrives in getMonitorKeySuccess or
        // getMonitorKeyFailed.
        monitorKeyPresenter.getMonitorKey(buildingId.toString())
        // A pull re-runs the whole chain from the key lookup. The indicator is turned off again by
        // dismissLoading or by whichever handler ends the chain.
        requireView().findViewById<SwipeRefreshLayout>(R.id.switch_device_list).setOnRefreshListener(
            object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    monitorKeyPresenter.getMonitorKey(buildingId.toString())
                    requireView().findViewById<SwipeRefreshLayout>(R.id.switch_device_list).isRefreshing = true
                }
            }
        )

        // Only the building id and name are forwarded; the add screen gets no key or token.
        requireView().findViewById<Button>(R.id.btn_device_add).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(
                    Intent(activity, MonitorAddActivity::class.java)
                        .putExtra("building_id",buildingId)
                        .putExtra("building_name",buildingName)
                )
            }
        })

        // 创建请求日志拦截器
        val interceptor = HttpLoggingInterceptor()
        // The key, secret and token travel in the query string and the replies, so nothing of
        // these calls is logged.
        interceptor.level = HttpLoggingInterceptor.Level.NONE

        // 创建 Retrofit 实例
        retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("owner.camera_url", "https://open.ys7.com/"))
            .client(OkHttpClient.Builder().addInterceptor(interceptor).build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        // 创建 API 请求的接口
        retrofitService = retrofit.create(MonitorDetailGetTokenBean::class.java)

    }


    override fun showLoading() {

    }

    /**
     * Called by the presenter when the key lookup finishes, which ends the refresh spinner.
     */
    override fun dismissLoading() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.switch_device_list).isRefreshing = false
    }

    /**
     * Only the first entry of camera_appkey_info is used. If the stored key and secret equal that
     * entry's, the stored token is reused. Otherwise both are overwritten and a new token is
     * requested, after which requestAccessToken lists devices itself. For example, a stored key of
     * "k1" against a returned "k2" stores "k2" and fetches a token.
     */
    override fun getMonitorKeySuccess(result: MonitorKeyBean) {
        if(result.camera_appkey_info.isNotEmpty()) {
            result.camera_appkey_info[0].camera_type
            camera_type = result.camera_appkey_info[0].camera_type

            if (appkey == result.camera_appkey_info[0].appkey && Secret == result.camera_appkey_info[0].secret) {
                //token未更改，查询设备列表
                if (camera_type == 2) {
                    getCameraDevice()
                } else {
                    getDevice()
                }
            } else {
                Secret = result.camera_appkey_info[0].secret
                appkey = result.camera_appkey_info[0].appkey
                //token已更改，去查询token
                requestAccessToken()
                Log.e("MONITOR", "加载token")
            }
        }else{
            // No key entry at all means no devices can be queried, so only the empty view is
            // shown.
            monitorAdapter.setEmptyView(notDataView!!)
            monitorAdapter.notifyDataSetChanged()
        }
        Log.e("MONITOR", "result " + result.camera_appkey_info.size)
    }

    /**
     * The presenter's message goes both to showError and into the empty-view text, and the refresh
     * spinner is stopped directly.
     */
    override fun getMonitorKeyFailed(errorMessage: String?, errorCode: Int) {
        showError(errorMessage.toString(), errorCode)
        enptyTip.text = errorMessage
        monitorAdapter.setEmptyView(notDataView!!)
        monitorAdapter.notifyDataSetChanged()
        requireView().findViewById<SwipeRefreshLayout>(R.id.switch_device_list).isRefreshing = false
    }

    /**
     * Shared by all three cloud calls. requestAccessToken clears it before adding the key and
     * secret. The two list methods only overwrite their three entries, so entries already in the
     * map are still sent with them.
     */
    private val postMonitorMap = HashMap<String, String>()

    /** The camera-cloud requests of the shown view; cleared when the view goes. */
    private val cloudRequests = CompositeDisposable()

    /**
     * 获取摄像头列表
     */
    fun getCameraDevice() {
        // The token is read from preferences at call time, so a token saved just before by
        // requestAccessToken is the one used. The page is fixed at start 0 and size 50.
        postMonitorMap["accessToken"] = accesstoken
        postMonitorMap["pageStart"] = 0.toString()
        postMonitorMap["pageSize"] = 50.toString()
        // The disposable is kept so onDestroyView can cancel a reply that would otherwise touch a
        // destroyed view.
        cloudRequests.add(retrofitService.getCameraList(postMonitorMap)
            // 在IO线程上执行网络请求
            .subscribeOn(Schedulers.io())
            // 在主线程中处理响应结果
            .observeOn(AndroidSchedulers.mainThread())
            // 订阅请求
            .subscribe(
                object : Consumer<MonitorCamerListBean> {
                    @SuppressLint("NotifyDataSetChanged")
                    override fun accept(MonitorCamerListBean: MonitorCamerListBean) {
                        // Code "200" refills the list. "10002" goes back to requestAccessToken,
                        // whose success calls this method again. Any other code shows the whole
                        // response as text.
                        if (MonitorCamerListBean.code == "200") {
                            Log.e("MonitorListActivity", MonitorCamerListBean.toString())
                            monitorList.clear()
                            // Two stable filters place status 1 first while keeping the cloud's
                            // order within each group. For example, statuses [0, 1, 0, 1] become
                            // [1, 1, 0, 0], taken from entries 2, 4, 1 and 3.
                            monitorList.addAll(MonitorCamerListBean.data.filter { it.status == 1 })
                            monitorList.addAll(MonitorCamerListBean.data.filter { it.status != 1 })
                            // The empty view is only assigned on an empty result; the adapter
                            // decides when to display it.
                            if (monitorList.size == 0) {
                                monitorAdapter.setEmptyView(notDataView!!)
                            }
                            monitorAdapter.notifyDataSetChanged()
                            requireView().findViewById<SwipeRefreshLayout>(R.id.switch_device_list).isRefreshing = false
                        } else if (MonitorCamerListBean.code == "10002") {
                            // An expired token is fetched again, as getDevice does.
                            requestAccessToken()
                        } else {
                            enptyTip.text = MonitorCamerListBean.toString()
                            monitorAdapter.setEmptyView(notDataView!!)
                            monitorAdapter.notifyDataSetChanged()
                            requireView().findViewById<SwipeRefreshLayout>(R.id.switch_device_list).isRefreshing = false
                        }

                    }
                },object :Consumer<Throwable>{
                    @SuppressLint("NotifyDataSetChanged")
                    override fun accept(error: Throwable) {
                        // Network or parsing errors end the same way as a refused code: the
                        // message text, the empty view and a stopped spinner.
                        Log.e("MonitorListActivity", "请求错误error:$error")
                        enptyTip.text = error.toString()
                        monitorAdapter.setEmptyView(notDataView!!)
                        monitorAdapter.notifyDataSetChanged()
                        requireView().findViewById<SwipeRefreshLayout>(R.id.switch_device_list).isRefreshing = false
                    }
                }
            ))

    }

    /**
     * 获取设备列表
     */
    fun getDevice() {
        // Same paging and token as getCameraDevice, but the device-list endpoint is called.
        postMonitorMap["accessToken"] = accesstoken
        postMonitorMap["pageStart"] = 0.toString()
        postMonitorMap["pageSize"] = 50.toString()
        cloudRequests.add(retrofitService.getDeviceList(postMonitorMap)
            // 在IO线程上执行网络请求
            .subscribeOn(Schedulers.io())
            // 在主线程中处理响应结果
            .observeOn(AndroidSchedulers.mainThread())
            // 订阅请求
            .subscribe(
                object : Consumer<MonitorDeviceListBean> {
                    @SuppressLint("NotifyDataSetChanged")
                    override fun accept(it: MonitorDeviceListBean) {
                        if (it.code == "200") {
                            Log.e("MonitorListActivity", it.toString())
                            // Null entries in data are skipped, and a null data leaves the list
                            // empty. Each device becomes a camera entry with fixed values for
                            // encryption, video level, picture, channel 0, sharing and permission,
                            // so the adapter and click handler treat both sources alike. Unlike
                            // getCameraDevice, the cloud's order is kept.
                            monitorList.clear()
                            // 处理响应结果数据
                            it.data?.filterNotNull()?.forEach { device ->
                                monitorList.add(
                                    MonitorCamerListBean.DataBean(
                                        deviceSerial = device.deviceSerial,
                                        isEncrypt = 0,
                                        channelName = device.deviceName,
                                        status = device.status,
                                        videoLevel = 2,
                                        picUrl = "https://i.ys7.com/assets/imgs/public/homeDevice.jpeg",
                                        channelNo = 0,
                                        isShared = "2",
                                        permission = -1
                                    )
                                )
                            }
                            if (monitorList.size == 0) {
                                monitorAdapter.setEmptyView(notDataView!!)
                            }
                            monitorAdapter.notifyDataSetChanged()
                            requireView().findViewById<SwipeRefreshLayout>(R.id.switch_device_list).isRefreshing = false
                        } else {
                            // A 10002 code starts a token fetch, which on success calls this
                            // method again.
                            if (it.code == "10002") {
                                //重试
                                requestAccessToken()
                            } else {
                                enptyTip.text = it.msg.toString()
                                monitorAdapter.setEmptyView(notDataView!!)
                                monitorAdapter.notifyDataSetChanged()
                                requireView().findViewById<SwipeRefreshLayout>(R.id.switch_device_list).isRefreshing = false
                            }
                        }
                    }
                },object :Consumer<Throwable>{
                    @SuppressLint("NotifyDataSetChanged")
                    override fun accept(error: Throwable) {
                        Log.e("MonitorListActivity", "请求错误error:$error")
                        enptyTip.text = error.toString()
                        monitorAdapter.setEmptyView(notDataView!!)
                        monitorAdapter.notifyDataSetChanged()
                        requireView().findViewById<SwipeRefreshLayout>(R.id.switch_device_list).isRefreshing = false
                    }
                }
            ))
    }

    /**
     * 获取token
     */
    private fun requestAccessToken() {
        // Clearing first means the token request carries only the key and secret, without the
        // paging fields left from a list call.
        postMonitorMap.clear()
        postMonitorMap["appKey"] = appkey
        postMonitorMap["appSecret"] = Secret
        cloudRequests.add(retrofitService.getMonitorToken(postMonitorMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe( object :Consumer<MonitorTokenBean>{
                        override fun accept(it: MonitorTokenBean) {
                            if (it.code == "200") {
                                // A null data gives the text "null", and that text is stored as
                                // the token.
                                accesstoken = it.data?.accessToken.toString()
                                // The device type saved by getMonitorKeySuccess decides which list
                                // to load once the token is stored.
                                if (camera_type == 2) {
                                    getCameraDevice()
                                } else {
                                    getDevice()
                                }
                            } else {
                                // A refused key or secret ends the chain here: nothing is listed
                                // and the spinner stops.
                                enptyTip.text = it.msg.toString()
                                monitorAdapter.setEmptyView(notDataView!!)
                                monitorAdapter.notifyDataSetChanged()
                                requireView().findViewById<SwipeRefreshLayout>(R.id.switch_device_list).isRefreshing =
                                    false
                            }
                            Log.e("RestfulUtils", "token " + it.code)
                        }

                    },object :Consumer<Throwable>{
                        override fun accept(error: Throwable) {
                            Log.e("RestfulUtils", "请求错误error:$error")
                            enptyTip.text = error.toString()
                            monitorAdapter.setEmptyView(notDataView!!)
                            monitorAdapter.notifyDataSetChanged()
                            requireView().findViewById<SwipeRefreshLayout>(R.id.switch_device_list).isRefreshing =
                                false
                        }

                    }

            ))
    }

    /**
     * Created on first access, which is the attachView call in initView.
     */
    private val monitorKeyPresenter by lazy {
        MonitorKeyPresenter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        monitorKeyPresenter.detachView()
        // clear disposes every pending request but leaves the container usable, so a recreated
        // view can add new requests through initView.
        cloudRequests.clear()
    }






}
