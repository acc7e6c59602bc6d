package com.evrebex.maxhub.aircode;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * 配对码管理者，对用户的配对码进行统一处理
 */
public class AirCodeManager {

    private final static String TAG = "AirCodeManager";

    static {
        // The static block loads the native library when the class is first touched. Every method
        // here ends in a native call, so none of them can run before the library is loaded.
        System.loadLibrary("air_code_lib");
    }

    /**
     * 根据ip与端口生成配对码
     * @param ip 需要校验的ip
     * @param port 需要校验的端口
     * @return 配对码
     */
    public static String generatePinCode (String ip, int port) {
        return nativeGeneratePinCode(ip, port);
    }

    /**
     * 根据配对码获取对应IP与端口
     * @param pin 需要比较的配对码
     * @return IP与端口
     */
    public static AirParseResult parsePinCode (String pin) {
        // The native code returns a plain map. The keys "ip" and "port" read below must match what
        // the native side puts in it.
        HashMap map = nativeParsePinCode(pin);
        if (map == null) return null;

        String ip = (String) map.get("ip");
        // The value under "port" is cast and unboxed to int, so the native side has to store an
        // Integer there.
        int port = (int) map.get("port");

        return new AirParseResult(ip, port);
    }

    /**
     * 检测配对码是否正确
     * @param pin 需要校验的配对码
     * @return 如果不正确，返回false；否则返回true
     */
    public static boolean checkPin (String pin) {
        return nativeCheckPin(pin);
    }

    /**
     * 生成二维码对应的字符串
     * @param apIP 上层接入点
     * @param interfaceIP 与底层接入点连接的静态IP
     * @param port 与底层AP连接的相应端口
     * @param ssid SSID
     * @param password 密码
     * @return 二维码对应的字符串
     */
    public static String generateQrcodeContent (String apIP, String interfaceIP, int port, String ssid, String password) {
        // Delegates with an empty url, so the same null and port-range checks apply.
        return generateQrcodeContent("", apIP, interfaceIP, port, ssid, password);
    }

    /**
     * 生成二维码对应的字符串
     * @param url 网址
     * @param apIP 上层接入点
     * @param interfaceIP 与底层接入点连接的静态IP
     * @param port 与底层AP连接的相应端口
     * @param ssid SSID
     * @param password 密码
     * @return 二维码对应的字符串
     */
    public static String generateQrcodeContent (@NonNull String url,
                                                @NonNull String apIP,
                                                @NonNull String interfaceIP,
                                                int port,
                                                @NonNull String ssid,
                                                @NonNull String password) {
        // The @NonNull annotations are not enforced at runtime, so nulls are checked here. A null
        // string or a port outside 0..65535 returns "" without reaching native code. For example,
        // port 70000 or port -1 gives "".
        return apIP == null || interfaceIP == null || ssid == null ||
                password == null || port < 0 || port > 65535 ?
                "" : nativeGenerateQrcodeContent(url, apIP, interfaceIP, port, ssid, password);
    }

    /**
     * 生成二维码对应的字符串
     * @param content 二维码相应的内容
     * @return 生成的字符串
     * @throws UnsupportedEncodingException 字符集编码不支持
     */
    public static String generateQrcodeContent(QrcodeContent content) throws UnsupportedEncodingException {
        // A null content gives "", as invalid input does in the other overloads. The url is always
        // passed as "", and the fields go to native code as they are.
        if (content == null) {
            return "";
        }

        return nativeGenerateQrcodeContent("", content.getApIp(), content.getLocalIp(),
                content.getPort(), content.getSSID(), content.getPassword());
    }

    /**
     * 解析二维码内容
     * @param qrcodeString 需要解析的二维码字符串
     * @return 解析后的结果
     */
    public static QrcodeContent parseQrcodeContent (String qrcodeString) {
        // Null or empty input returns null without calling native code, so callers must handle a
        // null result.
        return TextUtils.isEmpty(qrcodeString) ? null : nativeParseQrcodeContent(qrcodeString);
    }

    /**
     * 检测二维码字符串是否合法
     * @param qrcodeString 需要检测的字符串
     * @return true为合法，否则为不合法
     */
    public static boolean isLegalQrcode(String qrcodeString) {
        // Null or empty input counts as illegal and native code is not called.
        return TextUtils.isEmpty(qrcodeString) ? false : nativeIsProtocolExisted(qrcodeString);
    }

    /**
     * 判定二维码字符串是否是第一版协议
     * @param qrcodeString 需要检测的字符串
     * @return true为是第一版协议，false则不是
     */
    public static boolean isFirstVersion(String qrcodeString) {
        return TextUtils.isEmpty(qrcodeString) ? false : nativeIsFirstVersion(qrcodeString);
    }

    /**
     * 判定二维码字符串是否是第二版协议
     * @param qrcodeString 需要检测的字符串
     * @return true为是第二版协议，false则不是
     */
    public static boolean isSecondVersion(String qrcodeString) {
        return TextUtils.isEmpty(qrcodeString) ? false : nativeIsSecondVersion(qrcodeString);
    }

    private native static String nativeGeneratePinCode (String ip, int port);

    private native static HashMap nativeParsePinCode (String pin);

    private native static boolean nativeCheckPin (String pin);

    private native static QrcodeContent nativeParseQrcodeContent (String qrcode);

    private native static String nativeGenerateQrcodeContent(String url, String apIP, String interfaceIP,
                                                             int port, String ssid, String password);

    private native static boolean nativeIsProtocolExisted (String qrcodeString);

    private native static boolean nativeIsFirstVersion (String qrcodeString);

    private native static boolean nativeIsSecondVersion (String qrcodeString);
}
