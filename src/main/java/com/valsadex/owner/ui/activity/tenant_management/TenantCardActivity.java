/*
 * Screen that only inflates the tenant card layout when created; onStart adds nothing beyond the
 * superclass call.
 */
package com.valsadex.owner.ui.activity.tenant_management;

import android.os.Bundle;

import com.valsadex.owner.R;
import com.valsadex.owner.base.view.BaseActivity;

public class TenantCardActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // This is the same layout that TenantCardAdapter inflates for each roommate row.
        setContentView(R.layout.adapter_tenant_card);
    }

    @Override
    protected void onStart() {
        super.onStart();


    }
}
