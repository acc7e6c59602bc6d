package com.evrovan.map.loc;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Everything one network fix is asked with: cells, Wi-Fi, device, network and earlier fixes.
 * The text values are kept as UTF-8 bytes, the form LocateEncrypter writes.
 */
class LocateBasis2 {
	int serial;
	int showflag;
	Coord coord;
	byte[] deviceId;
	byte[] deviceSoftwareVersion;
	byte[] line1Number;
	byte[] subscriberId;
	byte[] model;
	byte[] uuid;
	byte[] simOperator;
	byte[] userSmKey;
	byte[] userUid;
	byte[] productVersion;
	byte[] productName;
	pdomain.LocInfo lastGpsLocation;
	pdomain.LocInfo lastNetworkLocation;

	private pdomain.ScanRecordVO scanRcd;
	private List<pdomain.GsmCellVO> historyGsm;
	private List<pdomain.CdmaCellVO> historyCdma;
	private int phoneType;
	private String networkOperator;
	private int networkType;
	private boolean networkRoaming;
	private pdomain.AllCellListVO allCellGroup;
	private pdomain.WifiVO hostWifi;

	private static byte[] bytes(String s) {
		return s == null ? null : s.getBytes(Charset.forName("UTF-8"));
	}

	void setScanRcd(pdomain.ScanRecordVO scanRcd) {
		this.scanRcd = scanRcd;
	}

	List<pdomain.WifiVO> getWifiLs() {
		return scanRcd == null ? null : scanRcd.wifis;
	}

	void setHistoryGsmCellLs(List<pdomain.GsmCellVO> cells) {
		historyGsm = cells;
	}

	void setHistoryCdmaCellls(List<pdomain.CdmaCellVO> cells) {
		historyCdma = cells;
	}

	/**
	 * The cells seen before, or only the valid ones when onlyValid.
	 */
	List<pdomain.GsmCellVO> getHistoryGsmCellLs(boolean onlyValid) {
		if (historyGsm == null || !onlyValid) {
			return historyGsm;
		}
		List<pdomain.GsmCellVO> list = new ArrayList<pdomain.GsmCellVO>();
		for (pdomain.GsmCellVO c : historyGsm) {
			if (c.isValid()) {
				list.add(c);
			}
		}
		return list;
	}

	List<pdomain.CdmaCellVO> getHistoryCdmaCellLs(boolean onlyValid) {
		if (historyCdma == null || !onlyValid) {
			return historyCdma;
		}
		List<pdomain.CdmaCellVO> list = new ArrayList<pdomain.CdmaCellVO>();
		for (pdomain.CdmaCellVO c : historyCdma) {
			if (c.isValid()) {
				list.add(c);
			}
		}
		return list;
	}

	void setPhoneType(int phoneType) {
		this.phoneType = phoneType;
	}

	void setDeviceId(String id) {
		deviceId = bytes(id);
	}

	void setSubscriberId(String id) {
		subscriberId = bytes(id);
	}

	void setModel(String m) {
		model = bytes(m);
	}

	void setUuid(byte[] uuid) {
		this.uuid = uuid;
	}

	void setNetworkOperator(String op) {
		networkOperator = op;
	}

	byte[] getNetworkOperatorBs() {
		return bytes(networkOperator);
	}

	void setNetworkType(int type) {
		networkType = type;
	}

	int getNetworkType() {
		return networkType;
	}

	void setSimOperator(String op) {
		simOperator = bytes(op);
	}

	void setIsNetworkRoaming(boolean roaming) {
		networkRoaming = roaming;
	}

	boolean getIsNetworkRoaming() {
		return networkRoaming;
	}

	void setUserSmKey(String key) {
		userSmKey = bytes(key);
	}

	void setProductVersion(String v) {
		productVersion = bytes(v);
	}

	void setProductName(String n) {
		productName = bytes(n);
	}

	void setAllCellGroup(pdomain.AllCellListVO cells) {
		allCellGroup = cells;
	}

	pdomain.AllCellListVO getAllCellGroup() {
		return allCellGroup;
	}

	void setHostWifi(pdomain.WifiVO wifi) {
		hostWifi = wifi;
	}

	pdomain.WifiVO getHostWifi() {
		return hostWifi;
	}
}
