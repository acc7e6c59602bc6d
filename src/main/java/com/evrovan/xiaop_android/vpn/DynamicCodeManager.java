/*
 * Keeps a six-digit time-based one-time code in GlobalVars.gDynamicCode up to date and announces
 * each change over EventBus. startDynamicCodeLoop subscribes to getCode(), which loads or fetches
 * a Base32 secret and turns the calibrated time into a code through HMAC-SHA1 truncation. A good
 * result starts a countdown of sticky DynamicCodeChangeEvents, and a failed one starts a retry
 * timer; either way the loop then calls itself. The static subscription and lastCallBack are
 * shared by the loop and its callbacks, so each start stops the previous loop first. getToken
 * separately RSA-encrypts the uid and calibrated time into a Base64 token.
 */
package com.evrovan.xiaop_android.vpn;

import android.text.TextUtils;
import android.util.Log;

import com.wellevio.hutils.data.encryption.rsa.RSAKey;
import com.wellevio.hutils.data.encryption.rsa.RSATool;
import com.wellevio.hutils.data.encryption.rsa.impl.RSAToolFactory;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;
import com.evrovan.xiaop_android.vpn.event.DynamicCodeChangeEvent;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base32;
import org.bouncycastle.util.encoders.Base64;
import org.greenrobot.eventbus.EventBus;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 动态验证码
 */

public final class DynamicCodeManager {

    /**
     * Current loop; replaced on every restart and cleared by stopDynamicCodeLoop.
     */
    private static Subscription subscription;

    /**
     * Result of the latest code attempt, read by the tick handler to choose between countdown and
     * restart; null after an error.
     */
    private static CallBack lastCallBack;

