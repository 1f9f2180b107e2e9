/*
 * Room detail screen that leads to related screens: the title bar's left button closes it, the
 * bill and contract entries open their list screens, and the add button opens the screen for
 * adding a renter. The listed views all share one click handler, this activity's onClick, which
 * picks the target by view id.
 */
package com.valsadex.owner.ui.activity.roomconfig

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.ui.activity.tenant_management.AddRenterActivity
import kotlinx.android.synthetic.main.activity_room_detail.*

class RoomDetailActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_room_detail)
        bar_top.setTitleLeftClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        setOnClickListener(this, btn_home_rend_add, tv_room_config, tv_room_let, tv_room_compact, tv_room_bill)

    }

    // A null view makes the safe call yield null, which matches no branch, so nothing starts.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_room_bill -> {
                startActivity(Intent(this, RoomBillListActivity::class.java))
            }
            R.id.tv_room_compact -> {
                startActivity(Intent(this, RoomCompactActivity::class.java))
            }
            R.id.btn_home_rend_add -> {
                startActivity(Intent(this, AddRenterActivity::class.java))
            }
        }
    }

}
