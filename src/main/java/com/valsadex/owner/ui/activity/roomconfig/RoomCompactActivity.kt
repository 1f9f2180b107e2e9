/*
 * Shows a fixed contract layout, and its only wired behavior is the title bar's left button, which
 * closes this screen and returns to whichever screen opened it.
 */
package com.valsadex.owner.ui.activity.roomconfig

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.valsadex.owner.R
import kotlinx.android.synthetic.main.activity_room_compact.*

class RoomCompactActivity : AppCompatActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_room_compact)

        bar_top.setTitleLeftClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

    }

}
