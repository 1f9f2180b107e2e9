/*
 * Lets the user type an address, search it as suggestions within the current city, and return
 * either the typed text or a chosen suggestion to the caller through setResult. Searches go
 * through BuildingModel's apiService and deliver results on the main thread. Each new search
 * disposes the previous one, refills addressList and refreshes the adapter. The city picker
 * updates the city, province and numeric city id that the typed-text result carries.
 */
package com.valsadex.owner.ui.activity.rend

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.hazz.kotlinmvp.rx.scheduler.SchedulerUtils
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.model.BuildingModel
import com.valsadex.owner.network.response.MapListBean
import com.valsadex.owner.ui.adapter.RoomAddressSelectAdapter
import com.valsadex.owner.utils.KeyBoardUtil
import com.valsadex.owner.utils.showToast
import com.zaaach.citypicker.CityPicker
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.model.City
import kotlinx.android.synthetic.main.activity_selete_rand_adress.*

/**
 * Picks a building's address for AddRendActivity (request code 2): either the typed text, with
 * the chosen city (isAddress true), or one of the map suggestions for it (isAddress false,
 * addressMsg is the suggestion as JSON).
 */
class SeleteRandAdressActivity : BaseActivity() {

    companion object {
        // Key of the map-search service (ws/place/v1/suggestion).
        private const val MAP_KEY = "YOUR_TENCENT_MAP_KEY"
    }

    // Created on first search, not with the activity.
    private val buildingModel by lazy { BuildingModel() }
    private val addressList = mutableListOf<MapListBean.DataBean>()
    // Given addressList; search refills that list and then calls notifyDataSetChanged on this
    // adapter.
    private val addressAdapter by lazy { RoomAddressSelectAdapter(this, addressList) }

    // Searches are made in this city until the city picker sets another.
    private var cityName = "广州"
    private var provinceName = "广东"
    // Stays 0 until a city is picked, and also when the picked city's code is not numeric.
    private var cityId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selete_rand_adress)
        setToolBarTitle(bar_top, "楼盘地址")
        bar_top.setTitleLeftClickListener { finish() }

        recycler_adress_select.layoutManager = LinearLayoutManager(this)
        recycler_adress_select.adapter = addressAdapter
        // A suggestion result carries no city extras; the caller gets only the suggestion
        // serialized with Gson.
        addressAdapter.setOnItemClickListener { _, _, position ->
            setResult(
                Activity.RESULT_OK, Intent()
                    .putExtra("isAddress", false)
                    .putExtra("addressMsg", Gson().toJson(addressList[position]))
            )
            finish()
        }

        // Returning true consumes the search action so the default IME handling does not also run;
        // other actions pass through.
        edit_adress_search.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                with(KeyBoardUtil) { hideKeyboard() }
                search(v.text.toString())
                true
            } else {
                false
            }
        }

        btn_adress_ok.setOnClickListener {
            // An empty field blocks the typed-address result; otherwise any typed text is
            // accepted, even without a search.
            if (edit_adress_search.text.isNullOrEmpty()) {
                showToast("请填写详细地址")
            } else {
                setResult(
                    Activity.RESULT_OK, Intent()
                        .putExtra("isAddress", true)
                        .putExtra("addressMsg", edit_adress_search.text.toString())
                        .putExtra("city_id", cityId)
                        .putExtra("city_name", cityName)
                        .putExtra("province_name", provinceName)
                )
                finish()
            }
        }

        tv_adress_city.setOnClickListener {
            // setLocatedCity(null) shows no located city, and onCancel and onLocate do nothing, so
            // only a pick changes the search city.
            CityPicker.from(this).setLocatedCity(null)
                .setOnPickListener(object : OnPickListener {
                    override fun onPick(position: Int, data: City) {
                        tv_adress_city.text = data.name
                        cityName = data.name
                        provinceName = data.province
                        // A non-numeric code becomes 0, the same as no pick.
                        cityId = data.code.toIntOrNull() ?: 0
                    }

                    override fun onCancel() {
                    }

                    override fun onLocate() {
                    }
                })
                .show()
        }
    }

    private fun search(keyword: String) {
        // Same empty check as the confirm button, so the service is not called with an empty
        // keyword.
        if (keyword.isEmpty()) {
            showToast("请填写详细地址")
            return
        }
        // Disposing the previous call stops a slower, older response from overwriting newer
        // results.
        mDisposable?.dispose()
        mDisposable = buildingModel.apiService.getLocateList(cityName, keyword, MAP_KEY, "")
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                // Cleared before the status check, so a failed status also empties the list shown.
                addressList.clear()
                if (it.status == 0) {
                    addressList.addAll(it.data.orEmpty())
                    if (addressList.isEmpty()) showToast("没有找到相关地址")
                } else {
                    showToast(it.message)
                }
                addressAdapter.notifyDataSetChanged()
            }, {
                // On a network or parse error the list keeps its previous contents.
                showToast("地址搜索失败")
            })
    }
}
