/*
 * Hosts the scanner screen by setting activity_custom_qr as its content and loading a new
 * QRFragment into R.id.container.
 */
package com.evrovan.xiaop_android.qrcode.activity;

import android.os.Bundle;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.qrcode.fragment.QRFragment;

public class CustomQRActivity extends BaseActivity {
    private static final String TAG = "CustomQRActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_qr);
        // When QRFragment is hosted here, its back handling finishes this activity with the
        // zoom-out animation instead of popping the fragment.
        loadRootFragment(R.id.container, QRFragment.newInstance());
    }
}
