/*
 * Scans for BLE devices through FastBle and turns their advertisement data into nearby-device
 * lookups on the app's service. start refuses a second scan while one runs; otherwise it reports
 * scan start, each device that has a non-empty scan record (as a hex string without spaces) and
 * scan end to the listener passed in. ShakeDeviceListener cuts fixed hex ranges out of that
 * string, sends each id with its signal strength as JSON to the service, and hands the reply to
 * subclasses on the Android main thread. MeetingRoomDeviceListener narrows this to one id form.
 */
package com.evrovan.xiaop_android.shake;

import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.scan.BleScanner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrorex.meshsdk.MeshUtil;
import com.ralrorex.meshsdk.command.MeshReceiveCommand;
import com.ralrorex.meshsdk.util.Bytes;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.magicbox.bean.NearByDeviceInfoBean;
import com.evrovan.xiaop_android.business.magicbox.bean.SearchNearByDeviceBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.utilities.CHexConver;

import java.util.LinkedList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class NearByManager {
	private static final String TAG = "NearByManager";
	/**
	 * Cleared when each scan starts and filled with every device that has scan data.
	 */
	private List<BleDevice> bleDevices = new LinkedList<>();
	/**
	 * Stores the listener from the last start call; the scan callbacks use the listener captured
	 * from their own start call.
	 */
	private NearByListener listener;

	/**
	 * 开启BLE扫描
	 *
	 * @param listener
     */
	public synchronized boolean start(NearByListener listener) {
		this.listener = listener;
		Log.d(TAG, "start listener=" + listener);
		// Returns false only when a scan is already running; it stays true when Bluetooth checks
		// fail and no scan begins.
		boolean flag = true;
		if(ShakeUtils.checkBluetoothAndOpen()) {
			BleScanState bleState = BleScanner.getInstance().getScanState();
			// A running scan is reported as complete at once so the caller stops waiting.
			if(BleScanState.STATE_SCANNING == bleState) {
				if(listener != null) {
					listener.searchComplete();
				}
				flag = false;
			} else {
				BleManager.getInstance()
						.scan(new BleScanCallback() {
							@Override
							public void onScanStarted(boolean success) {
								Log.d(TAG, "onScanStarted success=" + success);
								if (bleDevices != null) {
									bleDevices.clear();
								}
								if (listener != null) {
									listener.startSearch();
								}
							}

							@Override
							public void onScanning(BleDevice bleDevice) {
								Log.d(TAG, "onScanning bleDevice=" + bleDevice);
								byte[] scanRecordData = bleDevice.getScanRecord();
								// Devices without advertisement data are dropped here, before any
								// offsets are taken from the hex string.
								if (scanRecordData == null || scanRecordData.length == 0) {
									return;
								}
								bleDevices.add(bleDevice);
								if (listener != null) {
									listener.onDeviceFound(
											bleDevice,
											bleDevice.getRssi(),
											CHexConver.byte2HexStr(scanRecordData).replace(" ", "")
									);
								}
							}

							@Override
							public void onScanFinished(List<BleDevice> scanResultList) {
								Log.d(TAG, "onScanFinished deviceSize="
										+ (scanResultList == null ? 0 : scanResultList.size()));
								if (listener != null) {
									listener.searchComplete();
								}
							}
						});
			}
		}

		return flag;
	}

	/**
	 * 停止BLE扫描
	 *
	 */
	public synchronized void stop() {
		try {
			// Failures while cancelling are reported instead of thrown.
			BleManager.getInstance().cancelScan();
		} catch (Exception e) {
			SogouPlus.onException(e);
		}
	}

	public interface NearByListener {
		/**
		 * 开始搜索回调
		 *
		 */
		void startSearch();

		/**
		 * 发现设备回调
		 *
		 * @param bluetoothDevice
		 * @param rssi
		 * @param deviceHexStr
     */
		void onDeviceFound(BleDevice bluetoothDevice, int rssi, String deviceHexStr);

		/**
		 * 搜索结束回调
		 *
		 */
		void searchComplete();
	}

	public static abstract class ShakeDeviceListener implements NearByListener {
		@Override
		public void startSearch() {
		}

		@Override
		public void onDeviceFound(BleDevice bluetoothDevice, int rssi, String deviceHexStr) {
			// Offsets count hex characters, two per byte: 10 to 54 covers record bytes 5 to 26 and
			// 18 to 50 covers bytes 9 to 24. A string shorter than 54 characters throws
			// StringIndexOutOfBoundsException.
			String oldHexStr = deviceHexStr.substring(10, 54);
			String newHexStr = deviceHexStr.substring(18, 50);
			Log.d(TAG, "onShakeDeviceFound oldHexStr=" + oldHexStr
					+ ",newHexStr=" + newHexStr + ",rssi=" + rssi + ",deviceHexStr=" + deviceHexStr);
			if(oldHexStr.startsWith("")) {
				SearchNearByDeviceBean searchNearByDeviceBean = new SearchNearByDeviceBean();
				searchNearByDeviceBean.setRssi(rssi);
				// Drops the first four hex characters, leaving a 40-character id.
				searchNearByDeviceBean.setUuid(oldHexStr.substring(4));
				addNearByDevice(bluetoothDevice, searchNearByDeviceBean);
			}

			if(newHexStr.startsWith("")) {
				SearchNearByDeviceBean searchNearByDeviceBean = new SearchNearByDeviceBean();
				searchNearByDeviceBean.setRssi(rssi);
				searchNearByDeviceBean.setUuid(newHexStr);
				addNearByDevice(bluetoothDevice, searchNearByDeviceBean);
			}

			// Parses the raw record as a mesh command; a command with a serial number causes one
			// more lookup, and parse errors are printed and ignored.
			if(oldHexStr.startsWith("")) {
				try {
					MeshReceiveCommand command = MeshUtil.parseCommandByData(96, bluetoothDevice.getScanRecord());
					if(command.sn != null) {
						SearchNearByDeviceBean searchNearByDeviceBean = new SearchNearByDeviceBean();
						searchNearByDeviceBean.setRssi(rssi);
						searchNearByDeviceBean.setUuid(Bytes.toHexStr(command.sn));
						addNearByDevice(bluetoothDevice, searchNearByDeviceBean);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Each call sends a one-element list to the service; a true result from filterDevice skips
		 * the request.
		 */
		protected void addNearByDevice(BleDevice bluetoothDevice, SearchNearByDeviceBean searchNearByDeviceBean) {
			// 执行过滤操作
			if(filterDevice(bluetoothDevice, searchNearByDeviceBean)) {
				return;
			}
			List<SearchNearByDeviceBean> list = new LinkedList<>();
			list.add(searchNearByDeviceBean);
			String dataJson = new Gson().toJson(list, new TypeToken<List<SearchNearByDeviceBean>>(){}.getType());
			// The reply arrives on the main thread, and errors go to onUpdateDeviceException,
			// which subclasses may override.
			XiaopServiceWrapper.getDefault().getNearByDevices(dataJson)
					.compose(XiaopServiceWrapper.<List<NearByDeviceInfoBean>>transformWithoutError())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(
							nearByDevices -> updateNearByDevices(nearByDevices, bluetoothDevice),
							this::onUpdateDeviceException
					);
		}

		/**
		 * 设备过滤操作
		 *
		 * @param deviceInfo
		 * @return
         */
		protected boolean filterDevice(BleDevice bluetoothDevice, SearchNearByDeviceBean deviceInfo){
			// By default every device is kept; override this and return true to skip a device.
			return false;
		}

		/**
		 * Receives the service's matches for one lookup together with the device that triggered
		 * it.
		 */
		protected abstract void updateNearByDevices(List<NearByDeviceInfoBean> nearByDevices, BleDevice bluetoothDevice);

		protected void onUpdateDeviceException(Throwable e) {
			SogouPlus.onException(e);
		}

		@Override
		public void searchComplete() {
		}
	}

	public static abstract class MeetingRoomDeviceListener extends ShakeDeviceListener {
		@Override
		public void onDeviceFound(BleDevice bluetoothDevice, int rssi, String deviceHexStr) {
			String oldHexStr = deviceHexStr.substring(10, 54);
			String newHexStr = deviceHexStr.substring(18, 50);
			Log.d(TAG, "onMeetingDeviceFound oldHexStr=" + oldHexStr
					+ ",newHexStr=" + newHexStr + ",rssi=" + rssi);

			// Makes a single lookup by the id from the wider range, and only when the narrower
			// range begins with 0012; the parent's other two lookups are not made.
			if(oldHexStr.startsWith("") && newHexStr.startsWith("0012")) {
				SearchNearByDeviceBean searchNearByDeviceBean = new SearchNearByDeviceBean();
				searchNearByDeviceBean.setRssi(rssi);
				searchNearByDeviceBean.setUuid(oldHexStr.substring(4));
				addNearByDevice(bluetoothDevice, searchNearByDeviceBean);
			}
		}
	}

}
