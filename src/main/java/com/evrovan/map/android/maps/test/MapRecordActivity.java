package com.evrovan.map.android.maps.test;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrovan.map.android.maps.api.SGMapCtrl;
import com.evrovan.map.android.maps.api.SGMapRecorder;
import com.evrovan.map.android.maps.api.SGMapView;
import com.evrovan.map.android.maps.api.SGService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Timer;

/**
 * Test screen that records the map as JPEG frames or video buffers, and keeps panning the map
 * while in the background.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MapRecordActivity extends Activity {

	private static final String TAG = "MapRecordActivity";
	private String sdkPath;
	private ViewGroup rootView;
	SGMapCtrl mapCtrl;
	private Timer moveTimer = null;
	private SGMapView mapview;
	SGMapRecorder mapRecorder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// SDK data and recordings live under "aa" on external storage.
		sdkPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "aa";
		recordPath = sdkPath+File.separator+"record";
		// Clears earlier recordings before SDK init on each launch.
		clearPath(recordPath);
		SGService.getInstance().init(this, sdkPath, true, null,null);

		rootView = createLayout();
		setContentView(rootView);

		mapview = new SGMapView(this);
		// Index 0 puts the map under the button column. Its size is fixed at 800x800 px.
		rootView.addView(mapview, 0,
				new RelativeLayout.LayoutParams(800, 800));
		mapCtrl = mapview.getMapCtrl();
		mapCtrl.init();
		
		mapRecorder = mapview.getMapRecorder();
		
	}

	private ViewGroup createLayout() {
		RelativeLayout mainLayout = new RelativeLayout(this);
		LinearLayout buttonLayout = new LinearLayout(this);
		buttonLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.addView(buttonLayout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		Button startPicRecord = new Button(this);
		startPicRecord.setText("开始录制图片");
		buttonLayout.addView(startPicRecord, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		startPicRecord.setOnClickListener(new StartPicClickListener(this));

		Button stopPicRecord = new Button(this);
		stopPicRecord.setText("结束录制图片");
		buttonLayout.addView(stopPicRecord, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		stopPicRecord.setOnClickListener(new StopPicClickListener(this));

		Button startVideoRecord = new Button(this);
		startVideoRecord.setText("开始录制视频");
		buttonLayout.addView(startVideoRecord, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		startVideoRecord.setOnClickListener(new StartVideoClickListener(this));

		Button stopVideoRecord = new Button(this);
		stopVideoRecord.setText("结束录制视频");
		buttonLayout.addView(stopVideoRecord, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		stopVideoRecord.setOnClickListener(new StopVideoClickListener(this));

		return mainLayout;
	}

	/**
	 * Back in the foreground, so the background panning timer is stopped.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		mapRecorder.goToFront();
		if( moveTimer != null ){
			moveTimer.cancel();
			moveTimer = null;
		}
	}

	/**
	 * In the background, pans the map every 1000 ms starting immediately, until onStart cancels
	 * it.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		mapRecorder.goToBack();
		moveTimer = new Timer();
		moveTimer.schedule(new MoveTimerTask(this),0,1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if( moveTimer != null ){
			moveTimer.cancel();
			moveTimer = null;
		}

		mapview.destory();

	}
	
	String recordPath ;

	/**
	 * Creates only the last folder level, replaces a same-named file, and writes JPEG at quality
	 * 50. Errors are only printed.
	 */
	final void saveBitmap(Bitmap pic,String path,String name){

		File mediaStorageDir = new File(path);
		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdir();
		}
		File file = new File(mediaStorageDir, name);
		if( file.exists() ){
			file.delete();
		}

		try {
			file.createNewFile();
			FileOutputStream fos;
			fos = new FileOutputStream(file);

			try {
				pic.compress(Bitmap.CompressFormat.JPEG, 50, fos);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes only files directly inside. Non-empty subfolders remain, and a missing path or a
	 * plain file does nothing.
	 */
	private void clearPath(String path ){
		File deleteFile = new File(path);
		if( deleteFile.exists() && deleteFile.isDirectory() ){
			String[] childNames = deleteFile.list();
			for( int i = 0 ;i < childNames.length ; i ++ ){
				new File(path,childNames[i]).delete();
			}
		}

	}

}
