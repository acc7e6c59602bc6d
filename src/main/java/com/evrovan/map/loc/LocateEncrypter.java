/*
 * Serializes a LocateBasis2 snapshot into an encoded, Base64 request string. build writes an
 * 8-byte header (two ASCII letters, a version byte, a zero byte and a 32-bit build time) and a
 * data section that starts with a 2-byte serial. Tagged blocks follow for device, network, GSM and
 * CDMA history, wifi, all cells, last known fixes, user and result info. Each block is written
 * only when it has content, except network and result, which are always present. The data is
 * zero-padded to a multiple of 16 and encoded natively with the header, and header plus output are
 * Base64-encoded; any exception or null encoder result makes build return null.
 */
package com.evrovan.map.loc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

class LocateEncrypter {
	private static final byte[] EMPTY_BS = new byte[0];
		
	private LocateBasis2 basis;
	/**
	 * Captured on the first build and reused afterwards, so repeated builds on one instance share
	 * the header time and every age computed from it.
	 */
	private long buildTime = -1;
	
	public LocateEncrypter(LocateBasis2 basis) {
		this.basis = basis;
	}
	
	public String build() {
		buildTime = buildTime != -1 ? buildTime : putil.BaseUtil.now();
		ByteArrayOutputStream headBos = new ByteArrayOutputStream(8);
		ByteArrayOutputStream dataBos = new ByteArrayOutputStream();
		try {
			headBos.write('S');
			headBos.write('G');
			headBos.write(2);
			headBos.write(0);
			// The (int) cast keeps only the low 32 bits of the time value.
			writeInt(headBos, (int)buildTime);
			
			// The serial is the first two data bytes, written before any tagged block.
			writeShort(dataBos, basis.serial);
			
			writeDeviceInfo(dataBos);
			writeNetworkInfo(dataBos);
			writeHisGsmList(dataBos);
			writeHisCdmaList(dataBos);
			writeWifi(dataBos);
			writeAllCells(dataBos);
			writeLastKnowLoc(dataBos);
			writeUserInfo(dataBos);
			writeResultInfo(dataBos);
			
			// pad data len to (16*n)
			int mod = dataBos.size() % 16;
			// For example, 37 data bytes give mod 5, so 11 zero bytes are appended to reach 48; an
			// exact multiple gets no padding.
			if (mod != 0) {
				for (int i=0;i<16-mod;i++)
					dataBos.write(0);
			}
			
			byte[] head = headBos.toByteArray();
			byte[] encrypt = encrypt(head, dataBos.toByteArray());
			// A null here means the native encode threw or returned null; build then returns null
			// rather than a header-only string.
			if (encrypt == null)
				return null;
			
			byte[] buf = new byte[head.length + encrypt.length];
			System.arraycopy(head, 0, buf, 0, head.length);
			System.arraycopy(encrypt, 0, buf, head.length,
					encrypt.length);
			String s = putil.Base64Encoder.encodeToString(buf);
			return s;
		} catch (Exception e) {
			return null;
		} finally {
			saftyClose(headBos);
			saftyClose(dataBos);
		}
	}
	
	/**
	 * ByteArrayOutputStream.close has no effect, so the caught IOException is never expected in
	 * practice.
	 */
	private void saftyClose(ByteArrayOutputStream bos) {
		try {
			bos.close();
		} catch(IOException e) {
		}
	}
	
	// 加入设备所有者的信息
	private void writeDeviceInfo(ByteArrayOutputStream bos) {
		// Block 1 is a count byte followed by one tagged, length-prefixed entry per non-null field
		// (sub-tags 3 to 7 and 9); it is omitted entirely when every field is null.
		ByteArrayOutputStream devBos = new ByteArrayOutputStream();
		int cnt = 0;
		if (writeByteArray(devBos, basis.deviceId, 3)) cnt++;
		if (writeByteArray(devBos, basis.deviceSoftwareVersion, 4)) cnt++;
		if (writeByteArray(devBos, basis.line1Number, 5)) cnt++;
		if (writeByteArray(devBos, basis.subscriberId, 6)) cnt++;
		if (writeByteArray(devBos, basis.model, 7)) cnt++;
		if (writeByteArray(devBos, basis.uuid, 9)) cnt++;
		
		if (cnt != 0) {
			bos.write(1);
			bos.write(cnt);
			bos.write(devBos.toByteArray(), 0, devBos.size());
		}
	}
	
