package com.evrovan.xiaop_android.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.evrovan.xiaop_android.config.Configs;
import com.evrovan.xiaop_android.vpn.DynamicCodeManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import rx.Observable;

/**
 * General helpers of the app: server URLs of images, avatars, files and pages, the "k-" head of
 * service-account sids, xiaop:// links, date formats and QR codes in bitmaps.
 */
public final class XiaopUtils {

    /** Sids of service accounts carry this head before the account id. */
    private static final String K_HEAD = "k-";

    private XiaopUtils() {
    }

    // ---------------------------------------------------------------- server URLs

    private static String api(String path) {
        return Configs.getBaseUrl() + "/moa/sylla/mapi/" + path;
    }

    private static String enc(String s) {
        return s == null ? "" : Uri.encode(s);
    }

    public static String getImgPath(String code) {
        return getImgPath(code, 0, 0);
    }

    public static String getImgPath(String code, String format) {
        return getImgPath(code, 0, format);
    }

    public static String getImgPath(String code, int width, String format) {
        return api("img?id=" + enc(code) + "&w=" + width + "&h=0&f=" + enc(format));
    }

    /**
     * Image of a stored file by its code, scaled by the server (0 = original side).
     */
    public static String getImgPath(String code, int width, int height) {
        if (TextUtils.isEmpty(code) || code.startsWith("http://") || code.startsWith("https://")
                || code.startsWith("file://") || code.startsWith("res://")) {
            return code == null ? "" : code;
        }
        return api("img?id=" + enc(code) + "&w=" + width + "&h=" + height);
    }

    public static String getImgPathByWidth(String code, int width) {
        return getImgPath(code, width, 0);
    }

    public static String getAvatarUrl(String uid) {
        return getAvatarUrl(uid, 160, 160);
    }

    public static String getAvatarUrl(String uid, int width, int height) {
        return api("portrait?uid=" + enc(uid) + "&w=" + width + "&h=" + height);
    }

    public static String getAvatarUrl(String uid, String sParameter) {
        return getTopicAvatarUrl(uid, sParameter);
    }

    /**
     * Avatar of a conversation (user, group, service account...); sParameter names its kind.
     */
    public static String getTopicAvatarUrl(String sid, String sParameter) {
        return api("portrait?uid=" + enc(sid) + "&s=" + enc(sParameter));
    }

    public static String getFilePath(String code) {
        if (TextUtils.isEmpty(code) || code.startsWith("http://") || code.startsWith("https://")) {
            return code;
        }
        return api("file?id=" + enc(code));
    }

    public static String getEmojiPath(String expid) {
        if (TextUtils.isEmpty(expid) || expid.startsWith("http://") || expid.startsWith("https://")) {
            return expid;
        }
        return api("emoji?id=" + enc(expid));
    }

    public static String getUserCardImageUrl(String uid) {
        return api("workcard?uid=" + enc(uid));
    }

    public static String getNDiskThumbnailImageUrl(long fileId) {
        return Configs.getBaseUrl() + "/xyn/sylla/ndisk/file/thumbnail?id=" + fileId;
    }

    public static String getRedpackageDetailsPath(String code) {
        return Configs.getBaseUrl() + "/xyn/sylla/redp/detail.html?code=" + enc(code);
    }

    /**
     * QR code image of a group/user: type, side, margin, logo size and whether to draw the logo.
     */
    public static String getQrcode(String id, int type, int size, int margin, int logoSize, boolean withLogo) {
        return api("qrcode?id=" + enc(id) + "&type=" + type + "&size=" + size + "&margin=" + margin
                + "&logo=" + (withLogo ? logoSize : 0));
    }

    /**
     * The token the old web views hand their pages (the user agent's "xiaoq/" part, as
     * WebViewUtils.getUserAgent writes it, and XiaopTokenBridge.token()).
     */
    public static String getToken() {
        return DynamicCodeManager.getToken();
    }

    // ---------------------------------------------------------------- sids and links

    public static String appendKHead(String id) {
        if (id == null || id.startsWith(K_HEAD)) {
            return id;
        }
        return K_HEAD + id;
    }

    /** The account id of "k-<pubid>" and of a user's own conversation with it, "k-<pubid>-<uid>". */
    public static String removeKHead(String sid) {
        if (sid != null && sid.startsWith(K_HEAD)) {
            return sid.substring(K_HEAD.length()).split("-")[0];
        }
        return sid;
    }

    /**
     * xiaop://host/path?a=1&b=2 -> (host + path, {a=1, b=2}); never null.
     */
    public static Pair<String, Map<String, String>> parseXiaoPUrl(String url) {
        Map<String, String> params = new HashMap<>();
        String action = "";
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            action = (uri.getHost() == null ? "" : uri.getHost()) + (uri.getPath() == null ? "" : uri.getPath());
            try {
                for (String name : uri.getQueryParameterNames()) {
                    params.put(name, uri.getQueryParameter(name));
                }
            } catch (UnsupportedOperationException e) {
                // not a hierarchical uri: no parameters
            }
        }
        return new Pair<>(action, params);
    }

    /**
     * "A/B/C" -> "A-B-C": a department path as shown.
     */
    public static String getDepartmentDesc(String deptPath) {
        if (TextUtils.isEmpty(deptPath)) {
            return "";
        }
        String path = deptPath.trim();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path.replace("/", "-");
    }

    /**
     * The person's own department: the last part of the path.
     */
    public static String getDepartmentOne(String deptPath) {
        String desc = getDepartmentDesc(deptPath);
        int index = desc.lastIndexOf('-');
        return index < 0 ? desc : desc.substring(index + 1);
    }

    // ---------------------------------------------------------------- dates

    public static String formatTime(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String formartMMdd(long time) {
        return formatTime("MM-dd", time);
    }

    public static String formartMMDD(long time) {
        return formatTime("MM月dd日", time);
    }

    public static String formartYYMMDD(long time) {
        return formatTime("yyyy-MM-dd", time);
    }

    public static String formatYYMMDD2(long time) { return formatTime("yyyy年MM月dd日", time); }

    public static String formartYYMMDDHHmm(long time) {
        return formatTime("yyyy-MM-dd HH:mm", time);
    }

    public static String formatYYMMDDHHMM(long time) {
        return formatTime("yyyy.MM.dd HH:mm", time);
    }

    public static String formatYYMM(long time) {
        return formatTime("yyyy年MM月", time);
    }

    public static String formartHHmm2(long time) {
        return formatTime("HH:mm", time);
    }

    /** A message's time relative to now (the server's clock: local + offset). */
    public static String formartMessageTime2(long time, long timeStampOffset) {
        return TimeUtils.getHumanTime(time, timeStampOffset);
    }

    // ---------------------------------------------------------------- bitmaps and QR codes

    public static void saveBitmapToGallary(Context context, Bitmap bitmap) throws Exception {
        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "xiaop_" + System.currentTimeMillis(), null);
        if (url == null) {
            throw new Exception("保存失败");
        }
    }

    /**
     * The text of the QR code in the bitmap (a Bitmap, as callers hand it on untyped); empty when
     * there is none.
     */
    public static Observable<String> readQrcodeFromBitmap(Object image) {
        Bitmap bitmap = (Bitmap) image;
        return Observable.fromCallable(() -> {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            try {
                return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(width, height, pixels)))).getText();
            } catch (Exception e) {
                return "";
            }
        });
    }

    public static Observable<String> readQrcodeFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return readQrcodeFromBitmap(bitmap);
    }
}
