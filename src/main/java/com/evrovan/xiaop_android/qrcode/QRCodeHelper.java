/*
 * Starts camera QR scanning after a permission check and turns scanned or supplied text into
 * in-app navigation. A scan with any request code other than REQUEST_CODE_XIAOP closes the scanner
 * and posts its content as a ScanResultEvent. A REQUEST_CODE_XIAOP scan, like checkQrContent,
 * shows a progress dialog, asks identifyQrContent what the text means, then opens a web page or
 * runs the action named in the reply. Navigation is posted on EventBus, mostly as
 * StartFragmentEvent. A result is acted on only while its progress dialog is still showing.
 */
package com.evrovan.xiaop_android.qrcode;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.eid.qrcode.QRCodeManager;
import com.evrovan.eid.qrcode.model.QRCodeConfig;
import com.evrovan.eid.ui.dialog.ProgressDialog;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.andpermission.XiaopAndPermissionUtils;
import com.evrovan.xiaop_android.base.BaseBean;
import com.evrovan.xiaop_android.base.event.StartFragmentEvent;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.auth.event.DesktopAuthPopupEvent;
import com.evrovan.xiaop_android.business.message.controller.JoinDiscussGroupFragment;
import com.evrovan.xiaop_android.business.message.controller.ServiceNoInfoFragment;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.my.controller.InvoicePictureUploadFragment;
import com.evrovan.xiaop_android.business.ndisk.event.DiskFileQrCodeEvent;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.chat.ChatUtils;
import com.evrovan.xiaop_android.qrcode.activity.CustomQRActivity;
import com.evrovan.xiaop_android.qrcode.bean.QrCodeActionBean;
import com.evrovan.xiaop_android.qrcode.event.ScanResultEvent;
import com.evrovan.xiaop_android.topic.TopicUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public final class QRCodeHelper {

    private static final String TAG = "QRCodeHelper";
    /**
     * Time in milliseconds of the last accepted startScan; -1 lets the first call through.
     */
    private static long lastScanTime = -1;

    public static void startScan(final Activity activity, final QRCodeConfig qrCodeConfig) {
        startScan(activity, qrCodeConfig, QRCodeConstants.REQUEST_CODE_XIAOP);
    }

    public static void startScan(final Activity activity, final QRCodeConfig qrCodeConfig, final int requestCode) {
        // Debounces repeat taps: after an accepted call at 5000 ms, a call at 5800 is dropped and
        // one at 6000 is accepted. The time is recorded before permissions are granted, so a
        // denied request still counts.
        if (System.currentTimeMillis() - lastScanTime < 1000) {
            return;
        } else {
            lastScanTime = System.currentTimeMillis();
        }
        // Scanning starts only from the success callback, once camera and storage permissions are
        // granted.
        new XiaopAndPermissionUtils.Builder(activity).setFailMsg("摄像头和存储权限没有授权")
                .setPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE").setSuccessCallback(() -> dealStartScan(activity, qrCodeConfig, requestCode)).request();
    }

    private static void dealStartScan(final Activity activity, final QRCodeConfig qrCodeConfig, final int requestCode) {
        Log.d(TAG, "dealStartScan requestCode=" + requestCode + ",activity=" + activity);
        // The result callback receives the scanner activity as canActivity along with the decoded
        // result.
        QRCodeManager.getInstance().setQRCodeConfig(qrCodeConfig).startScan(activity, CustomQRActivity.class, (canActivity, qrResult) -> {
            if (qrResult != null && qrResult.isSuccess) {
                // For other request codes the scanner is finished first, and the content goes to
                // whoever listens for ScanResultEvent.
                if (requestCode != QRCodeConstants.REQUEST_CODE_XIAOP) {
                    if (null != canActivity) {
                        canActivity.finish();
                    }
                    // 将二维码内容传递给目标activity
                    EventBus.getDefault().post(new ScanResultEvent(requestCode, qrResult.content, false));
                } else {
                    // The dialog is shown over the scanner, which stays open until the lookup
                    // finishes.
                    ProgressDialog progressDialog = showProgressDialog(canActivity);
                    final String qrCodeValue = qrResult.content;
                    Log.d(TAG, "startScan qrCodeValue=" + qrCodeValue);
                    identifyQrContent(qrCodeValue).compose(XiaopServiceWrapper.transform())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
                        boolean isProgressDialogShow = progressDialog.isShow();
                        Log.d(TAG, "startScan qrCodeValue=" + qrCodeValue + ",isProgressDialogShow=" + isProgressDialogShow + ",data=" + data);
                        // If the dialog was dismissed before the reply arrived, the result is
                        // ignored and the scanner is left open.
                        if (isProgressDialogShow) {
                            progressDialog.hideLoading();
                            if (null != canActivity) {
                                canActivity.finish();
                            }
                            // A null reply still hides the dialog and closes the scanner but
                            // navigates nowhere. A reply URL takes priority over the reply's
                            // action.
                            if (data != null) {
                                if (!TextUtils.isEmpty(data.qsurl)) {
                                    EventBus.getDefault().post(new StartFragmentEvent(activity, WebViewFragment.newInstance(data.qsurl)));
                                } else {
                                    doActionByUrl(activity, data);
                                }
                            }
                        }
                    }, e -> {
                        // On any lookup error the raw scanned text is opened in a WebViewFragment,
                        // provided the dialog is still showing.
                        SogouPlus.onException(e);
                        boolean isProgressDialogShow = progressDialog.isShow();
                        Log.d(TAG, "startScan qrCodeValueWithException=" + qrCodeValue + ",isProgressDialogShow=" + isProgressDialogShow);
                        if (isProgressDialogShow) {
                            progressDialog.hideLoading();
                            if (null != canActivity) {
                                canActivity.finish();
                            }
                            EventBus.getDefault().post(new StartFragmentEvent(activity, WebViewFragment.newInstance(qrCodeValue)));
                        }
                    });
                }
            } else {
                // A failed or null scan result just closes the scanner.
                if (null != canActivity) {
                    canActivity.finish();
                }
            }
        });
    }

    /**
     * The most recently shown dialog. Its dismiss listener clears this only if it still points at
     * that same dialog, so dismissing an older dialog cannot clear a newer one.
     */
    private static ProgressDialog progressDialog;

    private synchronized static ProgressDialog showProgressDialog(Activity activity) {
        final ProgressDialog pd = new ProgressDialog(activity);
        progressDialog = pd;
        pd.setCancelable(false);
        // The listener locks on the class, the same lock the synchronized static methods hold, so
        // the compare and clear cannot interleave with them.
        pd.setDismissListener(dialog -> {
            synchronized (QRCodeHelper.class) {
                if (progressDialog == pd) {
                    progressDialog = null;
                }
            }
        }).show();
        return pd;
    }

    private synchronized static void hideProgressDialog() {
        if (null != progressDialog) {
            progressDialog.hideLoading();
            progressDialog = null;
        }
    }

    private static Observable<BaseBean<QrCodeActionBean>> identifyQrContent(String qrCodeValue) {
        // Each pattern accepts http or https, any number of subdomain labels made of letters,
        // digits, '_' or '-', the fixed domain, and an optional port. The domain must then be
        // followed by '/', '?', '#' or the end, so a longer host that merely begins with the
        // domain fails. Matching ignores case.
        String intranet = "^http[s]{0,1}://([a-z0-9_-]+\\.)*sogou-inc\\.com(:\\d+)?([/?#]|$)";
        String online = "^http[s]{0,1}://([a-z0-9_-]+\\.)*sogou\\.com(:\\d+)?([/?#]|$)";
        Pattern p1 = Pattern.compile(intranet, Pattern.CASE_INSENSITIVE);
        Pattern p2 = Pattern.compile(online, Pattern.CASE_INSENSITIVE);
        Matcher m1 = p1.matcher(qrCodeValue);
        Matcher m2 = p2.matcher(qrCodeValue);
        // Text matching neither domain gets a local bean with code Integer.MIN_VALUE and no data,
        // with no network call; matching text is sent to testAPI.
        if (!m1.find() && !m2.find()) {
            return Observable.just(new BaseBean<>(Integer.MIN_VALUE, null));
        } else {
            return XiaopServiceWrapper.getDefault().testAPI(qrCodeValue , false);
        }
    }

    private static void doActionByUrl(Activity activity, QrCodeActionBean data) {
        // A null bean gives a null action, which matches no branch. Unknown actions, and
        // "userinfo", do nothing.
        String urlAction = data == null ? null : data.qsact;
        if ("userinfo".equalsIgnoreCase(urlAction)) {
            // 此处不处理人与人聊天的跳转
        } else if ("meetingroominfo".equalsIgnoreCase(urlAction)) {
            ToastUtils.toast("暂不支持跳转会议室,请联系8000");
        } else if ("groupinfo".equalsIgnoreCase(urlAction)) {
            // Fetches the group by the reply's sid; a failed fetch or any error while handling it
            // is only reported to SogouPlus.
            XiaopServiceWrapper.getDefault().getGroupDetail(data.qsobj.sid, 0).compose(XiaopServiceWrapper.transformWithoutError()).subscribe(groupDetailBean -> {
                try {
                    // When ismb is true, checkTopic decides between opening the chat and showing
                    // the info page, and does nothing for a null topic. Otherwise the join-group
                    // page opens.
                    if (groupDetailBean.ismb()) {
                        TopicUtils.checkTopic(groupDetailBean.getSid(), groupDetailBean.getName(), (topic, data1, formatName) -> {
                            if (null != topic) {
                                if (data1) {// 群成员有我
                                    new ChatUtils.Launcher(activity, topic).fire();
                                } else {
                                    EventBus.getDefault().post(new StartFragmentEvent(activity, ServiceNoInfoFragment.newInstance(topic)));
                                }
                            }
                        });
                    } else {
                        EventBus.getDefault().post(new StartFragmentEvent(activity, JoinDiscussGroupFragment.newInstance(groupDetailBean.getSid())));
                    }
                } catch (Exception e) {
                    SogouPlus.onException(e);
                }
            }, e -> {
                SogouPlus.onException(e);
            });
        } else if ("pubnoinfo".equalsIgnoreCase(urlAction)) {
            // Builds the topic from the reply's pubid and name before opening its info page.
            Topic topic = new Topic(data.qsobj.pubid, data.qsobj.name);
            EventBus.getDefault().post(new StartFragmentEvent(activity, ServiceNoInfoFragment.newInstance(topic)));
        } else if ("novaimgup".equalsIgnoreCase(urlAction)) {
            EventBus.getDefault().post(new StartFragmentEvent(activity, InvoicePictureUploadFragment.newInstance(data.qsobj.nvcode)));
        } else if ("qrlogin".equalsIgnoreCase(urlAction)) {
            // 扫码登录小p桌面版
            EventBus.getDefault().post(new DesktopAuthPopupEvent(activity, data.qsobj));
        } else if ("fwdndfile".equalsIgnoreCase(urlAction)) {
            // Looks up the shared disk file by the reply's fileId. Success posts a
            // DiskFileQrCodeEvent, and failure shows a toast with the error message.
            XiaopServiceWrapper.getDefault().getDiskFileByID(data.fileId).compose(XiaopServiceWrapper.transform())
                    .subscribe(diskFileBean -> EventBus.getDefault().post(new DiskFileQrCodeEvent(diskFileBean)),
                            throwable -> {
                                ToastUtils.toast("二维码分享文件失败(" + throwable.getMessage() + ")");
                                SogouPlus.onException(throwable);
                            });
        }
    }

    public static void checkQrContent(String url) {
        // Uses the app's current activity as the host for the dialog and navigation.
        checkQrContent(XiaopApp.getInstance().getCurrentActivity(), url);
    }

    public static void checkQrContent(Activity activity, String qrCodeValue) {
        // Null or empty text is ignored. The text is trimmed because both patterns anchor at the
        // start, so leading spaces would make a valid link fail to match.
        if(!TextUtils.isEmpty(qrCodeValue)){
            qrCodeValue = qrCodeValue.trim();
            // There is no scanner screen on this path, so only the dialog needs hiding afterwards.
            ProgressDialog progressDialog = showProgressDialog(activity);
            final String finalQrCodeValue = qrCodeValue;
            Log.d(TAG, "checkQrContent qrCodeValue=" + qrCodeValue);
            identifyQrContent(qrCodeValue).compose(XiaopServiceWrapper.transform())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
                boolean isProgressDialogShow = progressDialog.isShow();
                Log.d(TAG, "checkQrContent qrCodeValue=" + finalQrCodeValue + ",isProgressDialogShow=" + isProgressDialogShow + ",data=" + data);
                // As in the scan path, a reply that arrives after the dialog was dismissed is
                // ignored.
                if (isProgressDialogShow) {
                    progressDialog.hideLoading();
                    if (data != null) {
                        if (!TextUtils.isEmpty(data.qsurl)) {
                            EventBus.getDefault().post(new StartFragmentEvent(activity, WebViewFragment.newInstance(data.qsurl)));
                        } else {
                            doActionByUrl(activity, data);
                        }
                    }
                }
            }, e -> {
                SogouPlus.onException(e);
                boolean isProgressDialogShow = progressDialog.isShow();
                Log.d(TAG, "checkQrContent qrCodeValueWithException=" + finalQrCodeValue + ",isProgressDialogShow=" + isProgressDialogShow);
                if (isProgressDialogShow) {
                    progressDialog.hideLoading();
                    // On error the trimmed text itself is opened in a WebViewFragment.
                    EventBus.getDefault().post(new StartFragmentEvent(activity, WebViewFragment.newInstance(finalQrCodeValue)));
                }
            });
        }
    }

}
