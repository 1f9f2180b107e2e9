/*
 * Reacts to a tenancy-period checkbox being ticked: it calls the activity's add6Month, or addYear
 * with 1 or 2, chosen by the box's id, then unticks every other box in chickBoxList.
 */
package com.valsadex.owner.ui.activity.tenant_management

import android.widget.CheckBox
import android.widget.CompoundButton
import com.valsadex.owner.R

class CheckBoxCheckedListener(val checkBox: CheckBox,val activity: AddRenterActivity ) : CompoundButton.OnCheckedChangeListener{
    override fun onCheckedChanged(view: CompoundButton, checked: Boolean) {
        // Unticking is ignored, so clearing the other boxes below does not start period changes
        // for them.
        if (checked) {
            when(checkBox.id){
                R.id.cb_tenancy_half_year -> activity.add6Month()
                R.id.cb_tenancy_one_year -> activity.addYear(1)
                R.id.cb_tenancy_two_year -> activity.addYear(2)
            }
            // Only one tenancy period may be checked at a time
            activity.chickBoxList.filter {
                it.id != checkBox.id
            }.forEach {
                it.isChecked = false
            }
        }
    }
}