	// 加入网络信息(类型/接入商/国家码)
	private void writeNetworkInfo(ByteArrayOutputStream bos) {
		// Block 2 is always written; sub-tags 3 (network type) and 4 (roaming as 0 or 1) carry one
		// value byte with no length, so cnt starts at 2, and the operator (6) and SIM operator (9)
		// entries are added when non-null.
		ByteArrayOutputStream netBos = new ByteArrayOutputStream();
		netBos.write(3);
		netBos.write(basis.getNetworkType());
		netBos.write(4);
		netBos.write(basis.getIsNetworkRoaming() ? 1 : 0);
		int cnt = 2;
		if (writeByteArray(netBos, basis.getNetworkOperatorBs(), 
				6)) cnt++;
		if (writeByteArray(netBos, basis.simOperator,
				9)) cnt++;
		
		bos.write(2);
		bos.write(cnt);
		bos.write(netBos.toByteArray(), 0, netBos.size());
	}
	
	// 加入历史基站信息
	private void writeHisGsmList(ByteArrayOutputStream bos) {
		List<pdomain.GsmCellVO> hisGsms = basis.getHistoryGsmCellLs(false);
		if (hisGsms == null || hisGsms.size() == 0)
			return;
		
		// 历史基站最多只要127个
		int cnt = Math.min(hisGsms.size(), 0x7F);
		// Block 3 is a count byte followed by 12 bytes per cell: lac, cid and age, each as a
		// 4-byte int.
		bos.write(3);
		bos.write(cnt);
		for (int i=0;i<cnt;i++) {
			pdomain.GsmCellVO cell = hisGsms.get(i);
			writeInt(bos, cell.lac);
			writeInt(bos, cell.cid);
			// 历史基站时间至今的差
			int delta = (int)Math.min(buildTime - cell.timestamp, Integer.MAX_VALUE);
			writeInt(bos, delta);
		}
	}
	
	// 加入历史天线信息
	private void writeHisCdmaList(ByteArrayOutputStream bos) {
		List<pdomain.CdmaCellVO> hisCdmas = basis.getHistoryCdmaCellLs(false);
		if (hisCdmas == null || hisCdmas.size() == 0)
			return;
		
		// 历史天线信息最多只要127个
		int cnt = Math.min(hisCdmas.size(), 0x7F);
		// Block 4 is a count byte followed by 24 bytes per cell: network, system and station ids,
		// lon, lat and age, each as a 4-byte int.
		bos.write(4);
		bos.write(cnt);
		for (int i=0;i<cnt;i++) {
			pdomain.CdmaCellVO cell = hisCdmas.get(i);
			writeInt(bos, cell.networkId);
			writeInt(bos, cell.systemId);
			writeInt(bos, cell.stationId);
			writeInt(bos, cell.lon);
			writeInt(bos, cell.lat);
			// 历史基站时间至今的差
			int delta = (int)Math.min(buildTime - cell.timestamp, Integer.MAX_VALUE);
			writeInt(bos, delta);
		}
	}
	
	// 加入WIFI信息
	private void writeWifi(ByteArrayOutputStream bos) {
		// 自己连接的WIFI
		pdomain.WifiVO wifi = basis.getHostWifi();
		// 可扫描到的WIFI
		List<pdomain.WifiVO> wifiLs = basis.getWifiLs();
		boolean hasHost = (wifi != null && wifi.isValid());
		int wifiLen = wifiLs == null ? 0 : Math.min(wifiLs.size(), 0x7F); 
		// Block 5 is written when there is a valid connected network or at least one scan result,
		// and capping the scan list at 127 keeps its count within 7 bits.
		if (hasHost || wifiLen != 0) {
			bos.write(5);
			// The count byte packs the scan count in its low 7 bits and a host-present flag in bit
			// 7; for example, 3 scans plus a host give 0x83.
			bos.write((wifiLen & 0x7F) | (hasHost ? 0x80 : 0));
			
			// When present, the host entry comes before the scan entries, which is what the bit-7
			// flag tells the reader.
			if (hasHost)
				writeWifiItem(bos, wifi);
			
			for (int i=0;i<wifiLen;i++) {
				wifi = wifiLs.get(i);
				writeWifiItem(bos, wifi);
			}
		}
	}
	
