/*
 * Holds scanner options (layout style, flash and album buttons, scan-line styling, focus, zoom,
 * sound, decoder choice, camera and scan region), with defaults set by field initializers. A
 * nested Builder writes into one instance: create a Builder, chain setters (optionally
 * defaultBuild for the stock border drawable) and take the object from build().
 */
package com.evrovan.eid.qrcode.model;

import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.support.annotation.DrawableRes;

import cn.bertsir.zbar.R;

import com.google.zxing.DecodeHintType;
import com.evrovan.eid.qrcode.zbar.model.BarcodeFormat;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *  描述：
 *      扫码组件配置信息bean.
 * </pre>
 */
public class QRCodeConfig implements Serializable {

    public int scanViewType = 1;//扫码布局样式: 二维码/条形码
    public boolean isShowLight = true;//是否显示闪光灯
    public boolean isShowAlbum = true;//是否显示相册
    public String tips = "将二维码放入框内,即可自动扫描";//扫描区域下方文字提示信息
    public int lineSpeed = 2_000;//扫描线移动速度 毫秒
    public int lineColor = Color.parseColor("#FFFFFFFF");//扫描线颜色
    /**
     * cornerColor and borderLineColor copy lineColor once, when the object is created, so
     * Builder.setLineColor does not change them; they must be set on their own.
     */
    public int cornerColor = lineColor;//边框角颜色
    public int borderLineColor = lineColor;//边框外分割线颜色
    /**
     * Zero means no background resource; defaultBuild replaces it with the stock border drawable.
     */
    @DrawableRes
    public int borderBgRes =0;//边框背景剪裁后背景
    public boolean isOnlyScanRect = false;//是否仅以扫描框范围作为解码图片区域
    public boolean isShowLocationPoint = false;//是否显示定位点
    public boolean isAutoZoom = false;//是否自动缩放 在扫不出码或定位码的时候 开始缩放
    public boolean isCheckAmbientBrightness = true;//是否检测环境亮度 的变化 及时显示/隐藏闪光灯
    public boolean isAutoFocus = false;//是否手动 自动聚焦 否则一直聚焦
    public boolean isPlaySound = false;//是否播放音效
    public int soundResource = R.raw.qrcode;//音效resId
    public int codeFormat = 4;//支持码格式(类型)
    public int codeType = 0;//解码器类型
    public int cameraID = Camera.CameraInfo.CAMERA_FACING_BACK;//打开的摄像头ID 如果需要前置则改为CAMERA_FACING_FRONT
    public boolean isNeedReqPermission = false;//是否需要申请权限
    /**
     * zxingHintMap, zbarFormats and scanRect have no Builder setter and start null; they can only
     * be assigned on the built object.
     */
    public Map<DecodeHintType, Object> zxingHintMap;//zxing解码Hint
    public List<BarcodeFormat> zbarFormats;//zbar可识别的码格式
    public Rect scanRect = null;//扫描框范围，可不传，目的是当多个二维码集中在屏幕中间时，可框选二维码


    /**
     * Each Builder owns a single config created in its instance initializer; every setter mutates
     * it and returns this for chaining.
     */
    public static class Builder {
        private QRCodeConfig watcher;

        {
            watcher = new QRCodeConfig();
        }

        /**
         * Returns the same instance on every call without copying, so setters called after build
         * still change the object already handed out.
         */
        public QRCodeConfig build() {
            return watcher;
        }

        /**
         * 默认设置.
         */
        public Builder defaultBuild() {
            // Only touches borderBgRes, so whichever of this and setBorderBgRes is called last
            // decides the value.
            watcher.borderBgRes = R.drawable.qr_code_scan_boarder;
            return this;
        }

        public Builder setScanViewType(int scanViewType) {
            watcher.scanViewType = scanViewType;
            return this;
        }

        public Builder setShowLight(boolean isShowLight) {
            watcher.isShowLight = isShowLight;
            return this;
        }

        public Builder setShowAlbum(boolean isShowAlbum) {
            watcher.isShowAlbum = isShowAlbum;
            return this;
        }

        public Builder setTips(String tips) {
            watcher.tips = tips;
            return this;
        }

        public Builder setLineSpeed(int lineSpeed) {
            watcher.lineSpeed = lineSpeed;
            return this;
        }

        public Builder setLineColor(int lineColor) {
            watcher.lineColor = lineColor;
            return this;
        }

        public Builder setCornerColor(int cornerColor) {
            watcher.cornerColor = cornerColor;
            return this;
        }

        public Builder setBorderLineColor(int borderLineColor) {
            watcher.borderLineColor = borderLineColor;
            return this;
        }

        public Builder setBorderBgRes(@DrawableRes int borderBgRes) {
            watcher.borderBgRes = borderBgRes;
            return this;
        }

        public Builder setOnlyScanRect(boolean isOnlyScanRect) {
            watcher.isOnlyScanRect = isOnlyScanRect;
            return this;
        }

        public Builder setShowLocationPoint(boolean isShowLocationPoint) {
            watcher.isShowLocationPoint = isShowLocationPoint;
            return this;
        }

        public Builder setAutoZoom(boolean isAutoZoom) {
            watcher.isAutoZoom = isAutoZoom;
            return this;
        }

        public Builder setCheckAmbientBrightness(boolean isCheckAmbientBrightness) {
            watcher.isCheckAmbientBrightness = isCheckAmbientBrightness;
            return this;
        }

        public Builder setAutoFocus(boolean isAutoFocus) {
            watcher.isAutoFocus = isAutoFocus;
            return this;
        }

        /**
         * Sets both fields together, so turning sound on also replaces the sound resource; pass
         * R.raw.qrcode to keep the default sound.
         */
        public Builder setPlaySound(boolean isPlaySound, int soundResource) {
            watcher.isPlaySound = isPlaySound;
            watcher.soundResource = soundResource;
            return this;
        }

        public Builder setCodeFormat(int codeFormat) {
            watcher.codeFormat = codeFormat;
            return this;
        }

        /**
         * 设置解码器类型.
         */
        public Builder setCodeType(int codeType) {
            watcher.codeType = codeType;
            return this;
        }

        public Builder setCameraID(int cameraID) {
            watcher.cameraID = cameraID;
            return this;
        }

        public Builder setNeedReqPermission(boolean needReqPermission) {
            watcher.isNeedReqPermission = needReqPermission;
            return this;
        }
    }
}
