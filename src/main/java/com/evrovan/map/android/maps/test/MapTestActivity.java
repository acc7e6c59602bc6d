package com.evrovan.map.android.maps.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;

import com.evrovan.map.android.maps.api.SGService;

import java.io.File;

/**
 * Minimal screen that initialises the SDK under "aa" on external storage and runs a POI search on
 * click.
 */
public class MapTestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String sdkPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "aa";

		// 初始化SDK
		SGService.getInstance().init(this, sdkPath, true, null,null);

		Button clickTest = new Button(this);
		clickTest.setText("click");
		
		setContentView(clickTest);
		clickTest.setOnClickListener(new TestClickListener(this) );
		
	}

}