	// 加入全网基站信息
	private void writeAllCells(ByteArrayOutputStream bos) {
		pdomain.AllCellListVO allCells = basis.getAllCellGroup();
		if (allCells == null || allCells.isEmpty())
			return;
		
		// Each group's type comes from item[0] of its first element; groups that are null, empty
		// or of a type outside 1 to 5 are skipped and not counted.
		List<List<int[]>> allCellLs = allCells.getAllCellLs();
		
		ByteArrayOutputStream cellBos = new ByteArrayOutputStream();
		int groupCnt = 0;
		for (List<int[]> group: allCellLs) {
			if (group == null || group.isEmpty())
				continue;
			
			int[] item = group.get(0);
			// Types 1 and 4 write the type, the first cell's item[3] and item[4] as shorts and a
			// size byte, then ints [5] and [6] and bytes [1] and [2] per cell; types 2 and 5 drop
			// [6]; type 3 has no shared shorts and writes ints [3], [4] and [5] then bytes [1] and
			// [2] per cell.
			switch(item[0]) {
			case 1:
				cellBos.write(1);
				writeShort(cellBos, item[3]);
				writeShort(cellBos, item[4]);
				cellBos.write(group.size());
				for (int[] itm: group) {
					writeInt(cellBos, itm[5]);
					writeInt(cellBos, itm[6]);
					cellBos.write(itm[1]);
					cellBos.write(itm[2]);
				}
				
				groupCnt++;
				break;
			case 2:
				cellBos.write(2);
				writeShort(cellBos, item[3]);
				writeShort(cellBos, item[4]);
				cellBos.write(group.size());
				for (int[] itm: group) {
					writeInt(cellBos, itm[5]);
					cellBos.write(itm[1]);
					cellBos.write(itm[2]);
				}
				
				groupCnt++;
				break;
			case 3:
				cellBos.write(3);
				cellBos.write(group.size());
				for (int[] itm: group) {
					writeInt(cellBos, itm[3]);
					writeInt(cellBos, itm[4]);
					writeInt(cellBos, itm[5]);
					cellBos.write(itm[1]);
					cellBos.write(itm[2]);
				}
				
				groupCnt++;
				break;
			case 4:
				cellBos.write(4);
				writeShort(cellBos, item[3]);
				writeShort(cellBos, item[4]);
				cellBos.write(group.size());
				for (int[] itm: group) {
					writeInt(cellBos, itm[5]);
					writeInt(cellBos, itm[6]);
					cellBos.write(itm[1]);
					cellBos.write(itm[2]);
				}
				
				groupCnt++;
				break;
			case 5:
				cellBos.write(5);
				writeShort(cellBos, item[3]);
				writeShort(cellBos, item[4]);
				cellBos.write(group.size());
				for (int[] itm: group) {
					writeInt(cellBos, itm[5]);
					cellBos.write(itm[1]);
					cellBos.write(itm[2]);
				}
				
				groupCnt++;
				break;
			default:
				break;
			}
		}
		
		// Block 10 is omitted when no group had a recognized type.
		if (groupCnt != 0) {
			bos.write(10);
			bos.write(groupCnt);
			bos.write(cellBos.toByteArray(),0, cellBos.size());
		}
	}
	
	// 加入最近一次位置信息
	private void writeLastKnowLoc(ByteArrayOutputStream bos) {
		boolean hasGps = false, 
				hasNetwork = false;
		if (basis.lastGpsLocation != null) {
			hasGps = true;
		}
		
		if (basis.lastNetworkLocation != null) {
			hasNetwork = true;
		}
		
		// Block 7 has no count byte: each entry starts with a flag whose low bits name the source
		// (1 GPS, 2 network) and whose bit 7 means another entry follows.
		if (hasGps || hasNetwork) {
			int cnt = 0;
			if (hasGps) cnt++;
			if (hasNetwork) cnt++;
			
			bos.write(7);
			
			// 标识
			int flag;
			if (hasGps) {
				// With both fixes cnt is 2, so GPS gets 0x81 and network gets 0x02 because 1 + 1 <
				// 2 is false; a single fix gets a plain 1 or 2.
				flag = 1 | ( 1 < cnt ? 0x80 : 0);
				bos.write(flag);
				writeLastLocItem(bos, basis.lastGpsLocation);
			}
			
			if (hasNetwork) {
				flag = 2 | ( 1 + (hasGps ? 1 : 0) < cnt ? 0x80 : 0);
				bos.write(flag);
				writeLastLocItem(bos, basis.lastNetworkLocation);
			}
		}
	}
	
