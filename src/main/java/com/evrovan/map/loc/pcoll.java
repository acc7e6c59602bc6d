package com.evrovan.map.loc;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class pcoll {
	
	static class SendData extends putil.AbstractExecutor {
		private static final String UPLOAD_URL = "http://collector.example/pv.gif?uigs_productid=location_collector";
		public static final String MD5 = "md5";
		private static final String INFO_PARAM = "info";
		public static final String PD = "pd";
		public static final String pdNo = "1";
		public static final String PV = "pv";
		public static final String pvNo = "2";
		
		private static final String TAG = "SendData";
		
		private static final int getRowsPerTime = 4;
		
		boolean mAllowSendData = false;
		
		boolean mIsSending = false;
		
		private String versionString = "2.0";
		private String versionName;
		private String packageName;
		
		public SendData(putil.ExecutorContext context) {
			super(context);
			try {
				Context sysCtx = context.getContext();
				PackageInfo info = null;
				info = sysCtx.getPackageManager().getPackageInfo(sysCtx.getPackageName(), 0);
				versionName = info.versionName;
				packageName = info.packageName;
			} catch (PackageManager.NameNotFoundException e) {
			}
			
		}
		
		public void setmIsDataReady(boolean ready) {
			if (mAllowSendData && !mIsSending) {
				sendData();
			}
		}
		
		public void setAllowSendData(boolean allow) {
			mAllowSendData = allow;
			if (mAllowSendData && !mIsSending) {
				sendData();
			}
		}
		
		public void sendData() {
			mIsSending = true;
			execute(new Runnable() {
				
				@Override
				public void run() {
					try {
						if (mAllowSendData) {
							toSendData();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						mIsSending = false;
					}
				}
			});
		}
		
		final void toSendData() {
			sendCollectData();
		}
		
		private void sendCollectData() {
			try {
				sendData(null);
			} catch (Exception e) {
			}
		}
		
		/**
		 * 发送数据，每次最多发送getRowsPerTime个文件
		 */
		private void sendData(String md5) {
			File dataDir = new File(Consts.fileDirPath);
			List<File> files = putil.FileOperate.listFiles(dataDir);
			if (files == null || files.size() <= 0) {
				return;
			}
			int number = 0;
			for (File file : files) {
				if (number >= getRowsPerTime) {
					break;
				}
				String data = getDataFromFile(file);
				if (data != null) {
					try {
						boolean success = doSendData(data);
						if (success) {
							putil.FileOperate.deleteFile(file);
						}
						number++;
						putil.LogUtil.log(Log.DEBUG, "collecter", success + ", " + number);
					} catch (Exception e) {
					}
				}
				
			}
		}
		
		private String getDataFromFile(File file) {
			String data = null;
			List<String> lines = putil.FileOperate.readFromFile(file);
			
			if (null == lines || lines.size() == 0) {
				return data;
			}
			
			JSONArray array = new JSONArray();
			
			for (String line : lines) {
				JSONObject obj = null;
				String tmp = null;
				try {
					tmp = FastCrypto.decrypt(line);
					if (null != tmp) {
						obj = new JSONObject(tmp);
					} else {
						obj = new JSONObject(line);
					}
					
				} catch (Exception e) {
					try {
						obj = new JSONObject(line);
					} catch (JSONException e1) {
						obj = null;
					}
				}
				array.put(obj);
			}
			if (array.length() != 0) {
				JSONObject json = new JSONObject();
				putil.BaseUtil.optPut(json, "data", array);
				putil.BaseUtil.optPut(json, "deviceId", putil.BaseUtil.saftyGetDeviceId(getContext()));
				putil.BaseUtil.optPut(json, "manufacturer", android.os.Build.MANUFACTURER);
				putil.BaseUtil.optPut(json, "platform", android.os.Build.MODEL);
				putil.BaseUtil.optPut(json, "os", "android-" + android.os.Build.VERSION.SDK_INT);
				putil.BaseUtil.optPut(json, "version", versionString);
				putil.BaseUtil.optPut(json, "versionName", versionName);
				putil.BaseUtil.optPut(json, "packageName", packageName);
				if (Consts.enableUpDebug) {
					putil.BaseUtil.optPut(json, "debug", true);
				}
				JSONObject result = new JSONObject();
				putil.BaseUtil.optPut(result, "map_locationData", json);
				data = result.toString();
			}
			return data;
		}
		
		public String getFromAssets(String fileName) {
			String Result = "";
			try {
				InputStreamReader inputReader = new InputStreamReader(getClass().getResourceAsStream("sogouaes"));
				BufferedReader bufReader = new BufferedReader(inputReader);
				String line = "";
				while ((line = bufReader.readLine()) != null) {
					Result += line;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return Result;
		}
		
		/** 发送数据 */
		private boolean doSendData(String data) {
			boolean rs = false;
			if (data != null) {
				putil.LogUtil.log(Log.INFO, TAG, "send data:" + data.length());
				try {
					String encryptedData = StringCrypto.encrypt(getFromAssets(""), data);
					List<NameValuePair> formparams = new ArrayList<NameValuePair>();
					formparams.add(new BasicNameValuePair(INFO_PARAM, encryptedData));
					formparams.add(new BasicNameValuePair(PD, pdNo));
					formparams.add(new BasicNameValuePair(PV, pvNo));
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, "GBK");
					try {
						entity.setContentType("application/x-www-form-urlencoded");
						putil.HttpUtils.httpPost(UPLOAD_URL, entity);
						rs = true;
					} catch (Exception e) {
						putil.LogUtil.log(Log.INFO, TAG, "httpPost data exception:" + e);
						rs = false;
					}
					
					putil.LogUtil.log(Log.DEBUG, TAG, "####################################");
					putil.LogUtil.log(Log.DEBUG, TAG, "doSendData,ordata:" + data.length());
					putil.LogUtil.log(Log.DEBUG, TAG, "####################################");
					putil.LogUtil.log(Log.DEBUG, TAG, "doSendData,encrypteddata:" + encryptedData.length());
					putil.LogUtil.log(Log.DEBUG, TAG, "####################################");
					
					putil.LogUtil.log(Log.INFO, TAG, "send data backStr:" + rs);
					return rs;
				} catch (Throwable e) {
					putil.LogUtil.log(Log.INFO, TAG, "send data exception:" + e);
				}
				return false;
			} else {
				return false;
			}
		}
		
	}
	
	static class StringCrypto {
		private static final String HEX = "0123456789ABCDEF";
		
		private static byte[] encrypt(byte[] key, byte[] src) throws Exception {
			SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
			IvParameterSpec ivspec = new IvParameterSpec(new byte[16]);
			
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivspec);
			
			return cipher.doFinal(src);
		}
		
		private static void appendHex(StringBuffer sb, byte b) {
			sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
		}
		
		public static String encrypt(String pass, String src) throws Exception {
			if (src == null || src.length() == 0 || pass == null || pass.length() == 0) {
				return src;
			}
			byte[] rawKey = putil.BaseUtil.getUTF8Bytes(pass);
			byte[] result = encrypt(rawKey, putil.BaseUtil.getUTF8Bytes(src));
			
			return toHex(result);
		}
		
		public static String toHex(byte[] bytes) {
			if (bytes == null) {
				return "";
			}
			StringBuffer buf = new StringBuffer(bytes.length * 2);
			for (int i = 0; i < bytes.length; i++) {
				appendHex(buf, bytes[i]);
			}
			return buf.toString();
		}
		
	}
	
	static class FastCrypto {
		private static final String DEFAULT_KEY = "FASTCRYPTO_KEY_PLACEHOLDER";
		
		public static String encrypt(String src) {
			return encrypt(src, DEFAULT_KEY);
		}
		
		public static String decrypt(String src) {
			return decrypt(src, DEFAULT_KEY);
		}
		
		// code:0~65535
		public static String encrypt(String src, String key) {
			if (key == null || key.length() == 0) {
				return src;
			}
			int key_len = key.length();
			int j = 0;
			StringBuilder s = new StringBuilder();
			if (!src.equals(null)) {
				for (int i = 0; i < src.length(); i++, j++) {
					if (j > key_len - 1) {
						j = j % key_len;
					}
					
					int in = src.codePointAt(i)
							+ key.codePointAt(j);
					if (in > 65535) {
						in = in % 65535;
					}
					char out = (char) in;
					s.append(out);
				}
			}
			return s.toString();
		}
		
		public static String decrypt(String src, String key) {
			if (key == null || key.length() == 0) {
				return src;
			}
			int key_len = key.length();
			int j = 0;
			StringBuilder s = new StringBuilder();
			if (!src.equals(key)) {
				for (int i = 0; i < src.length(); i++, j++) {
					if (j > key_len - 1) {
						j = j % key_len;
					}
					
					int in = src.codePointAt(i) + 65535
							- key.codePointAt(j);
					if (in > 65535) {
						in = in % 65535;
					}
					char out = (char) in;
					s.append(out);
				}
			}
			return s.toString();
		}
	}
}
