/*
 * Contact page that fills in fixed company text and address. Tapping the website line opens it in
 * a browser. Both lines share one listener, but only the URL id has a branch, so tapping the
 * address does nothing.
 */
package com.valsadex.owner.ui.activity.my

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.ui.view.CustomTitleBar

/*
联系我们
 */
class RelationOuerActivity:BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_relation_ouer)
        findViewById<CustomTitleBar>(R.id.bar_top).setTitleLeftClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.tv_company_loacation).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tv_company_url).setOnClickListener(onClickListener)

        findViewById<TextView>(R.id.tv_message).text = "示例企业\n版权所有"

        findViewById<TextView>(R.id.tv_company_loacation).text = "示例市示例区示例路1号"
    }

    /**
     * Property initializers run when the activity is constructed, before onCreate, so this is
     * already set when onCreate attaches it.
     */
    private val onClickListener = View.OnClickListener onClick@{
        when(it.id){
            R.id.tv_company_url->{
                val intent = Intent()
                intent.data = Uri.parse("http://"+findViewById<TextView>(R.id.tv_company_url).text)
                intent.action = Intent.ACTION_VIEW
                startActivity(intent)
            }

        }
    }


}
