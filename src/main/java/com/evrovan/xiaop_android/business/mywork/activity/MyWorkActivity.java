/*
 * Hosts the my-work screen: it sets the shared activity layout, then loads a new MyWorkFragment as
 * the root fragment of its window container.
 */
package com.evrovan.xiaop_android.business.mywork.activity;

import android.os.Bundle;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.business.mywork.MyWorkFragment;

public class MyWorkActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because it supplies the windowRootLayout container that
        // loadRootFragment fills.
        setContentView(R.layout.activity_common);
        loadRootFragment(R.id.windowRootLayout, MyWorkFragment.newInstance());
    }
}
