/*
 * Empty activity that only runs the base AppCompatActivity creation and sets no content view.
 */
package com.wellevio.hutils.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class TestActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
