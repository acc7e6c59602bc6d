/*
 * Base activity that turns on AppCompat vector drawables from resources once, when the class
 * loads.
 */
package com.evrovan.map.mobile.app;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;

public class BaseActivity extends AppCompatActivity {
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
