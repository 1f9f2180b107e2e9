/*
 * Lets the user search building names within a chosen city and hands the pick back to the calling
 * screen as an activity result. A keyboard search action sends the typed text and the current
 * cityName to the presenter, whose success callback refills roomNameList, the same list the
 * adapter displays. Tapping a row returns that building as JSON with isName false. If a search
 * finds nothing, the empty view's button returns the typed text with isName true. The presenter is
 * attached in onCreate and detached in onDestroy.
 */
package com.valsadex.owner.ui.activity.rend

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button

import com.google.gson.Gson
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.SeleteRandNamePersenter
import com.valsadex.owner.mvp.view.SeleteRandNameVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.BuildingNameListBean
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.ui.adapter.RoomNameSelectAdapter
import com.valsadex.owner.utils.HideIMEUtil
import com.valsadex.owner.utils.KeyBoardUtil
import com.valsadex.owner.utils.showToast
import com.zaaach.citypicker.CityPicker
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.model.City
import kotlinx.android.synthetic.main.activity_selete_rand_name.*

class SeleteRandNameActivity : BaseActivity(), SeleteRandNameVeiw.View, View.OnClickListener {

    val seleteRandNamePersenter by lazy { SeleteRandNamePersenter() }
    // The adapter holds this exact list instance, so it is only changed in place. Assigning a new
    // list would leave the adapter showing stale rows.
    var roomNameList = mutableListOf<BuildingNameListBean.Building_listBean>()
    val roomNameSelectAdapter by lazy { RoomNameSelectAdapter(this, roomNameList) }

    private lateinit var emptyBtn: Button

    // Inflated once in onCreate, but only set as the adapter's empty view after a search comes
    // back empty.
    private var notDataView: View? = null
    // Sent with every search and changed only by the city picker in onClick.
    private var cityName = "广州"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selete_rand_name)

        seleteRandNamePersenter.attachView(this)

        btn_selete_rend_address_brack.setOnClickListener { finish() }
        notDataView = layoutInflater.inflate(
            R.layout.empty_room_name,
            recycler_select_rand.parent as ViewGroup, false
        )
        // The !! holds because notDataView was assigned just above.
        emptyBtn = notDataView!!.findViewById(R.id.btn_add_rend_add)

        emptyBtn.setOnClickListener {
            // With an empty field, only a toast is shown and the screen stays open.
            if (edit_search.text.isNullOrEmpty()) {
                showToast("请填写名称")
            } else {
                val intent = Intent().apply {
                    putExtra("buildingName", edit_search.text.toString())
                    putExtra("isName", true)
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        // Only the search IME action is handled. Returning true consumes it, while false leaves
        // other actions to default handling.
        edit_search.setOnEditorActionListener { v, actionId, event ->

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                with(KeyBoardUtil) { this@SeleteRandNameActivity.hideKeyboard() }
                seleteRandNamePersenter.getBuildingNameList(v.text.toString(),cityName)
                true
            } else {
                false
            }
        }


        recycler_select_rand.adapter = roomNameSelectAdapter

        roomNameSelectAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent().apply {
                // position indexes roomNameList, which stays aligned with the adapter because both
                // use the same list.
                putExtra("buildingMsg", Gson().toJson(roomNameList[position]))
                putExtra("isName", false)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()

        }

        setOnClickListener(img_add_rend_show_city, tv_add_rend_show_city)
    }

    override fun onResume() {
        super.onResume()
        try {
            // Any exception from wrapping is swallowed, so onResume still completes.
            HideIMEUtil.wrap(this)
        } catch (e: Exception) {
        }
    }


    override fun onClick(p0: View?) {
        when(p0?.id){
            R.id.img_add_rend_show_city,R.id.tv_add_rend_show_city -> {
                // Picking a city updates the label and cityName but does not rerun the search. The
                // next search uses the new city.
                CityPicker.from(this).setLocatedCity(null)
                    .setOnPickListener(object : OnPickListener {
                        override fun onPick(position: Int, data: City) {
                            tv_add_rend_show_city.text = data.name
                            cityName = data.name
                        }

                        override fun onCancel() {
                        }

                        override fun onLocate() {

                        }

                    })
                    .show()
            }

        }
    }

    override fun getBuildingNameListSuccess(result: BaseBean<BuildingNameListBean>) {
        // Clearing first ensures that a null or empty building_list leaves no rows from the
        // previous search.
        roomNameList.clear()
        if (!result.data.building_list.isNullOrEmpty()) {
            roomNameList.addAll(result.data.building_list)
        }

        // The empty view, whose button returns the typed name, is attached only when nothing was
        // found.
        if (roomNameList.isNullOrEmpty()) {
            roomNameSelectAdapter.setEmptyView(notDataView!!)
        }

        roomNameSelectAdapter.notifyDataSetChanged()
    }


    override fun onDestroy() {
        super.onDestroy()
        seleteRandNamePersenter.detachView()
    }
}