	// 位置信息项
	private void writeLastLocItem(ByteArrayOutputStream bos, pdomain.LocInfo loc) {
		// Each entry is 16 bytes: lon, lat, accuracy, then the age, computed as buildTime minus
		// the fix timestamp.
		int delta = (int)Math.min(buildTime - loc.timestamp, 0xFFFFFFFFL);
		writeInt(bos, loc.lon);
		writeInt(bos, loc.lat);
		writeInt(bos, loc.accuracy);
		writeInt(bos, delta);
	}
	
	// 写入UserSmKey信息
	private void writeUserInfo(ByteArrayOutputStream bos) {
		// Block 8 uses the same layout as block 1, with sub-tags 3 to 6 for key, uid, product
		// version and product name, and is omitted when all four are null.
		ByteArrayOutputStream userBos = new ByteArrayOutputStream();
		int cnt = 0;
		if (writeByteArray(userBos, basis.userSmKey, 3)) cnt++;
		if (writeByteArray(userBos, basis.userUid, 4)) cnt++;
		if (writeByteArray(userBos, basis.productVersion, 5)) cnt++;
		if (writeByteArray(userBos, basis.productName, 6)) cnt++;
		
		if (cnt != 0) {
			bos.write(8);
			bos.write(cnt);
			bos.write(userBos.toByteArray(), 0, userBos.size());
		}
	}
	
	// 写入上次的定位结果信息
	private void writeResultInfo(ByteArrayOutputStream bos) {
		// Block 9 always holds sub-tag 3 with value 1, plus sub-tag 4 with showflag's low byte
		// when showflag is nonzero, so its count is 1 or 2; neither entry has a length byte.
		int cnt = 1;
		ByteArrayOutputStream resBos = new ByteArrayOutputStream();
		resBos.write(3);
		resBos.write(1);
		if (basis.showflag != 0) {
			resBos.write(4);
			resBos.write(basis.showflag);
			cnt++;
		}
		
		if (cnt != 0) {
			bos.write(9);
			bos.write(cnt);
			bos.write(resBos.toByteArray(), 0, resBos.size());
		}
	}
	
	// 写入WIFI项
	private static void writeWifiItem(ByteArrayOutputStream bos, pdomain.WifiVO wifi) {
		// An entry is a length-prefixed SSID (zero length when null), the low 48 bits of mac as 6
		// big-endian bytes, then rssi as a 4-byte int.
		writeByteArray(bos, wifi.getSSIDArr());
		bos.write((byte)(wifi.mac>>40));
		bos.write((byte)(wifi.mac>>32));
		bos.write((byte)(wifi.mac>>24));
		bos.write((byte)(wifi.mac>>16));
		bos.write((byte)(wifi.mac>>8));
		bos.write((byte)wifi.mac);
		writeInt(bos, wifi.rssi);
	}
	
	// 写入int(4字节)
	private static void writeInt(ByteArrayOutputStream bos, int num) {
		// Writes big-endian; ByteArrayOutputStream.write(int) keeps only the low 8 bits, so
		// 0x01020304 writes 01 02 03 04 without masking.
		bos.write(num>>24);
		bos.write(num>>16);
		bos.write(num>>8);
		bos.write(num);
	}
	
	// 写入short(2字节)
	private static void writeShort(ByteArrayOutputStream bos, int num) {
		// Only the low 16 bits of num are written, high byte first.
		bos.write(num>>8);
		bos.write(num);
	}
	
	// 写入byte强串(带一个字节的长度)
	private static void writeByteArray(ByteArrayOutputStream bos, byte[] dat) {
		// Null writes a zero length byte; content longer than 64 bytes is cut to 64 and the length
		// byte reads 64.
		if (dat == null) dat = EMPTY_BS;
		int len = Math.min(dat.length, 64);
		bos.write(len);
		bos.write(dat, 0, len);
	}
	
	// 写入byte强串(带一个字节的长度)
	private static boolean writeByteArray(ByteArrayOutputStream bos, byte[] dat, int tag) {
		// For null, nothing is written and false is returned, so callers count only entries
		// actually written; an empty array still writes its tag and a zero length and counts.
		if (dat == null || dat.length < 0) return false;
		bos.write(tag);
		int len = Math.min(dat.length, 64);
		bos.write(len);
		bos.write(dat, 0, len);
		return true;
	}
	
	/**
	 * Any Throwable, including UnsatisfiedLinkError when the library failed to load, yields null;
	 * being protected, it can be overridden to replace the native call.
	 */
	protected byte[] encrypt(byte[] head, byte[] dat) {
		byte[] res = null;
		try {
			res = EncodeUtil.encode(head, dat);
		}catch(Throwable e) {
			
		}
		return res;
	}
}