    /**
     * 启动动态验证码计算循环
     */
    public static void startDynamicCodeLoop() {
        // Cancels any running loop, so restarts from the tick or error handlers never stack two
        // subscriptions.
        stopDynamicCodeLoop();
        // Without both uid and token no loop runs, and since the old one was just stopped, the
        // code stops refreshing.
        if (GlobalVars.isEmptyUid() || GlobalVars.isEmptyToken()) {
            return;
        }
        // The code work runs on the io scheduler; the flatMap and the subscriber run on the main
        // thread.
        subscription = getCode()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(
                        new Func1<CallBack, Observable<Long>>() {
                            @Override
                            public Observable<Long> call(final CallBack callBack) {
                                lastCallBack = callBack;
                                Observable<Long> observable;
                                if (lastCallBack.isSuccess) {
                                    GlobalVars.gDynamicCode = callBack.code.trim();
                                    EventBus.getDefault().postSticky(new DynamicCodeChangeEvent());
                                    // interval(54, 1) emits ticks 0 to 5 at 54s through 59s after
                                    // success, and take(6) ends it after tick 5.
                                    observable = Observable.interval(54, 1, TimeUnit.SECONDS).take(6);
                                } else {
                                    //失败 10秒后 刷新秒钟和验证码
                                    observable = Observable.timer(10, TimeUnit.SECONDS);
                                }
                                return observable;
                            }
                        })
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long ticks) {
                        Log.d("DynamicCodeManager", "ticks=" + ticks + ",lastCallbackSuccess="
                                + (lastCallBack != null && lastCallBack.isSuccess));
                        // Tick 5 (about 59s after success), the single tick of the 10s failure
                        // timer, or a missing result each restart the loop, which fetches a fresh
                        // code.
                        if (lastCallBack == null || !lastCallBack.isSuccess || ticks >= 5) {
                            startDynamicCodeLoop(); //循环
                        } else {
                            // Ticks 0 to 4 post seconds 55 to 59; for example, tick 2 posts 57.
                            EventBus.getDefault().postSticky(new DynamicCodeChangeEvent(55 + ticks));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Clears the stale result, then restarts at once with no delay.
                        lastCallBack = null;
                        SogouPlus.onException(throwable);
                        startDynamicCodeLoop(); //循环
                    }
                });
    }

    /**
     * 停止动态验证码计算循环
     */
    public static void stopDynamicCodeLoop() {
        try {
            if (subscription != null) {
                subscription.unsubscribe();
            }
            // Nulled even when unsubscribe was skipped, so later checks see no loop.
            subscription = null;
        } catch (Throwable throwable) {
            SogouPlus.onException(throwable);
        }
    }

    /**
     * Builds "uid:calibratedTime", encrypts its default-charset bytes with the public key from
     * GlobalVars and returns the Base64 text; any failure is reported and yields an empty string.
     */
    public static String getToken() {
        String token = "";
        RSATool rsaTool = RSAToolFactory.getRSATool();
        final StringBuilder sb = new StringBuilder();
        sb.append(GlobalVars.uid());
        sb.append(":").append(GlobalVars.getCalibrationTime());
        try {
            String pubKey = GlobalVars.pubKey();
            RSAKey loadPublicKey = rsaTool.loadPublicKey(pubKey);
            // 使用公钥进行加密
            byte encyFirst[] = rsaTool.encryptWithKey(sb.toString().getBytes(),
                    loadPublicKey);
            token = new String(Base64.encode(encyFirst));
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return token;
    }
    /**
     * Emits exactly one CallBack and then completes, since every path ends in fillCodeResult; a
     * cached secret is used directly, otherwise it is fetched from the service first.
     */
    public static Observable<CallBack> getCode() {
        return Observable.fromEmitter(new Action1<Emitter<CallBack>>() {
            @Override
            public void call(final Emitter<CallBack> emitter) {
                final CallBack callBack = new CallBack();
                String secretKey = XiaopSharedPreferencesHelper.getSecretKey();
                if (TextUtils.isEmpty(secretKey)) {
                    XiaopServiceWrapper.getDefault().getSecretKey()
                            .compose(XiaopServiceWrapper.<String>transformWithoutError())
                            .subscribe(new Action1<String>() {
                                @Override
                                public void call(String cfgSecretKey) {
                                    if (!TextUtils.isEmpty(cfgSecretKey)) {
                                        // Newlines are stripped so the Base32 decoder sees one
                                        // continuous key.
                                        cfgSecretKey = cfgSecretKey.replace("\n", "");
                                    }
                                    // Saved even when empty, so the next run again finds no cached
                                    // key and fetches it.
                                    XiaopSharedPreferencesHelper.saveSecretKey(cfgSecretKey);
                                    fillCodeResult(emitter, callBack, cfgSecretKey);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    SogouPlus.onException(throwable);
                                    throwable.printStackTrace();
                                    // A null key makes fillCodeResult emit a failed CallBack, so
                                    // the loop still gets a result and retries after 10s.
                                    fillCodeResult(emitter, callBack, null);
                                }
                            });
                } else {
                    fillCodeResult(emitter, callBack, secretKey);
                }
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    /**
     * Any exception, including the empty-key case, marks the CallBack failed; the finally block
     * always emits it and completes, so the stream never hangs.
     */
    private static void fillCodeResult(Emitter<CallBack> emitter, CallBack callBack, String secretKey) {
        try {
            if (TextUtils.isEmpty(secretKey)) {
                throw new IllegalArgumentException("illegal secretKey=" + secretKey);
            }
            int value = getCode(secretKey, GlobalVars.getCalibrationTime());
            StringBuilder builder = new StringBuilder(String.valueOf(value));
            // Left-pads with zeros to six characters; for example, 4321 becomes "004321".
            while (builder.length() < 6) {
                builder.insert(0, "0");
            }
            callBack.isSuccess = true;
            callBack.code = builder.toString();
        } catch (Exception ex) {
            callBack.isSuccess = false;
            callBack.code = "";
        } finally {
            emitter.onNext(callBack);
            emitter.onCompleted();
        }
    }

    /**
     * 获取动态码
     *
     * @param secret 密钥
     * @param msec 毫秒
     */
    private static int getCode(String secret, long msec) {
        // Stays -1 when the secret is null or the time is not positive; -2 and -3 mark key and
        // algorithm failures.
        int verify_code = -1;
        if (secret != null && msec > 0) {
            Base32 codec = new Base32();
            byte[] decodedKey = codec.decode(secret);
            // 获得当前的时间戳
            long t = msec / 1000L / 30L;
            try {
                verify_code = verify_code(decodedKey, t);
            } catch (InvalidKeyException e) {
                e.printStackTrace();
                verify_code = -2;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                verify_code = -3;
            }
        }
        return verify_code;
    }

    /**
     * 具体计算验证码算法
     */
    private static int verify_code(byte[] key, long t) throws NoSuchAlgorithmException, InvalidKeyException {
        byte[] msg = new byte[8];
        // Writes t big-endian: its lowest byte goes into msg[7], then t shifts right 8 bits for
        // the next slot down, so t = 3 gives seven zero bytes followed by 3.
        for (int i = 8; i-- > 0; t >>>= 8) {
            msg[i] = (byte) t;
        }
        SecretKeySpec signKey = new SecretKeySpec(key, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signKey);
        byte[] hash = mac.doFinal(msg);
        // The low nibble of the last HMAC byte picks an offset from 0 to 15; SHA-1's 20-byte hash
        // keeps offset + 3 in bounds.
        int offset = hash[hash.length - 1] & 0xF;
        long truncatedHash = 0;
        for (int i = 0; i < 4; ++i) {
            truncatedHash <<= 8;
            truncatedHash |= (hash[offset + i] & 0xFF);
        }
        // Clears the top bit so the 31-bit value is non-negative before the last six decimal
        // digits are taken.
        truncatedHash &= 0x7FFFFFFF;
        int pinLen = 1000000;
        truncatedHash %= pinLen;
        return (int) truncatedHash;
    }

    /**
     * Result of one code attempt: code holds six digits on success and an empty string on failure.
     */
    public static class CallBack {
        public boolean isSuccess;
        public String code;

        @SuppressWarnings("StringBufferReplaceableByString")
        @Override
        public String toString() {
            return new StringBuilder()
                    .append("DynamicCodeManager$CallBack#").append(this.hashCode())
                    .append("[code=").append(code)
                    .append(",isSuccess=").append(isSuccess).append("]")
                    .toString();
        }
    }
}
